/*
 * Converts between ints and byte arrays in big-endian order (byte2int, byte2int2, int2byte,
 * int2byte2) and little-endian order (byte2intLow, int2byteLow), and copies a tail off an array or
 * puts one byte in front of it; every method is static and keeps no state.
 */
package kpa.unity3dkiller.Parser;

public class ByteHelper
{
	/**
	 * Reads bytes[0..3] as a big-endian int, and the masks stop sign extension from the lower
	 * bytes, so {0x12,0x34,0x56,0x78} gives 0x12345678.
	 */
	public static int byte2int(byte[] bytes)
	{
		int re, re2, re3, re4;
		re = (bytes[2] << 8) & 0x0000ff00;
		re2 = (bytes[1] << 24) >>> 8;
		re3 = bytes[0] << 24;
		re4 = bytes[3] & 0x000000ff;
		re = re | re2 | re3 | re4;
		return re;
	}

	/**
	 * Reads bytes[0..1] as an unsigned big-endian value from 0 to 65535, so {0x01,0xFF} gives 511.
	 */
	public static int byte2int2(byte[] bytes)
	{
		int re, re2;
		re = (bytes[0] << 8) & 0x0000ff00;
		re2 = (bytes[1]) & 0x000000ff;
		re = re | re2;
		return re;
	}

	/**
	 * Reads the same four bytes in little-endian order, so {0x12,0x34,0x56,0x78} gives 0x78563412.
	 */
	public static int byte2intLow(byte[] bytes)
	{
		int re, re2, re3, re4;
		re = bytes[3] << 24;
		re2 = (bytes[2] << 16) & 0x00ff0000;
		re3 = (bytes[1] << 8) & 0x0000ff00;
		re4 = (bytes[0]) & 0x000000ff;
		re = re | re2 | re3 | re4;
		return re;
	}

	public static byte[] getData(byte[] t, int start)
	{
		byte[] re=new byte[t.length - start];
		System.arraycopy(t, start, re, 0, re.length);
		return re;
	}

	public static byte[] int2byte(int value)
	{
		byte[] a=new byte[4];
		a[0] = (byte) (value >>> 24);
		a[1] = (byte) (value >> 16 & 0xff);
		a[2] = (byte) (value >> 8 & 0xff);
		a[3] = (byte) (value & 0xff);
		return a;
	}

	public static byte[] int2byte2(int value)
	{
		byte[] a=new byte[2];
		a[0] = (byte) (value >> 8 & 0xff);
		a[1] = (byte) (value & 0xff);
		return a;
	}

	public static byte[] int2byteLow(int value)
	{
		byte[] a={
			(byte) (value & 0xff),
			(byte) (value >> 8 & 0xff),
			(byte) (value >> 16 & 0xff),
			(byte) (value >>> 24),
		};
		return a;
	}
	public static byte[] setData(byte add, byte[] targetData)
	{
		byte[] re=new byte[targetData.length + 1];
		re[0] = add;
		System.arraycopy(targetData, 0, re, 1, targetData.length);
		return re;
	}
}
