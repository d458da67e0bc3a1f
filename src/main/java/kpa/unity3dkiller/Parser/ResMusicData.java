/*
 * Reads an audio payload from the stream owned by FUnityKiller and writes a replacement file with
 * new audio bytes. The constructor resets that stream and skips to the header's start offset. It
 * then reads the name, a run of zero bytes plus 16 more bytes kept in unknow1, and the audio data.
 * setData rebuilds the header from ResFileHeader and pads to the start offset. It then writes the
 * name, the unchanged unknow1 block and the new data, either to a given stream or over the source
 * file.
 */
package kpa.unity3dkiller.Parser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kpa.utils.MyDataInputStream;

public class ResMusicData extends ResData {

	
	class AudioClip extends StructRead
	{
		String m_Name;
		boolean m_3D;
		int m_Type;
		int m_Format;
		int m_Stream;
		boolean m_UseHardware;
		int size;
		byte[] data;
		
		@Override
		public void read(MyDataInputStream fs) throws IOException
		{
		}
		
	}
	
	byte[] data;
	FUnityKiller ki;
	/**
	 * True only when exactly one zero byte came before the first non-zero byte after the name.
	 */
	boolean isEmpty2 = false;
	
	public ResMusicData(FUnityKiller killer) throws Exception
	{
		super(killer);
		this.ki = killer;
		killer.resetStream();// 流指针还原
		// The header from killer.parse() supplies the start offset, which leaves the stream at the
		// name-length field.
		killer.getStream().skipBytes(killer.parse().getHeader().getStartoffset());


		int skipSize = killer.getStream().readInt();
		// A length below zero or beyond the remaining bytes stops the read before an array is
		// allocated from it.
		if (skipSize < 0 || skipSize > killer.getStream().available())
		{
			throw new IOException("invalid name size: " + skipSize);
		}


		byte[] skip = new byte[skipSize];

		killer.getStream().readFully(skip);
		

		// 统计非零字节前的零字节数
		int i = 0;
		byte b;
		// Stops at the first non-zero byte, which has already been consumed and is kept in b.
		while ((b = killer.getStream().readByte()) == 0)
		{
			i++;
		}
		if (i == 1)
		{
			isEmpty2 = true;
		}
		System.out.println("空白2数量:" + i);

		// The block holds the i zero bytes, then b, then 15 more bytes, so its length is i + 16.
		// With two zeros it is 18 bytes: index 2 holds b and indices 3 to 17 come from the stream.
		unknow1 = new byte[15 + i + 1];//i byte||15byte
		System.out.println("未知:" + unknow1.length);
		unknow1[i] = b;
		killer.getStream().readFully(unknow1, i + 1, 15);
		
		musicSize = killer.getStream().readInt();
		if (musicSize < 0)
		{
			throw new IOException("invalid music size: " + musicSize);
		}
		System.out.println(killer.file.getAbsolutePath());
		// A size beyond the remaining bytes is cut down to what is left rather than rejected.
		if (musicSize > killer.getStream().available())
		{
			musicSize = killer.getStream().available();
		}
		
		data = new byte[musicSize];
		System.out.println("music l:" + musicSize);
		killer.getStream().readFully(data);
	}

	/**
	 * Set in the constructor and reused by setData, so the bytes between the name and the audio
	 * size survive a rewrite.
	 */
	byte[] unknow1;
	int musicSize;
	@Override
	public byte[] getData()
	{
		return data;
	}
	
	
	
	/**
	 * Loads the file into a buffer sized by available() and hands it to the byte-array form.
	 */
	public void setData(File f, OutputStream out) throws Exception
	{
		InputStream inStr = new FileInputStream(f);
		byte[] newData = new byte[inStr.available()]; // 缓冲区
		inStr.read(newData); // 读到缓冲区
		inStr.close();
		setData(newData, out);
	}
	
	
	@Override
	public void setData(byte[] newData, OutputStream out)
	{
		byte[] resName = getMRes().getResName().getBytes();
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		ResFileHeader hd = getMRes().getHeader();
		// For example, an 8-byte name, an 18-byte unknow1 and 1000 bytes of audio give 0x1004 + 8
		// + 4 + 1000 + 18 = 5130. No padding is added after the name here, unlike the shader
		// writer.
		int newResSize = 0x1004 + resName.length + 4 + newData.length + unknow1.length;//总长度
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
			// diff is the gap from the end of the rebuilt header to the start offset, so the name
			// length lands where the constructor begins reading.
			int diff = hd.getStartoffset() - nowSize;
			
			System.out.println("write head size:" + nowSize + " 还差:" + diff);
			
			bs.write(new byte[diff]);// 补齐到起始偏移
			
			bs.write(ByteHelper.int2byteLow(resName.length));
			
			bs.write(resName);
			
			bs.write(unknow1);
			
			bs.write(ByteHelper.int2byteLow(newData.length));//4byte
			bs.write(newData);
			
			// A null stream means the source file killer.file is overwritten, through a stream closed
			// here.
			if (out == null)
			{
				out = new FileOutputStream(killer.file);
				bs.writeTo(out);
				out.close();
				return;
			}
			// A stream supplied by the caller is written but not closed; closing it is left to the
			// caller.
			bs.writeTo(out);
			bs.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
	
}
