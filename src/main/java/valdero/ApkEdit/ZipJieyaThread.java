/*
 * Runs ZipOperation.jieya on its own thread: it sends Msg.START, hands the operation this Handler
 * for per-entry progress, extracts, then sends Msg.DONE whatever jieya managed to extract.
 */
package valdero.ApkEdit;

import android.os.Handler;

import java.io.File;

//Zip解压线程
//对应ZipOperation的jieya方法
public class ZipJieyaThread extends Thread
{
	//操作对象 正常创建 正常填写参数即可
	ZipOperation operation;
	//Handler对象 用于将执行信息 绘制在UI上
	Handler handle;
	//需要解压的压缩包内文件名 以"/"结尾则解压整个文件夹
	String zipname;
	//解压后存放的路径
	File out;
    public ZipJieyaThread(ZipOperation operation, Handler handle, String zippath, File jieyapath)
	{
		this.operation = operation;
		this.handle = handle;
		this.zipname = zippath;
		this.out = jieyapath;
	}
	@Override
	public void run()
	{
		handle.sendEmptyMessage(Msg.START);
		operation.setHandler(handle);
		operation.jieya(zipname, out);
		handle.sendEmptyMessage(Msg.DONE);
		super.run();
	}
}
