/*
 * End-to-end tests of Unitool's folder operations, TextDumper and FileUtils on temporary files.
 * decode turns a folder of raw resource files into a sibling folder of readable files. encode
 * writes edited files back into the raw files, and the tests check the result by parsing it again
 * with FUnityKiller. The folder built by raw is shared by the decode and encode tests.
 */
package kpa.unity3dkiller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kpa.unity3dkiller.Parser.FUnityKiller;
import kpa.unity3dkiller.Parser.TextDumper;
import kpa.utils.FileUtils;
import valdero.kpa.unitystudio.TestFiles;

@RunWith(RobolectricTestRunner.class)
public class UnitoolTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds one raw file of each kind, a text whose resource name climbs out of its folder, and a
	 * file too short to parse.
	 */
	private File raw() throws Exception
	{
		File raw = tmp.newFolder("raw");
		TestFiles.write(new File(raw, "t1"), TestFiles.text("hello", "some text"));
		TestFiles.write(new File(raw, "s1"), TestFiles.shader("sh", "Shader {}"));
		TestFiles.write(new File(raw, "m1"), TestFiles.music("song", new byte[]{9, 8, 7}));
		TestFiles.write(new File(raw, "x1"), TestFiles.texture("tex", 4, 4, TestFiles.ETC_BLOCK));
		TestFiles.write(new File(raw, "e1"), TestFiles.text("../evil", "outside"));
		TestFiles.write(new File(raw, "junk"), new byte[]{1, 2, 3});
		return raw;
	}

	/**
	 * File.list returns names in no set order, so they are sorted before comparing.
	 */
	private static String[] sorted(File dir)
	{
		String[] names = dir.list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void decodeWritesEachKindAndSkipsANameOutsideItsFolder() throws Exception
	{
		File raw = raw();
		// Output goes to a sibling folder named after the input path plus "_res".
		Unitool.decode(raw.getPath());
		File res = new File(raw.getPath() + "_res");
		// Names are resource name, raw file name and a trailing underscore, then the extension. A
		// texture gives both a png and a pvr, while the junk file and the climbing name produce
		// nothing here.
		assertArrayEquals(new String[]{"hello_t1_.txt", "sh_s1_.txt", "song_m1_.mp3", "tex_x1_.png", "tex_x1_.pvr"}, sorted(res));
		assertEquals("some text", new String(Files.readAllBytes(new File(res, "hello_t1_.txt").toPath())));
		assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(new File(res, "song_m1_.mp3").toPath()));
		assertEquals(4, BitmapFactory.decodeFile(new File(res, "tex_x1_.png").getPath()).getWidth());
		// "../evil" resolved from the _res folder would land in the temporary root.
		assertFalse(new File(tmp.getRoot(), "evil_e1_.txt").exists());
	}

	@Test
	public void encodeWritesTheEditedFilesBack() throws Exception
	{
		File raw = raw();
		Unitool.decode(raw.getPath());
		File res = new File(raw.getPath() + "_res");
		// sizes whose low byte is zero, and a total whose second byte is below 0x10
		String text = String.format("%0256d", 7);
		// 0xF0E4 is 61668 bytes, and the first byte is set so the body is not all zeros.
		byte[] song = new byte[0xF0E4];
		song[0] = 1;
		Files.write(new File(res, "hello_t1_.txt").toPath(), text.getBytes());
		Files.write(new File(res, "sh_s1_.txt").toPath(), text.getBytes());
		Files.write(new File(res, "song_m1_.mp3").toPath(), song);
		// dumps of a raw file that does not parse: each fails alone, the others are still written
		for (int i = 0; i < 8; i++)
			Files.write(new File(res, "bad" + i + "_junk_.txt").toPath(), "x".getBytes());
		// Each edited file goes back to the raw file named in it, for example t1 for
		// hello_t1_.txt.
		Unitool.encode(res.getPath(), raw.getPath());
		assertEquals(text, new String(new FUnityKiller(new File(raw, "t1")).getData().getData()));
		// Writing the body back leaves the resource name unchanged.
		assertEquals("hello", new FUnityKiller(new File(raw, "t1")).parse().getResName());
		assertEquals(text, new String(new FUnityKiller(new File(raw, "s1")).getData().getData()));
		assertArrayEquals(song, new FUnityKiller(new File(raw, "m1")).getData().getData());
		// the header's second size counts the bytes after the 4096-byte header
		assertEquals(new File(raw, "m1").length() - 0x1000, new FUnityKiller(new File(raw, "m1")).parse().getHeader().getSize2());
		// a texture is not written back, and its raw file stays whole
		assertArrayEquals(TestFiles.ETC_BLOCK, new FUnityKiller(new File(raw, "x1")).getData().getData());
	}

	@Test
	public void assetCombineJoinsTheSplitParts() throws Exception
	{
		File dir = tmp.newFolder("split");
		for (int i = 0; i < 3; i++)
			TestFiles.write(new File(dir, "sharedassets2.assets.split" + i), new byte[]{(byte) i, (byte) (10 + i)});
		// The parts are joined in index order, split0 then split1 then split2, into
		// sharedassets2.assets in the same folder.
		Unitool.assetCombine(2, dir.getPath());
		assertArrayEquals(new byte[]{0, 10, 1, 11, 2, 12}, Files.readAllBytes(new File(dir, "sharedassets2.assets").toPath()));
	}

	@Test
	public void textDumperReadsBackWhatItWrites() throws Exception
	{
		File file = TestFiles.write(tmp.newFile(), TestFiles.text("hello", "some text"));
		// TextDumper reads a text resource as a key, which is the resource name, and a value,
		// which is the body.
		TextDumper dumper = new TextDumper(file);
		assertTrue(dumper.parse());
		assertEquals("hello", dumper.getKey());
		assertEquals("some text", dumper.getValue());
		// a value length whose low byte is zero
		String value = String.format("%0256d", 7);
		// Rewrites the file in place with the new key and value.
		dumper.writeString("greeting", value);
		TextDumper again = new TextDumper(file);
		assertTrue(again.parse());
		assertEquals("greeting", again.getKey());
		assertEquals(value, again.getValue());
		// FUnityKiller reads the value that TextDumper wrote, so both agree on the layout.
		assertEquals(value, new String(new FUnityKiller(file).getData().getData()));

		// A file too short to hold a header makes parse return false instead of throwing.
		assertFalse(new TextDumper(TestFiles.write(tmp.newFile(), new byte[]{1, 2, 3, 4, 5})).parse());
	}

	@Test
	public void fileUtilsReadsWholeOrAfterASkip() throws Exception
	{
		String file = new File(tmp.getRoot(), "bytes").getPath();
		FileUtils.writeBytesToFile(new byte[]{1, 2, 3, 4, 5}, file);
		assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, FileUtils.readFileBytes(file));
		// The second argument skips that many leading bytes: skipping 3 of 5 leaves {4, 5}.
		assertArrayEquals(new byte[]{4, 5}, FileUtils.readFileBytes(file, 3));
	}
}
