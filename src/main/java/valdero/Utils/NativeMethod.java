/*
 * Declares one static native method that returns a List of ApplicationInfo.
 */
package valdero.Utils;

import android.content.pm.ApplicationInfo;

import java.util.List;

public class NativeMethod
{
	//native方法 直接获取应用列表
	public static native List<ApplicationInfo> getInstalledApplications();
}
