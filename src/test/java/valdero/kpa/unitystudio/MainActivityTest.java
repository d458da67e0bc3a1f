/*
 * Drives MainActivity under Robolectric with APKs built by TestFiles and installed into the shadow
 * package manager. The static helpers settle, install, game and start are reused by
 * ResFileActivityTest. Because of that, executor is static and setUp has to run before any of
 * them. A game is an APK that holds the entry assets/bin/Data/unity default resources.
 */
package valdero.kpa.unitystudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import valdero.Utils.NativeMethod;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Static so that settle and other test classes reach the same queue. setUp replaces it before
	 * each test.
	 */
	public static PausedExecutorService executor;

	@Before
	public void setUp()
	{
		// AsyncTasks wait on this executor until runAll, so each test decides when background work
		// runs.
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** Runs every queued AsyncTask and main looper message until nothing is left. */
	public static void settle()
	{
		// The loop repeats because a task can post to the main looper and a looper message can
		// start a new task. It stops once runAll ran nothing.
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs an APK file as the device would: package, label and sourceDir from the APK. */
	public static void install(File apk)
	{
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
		// The archive info carries no source paths, so both are pointed at the APK file, as on a
		// device.
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(pm).installPackage(info);
	}

	public static File game(File dir, String pkg) throws Exception
	{
		// The label is "Game " followed by the package, so the list rows can be matched by
		// package.
		return TestFiles.apk(dir, pkg, "Game " + pkg, Collections.singletonMap("assets/bin/Data/unity default resources", new byte[]{1}));
	}

	public static MainActivity start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	private static List<String> rows(MainActivity activity)
	{
		ListView list = (ListView) activity.findViewById(R.id.main_list);
		List<String> rows = new ArrayList<String>();
		// The adapter is null before a scan has filled the list, which gives no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.adapter_app_name);
			rows.add(name.getText().toString());
		}
		return rows;
	}

	@Test
	public void listsOnlyTheUnityGames() throws Exception
	{
		install(game(tmp.getRoot(), "com.example.game"));
		// This APK has assets/bin but not the marker entry, so it must not be listed.
		install(TestFiles.apk(tmp.getRoot(), "com.example.notes", "Notes", Collections.singletonMap("assets/bin/other", new byte[]{1})));
		MainActivity activity = start();
		assertEquals(Collections.singletonList("Game com.example.game"), rows(activity));
	}

	@Test
	public void noGameShowsTheDialog() throws Exception
	{
		install(TestFiles.apk(tmp.getRoot(), "com.example.notes", "Notes", Collections.singletonMap("assets/bin/other", new byte[]{1})));
		MainActivity activity = start();
		assertTrue(rows(activity).isEmpty());
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("没有找到适合的Unity3D游戏_*", message.getText().toString());
	}

	@Test
	public void menuItemScansAgain() throws Exception
	{
		MainActivity activity = start();
		// Installed after the first scan, so it appears only after the refresh below.
		install(game(tmp.getRoot(), "com.example.later"));
		shadowOf(activity).clickMenuItem(R.id.main_menu_refresh);
		settle();
		assertEquals(Collections.singletonList("Game com.example.later"), rows(activity));
	}

	@Test
	public void nativeListHoldsTheInstalledApps() throws Exception
	{
		start();
		install(game(tmp.getRoot(), "com.example.game"));
		List<String> packages = new ArrayList<String>();
		// Checks that the native list holds both the installed game and the app's own package.
		for (ApplicationInfo info : NativeMethod.getInstalledApplications())
			packages.add(info.packageName);
		assertTrue(packages.toString(), packages.contains("com.example.game"));
		assertTrue(packages.toString(), packages.contains("valdero.kpa.unitystudio"));
	}
}
