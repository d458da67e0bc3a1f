/*
 * Resolves folders under the UnityStudio directory on external storage, creating them when
 * missing.
 */
package valdero.kpa.unitystudio;

import android.os.Environment;

import java.io.File;

public class PathData {
    // 获取工作区路径
    public File getWorkDir(){
		File WD=new File(Environment.getExternalStorageDirectory(),"UnityStudio");
		if(!WD.exists())
			WD.mkdirs();
		return WD;
	}
	// 获取某些文件的路径
    public File getSpecialWorkDir(String stype){
        // A name such as "Textures" gives UnityStudio/Textures; mkdirs also creates UnityStudio if
        // it is absent.
        File WD=new File(Environment.getExternalStorageDirectory(),"UnityStudio/" + stype);
        if(!WD.exists())
            WD.mkdirs();
        return WD;
    }
}
