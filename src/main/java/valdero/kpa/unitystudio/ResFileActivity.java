/*
 * Shows the Unity resource files of an APK on five swipeable pages and writes decoded copies into
 * a per-package work directory. onCreate reads the APK path from the intent. init resolves the
 * package and creates rawRes and decodedRes. analyProject chains two background tasks: UnzipTask
 * copies candidate asset files into rawRes, then AnalyzeTask parses each one and sorts it into
 * five shared lists. The title array, the lists and the page index must line up, because the page
 * adapters, the click listeners and the extract dialog all pick a list by that index. OutputTask
 * decodes either one tapped item, which it then opens, or every category checked in the extract
 * dialog.
 */
package valdero.kpa.unitystudio;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import valdero.ApkEdit.ZipOperation;
import valdero.PVRTDecompress;
import valdero.kpa.unitystudio.Adapter.ResFileAdapter;
import valdero.kpa.unitystudio.Adapter.UnityAdapter;
import valdero.kpa.unitystudio.OpenFile.OpenImage;
import valdero.kpa.unitystudio.OpenFile.OpenMusic;
import valdero.kpa.unitystudio.OpenFile.OpenText;
import valdero.kpa.unitystudio.Task.FileDeleteTask;
import valdero.kpa.unitystudio.Task.FileSizeTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kpa.unity3dkiller.Parser.FUnityKiller;
import kpa.unity3dkiller.Parser.ResFile;
import kpa.unity3dkiller.Parser.ResTextureData;

