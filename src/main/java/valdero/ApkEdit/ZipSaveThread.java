/*
 * Runs ZipOperation.save on its own thread, writing to savepath plus ".tmp" first. Only when save
 * succeeds is the old savepath deleted and the temporary file renamed over it; on IOException the
 * temporary file is deleted instead. Msg.START comes first, and Msg.DONE follows either outcome.
 */
package valdero.ApkEdit;

import android.os.Handler;

import java.io.File;
import java.io.IOException;

//ZIP保存线程
//对应ZipOperation的save方法
public class ZipSaveThread extends Thread
{
	//Handler对象 需要绘制主线程显示
	Handler handle;
	//此处为操作类
	ZipOperation operation;
	//保存的路径
	File savepath;
	public ZipSaveThread(Handler handle,ZipOperation operation,File path){
		this.handle=handle;
		this.operation=operation;
		this.savepath=path;
	}
	@Override
	public void run()
	{
		handle.sendEmptyMessage(Msg.START);
		operation.setHandler(handle);
		//保存临时文件
		File savetmp=new File(savepath.getAbsolutePath()+".tmp");
		try
		{
			operation.save(savetmp);
		}
		catch (IOException e)
		{
			// a failed save leaves the original as it was
			savetmp.delete();
			handle.sendEmptyMessage(Msg.DONE);
			return;
		}
		if(savepath.exists()){
			savepath.delete();
		}
		savetmp.renameTo(savepath);
		handle.sendEmptyMessage(Msg.DONE);
		super.run();
	}
}
