/*
 * Holds a resource file's header fields as plain mutable values with getters and setters, and
 * renders them as labelled text. The setData writers in ResMusicData and ResShaderData read these
 * getters in a fixed order to rebuild the header bytes. They then pad with zero bytes up to
 * getStartoffset before writing the payload.
 */
package kpa.unity3dkiller.Parser;

import valdero.kpa.unitystudio.ValdeRoUtils;

import java.util.Arrays;

public class ResFileHeader
{
	int magic;
	/**
	 * When the file is rewritten, this slot receives the newly computed total length of the file
	 * instead of the stored value.
	 */
	int rawSize;
	int version;//版本
	/**
	 * Position where the payload (name length, name, data) begins. Readers skip this many bytes
	 * from the start of the stream, and writers pad the rebuilt header with zero bytes up to this
	 * offset.
	 */
	int startoffset;//起始偏移
	int empty;
	/**
	 * Written back as its bytes followed by a single zero byte.
	 */
	String versionName;
	int deviceType; //device type
	/**
	 * Written back verbatim, and the getter returns this same array, so changes made through it
	 * reach the rewritten header.
	 */
	byte[] unknow8;
	int unknow1;
	int unknow2;
	int empty2;
	/**
	 * Rewrites store the new total length minus 0x1000 here, so a total of 5130 gives 1034.
	 */
	int size2;
	int resType;
	int resType2;
	
	public int getDeviceType()
	{
		return deviceType;
	}
	
	public int getEmpty()
	{
		return empty;
	}
	
	public int getEmpty2()
	{
		return empty2;
	}

	public int getMagic()
	{
		return magic;
	}
	
	public int getRawSize()
	{
		return rawSize;
	}
	
	public int getResType()
	{
		return resType;
	}
	
	public int getResType2()
	{
		return resType2;
	}
	
	/**
	 * Compares the code passed in, not the field, against four FUnityKiller constants. Any other
	 * value gives "unknow".
	 */
	public String getRestype(int resType)
	{
		if (resType == FUnityKiller.RES_MUSIC)
		{
			return "audio";
		}
		else if (resType == FUnityKiller.RES_TEXT)
		{
			return "text";
		}
		else if (resType == FUnityKiller.RES_TEXTURE)
		{
			return "texture";
		}
		else if (resType == FUnityKiller.RES_SHADER)
		{
			return "shader";
		}
		
		return "unknow";
	}
	
	
	public int getSize2()
	{
		return size2;
	}
	
	public int getStartoffset()
	{
		return startoffset;
	}
	
	
	
	public int getUnknow1()
	{
		return unknow1;
	}
	public int getUnknow2()
	{
		return unknow2;
	}
	public byte[] getUnknow8()
	{
		return unknow8;
	}
	public int getVersion()
	{
		return version;
	}
	
	
	public String getVersionName()
	{
		return versionName;
	}
	
	public void setDeviceType(int deviceType)
	{
		this.deviceType = deviceType;
	}
	
	public void setEmpty(int empty)
	{
		this.empty = empty;
	}
	
	public void setEmpty2(int empty2)
	{
		this.empty2 = empty2;
	}
	
	public void setMagic(int magic)
	{
		this.magic = magic;
	}
	
	public void setRawSize(int rawSize)
	{
		this.rawSize = rawSize;
	}
	
	public void setResType(int resType)
	{
		this.resType = resType;
	}
	
	public void setResType2(int resType2)
	{
		this.resType2 = resType2;
	}
	
	public void setSize2(int size2)
	{
		this.size2 = size2;
	}
	
	public void setStartoffset(int startoffset)
	{
		this.startoffset = startoffset;
	}
	
	public void setUnknow1(int unknow1)
	{
		this.unknow1 = unknow1;
	}
	
	
	public void setUnknow2(int unknow2)
	{
		this.unknow2 = unknow2;
	}
	
	public void setUnknow8(byte[] unknow8)
	{
		this.unknow8 = unknow8;
	}
	
	public void setVersion(int version)
	{
		this.version = version;
	}
	
	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		return sb.append("Type:")
			.append(getRestype(resType))
			.append("\n")
			.append("magic:").append(Integer.toHexString(magic))
			.append("\n")
			.append("rawsize:").append(ValdeRoUtils.filesize(rawSize))
			.append(" ").append(rawSize)
			.append("\n")
			.append("version:").append(Integer.toHexString(version))
			.append("\n")
			.append("start offset:").append(Integer.toHexString(startoffset))
			.append("\n")
			.append("empty:").append(Integer.toHexString(empty))
			.append("\n")
			.append("version name:").append(versionName)
			.append("\n")
			.append("deviceType:").append(deviceType)
			.append("\n")
			.append("unknow8:").append(Arrays.toString(unknow8))
			.append("\n")
			.append("unknow1:").append(Integer.toHexString(unknow1))
			.append("\n")
			.append("unknow2:").append(Integer.toHexString(unknow2))
			.append("\n")
			.append("empty:").append(Integer.toHexString(empty2))
			.append("\n")
			.append("size2:").append(Integer.toHexString(size2))
			.append("\n")
			.append("restype:").append(getRestype(resType))
			.append(" ").append(Integer.toHexString(resType))
			.append("\n")
			.append("restype2:").append(getRestype(resType2))
			.append(" ").append(Integer.toHexString(resType2))
			.toString();
	}
	
}