public class ResFileActivity extends ActionBarActivity
{
	/**
	 * Page titles in page order, also used as the subfolder names under decodedDir; index 0 to 4
	 * matches text, music, texture, shader and unknow.
	 */
	String[] title={"Text","Music","Texture","Shader","unknow"};
	ViewPager viewPager;
	Toolbar toolbar;
	File apkPath;
	PackageInfo packageInfo;
	PackageManager packageManager;
	/**
	 * Per-package folder from PathData; it holds the isjieya marker, rawRes with the copied APK
	 * entries and decodedRes with the decoded output.
	 */
	File workdir;
	File rawDir;
	File decodedDir;
	ResFileAdapter adap;
	/**
	 * Rebuilt on each AnalyzeTask run with one parser per raw file, grouped by the header's
	 * resource type; a list position equals the row position on the matching page.
	 */
	List<FUnityKiller> music;
	List<FUnityKiller> text;
	List<FUnityKiller> texture;
	List<FUnityKiller> shader;
	List<FUnityKiller> unknow;
	/**
	 * init must run before analyProject, because analyProject reads workdir and rawDir, which init
	 * sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resfile);
		viewPager=(ViewPager)findViewById(R.id.resfile_viewpager);
		toolbar=(Toolbar)findViewById(R.id.resfile_toolbar);
		setSupportActionBar(toolbar);
		toolbar.inflateMenu(R.menu.resmenu);
		Intent intent=getIntent();
		if (intent.getStringExtra("path") != null)
		{
			apkPath = new File(intent.getStringExtra("path"));
		}
		init();
		analyProject();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.resmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.rmenu_info:
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append("包名:" + packageInfo.packageName);
				stringBuilder.append("\n");
				stringBuilder.append("\n");
				stringBuilder.append("目录:" + workdir.getAbsolutePath());
				stringBuilder.append("\n");
				new AlertDialog.Builder(this).setIcon(R.drawable.ic_result).setMessage(stringBuilder.toString()).setPositiveButton("ok", null).setTitle("信息").show();
				break;
			case R.id.rmenu_extra:
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				LinearLayout linearLayout=new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				// One box per title, in title order, so box i stands for page i.
				CheckBox[] checkboxes=new CheckBox[title.length];
				int i=0;
				for (String name : title)
				{
					checkboxes[i] = new CheckBox(this);
					checkboxes[i].setText(name);
					linearLayout.addView(checkboxes[i]);
					i++;
				}
				// Text, Music and Texture start checked; Shader and unknow start unchecked.
				checkboxes[0].setChecked(true);
				checkboxes[1].setChecked(true);
				checkboxes[2].setChecked(true);
				builder.setView(linearLayout);
				builder.setPositiveButton("解压", new ExtractClickListener(checkboxes));
				builder.setIcon(R.drawable.ic_extra);
				builder.setTitle("解压");
				builder.setNegativeButton("取消", null);
				builder.show();
				break;
			case R.id.rmenu_delete:
				TextView textView=new TextView(this);
				textView.setTextSize(16);
				new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle("清理").setView(textView).setPositiveButton("删除", new DeleteClickListener()).setNegativeButton("取消", null).show();
				// The size task is started right after the dialog is shown and is handed the
				// dialog's TextView and the work directory path, so the text can fill in while the
				// dialog is open.
				FileSizeTask filesizetask = new FileSizeTask(textView);
				filesizetask.execute(workdir.getAbsolutePath());
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Set in memory once UnzipTask succeeds, so a second pass in the same session skips extraction
	 * even if the marker file could not be created.
	 */
	boolean isjieya=false;
	/**
	 * When neither the flag nor the marker exists, it starts extraction and returns;
	 * UnzipTask.onPostExecute calls back here, and that second pass reaches AnalyzeTask. When
	 * apkPath is null or the file is gone, nothing runs and the pager gets no adapter.
	 */
	private void analyProject()
	{
		if (apkPath != null && apkPath.exists())
		{
			packageInfo = packageManager.getPackageArchiveInfo(apkPath.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			// extract the assets first unless a previous run already did
			if (!isjieya && !new File(workdir, "isjieya").exists())
			{
				UnzipTask unzipTask=new UnzipTask();
				unzipTask.execute(0);
				return;
			}
			AnalyzeTask analyzeTask=new AnalyzeTask();
			analyzeTask.execute(0);
		}
	}
	/**
	 * The package is read from the APK archive itself, not from installed packages, so the work
	 * directory is keyed by that archive's package name. Both resource folders are created here so
	 * that later tasks can write without checking for them.
	 */
	private void init()
	{
		packageManager = getPackageManager();
		packageInfo = packageManager.getPackageArchiveInfo(apkPath.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
		workdir = new PathData().getSpecialWorkDir(
			 packageInfo.packageName);
		rawDir = new File(workdir, "rawRes");
		if (!rawDir.exists())
			rawDir.mkdirs();
		decodedDir = new File(workdir, "decodedRes");
		if (!decodedDir.exists())
			decodedDir.mkdirs();
	}
	/**
	 * Collects the raw file paths of every checked category and hands them to one batch
	 * OutputTask. Only boxes 0 to 3 are read, so the unknow box adds no files.
	 */
	class ExtractClickListener implements DialogInterface.OnClickListener
	{
		private final ResFileActivity resActivity=ResFileActivity.this;
		private final CheckBox[] checkBoxes;
		ExtractClickListener(CheckBox[] checkbox)
		{
			checkBoxes = checkbox;
		}
		public void onClick(DialogInterface dialog, int which)
		{
			List<String> list=new ArrayList<String>();
			if (checkBoxes [0].isChecked()){
				for (FUnityKiller fUnityKiller:resActivity.text)
				{
					list.add(fUnityKiller.getFile().getAbsolutePath());
				}
			}
			if (checkBoxes [1].isChecked()){
				for (FUnityKiller fUnityKiller:resActivity.music)
				{
					list.add(fUnityKiller.getFile().getAbsolutePath());
				}
			}
			if (checkBoxes [2].isChecked()){
				for (FUnityKiller fUnityKiller:resActivity.texture)
				{
					list.add(fUnityKiller.getFile().getAbsolutePath());
				}
			}
			if (checkBoxes [3].isChecked()){
				for (FUnityKiller fUnityKiller:resActivity.shader)
				{
					list.add(fUnityKiller.getFile().getAbsolutePath());
				}
			}
			OutputTask output = resActivity.new OutputTask(false);
			output.execute(list);
		}
	}
	/**
	 * Runs FileDeleteTask on the whole work directory, which also holds the isjieya marker and
	 * both resource folders.
	 */
	class DeleteClickListener implements DialogInterface.OnClickListener
	{
		private final ResFileActivity resActivity=ResFileActivity.this;
		public void onClick(DialogInterface dialog, int which)
		{
			FileDeleteTask filedeletetask = new FileDeleteTask(resActivity);
			filedeletetask.execute(resActivity.workdir.getAbsolutePath());
		}
	}
	void jieya() throws IOException
	{
		ZipFile zipFile=new ZipFile(apkPath);
		Enumeration<? extends ZipEntry> zips=zipFile.entries();
	}
	/**
	 * Throws unless the resolved path of file lies under dir. The appended separator stops a
	 * sibling such as decodedResX from passing on a shared prefix. With dir /w/decodedRes, the
	 * file /w/decodedRes/Text/../../x resolves to /w/x and throws, while
	 * /w/decodedRes/Text/a_b_.txt passes.
	 */
	private void checkInside(File dir, File file) throws IOException
	{
		String base=dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base))
		{
			throw new IOException("Entry is outside of the target dir: " + file.getPath());
		}
	}
	/**
	 * Copies entries from the APK into rawDir. On an IOException it returns the exception as the
	 * result; on success it returns null.
	 */
	class UnzipTask extends AsyncTask
	{private final ResFileActivity resActivity=ResFileActivity.this;
		ProgressDialog pd;
		public UnzipTask()
		{

		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			try
			{
				ZipOperation zipOperation = new ZipOperation(resActivity.apkPath);
				for (ZipEntry entry:zipOperation.getFiles())
				{
					String name=entry.getName();
					if (name.equals("splash.png"))
					{
						zipOperation.jieya(name, resActivity.rawDir);
						continue;
					}
					// only files directly inside assets/bin/Data/ without an extension
					if (name.startsWith("assets/bin/Data/")&&!name.substring("assets/bin/Data/".length()).contains("/")&&!name.substring("assets/bin/Data/".length()).contains("."))
					{
						// For example, assets/bin/Data/abc passes; assets/bin/Data/sub/abc fails
						// on the slash, and assets/bin/Data/abc.txt fails on the dot.
						zipOperation.jieya(name, resActivity.rawDir);
					}
				}

			}
			catch (IOException e)
			{FLog.log(e.toString());
				return e;
			}
			return  null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// A failed extraction sets no marker, so the next open extracts again.
			if (result != null)
			{
				pd.dismiss();
				ValdeRoUtils.SimpleDialog(resActivity, result.toString());
				return;
			}
			try
			{
				// The marker lets later launches skip extraction. If creating it fails, the error
				// is ignored and only this session's flag records the success.
				new File(workdir,"isjieya").createNewFile();
			}
			catch (IOException e)
			{}
			resActivity.isjieya = true;
			pd.dismiss();
			// Re-entering analyProject now passes the extraction check and starts AnalyzeTask.
			analyProject();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(resActivity);
			pd.setMessage("解压asset文件到工作目录中...");
			pd.show();
			super.onPreExecute();
		}

