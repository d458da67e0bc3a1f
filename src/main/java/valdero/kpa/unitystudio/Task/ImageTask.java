/*
 * Decodes the image file at paths[0] off the UI thread and puts it into view. It shows ic_loading
 * while decoding and ic_loadfail when BitmapFactory returns null, as it does for a missing or
 * unreadable file.
 */
package valdero.kpa.unitystudio.Task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import valdero.kpa.unitystudio.R;

public class ImageTask extends AsyncTask<String,Void,Bitmap>
{

  ImageView view;

  @Override
  protected Bitmap doInBackground(String[] paths)
  {

    return BitmapFactory.decodeFile(paths[0]);
  }

  @Override
  protected void onPostExecute(Bitmap result)
  {
    if (result != null)
    {
      view.setImageBitmap(result);
    }
    else
    {
      view.setImageResource(R.drawable.ic_loadfail);
    }
    super.onPostExecute(result);
  }

  @Override
  protected void onPreExecute()
  {
    view.setImageResource(R.drawable.ic_loading);
    super.onPreExecute();
  }



  public ImageTask(ImageView v)
  {
    this.view = v;
  }
}
