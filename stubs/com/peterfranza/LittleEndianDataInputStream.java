package com.peterfranza;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the outside class of this name, which no package registry serves: only the members
 * TextDumper calls, each handed on to Guava's LittleEndianDataInputStream.
 */
public class LittleEndianDataInputStream
{
	private final com.google.common.io.LittleEndianDataInputStream in;

	public LittleEndianDataInputStream(InputStream in)
	{
		this.in = new com.google.common.io.LittleEndianDataInputStream(in);
	}

	public int available() throws IOException
	{
		return in.available();
	}

	public void close() throws IOException
	{
		in.close();
	}

	public byte readByte() throws IOException
	{
		return in.readByte();
	}

	public void readFully(byte[] b) throws IOException
	{
		in.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException
	{
		in.readFully(b, off, len);
	}

	public int readInt() throws IOException
	{
		return in.readInt();
	}

	public int skipBytes(int n) throws IOException
	{
		return in.skipBytes(n);
	}
}