		/**
		 * Expects values[0] to be an int array of {max, done}; the maximum is reset only when it
		 * changes.
		 */
		@Override
		protected void onProgressUpdate(Object[] values)
		{
			int[] progress=(int[])values[0];
			int max=progress[0];
			int done=progress[1];
			if (pd.getMax() != max)
			{
				pd.setMax(max);
			}
			pd.setProgress(done);
			super.onProgressUpdate(values);
		}



	}
	/**
	 * Parses every file listed in rawDir/assets/bin/Data/, rebuilds the five lists, and then
	 * builds one ListView page per title.
	 */
	class AnalyzeTask extends AsyncTask
	{File[] fs;
		ProgressDialog pd;
		private final ResFileActivity resActivity=ResFileActivity.this;
		public AnalyzeTask()
		{

		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			// Fresh lists replace the old ones, so a repeated analysis keeps no parsers from the
			// previous run.
			resActivity.music = new ArrayList<FUnityKiller>();
			resActivity.text = new ArrayList<FUnityKiller>();
			resActivity.texture = new ArrayList<FUnityKiller>();
			resActivity.shader = new ArrayList<FUnityKiller>();
			resActivity.unknow = new ArrayList<FUnityKiller>();
			int move=0;
			for (File projectFile:fs)
			{
				onProgressUpdate(new Object[]{move});
				FUnityKiller killer=new FUnityKiller(projectFile);
				// sort by resource type: text, music, texture, shader; files without a header are removed
				if (killer.getResFile().getHeader() !=null)
					switch (killer.getResFile().getHeader().getResType())
					{
						case FUnityKiller.RES_TEXT:
							resActivity.text.add(killer);
							break;
						case FUnityKiller.RES_MUSIC:
							resActivity.music.add(killer);
							break;
						case FUnityKiller.RES_TEXTURE:
							resActivity.texture.add(killer);
							break;
						case FUnityKiller.RES_SHADER:
							resActivity.shader.add(killer);
							break;
						default:
							resActivity.unknow.add(killer);
					}else{
					// A file whose header can't be read is deleted from rawRes. Because the
					// extraction marker stops a second unzip, that file stays gone on later
					// analyses too.
					projectFile.delete();
				}
				move++;
			}
			return  null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			pd.dismiss();
			List<View> listview=new ArrayList<View>();
			for (int i=0;i < resActivity.title.length;i++)
			{
				ListView listView=new ListView(resActivity);
				listView.setOnItemClickListener(resActivity.new ItemClickListener(i));
				listView.setOnItemLongClickListener(resActivity.new ItemLongClickListener(i));
				// Page i gets the list with the same index as title[i], and its listeners are
				// built with i, so a row maps back to the same list when clicked or long-pressed.
				if (i == 0)
					listView.setAdapter(new UnityAdapter(resActivity, resActivity.text));
				if (i == 1)
					listView.setAdapter(new UnityAdapter(resActivity, resActivity.music));
				if (i == 2)
					listView.setAdapter(new UnityAdapter(resActivity, resActivity.texture));
				if (i == 3)
					listView.setAdapter(new UnityAdapter(resActivity, resActivity.shader));
				if (i == 4)
					listView.setAdapter(new UnityAdapter(resActivity, resActivity.unknow));
				listview.add(listView);
			}
			ResFileAdapter adapter=new ResFileAdapter(listview, resActivity.title);
			resActivity.viewPager.setAdapter(adapter);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(resActivity);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			fs = new File(resActivity.rawDir, "assets/bin/Data/").listFiles();
			// no Data folder in rawDir: the pages come up empty
			if (fs == null)
				fs = new File[0];
			// The bar's maximum is the file count; each loop step reports its index before it
			// parses that file.
			pd.setMax(fs.length);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Object[] values)
		{
			pd.setProgress((Integer)values[0]);
			super.onProgressUpdate(values);
		}



	}
	/**
	 * position is a position in the list of page id, and that one entry is decoded and opened.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		private final ResFileActivity resActivity=ResFileActivity.this;
		int id;
		public ItemClickListener(int id)
		{
			this.id = id;
		}
		/**
		 * Wraps the single path in a list so that the batch OutputTask also serves one item.
		 * Passing true makes it record the input and output paths and open the result afterwards.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
		{
			List<String> list=new ArrayList<String>();
			switch (id)
			{
				case 0:
					list.add(resActivity.text.get(position).getFile().getAbsolutePath());
					break;
				case 1:
					list.add(resActivity.music.get(position).getFile().getAbsolutePath());
					break;
				case 2:
					list.add(resActivity.texture.get(position).getFile().getAbsolutePath());
					break;
				case 3:
					list.add(resActivity.shader.get(position).getFile().getAbsolutePath());
					break;
				case 4:
					list.add(resActivity.unknow.get(position).getFile().getAbsolutePath());
					break;
			}
			OutputTask outputtask = resActivity.new OutputTask(true);
			outputtask.execute(list);
		}


	}
	/**
	 * Decodes each raw file path into decodedDir/<title>/ and returns the number of paths given.
	 * In item mode it also keeps the single input path and its output path for onPostExecute.
	 */
	class OutputTask extends AsyncTask<List<String>,Integer,Integer>
	{private final ResFileActivity resActivity=ResFileActivity.this;
		ProgressDialog pd;
		String temppath;
		FUnityKiller temp;
		String tempraw;
		boolean isOpenItem=false;
		public OutputTask(boolean isitem)
		{
			isOpenItem = isitem;
		}

