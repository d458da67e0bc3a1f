/*
 * Shows an image file in a dialog built around an empty ImageView. Once the dialog is on screen,
 * an ImageTask is created with that same view and executed with the path, so the picture is placed
 * into a view that is already showing.
 */
package valdero.kpa.unitystudio.OpenFile;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import valdero.kpa.unitystudio.R;
import valdero.kpa.unitystudio.ResFileActivity;
import valdero.kpa.unitystudio.Task.ImageTask;

public class OpenImage extends openfile
{

	public OpenImage(ResFileActivity res)
	{
		super(res);
	}

	@Override
	public void open(String path) throws Exception
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(res);
		builder.setIcon(R.drawable.ic_image);
		builder.setTitle("编辑");
		ImageView imageView=new ImageView(res);
		builder.setOnDismissListener(new DismissListener());
		builder.setView(imageView);
		builder.setNegativeButton("取消", null);
                builder.show();
		ImageTask imageTask=new ImageTask(imageView);
		imageTask.execute(path);
	}

	class DismissListener implements DialogInterface.OnDismissListener
	{

		@Override
		public void onDismiss(DialogInterface dialog)
		{
		}
	}
}
