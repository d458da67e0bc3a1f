/*
 * One edit that save applies to the entry whose name equals zipname: REPLACE fills that entry from
 * the local file at filepath, while RENAME moves its bytes to the name held in filepath.
 */
package valdero.ApkEdit;

/**
 * 此类为ZIP替换操作类
 * 目前支持替换与重命名操作
 * 替换操作内容为 
 * zipname(替换的目标文件路径) 替换为
 * filepath(此文件) 
 */
public class ZipReplace
{
	String zipname;
	String filepath;
	String newname;
	int type;
	public final static int REPLACE=0;
	public final static int RENAME=1;
	public final static int ADD=2;
	public ZipReplace(int type,String nowzip,String path){
		this.type=type;
		this.zipname=nowzip;
		this.filepath=path;
	}
	public String getFilepath()
	{
		return filepath;
	}
	public int getType()
	{
		return type;
	}
	public String getZipname()
	{
		return zipname;
	}
	public void setFilepath(String filepath)
	{
		 this.filepath = filepath;
	}
	public void setType(int type)
	{
		 this.type = type;
	}
	public void setZipname(String zipname)
	{
		 this.zipname = zipname;
	}
}