		@Override
		protected Integer doInBackground(List<String>[] paths)
		{
			pd.setMax(paths[0].size());
			int move=0;
			File tempfile=null;
			for (String path:paths[0])
			{
				onProgressUpdate(new Integer[]{move});
				File projectFile=new File(path);
				try
				{
					FUnityKiller killer=new FUnityKiller(projectFile);
					ResFile resFile=killer.parse();
					// All five subfolders are ensured for every file, whatever its type, so each
					// write below finds its folder.
					for (String folder:resActivity.title)
					{
						File rawdir=new File(resActivity.decodedDir, folder);
						if (!rawdir.exists())
						{
							rawdir.mkdirs();
						}
					}
					// when opening a single item, an already decoded file is reused
					if (resFile.getHeader().getResType() == FUnityKiller.RES_TEXT)
					{
						// The name joins the resource name and the raw file name: a resource named
						// hero in raw file abc becomes hero_abc_.txt, so two resources with the
						// same name stay apart.
						String rawname=resFile.getResName() + "_" + projectFile.getName() + "_.txt";
						File rawfile = new File(resActivity.decodedDir, resActivity.title[0] + "/" + rawname);
						// Runs before any write, so a resource name holding ../ can't put the
						// output outside decodedDir.
						resActivity.checkInside(resActivity.decodedDir, rawfile);
						tempfile = rawfile;
						if (!(isOpenItem && rawfile.exists()))
						{
							FileOutputStream fos=new FileOutputStream(rawfile);
							fos.write(killer.getData().getData());
							fos.close();
						}
					}
					else if (resFile.getHeader().getResType() == FUnityKiller.RES_SHADER)
					{
						String rawname=resFile.getResName() + "_" + projectFile.getName() + "_.txt";
						File rawfile = new File(resActivity.decodedDir, resActivity.title[3] + "/" + rawname);
						resActivity.checkInside(resActivity.decodedDir, rawfile);
						tempfile = rawfile;
						if (!(isOpenItem && rawfile.exists()))
						{
							FileOutputStream fos=new FileOutputStream(rawfile);
							fos.write(killer.getData().getData());
							fos.close();
						}
					}
					else if (resFile.getHeader().getResType() == FUnityKiller.RES_MUSIC)
					{
						String rawname=resFile.getResName() + "_" + projectFile.getName() + "_.mp3";
						File rawfile = new File(resActivity.decodedDir, resActivity.title[1] + "/" + rawname);
						resActivity.checkInside(resActivity.decodedDir, rawfile);
						tempfile = rawfile;
						if (!(isOpenItem && rawfile.exists()))
						{
							FileOutputStream fos=new FileOutputStream(rawfile);
							fos.write(killer.getData().getData());
							fos.close();
						}
					}
					else if (resFile.getHeader().getResType() == FUnityKiller.RES_TEXTURE)
					{
						// The PVR and the PNG share one base name in the Texture folder; only the
						// PNG is checked for reuse and later opened.
						String pvrpath=new File(resActivity.decodedDir,resActivity.title[2] + "/" + resFile.getResName() + "_" + projectFile.getName() + "_.pvr").getAbsolutePath();
						String pngpath=new File(resActivity.decodedDir,resActivity.title[2] + "/" + resFile.getResName() + "_" + projectFile.getName() + "_.png").getAbsolutePath();
						File rawfile=new File(pngpath);
						resActivity.checkInside(resActivity.decodedDir, rawfile);
						resActivity.checkInside(resActivity.decodedDir, new File(pvrpath));
						tempfile = rawfile;
						if (!(isOpenItem && rawfile.exists()))
						{
							// write the PVR texture, then decode it to a PNG
							FileOutputStream fos=new FileOutputStream(pvrpath);
							((ResTextureData)killer.getData()).extraPVR(fos);
							fos.close();
							FileInputStream fis=new FileInputStream(pvrpath);
							// Only the header object is built from the .pvr; its width and heigth
							// size the bitmap, and PVRTDecompressETC_int supplies the pixels as
							// ints for ARGB_8888.
							PVRTDecompress.PVRTHeader p=PVRTDecompress.loadPVRHeader(fis);
							fis.close();
							Bitmap bitmap=Bitmap.createBitmap(PVRTDecompress.PVRTDecompressETC_int(p), p.width, p.heigth, Bitmap.Config.ARGB_8888);
							FileOutputStream png=new FileOutputStream(pngpath);
							// The quality value is ignored for PNG, which is lossless.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
							png.close();
						}
					}
					// move advances only when a file gets through without an exception; a failing
					// file is skipped without a message, and the loop goes on.
					move++;
				}
				catch (Exception e)
				{}
			}
			// In item mode the list holds one path. temppath falls back to that raw path when no
			// decoded file was chosen, as for a type outside the four branches, so the default
			// opener still gets a file.
			if (isOpenItem)
			{
				tempraw = paths[0].get(0);
				temppath = tempfile != null ? tempfile.getAbsolutePath() : tempraw;
			}
			return  paths[0].size();
		}


		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(resActivity);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			super.onPreExecute();
		}
		/**
		 * In item mode the raw file's header picks the viewer, and text and shader both open as
		 * text. In batch mode only the output folder is reported.
		 */
		@Override
		protected void onPostExecute(Integer result)
		{
			FLog.log("extalraed isitem:" + isOpenItem + " tenppath:" + temppath);
			if (isOpenItem)
			{
				File file=new File(tempraw);
				FUnityKiller killer=new FUnityKiller(file);
				// A raw file whose header can't be read opens nothing, but the progress dialog is
				// still dismissed below.
				if (killer.getResFile().getHeader() != null)
					switch (killer.getResFile().getHeader().getResType())
					{
						case FUnityKiller.RES_TEXT:
							try
							{
								new OpenText(resActivity).open(temppath);

							}
							catch (Exception e)
							{ValdeRoUtils.SimpleDialog(resActivity, e.toString());}
							break;
						case FUnityKiller.RES_MUSIC:
							try
							{
								new OpenMusic(resActivity).open(temppath);
							}
							catch (Exception e)
							{ValdeRoUtils.SimpleDialog(resActivity, e.toString());}
							break;
						case FUnityKiller.RES_TEXTURE:
							try
							{
								new OpenImage(resActivity).open(temppath);
							}
							catch (Exception e)
							{ValdeRoUtils.SimpleDialog(resActivity, e.toString());}
							break;
						case FUnityKiller.RES_SHADER:
							try
							{
								new OpenText(resActivity).open(temppath);
							}
							catch (Exception e)
							{ValdeRoUtils.SimpleDialog(resActivity, e.toString());}
							break;
						default:ValdeRoUtils.openFile(resActivity, temppath);
					}

			}else{
				ValdeRoUtils.SimpleDialog(resActivity, "output:" + resActivity.decodedDir.getAbsolutePath());
			}
			pd.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer[] values)
		{
			pd.setProgress(values[0]);
			super.onProgressUpdate(values);
		}




	}
	/**
	 * Shows the parsed header of the long-pressed row. Rows exist only for files whose header was
	 * read, and returning true consumes the press so no click follows.
	 */
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener
	{
		private final ResFileActivity resActivity=ResFileActivity.this;
		int id;
		public ItemLongClickListener(int id)
		{
			this.id = id;
		}

		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId)
		{
			FUnityKiller fUnityKiller=null;
			switch (id)
			{
				case 0:
					fUnityKiller = resActivity.text.get(position);
					break;
				case 1:
					fUnityKiller = resActivity.music.get(position);
					break;
				case 2:
					fUnityKiller = resActivity.texture.get(position);
					break;
				case 3:
					fUnityKiller = resActivity.shader.get(position);
					break;
				case 4:
					fUnityKiller = resActivity.unknow.get(position);
					break;
			}
			ValdeRoUtils.SimpleDialog(resActivity, fUnityKiller.getResFile().getHeader().toString());
			return  true;
		}


	}

}
