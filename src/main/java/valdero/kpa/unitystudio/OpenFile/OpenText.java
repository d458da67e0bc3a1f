/*
 * Opens a text file in a dialog. The path is logged, the file's contents are read into one string
 * through ValdeRoUtils.sdtoString and placed in an EditText from the text layout, and the dialog
 * shows that view with its own negative button.
 */
package valdero.kpa.unitystudio.OpenFile;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import valdero.kpa.unitystudio.FLog;
import valdero.kpa.unitystudio.ValdeRoUtils;
import valdero.kpa.unitystudio.R;
import valdero.kpa.unitystudio.ResFileActivity;

public class OpenText extends openfile
{

	public OpenText(ResFileActivity res)
	{
		super(res);
	}

	@Override
	public void open(String path)
	{
		FLog.log("open tedt:"+path);
		// The whole file becomes one string before any view is built, so all of its text is held
		// in memory and handed to the EditText at once.
		String text= ValdeRoUtils.sdtoString(path);
		View view = ValdeRoUtils.getlayout(R.layout.openfile_text,res);
		Button save_button=view.findViewById(R.id.text_save);
		save_button.setEnabled(false);
		save_button.setOnClickListener( new SaveClickListener());
		Button cancel_button=view.findViewById(R.id.text_cancel);
		cancel_button.setOnClickListener(new CancelClickListener());
		EditText text_editext=view.findViewById(R.id.text_edit);
		text_editext.setText(text);
		AlertDialog.Builder builder = new AlertDialog.Builder(res); 
		builder.setIcon(R.drawable.ic_text);
		builder.setTitle("edit");
		builder.setView(view); 
	
		builder.setNegativeButton("取消", null);
		
		builder.show();
	}
	class CancelClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view)
		{
		}
		
	}
	class SaveClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view)
		{
		}
		
	}
}
