/*
 * Static helpers for the app's screens. They show a one-button dialog, open a file in another app
 * by the MIME type of its extension, inflate a layout without a parent, read a whole file as text,
 * format byte counts and copy one stream into another.
 */
package valdero.kpa.unitystudio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kpa.utils.FileUtils;

public class ValdeRoUtils
{
	// 显示一个只有确定按钮的消息框
	public static void SimpleDialog(Context context, String message)
	{
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("ok", null).show();
	}

	// 按扩展名的MIME类型打开文件
	public static void openFile(Context context, String path)
	{
		File file = new File(path);
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// If the extension has no known MIME type, the type given to the intent is null.
		intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		context.startActivity(intent);
	}

	public static View getlayout(int layoutId, Context context)
	{
		// With a null root, the layout parameters on the layout's own root element are not
		// applied.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	// 读取文件的全部文本
	public static String sdtoString(String path)
	{
		try
		{
			// The bytes are decoded with the platform's default charset, and any read failure is
			// rethrown unchecked as a RuntimeException wrapping the cause.
			return new String(FileUtils.readFileBytes(path));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Readable size with one decimal above bytes: 1536 gives "1.5 KB", 100 gives "100 B".
	 */
	public static String filesize(long size)
	{
		String[] units={"B","KB","MB","GB"};
		double value=size;
		int unit=0;
		// The loop stops below 1024 or at GB, so larger sizes stay in GB: 5497558138880 bytes
		// gives "5120.0 GB".
		while (value >= 1024 && unit < units.length - 1)
		{
			value /= 1024;
			unit++;
		}
		// String.format uses the default locale, so the decimal separator can be a comma.
		return unit == 0 ? size + " B" : String.format("%.1f %s", value, units[unit]);
	}

	/**
	 * Copies every byte of in to out and closes in; out stays open for further writes.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer=new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
		// in is closed only after the loop ends normally; if a read or write throws, the exception
		// propagates and in is left open.
		in.close();
	}
}
