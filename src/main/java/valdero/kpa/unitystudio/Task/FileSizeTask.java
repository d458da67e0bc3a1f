/*
 * Adds up the length of every file that FileView reports under paths[0] and shows the total in tv,
 * formatted by ValdeRoUtils.filesize. While the walk runs, tv shows the name of the current file.
 */
package valdero.kpa.unitystudio.Task;

import android.os.AsyncTask;
import android.widget.TextView;

import valdero.Utils.FileView;
import valdero.kpa.unitystudio.ValdeRoUtils;

import java.io.File;

public class FileSizeTask extends AsyncTask<String,String,Long>
{
	/**
	 * Running total, written only by SizeListener and returned by doInBackground.
	 */
	long res=0;
	@Override
	protected Long doInBackground(String[] paths)
	{
		String path=paths[0];
		File f=new File(path);
		new FileView(f).viewAllFiles(new SizeListener());
		return res;
	}

	@Override
	protected void onPostExecute(Long result)
	{
		tv.setText("共:" + ValdeRoUtils.filesize(result));
	}


	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		tv.setText(values[0]);
	}
	
	class SizeListener implements FileView.onFileListener
	{


		@Override
		public void onFile(File file)
		{
			// runs on the worker thread, so the text update is posted to the UI thread
			publishProgress(file.getName());
			res += file.length();
		}
		
	}
	
	
	TextView tv;
	public FileSizeTask(TextView tv)
	{
		this.tv = tv;
	}
}
