/*
 * Builds small resource files with TestFiles, writes them to temporary files and checks what
 * FUnityKiller parses from them. It covers each resource kind, the rejection of a file whose magic
 * does not match, and the PVR output of a texture. That output is then decoded as ETC pixels by
 * PVRTDecompress.
 */
package kpa.unity3dkiller.Parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valdero.PVRTDecompress;
import valdero.kpa.unitystudio.TestFiles;

public class ParserTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call writes the bytes to a new temporary file and builds a parser on it without
	 * parsing.
	 */
	private FUnityKiller killer(byte[] data) throws Exception
	{
		return new FUnityKiller(TestFiles.write(tmp.newFile(), data));
	}

	@Test
	public void parsesEachKind() throws Exception
	{
		FUnityKiller text = killer(TestFiles.text("hello", "some text"));
		assertEquals(FUnityKiller.RES_TEXT, text.parse().getHeader().getResType());
		assertEquals("hello", text.getResFile().getResName());
		assertEquals("5.6.0f3", text.getResFile().getHeader().getVersionName());
		assertEquals("some text", new String(text.getData().getData()));

		FUnityKiller shader = killer(TestFiles.shader("sh", "Shader \"x\" {}"));
		// getData is called here without an earlier parse call and still returns the body.
		assertEquals("Shader \"x\" {}", new String(shader.getData().getData()));
		assertEquals(ResShaderData.class, shader.getData().getClass());

		FUnityKiller music = killer(TestFiles.music("song", new byte[]{9, 8, 7}));
		assertArrayEquals(new byte[]{9, 8, 7}, music.getData().getData());

		FUnityKiller texture = killer(TestFiles.texture("tex", 4, 4, TestFiles.ETC_BLOCK));
		assertArrayEquals(TestFiles.ETC_BLOCK, texture.getData().getData());
		// 34 is the texture format that TestFiles.texture writes, and it is carried into the PVR
		// header below.
		assertEquals("image width:4 heigth:4 texture format:34", texture.getData().toString());

		// A type code the parser does not know still yields a header, but no data object.
		FUnityKiller unknown = killer(TestFiles.asset(0x12345678, "misc", new byte[4]));
		assertEquals(0x12345678, unknown.getResFile().getHeader().getResType());
		assertNull(unknown.getData());
	}

	@Test
	public void refusesAFileWithoutTheMagic() throws Exception
	{
		byte[] data = TestFiles.text("hello", "some text");
		// One header byte is changed so the magic no longer matches.
		data[3] = 0x32;
		FUnityKiller killer = killer(data);
		try
		{
			killer.parse();
			fail();
		}
		catch (Exception e)
		{
			// The error text carries the magic that was actually read.
			assertEquals("magic except32000000", e.getMessage());
		}
		// After a failed parse, the header stays null.
		assertNull(killer.getResFile().getHeader());
	}

	@Test
	public void decodesThePvrThatExtraPvrWrites() throws Exception
	{
		// extraPVR writes the texture as a PVR container into the stream, and loadPVRHeader reads
		// it back.
		ByteArrayOutputStream pvr = new ByteArrayOutputStream();
		((ResTextureData) killer(TestFiles.texture("tex", 4, 4, TestFiles.ETC_BLOCK)).getData()).extraPVR(pvr);
		PVRTDecompress.PVRTHeader header = PVRTDecompress.loadPVRHeader(new ByteArrayInputStream(pvr.toByteArray()));
		assertEquals(PVRTDecompress.Version3, header.version);
		assertEquals(34, header.pixelFormat);
		assertEquals(4, header.width);
		assertEquals(4, header.heigth);
		assertArrayEquals(TestFiles.ETC_BLOCK, header.imgdata);

		int[] pixels = PVRTDecompress.PVRTDecompressETC_int(header);
		// A 4x4 image gives 16 packed ints, one per pixel.
		assertEquals(16, pixels.length);
		// left two columns: red 255 and the +2 modifier on green and blue; right two: all +2
		for (int y = 0; y < 4; y++)
		{
			assertEquals(0xff0202ff, pixels[y * 4]);
			assertEquals(0xff0202ff, pixels[y * 4 + 1]);
			assertEquals(0xff020202, pixels[y * 4 + 2]);
			assertEquals(0xff020202, pixels[y * 4 + 3]);
		}
		// The byte variant returns four bytes per pixel: 16 × 4 = 64.
		assertEquals(64, PVRTDecompress.PVRTDecompressETC(header).length);

		// differential mode: the right half's 5-bit colours are the left's 16, less 2, 3 and 1
		header.imgdata = new byte[]{(byte) 0x87, (byte) 0x85, (byte) 0x86, 2, 0, 0, 0, 0};
		pixels = PVRTDecompress.PVRTDecompressETC_int(header);
		assertEquals(0xff868686, pixels[0]);
		assertEquals(0xff7d6d75, pixels[2]);
	}
}
