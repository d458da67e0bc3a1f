/*
 * Runs in the background and deletes every file that FileView's walk of paths[0] reports, while a
 * progress dialog is shown. onPreExecute shows the dialog on con, and onPostExecute dismisses it
 * and finishes con, which must therefore be an Activity. The returned 10L is never read, and exit
 * is only stored and returned.
 */
package valdero.kpa.unitystudio.Task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import valdero.Utils.FileView;

import java.io.File;

public class FileDeleteTask extends AsyncTask<String,String,Long>
{
	ProgressDialog	pd;
	boolean exit;
	
	
	
	@Override
	protected Long doInBackground(String[] paths)
	{
		String path=paths[0];
		File f=new File(path);
		new FileView(f).viewAllFiles(new DeleteListener());
		return 10L;
	}
	
	public boolean isExit()
	{
		return exit;
	}

	@Override
	protected void onPostExecute(Long result)
	{
		pd.dismiss();
		((Activity)con).finish();
		
	}

	@Override
	protected void onPreExecute()
	{
		pd=ProgressDialog.show(con,"*_<","");
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		super.onProgressUpdate(values);
	}
	
	
	public void setExit(boolean exit)
	{
		this.exit = exit;
	}

	
	Context con;
	
	public FileDeleteTask(Context con)
	{
		this.con=con;
	}
	class DeleteListener implements FileView.onFileListener{


		@Override
		public void onFile(File f)
		{
			onProgressUpdate(f.getAbsolutePath()); 
			f.delete();
		}
		
	}

}
