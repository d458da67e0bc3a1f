/*
 * Holds what FUnityKiller.parse reads from one resource file: the parsed header and the
 * length-prefixed resource name, together with the file it came from.
 */
package kpa.unity3dkiller.Parser;

import java.io.File;

/**********************************************************************
 * Unity.assets.Res的数据表
 * 里面有数据头和资源名
 * @see ResData
 *
  ***********************************************************************/
public class ResFile
{
	public ResFile(File f)
	{
		path = f;
	}
	File path;
	int resType;
	String resName;
	ResFileHeader header;

	public ResFileHeader getHeader()
	{
		return header;
	}
	public String getResName()
	{
		return resName;
	}

    public void setHeader(ResFileHeader header)
	{
		this.header = header;
	}

	public void setResName(String resName)
	{
		this.resName = resName;
	}

}
