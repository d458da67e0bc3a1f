/*
 * Opens a Unity game through MainActivity, the way a user does, and then drives ResFileActivity
 * under Robolectric. It covers extracting the APK into a work folder, sorting the raw files into
 * five pages, decoding a tapped file into a per-kind folder and showing it in a dialog, and the
 * menu dialogs. Private state such as the adapter's pages and the music player is reached by
 * reflection through field. Background work runs only when MainActivityTest.settle or the executor
 * is called, so a test can look at a dialog before its content has loaded.
 */
package valdero.kpa.unitystudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import kpa.unity3dkiller.Parser.FUnityKiller;
import valdero.kpa.unitystudio.Adapter.ResFileAdapter;

@RunWith(RobolectricTestRunner.class)
public class ResFileActivityTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception
	{
		// Resets the shared static executor that open and settle use.
		new MainActivityTest().setUp();
		// A LinkedHashMap keeps the entries in this order inside the APK.
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		entries.put("splash.png", new byte[]{1, 2});
		entries.put("assets/bin/Data/unity default resources", new byte[]{1, 2, 3});
		entries.put("assets/bin/Data/t1", TestFiles.text("hello", "some text"));
		// This resource name climbs two folders, so a decoded copy would land in the work folder.
		entries.put("assets/bin/Data/t2", TestFiles.text("../../evil", "outside"));
		entries.put("assets/bin/Data/m1", TestFiles.music("song", new byte[]{9, 8, 7}));
		entries.put("assets/bin/Data/x1", TestFiles.texture("tex", 4, 4, TestFiles.ETC_BLOCK));
		// The name claims an 8x8 image, but the body holds only the one 4x4 block.
		entries.put("assets/bin/Data/x2", TestFiles.texture("short", 8, 8, TestFiles.ETC_BLOCK));
		entries.put("assets/bin/Data/s1", TestFiles.shader("sh", "Shader {}"));
		entries.put("assets/bin/Data/u1", TestFiles.asset(0x12345678, "misc", new byte[4]));
		// A raw name containing a dot is not copied, and neither is a file in a sub-folder of
		// Data.
		entries.put("assets/bin/Data/level0.assets", TestFiles.text("dot", "not copied"));
		entries.put("assets/bin/Data/Managed/sub", TestFiles.text("sub", "not copied"));
		MainActivityTest.install(TestFiles.apk(tmp.getRoot(), "com.example.game", "Game", entries));
	}

	/** Opens the game as a user does: its row in MainActivity's list, then the started screen. */
	private ResFileActivity open()
	{
		MainActivity main = MainActivityTest.start();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		// Row 0 is the only game, so the click starts ResFileActivity.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The activity is built from the intent MainActivity started, and settle then runs the
		// extraction tasks.
		ResFileActivity activity = Robolectric.buildActivity(ResFileActivity.class, intent).setup().get();
		MainActivityTest.settle();
		return activity;
	}

	/** A field the app keeps to itself: the adapter's pages, a listener's player. */
	private static Object field(Object object, String name) throws Exception
	{
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@SuppressWarnings("unchecked")
	private static ListView page(ResFileActivity activity, int index) throws Exception
	{
		// The adapter's private "views" list holds one ListView per page, in page order.
		return ((List<ListView>) field(activity.viewPager.getAdapter(), "views")).get(index);
	}

	private static List<String> files(ListView page)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < page.getAdapter().getCount(); i++)
			names.add(((FUnityKiller) page.getAdapter().getItem(i)).getFile().getName());
		return names;
	}

	/** Taps the row of a raw file and lets the decoding finish. */
	private static void tap(ResFileActivity activity, int page, String file) throws Exception
	{
		ListView list = page(activity, page);
		// The position clicked is the row that holds the named file.
		list.performItemClick(null, files(list).indexOf(file), 0);
		MainActivityTest.settle();
	}

	private static String message()
	{
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private static void clickButton(int which)
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		MainActivityTest.settle();
	}

	private static List<String> sorted(String... names)
	{
		List<String> list = new ArrayList<String>(Arrays.asList(names));
		java.util.Collections.sort(list);
		return list;
	}

	private static List<String> sorted(File dir)
	{
		String[] names = dir.list();
		// A folder that does not exist gives an empty list instead of null.
		return names == null ? new ArrayList<String>() : sorted(names);
	}

	@Test
	public void openExtractsAndSortsIntoFivePages() throws Exception
	{
		ResFileActivity activity = open();
		File data = new File(activity.rawDir, "assets/bin/Data");
		// The work folder is UnityStudio/<package> on external storage.
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "UnityStudio/com.example.game"), activity.workdir);
		// This marker file is written once extraction is done, and later opens check it.
		assertTrue(new File(activity.workdir, "isjieya").exists());
		assertTrue(new File(activity.rawDir, "splash.png").exists());
		// no file with a dot, none in a subfolder; the headerless one is deleted
		assertEquals(sorted("m1", "s1", "t1", "t2", "u1", "x1", "x2"), sorted(data));
		ResFileAdapter adapter = (ResFileAdapter) activity.viewPager.getAdapter();
		// Page order, as the asserts below show: text, music, texture, shader and unknown.
		assertEquals(5, adapter.getCount());
		assertEquals("unknow", adapter.getPageTitle(4));
		assertEquals(sorted("t1", "t2"), sorted(files(page(activity, 0)).toArray(new String[0])));
		assertEquals(Arrays.asList("m1"), files(page(activity, 1)));
		assertEquals(sorted("x1", "x2"), sorted(files(page(activity, 2)).toArray(new String[0])));
		assertEquals(Arrays.asList("s1"), files(page(activity, 3)));
		assertEquals(Arrays.asList("u1"), files(page(activity, 4)));
		ListView music = page(activity, 1);
		View row = music.getAdapter().getView(0, null, music);
		assertEquals("m1", ((TextView) row.findViewById(R.id.adapter_unity_filename)).getText());
		assertEquals("song", ((TextView) row.findViewById(R.id.adapter_unity_name)).getText());
		// Each kind has its own row icon; music rows use ic_music.
		assertEquals(R.drawable.ic_music, shadowOf(((ImageView) row.findViewById(R.id.adapter_unity_icon)).getDrawable()).getCreatedFromResId());

		// a second open skips the extraction: a removed raw file stays removed
		assertTrue(new File(data, "u1").delete());
		activity = open();
		// The marker prevents re-extraction, so u1 does not come back.
		assertTrue(files(page(activity, 4)).isEmpty());

		// the raw Data folder removed by hand: the pages come up empty
		for (File f : data.listFiles())
			assertTrue(f.delete());
		assertTrue(data.delete());
		activity = open();
		assertTrue(files(page(activity, 0)).isEmpty());
	}

	@Test
	public void tapDecodesAndOpensEachKind() throws Exception
	{
		ResFileActivity activity = open();
		tap(activity, 0, "t1");
		// Decoded files go to a per-kind folder under decodedDir, named resource name, underscore,
		// raw name, underscore, then the extension.
		assertEquals("some text", new String(java.nio.file.Files.readAllBytes(new File(activity.decodedDir, "Text/hello_t1_.txt").toPath())));
		assertEquals("some text", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text_edit)).getText().toString());

		tap(activity, 3, "s1");
		assertTrue(new File(activity.decodedDir, "Shader/sh_s1_.txt").exists());
		assertEquals("Shader {}", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text_edit)).getText().toString());

		File mp3 = new File(activity.decodedDir, "Music/song_m1_.mp3");
		// Robolectric's MediaPlayer needs media info for the path; here the duration is 1000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		tap(activity, 1, "m1");
		assertEquals(3, mp3.length());
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button play = (Button) dialog.findViewById(R.id.music_play);
		play.performClick();
		// The button reads "||" while playing and "播放" while paused.
		assertEquals("||", play.getText().toString());
		// The player is a private field of the play button's click listener.
		MediaPlayer player = (MediaPlayer) field(shadowOf(play).getOnClickListener(), "player");
		assertTrue(player.isPlaying());
		SeekBar seek = (SeekBar) dialog.findViewById(R.id.music_progress);
		// The seek bar's maximum is the duration, 1000.
		assertEquals(1000, seek.getMax());
		seek.setProgress(500);
		// The seek is applied when tracking stops, after which the posted work is drained.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(500, player.getCurrentPosition());
		play.performClick();
		assertEquals("播放", play.getText().toString());
		assertFalse(player.isPlaying());
		play.performClick();
		// Cancel stops playback, as the next assert checks.
		dialog.findViewById(R.id.music_cancel).performClick();
		assertFalse(player.isPlaying());
		// one polling thread however often play is pressed; closing the dialog ends it and
		// releases the player
		List<Thread> polling = new ArrayList<Thread>();
		// Polling threads are found by a ProgressRunnable.run frame in their stack.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (Arrays.toString(thread.getValue()).contains("ProgressRunnable.run"))
				polling.add(thread.getKey());
		assertEquals(1, polling.size());
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// Waits at most 3 seconds for the polling thread to end.
		polling.get(0).join(3000);
		assertFalse(polling.get(0).isAlive());

		ListView textures = page(activity, 2);
		textures.performItemClick(null, files(textures).indexOf("x1"), 0);
		// Runs only the queued tasks once, so the dialog can still be caught showing the loading
		// image.
		MainActivityTest.executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView image = find(ShadowDialog.getLatestDialog(), ImageView.class);
		// ic_loading is shown while the texture is still decoding.
		assertEquals(R.drawable.ic_loading, shadowOf(image.getDrawable()).getCreatedFromResId());
		MainActivityTest.settle();
		// After settle, the 4x4 texture is shown as a 4-pixel-wide bitmap.
		assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertTrue(new File(activity.decodedDir, "Texture/tex_x1_.pvr").exists());

		tap(activity, 4, "u1");
		// A file of unknown kind is handed to another app with ACTION_VIEW on its raw path.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(new File(activity.rawDir, "assets/bin/Data/u1").getAbsolutePath(), view.getData().getPath());
	}

	@Test
	public void failedTextureShowsLoadFailAndNameOutsideIsNotWritten() throws Exception
	{
		ResFileActivity activity = open();
		// With invalid image data disallowed, decoding the short texture yields no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		tap(activity, 2, "x2");
		assertFalse(new File(activity.decodedDir, "Texture/short_x2_.png").exists());
		ImageView image = find(ShadowDialog.getLatestDialog(), ImageView.class);
		assertEquals(R.drawable.ic_loadfail, shadowOf(image.getDrawable()).getCreatedFromResId());

		tap(activity, 0, "t2");
		// t2 is tapped and no file named from "../../evil" appears in the work folder.
		assertFalse(new File(activity.workdir, "evil_t2_.txt").exists());
	}

	@Test
	public void longPressShowsTheHeader() throws Exception
	{
		ResFileActivity activity = open();
		ListView texts = page(activity, 0);
		// The long-click listener is called directly with the row of t1.
		texts.getOnItemLongClickListener().onItemLongClick(texts, null, files(texts).indexOf("t1"), 0);
		MainActivityTest.settle();
		// 4121 bytes shows as "4.0 KB", since 4121 / 1024 ≈ 4.02 and one decimal is kept.
		assertTrue(message(), message().startsWith("Type:text\nmagic:31000000\nrawsize:4.0 KB 4121\n"));
		assertTrue(message(), message().contains("version name:5.6.0f3\n"));
	}

	@Test
	public void infoShowsPackageAndWorkDir() throws Exception
	{
		ResFileActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.rmenu_info);
		MainActivityTest.settle();
		// The info dialog shows the package and the work folder's absolute path.
		assertEquals("包名:com.example.game\n\n目录:" + activity.workdir.getAbsolutePath() + "\n", message());
	}

	@Test
	public void extractDecodesTheTickedKinds() throws Exception
	{
		ResFileActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.rmenu_extra);
		MainActivityTest.settle();
		// Confirms the extract dialog with its default ticks.
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("output:" + activity.decodedDir.getAbsolutePath(), message());
		assertEquals(sorted("hello_t1_.txt"), sorted(new File(activity.decodedDir, "Text")));
		assertEquals(sorted("song_m1_.mp3"), sorted(new File(activity.decodedDir, "Music")));
		// For x2 only the pvr is written, while x1 gives both files.
		assertEquals(sorted("tex_x1_.png", "tex_x1_.pvr", "short_x2_.pvr"), sorted(new File(activity.decodedDir, "Texture")));
		// The Shader folder is empty or absent after this extract.
		assertEquals(sorted(), sorted(new File(activity.decodedDir, "Shader")));
	}

	@Test
	public void cleanShowsTheSizeThenDeletesAndTheNextOpenExtractsAgain() throws Exception
	{
		ResFileActivity activity = open();
		long size = 0;
		// Adds up the length of every path under the work folder, the folder itself included.
		for (File f : java.nio.file.Files.walk(activity.workdir.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new))
			size += f.length();
		shadowOf(activity).clickMenuItem(R.id.rmenu_delete);
		MainActivityTest.settle();
		TextView text = find(ShadowDialog.getLatestDialog(), TextView.class);
		// The clean dialog shows the total through ValdeRoUtils.filesize.
		assertEquals("共:" + ValdeRoUtils.filesize(size), text.getText().toString());
		clickButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming finishes the activity, removes the marker and empties the raw Data folder.
		assertTrue(activity.isFinishing());
		assertFalse(new File(activity.workdir, "isjieya").exists());
		assertTrue(sorted(new File(activity.rawDir, "assets/bin/Data")).isEmpty());

		// With the marker gone, this open extracts again, so m1 is back.
		activity = open();
		assertEquals(Arrays.asList("m1"), files(page(activity, 1)));
	}

	/** The first view of a type without an id in a dialog, e.g. the view a dialog builder was given. */
	private static <T extends View> T find(Dialog dialog, Class<T> type)
	{
		List<View> views = new ArrayList<View>();
		// Breadth-first walk from the dialog's decor view; children are appended to the list as it
		// is scanned.
		views.add(dialog.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++)
		{
			// Views with an id are passed over, so only the first view of the type without an id
			// is returned.
			if (type.isInstance(views.get(i)) && views.get(i).getId() == View.NO_ID)
				return type.cast(views.get(i));
			if (views.get(i) instanceof ViewGroup)
				for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++)
					views.add(((ViewGroup) views.get(i)).getChildAt(c));
		}
		// Returns null when no such view exists.
		return null;
	}
}
