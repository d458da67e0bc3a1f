/*
 * Base type for the payload of one resource: subclasses produce its bytes through getData and take
 * new bytes through setData. The FUnityKiller constructor keeps the killer and copies its resFile,
 * which stays null until parse has run; the ResFile constructor leaves killer null.
 */
package kpa.unity3dkiller.Parser;

import java.io.OutputStream;

/**********************************************************************
* Res 中资源数据表
* 所有资源数据表的父类
* 所有资源数据类都应该继承于此类才能正常工作
 *
  ***********************************************************************/
public abstract class ResData
{
	public int resSize;
	public String resName;
	ResFile mRes;
	FUnityKiller killer;
    public ResData(FUnityKiller f){
		killer=f;
		this.setMRes(f.resFile);

	}
	public ResData(ResFile res)
	{
		mRes = res;
	}
	public abstract void setData(byte[] data, OutputStream os);

	public abstract byte[] getData();
	public int getResSize()
	{
		return resSize;
	}
	public void setMRes(ResFile mRes)
	{
		this.mRes = mRes;
	}
	public ResFile getMRes()
	{
		return mRes;
	}
	public void setResSize(int resSize)
	{
		this.resSize = resSize;
	}

	}
