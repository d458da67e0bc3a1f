/*
 * Reads an APK archive's package data once, in the constructor, through
 * PackageManager.getPackageArchiveInfo with permissions, signatures, services and activities, and
 * keeps the resulting PackageInfo and the PackageManager in fields. The getters answer from those
 * fields: names and versions straight from info, the label and icon loaded through pm. If parsing
 * fails, info is left null, so check getInfo() before calling the getters that read it.
 */
package valdero.ApkEdit;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import valdero.kpa.unitystudio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//该类为Apk信息类 可获取Apk的相关信息
public class ApkInfo
{
	Context context;
	File apkpath;

	public ApkInfo(Context context,File f)
	{
		this.context = context;
		this.apkpath = f;
		pm = context.getPackageManager();
		if (pm != null)
		{
			try
			{
				info = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_PERMISSIONS|PackageManager.GET_SIGNATURES|PackageManager.GET_SERVICES|PackageManager.GET_ACTIVITIES);
			}catch(NullPointerException e)
			{
				info=null;
			}
		}
	}
	public List<String> getActivityName()
	{
		List<String> clas=new ArrayList<String>();
		// Android leaves activities null when the archive declares none, and the loop then throws.
		ActivityInfo[] infos=info.activities;
		for (ActivityInfo activity:infos)
			clas.add(activity.name);
		return clas;
	}
    //获取Apk名称
	public String getAppName()
	{
		String name = info.applicationInfo.loadLabel(pm).toString();
		return name;
	}
	//获取Apk的Application类名
	public String getApplicationName()
	{
		return info.applicationInfo.name;
	}
	//获取第一个Activity的Activity类
	public String getFirstActivityName()
	{
		// Takes the first item in the order the parsed list gives; an empty list throws
		// IndexOutOfBoundsException.
		return getActivityName().get(0);
	}
	//获取Apk的图标 如果获取不到 则返回默认图标
	public Drawable getIcon()
	{
		Drawable drawable = info.applicationInfo.loadIcon(pm);
		if (drawable == null)
			drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
		return drawable;
	}
	public PackageInfo getInfo()
	{
		return info;
	}
	public PackageManager getPm()
	{
		return pm;
	}
	//获取Apk的版本号  此处为versionCode
	public int getVersionCode()
	{
		return info.versionCode;
	}
	//获取Apk的版本号  此处为versionName
	public String getVersionName()
	{
		return info.versionName;
	}
	PackageInfo info;
	PackageManager pm;

	public void setInfo(PackageInfo info)
	{
		 this.info = info;
	}

	public void setPm(PackageManager pm)
	{
		 this.pm = pm;
	}
}
