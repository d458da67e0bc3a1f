package valdero.Utils;

import java.io.File;

//文件遍历类
public class FileView
{
	File dir;
	onFileListener listener;
	public FileView(File f){
		this.dir=f;
	}
	//该方法被主方法调用 判断单个文件 并执行回调
	void fileItem(File file){
		// Pre-order walk: the root and every directory reach the callback before their children.
		if(listener!=null){
			listener.onFile(file);
		}
		if(file.isDirectory()){
			File[] files=file.listFiles();
			// null for a folder that cannot be read: it is skipped
			for(int i=0;files!=null&&i<files.length;i++){
				fileItem(files[i]);
			}
		}else{
			return ;
		}
	}
	//主方法
	public void viewAllFiles(onFileListener opt){
		listener=opt;
		fileItem(dir);
	}
	//文件遍历回调
	public interface onFileListener{
		public void onFile(File fi);
	}
}
