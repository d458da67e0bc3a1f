package kpa.unity3dkiller.Parser;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Text payload after the header: a name length and name, zero bytes up to a multiple of 4, a 4-byte
 * size, then the text bytes.
 */
public class ResTextData extends ResData {

	byte[] data;
	ResFile res;
	FUnityKiller killer;
	boolean isEmpty3;
	
	public ResTextData(FUnityKiller killer) throws Exception
	{
		super(killer);
		this.killer = killer;
		killer.resetStream();// 流指针还原
		killer.getStream().skipBytes(killer.parse().getHeader().getStartoffset());
		
		
		int skipSize = killer.getStream().readInt();
		if (skipSize < 0 || skipSize > killer.getStream().available())
		{
			throw new IOException("invalid name size: " + skipSize);
		}
		byte[] skip = new byte[skipSize];
		killer.getStream().readFully(skip, 0, skipSize);
		
		
		// 名字后补零到4字节对齐; the size follows, even when its first byte is zero
		int i = FUnityKiller.get4s(skipSize);
		killer.getStream().skipBytes(i);
		if (i == 3)
		{
			isEmpty3 = true;
		}
		
		byte[] sizeBytes = new byte[4];
		killer.getStream().readFully(sizeBytes);
		
		setResSize(ByteHelper.byte2intLow(sizeBytes));
		System.out.println(Integer.toHexString(getResSize()));
		if (getResSize() < 0 || getResSize() > killer.getStream().available())
		{
			throw new IOException("invalid resource size: " + getResSize());
		}
		data = new byte[getResSize()];
		killer.getStream().readFully(data);
	}
	
	
	
	@Override
	public byte[] getData()
	{
		return data;
	}
	
	@Override
	public void setData(byte[] newData, OutputStream out)
	{
		System.out.println("set data");
		byte[] resName = getMRes().getResName().getBytes();
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		ResFileHeader hd = getMRes().getHeader();
		// For example, a 5-byte name with 50 bytes of text gives 0x1004 + 5 + 3 (padding) + 4 + 50.
		int newResSize = 0x1004 + resName.length + FUnityKiller.get4s(resName.length) + 4 + newData.length;//总长度
		System.out.println("length:" + newResSize);
		byte[] intData = ByteHelper.int2byte(newResSize);
		try
		{
			bs.write(ByteHelper.int2byteLow(hd.getMagic()));
			bs.write(intData);
			bs.write(ByteHelper.int2byteLow(hd.getVersion()));
			bs.write(ByteHelper.int2byte( hd.getStartoffset()));
			bs.write(ByteHelper.int2byte(hd.getEmpty()));
			bs.write(hd.getVersionName().getBytes());
			bs.write(0x0);//\0
			bs.write(ByteHelper.int2byteLow(hd.getDeviceType()));
			bs.write(hd.getUnknow8());
			bs.write(ByteHelper.int2byteLow(hd.getUnknow1()));
			bs.write(ByteHelper.int2byteLow(hd.getUnknow2()));
			
			bs.write(ByteHelper.int2byte(hd.getEmpty2()));
			bs.write(ByteHelper.int2byteLow(newResSize - 0x1000));
			
			bs.write(ByteHelper.int2byte(hd.getResType()));
			bs.write(ByteHelper.int2byte(hd.getResType2()));
			
			int nowSize = bs.size();
			
			
			System.out.println("write head size:" + nowSize);
			int diff = hd.getStartoffset() - nowSize;
			
			System.out.println("write head size:" + nowSize + " 还差:" + diff);
			
			// Pads with zeros so the name length starts at the header's start offset, matching the
			// constructor's skip.
			bs.write(new byte[diff]);// 补齐到起始偏移
			
			bs.write(ByteHelper.int2byteLow(resName.length));
			
			bs.write(resName);
			
			bs.write(new byte[FUnityKiller.get4s(resName.length)]);
			
			bs.write(ByteHelper.int2byteLow(newData.length));//4byte
			bs.write(newData);
			
			// With no stream given, the result replaces the contents of killer.file, through a stream
			// closed here.
			if (out == null)
			{
				out = new FileOutputStream(killer.file);
				bs.writeTo(out);
				out.close();
				return;
			}
			bs.writeTo(out);
			bs.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}


}
