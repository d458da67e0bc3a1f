/*
 * Reads the header and resource name of one Unity resource file and hands out a ResData subclass
 * chosen by the header's resource type. parse opens the file and checks the first int against
 * MAGIC_RESOURCES. It then fills a ResFileHeader field by field, reopens the file, skips
 * startoffset bytes and reads a length-prefixed name. getData and getResFile parse on first use
 * and cache their results in resFile and resData. The open fileStream is shared: it stays just
 * after the name, and getStream returns it as it is.
 */
package kpa.unity3dkiller.Parser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import kpa.utils.MyDataInputStream;

/***********************************************************************
 * <pre>
 * Unity3D 文件的代码文档
 * 此类对.assets.resS(1.assets.resS)文件的结构进行判定
 * </pre>
  ***********************************************************************/
public class FUnityKiller
{

	public FUnityKiller(File f)
	{
		file=f;
	}

	/**
	 * Resource type codes that getData and Unitool.decode compare with the header's resType.
	 */
	public static final int RES_SHADER=0x30000000;
	public static final int RES_TEXT=0x31000000;
	public static final int RES_MUSIC=0x53000000;
	public static final int RES_TEXTURE=0x1C000000;


	/**
	 * parse rejects any file whose first int differs from this value, which is set to RES_TEXT.
	 */
	public static int MAGIC_RESOURCES=RES_TEXT;
	public static int MAGIC_TEXT=RES_TEXT;
	MyDataInputStream fileStream;
	ResFile resFile;
	ResData resData;
	File file;
	boolean parsed=false;

	/**
	 * Returns how many bytes must be added to i to reach the next multiple of 4, so 5 gives 3 and
	 * 8 gives 0.
	 */
	public static int get4s(int i)
	{
		int d=0;
		while ((i + d) % 4 != 0)
		{
			d++;
		}
		return d;

	}

	/**
	 * Parses if nothing has been parsed yet, builds the ResData once and returns the cached object
	 * on later calls; a resType that matches none of the four constants leaves it null.
	 */
	public ResData getData() throws Exception
	{
		if (resFile == null && !parsed)
		{
			parse();
		}
		if (resData != null)
		{
			return resData;
		}
		if (this.resFile.getHeader().getResType() == RES_TEXT)
		{
			this.resData = new ResTextData(this);
		}
		if (this.resFile.getHeader().getResType() == RES_MUSIC)
		{
			this.resData = new ResMusicData(this);
		}
		if (this.resFile.getHeader().getResType() == RES_TEXTURE)
		{
			this.resData = new ResTextureData(this);
		}
		if (this.resFile.getHeader().getResType() == RES_SHADER)
		{
			this.resData = new ResShaderData(this);
		}
		return this.resData;
	}

	public File getFile()
	{
		return file;
	}

	/**
	 * Unlike getData, a parse failure here is printed and swallowed, so the caller can receive
	 * null.
	 */
	public ResFile getResFile()
	{
		try
		{
			if (resFile == null)
			{
				resFile = parse();
			}}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return resFile;	
	}

	public MyDataInputStream getStream()
	{
		return fileStream;	
	}

	/**
	 * 解析.assets.resS(1.assets.resS)文件
	 * 当不是Unity3D资源文件时会引发异常
	 */
	public ResFile parse() throws Exception
	{
		parsed = true;
		if (resFile == null)
		{

			resFile = new ResFile(file);
			ResFileHeader head=null;
			resetStream();
			int resType=fileStream.readInt();
			if (resType != MAGIC_RESOURCES)
			{
				throw new Exception("magic except" + Integer.toHexString(resType));
			}
			head = new ResFileHeader();
			head.setMagic(resType);
			head.setRawSize(fileStream.readInt2());
			head.setVersion(fileStream.readInt());
			head.setStartoffset(fileStream.readInt2());
			head.setEmpty(fileStream.readInt2());
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			byte test=0x0;
			// version name is a zero-terminated string
			do
			{
				test = fileStream.readByte();
				if (test == 0)
					break;
				baos.write(test);
			}
			while (test != 0x0);

			byte[] b=baos.toByteArray();
			head.setVersionName(new String(b));
			head.setDeviceType(fileStream.readInt());
			byte[] unknow=new byte[8];
			fileStream.readFully(unknow);
			head.setUnknow8(unknow);
			head.setUnknow1(fileStream.readInt());
			head.setUnknow2(fileStream.readInt());
			head.setEmpty2(fileStream.readInt());
			head.setSize2(fileStream.readInt());
			head.setResType(fileStream.readInt2());
			head.setResType2(fileStream.readInt2());
			this.resFile.setHeader(head);
			// The header is read in order, so the stream is reopened and startoffset is counted
			// from the first byte of the file.
			resetStream();
			fileStream.skipBytes(this.resFile.getHeader().getStartoffset());
			int k=fileStream.readInt();
			byte[] name=new byte[k];
			fileStream.readFully(name);
			this.resFile.setResName(new String(name));
		}
		return resFile;		
	}
	void resetStream() throws IOException
	{

		if (fileStream != null)
		{
			fileStream.close();
		}
		fileStream = new MyDataInputStream(new FileInputStream(this.file));
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public void setResFile(ResFile resFile)
	{
		this.resFile = resFile;
	}

}
