/*
 * Exercises the zip and APK helpers on zips built in temporary folders. A ZipOperation is given
 * replacements, renames and an added folder, then saved to a new file, which a second ZipOperation
 * lists and extracts. The thread tests run ZipSaveThread and ZipJieyaThread, wait for them with
 * join, then drain the main looper to collect the Msg codes they post. ApkInfo is checked against
 * an APK built by TestFiles.
 */
package valdero.ApkEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valdero.kpa.unitystudio.TestFiles;

@RunWith(RobolectricTestRunner.class)
public class ApkEditTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File zip(String... namesAndTexts) throws Exception
	{
		// Arguments alternate entry name and text; a name ending in "/" with empty text makes a
		// folder entry.
		File zip = tmp.newFile("in.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			for (int i = 0; i < namesAndTexts.length; i += 2)
			{
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes());
			}
		}
		return zip;
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void saveAppliesReplaceRenameAndAddThenListsAndExtracts() throws Exception
	{
		File in = zip("res/a.txt", "old", "res/raw/b.txt", "bee", "top.txt", "top");
		File replacement = TestFiles.write(new File(tmp.getRoot(), "new.txt"), "new".getBytes());
		File added = TestFiles.write(new File(tmp.getRoot(), "extra/c.txt"), "sea".getBytes());
		ZipOperation operation = new ZipOperation(in);
		// REPLACE takes the new content from a file path, and RENAME gives the entry a new name.
		operation.setReplace(new ZipReplace[]{new ZipReplace(ZipReplace.REPLACE, "res/a.txt", replacement.getPath()),
			new ZipReplace(ZipReplace.RENAME, "top.txt", "renamed.txt")});
		// The added folder keeps its own name under the prefix, so extra/c.txt becomes
		// assets/extra/c.txt.
		operation.setAdd("assets/", added.getParent());
		File out = new File(tmp.getRoot(), "out.zip");
		operation.save(out);

		ZipOperation saved = new ZipOperation(out);
		// Only direct children are listed, each once; a sub-folder appears with its trailing
		// slash.
		assertEquals(Arrays.asList("a.txt", "raw/"), saved.getShowList("res/"));
		// Top-level names keep the original order, with the renamed entry in its old place and the
		// added folder last.
		assertEquals(Arrays.asList("res/", "renamed.txt", "assets/"), saved.getShowList(""));
		File dir = tmp.newFolder("out");
		// Every entry under the prefix is extracted with its full entry path under dir.
		saved.jieya("res/", dir);
		assertEquals("new", read(new File(dir, "res/a.txt")));
		assertEquals("bee", read(new File(dir, "res/raw/b.txt")));
		saved.jieya("assets/extra/c.txt", dir);
		assertEquals("sea", read(new File(dir, "assets/extra/c.txt")));
		saved.jieya("renamed.txt", dir);
		assertEquals("top", read(new File(dir, "renamed.txt")));
	}

	@Test
	public void jieyaRefusesAnEntryOutsideTheFolderAndMakesFolderEntries() throws Exception
	{
		ZipOperation operation = new ZipOperation(zip("../evil.txt", "evil", "d/", "", "d/a.txt", "a"));
		File dir = tmp.newFolder("target");
		// An entry whose path would leave the target folder is refused with false, and nothing is
		// written.
		assertFalse(operation.jieyaItem("../evil.txt", dir));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		// The folder entry "d/" is present and d/a.txt still extracts under it.
		operation.jieya("d/", dir);
		assertEquals("a", read(new File(dir, "d/a.txt")));
	}

	@Test
	public void aFailedSaveKeepsTheOriginal() throws Exception
	{
		File in = zip("d/a.txt", "a");
		try
		{
			// Saving into a folder that does not exist throws IOException.
			new ZipOperation(in).save(new File(tmp.getRoot(), "none/out.zip"));
			fail();
		}
		catch (IOException e)
		{}
		// An existing file at the target, which the failing save below must leave as it was.
		File saved = TestFiles.write(new File(tmp.getRoot(), "saved.zip"), "original".getBytes());
		ZipOperation operation = new ZipOperation(in);
		// The replacement file does not exist, so the save made by the thread fails.
		operation.setReplace(ZipReplace.REPLACE, "d/a.txt", new File(tmp.getRoot(), "missing.txt").getPath());
		// The thread is joined but its messages are never drained, so only the file is checked.
		Thread save = new ZipSaveThread(new Handler(Looper.getMainLooper()), operation, saved);
		save.start();
		save.join();
		assertEquals("original", read(saved));
	}

	@Test
	public void threadsReportStartMessagesAndDone() throws Exception
	{
		final List<Integer> seen = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Messages are recorded only when the main looper is drained, which is why idle is
				// called after each join.
				seen.add(msg.what);
			}
		};
		ZipOperation operation = new ZipOperation(zip("d/a.txt", "a", "d/b.txt", "b"));
		File saved = new File(tmp.getRoot(), "saved.zip");
		Thread save = new ZipSaveThread(handler, operation, saved);
		save.start();
		save.join();
		shadowOf(Looper.getMainLooper()).idle();
		// One START, then one MESSAGE per entry (two here), then DONE.
		assertEquals(Arrays.asList(Msg.START, Msg.MESSAGE, Msg.MESSAGE, Msg.DONE), seen);
		assertEquals(Arrays.asList("a.txt", "b.txt"), new ZipOperation(saved).getShowList("d/"));

		seen.clear();
		File dir = tmp.newFolder("jieya");
		// This constructor takes the operation before the handler, unlike ZipSaveThread.
		Thread jieya = new ZipJieyaThread(new ZipOperation(saved), handler, "d/", dir);
		jieya.start();
		jieya.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(Msg.START, Msg.MESSAGE, Msg.MESSAGE, Msg.DONE), seen);
		assertEquals("b", read(new File(dir, "d/b.txt")));
	}

	@Test
	public void apkInfoReadsNameVersionAndActivities() throws Exception
	{
		File apk = TestFiles.apk(tmp.getRoot(), "com.example.info", "Info App", Collections.<String, byte[]>emptyMap());
		Context context = RuntimeEnvironment.getApplication();
		ApkInfo info = new ApkInfo(context, apk);
		// the host's getPackageArchiveInfo gives null when GET_SIGNATURES is asked for
		info.setInfo(context.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES));
		assertEquals("Info App", info.getAppName());
		assertEquals(3, info.getVersionCode());
		assertEquals("1.2", info.getVersionName());
		// The test APK declares no application class, so this is null.
		assertNull(info.getApplicationName());
		// Activities come in manifest order, and the first of them is the one getFirstActivityName
		// returns.
		assertEquals(Arrays.asList("com.example.info.Start", "com.example.info.Second"), info.getActivityName());
		assertEquals("com.example.info.Start", info.getFirstActivityName());
		assertTrue(info.getIcon() != null);
	}
}
