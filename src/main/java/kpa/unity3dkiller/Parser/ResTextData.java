package kpa.unity3dkiller.Parser;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Text payload after the header: a name length and name, a run of zero bytes, a 4-byte size, then
 * the text bytes.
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
		
		
		// 统计非零字节前的零字节数
		int i = 0;
		byte b;
		// The loop stops on the first nonzero byte and keeps it as the first byte of the size. A
		// size whose first byte is zero is therefore read as padding.
		while ((b = killer.getStream().readByte()) == 0)
		{
			i++;
		}
		// Exactly three zeros set isEmpty3. Only then does setData restore the three zero bytes
		// and count them in the size.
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
		// For example, a 4-byte name with 50 bytes of text and isEmpty3 gives 0x1004 + 4 + 4 + 50
		// + 3.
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
			
			// Pads with zeros so the name length starts at the header's start offset, matching the
			// constructor's skip.
			bs.write(new byte[diff]);// 补齐到起始偏移
			
			bs.write(ByteHelper.int2byteLow(resName.length));
			
			bs.write(resName);
			
			if (isEmpty3)
			{
				bs.write(new byte[3]);
			}
			
			bs.write(ByteHelper.int2byteLow(newData.length));//4byte
			bs.write(newData);
			
			// With no stream given, the result replaces the contents of killer.file.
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
