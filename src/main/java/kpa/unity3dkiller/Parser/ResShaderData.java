package kpa.unity3dkiller.Parser;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shader payload after the header: a name length and name, a run of zero bytes, then a 4-byte size
 * and the data.
 */
public class ResShaderData extends ResData {

	
	byte[] data;
	FUnityKiller killer;
	boolean isEmpty3;
	ResFile res;
	
	public ResShaderData(FUnityKiller killer) throws Exception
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
		
		
		// 统计非零字节前的零字节数
		int i = 0;
		byte b;
		// The first nonzero byte becomes the first byte of the size field. A size whose first byte
		// is zero would therefore be counted as padding.
		while ((b = killer.getStream().readByte()) == 0)
		{
			i++;
		}
		// Only a run of exactly three zeros is remembered. setData then writes three zeros back
		// and adds 3 to the size; any other run is written back as none.
		if (i == 3)
		{
			isEmpty3 = true;
		}
		
		
		byte[] int2byteLow = new byte[4];
		int2byteLow[0] = b;
		killer.getStream().readFully(int2byteLow, 1, 3);
		
		setResSize(ByteHelper.byte2intLow(int2byteLow));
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
		// For example, a 6-byte name with 200 bytes of data and isEmpty3 gives 0x1004 + 6 + 4 +
		// 200 + 3.
		int newResSize = 0x1004 + resName.length + 4 + newData.length;//总长度
		if (isEmpty3)
		{
			newResSize += 0x03;
		}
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
			bs.write(intData[3]);
			bs.write(intData[2] - 15-1);
			bs.write(intData[1]);
			bs.write(intData[0]);
			
			bs.write(ByteHelper.int2byte(hd.getResType()));
			bs.write(ByteHelper.int2byte(hd.getResType2()));
			
			int nowSize = bs.size();
			
			
			System.out.println("write head size:" + nowSize);
			int diff = hd.getStartoffset() - nowSize;
			
			System.out.println("write head size:" + nowSize + " 还差:" + diff);
			
			// Zero bytes fill the gap to the start offset, where the constructor expects the name
			// length.
			bs.write(new byte[diff]);// 补齐到起始偏移
			
			bs.write(ByteHelper.int2byteLow(resName.length));
			
			bs.write(resName);
			
			if (isEmpty3)
			{
				bs.write(new byte[3]);
			}
			
			bs.write(ByteHelper.int2byteLow(newData.length));//4byte
			bs.write(newData);
			
			// Without a caller stream, the source file killer.file is overwritten.
			if (out == null)
			{
				out = new FileOutputStream(killer.file);
			}
			bs.writeTo(out);
			bs.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
