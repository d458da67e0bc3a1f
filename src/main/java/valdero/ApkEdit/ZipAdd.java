package valdero.ApkEdit;

//ZIP添加项 参数说明
	//nowPath 为压缩包内的目标路径前缀
	//path 为需要添加的文件或文件夹路径
	//添加时 压缩包内的名称为 nowPath + 相对于path所在目录的路径
public class ZipAdd
{
	/**
	 * nowPath is prepended as is. With nowPath "assets/" and path /sd/dir, the file /sd/dir/a.txt
	 * becomes "assets/dir/a.txt".
	 */
	String nowPath;
	String path;

	public ZipAdd(String nowPath,String path)
	{
		this.nowPath = nowPath;
		this.path = path;
	}
	public String getPath()
	{
		return path;
	}
	public String getZipname()
	{
		return nowPath;
	}
	public void setPath(String path)
	{
		 this.path = path;
	}
	public void setZipname(String nowPath)
	{
		 this.nowPath = nowPath;
	}

}
