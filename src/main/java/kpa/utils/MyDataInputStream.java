/*
 * Wraps one DataInputStream and forwards each call to it. readInt, readLong and readFloat reverse
 * the byte order of what the wrapped stream reads, so a little-endian stream can be read.
 * readFloat reuses readInt, so it gets the same swap. readInt2 keeps the wrapped stream's
 * big-endian order.
 */
package kpa.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading twin of MyDataOutPutStream: readInt, readLong and readFloat are little-endian, readInt2
 * is big-endian.
 */
public class MyDataInputStream
{
  /**
   * All reads and skips advance this one stream, so readInt and readInt2 calls can be mixed and
   * each one continues where the last stopped.
   */
  protected DataInputStream dis;

  public MyDataInputStream(InputStream is)
  {
    this.dis = new DataInputStream(is);
  }

  public int available() throws IOException
  {
    return this.dis.available();
  }

  public void close() throws IOException
  {
    this.dis.close();
  }

  public final boolean readBoolean() throws IOException
  {
    return this.dis.readBoolean();
  }

  public final byte readByte() throws IOException
  {
    return this.dis.readByte();
  }

  public final float readFloat() throws IOException
  {
    // The four bytes are swapped by readInt before their bits become a float.
    return Float.intBitsToFloat(readInt());
  }

  public final void readFully(byte[] b) throws IOException
  {
    this.dis.readFully(b);
  }

  public final void readFully(byte[] b, int offset, int length) throws IOException
  {
    this.dis.readFully(b, offset, length);
  }

  /**
   * Little-endian, unlike DataInputStream.readInt. For example, 78 56 34 12 reads as 0x12345678.
   */
  public final int readInt() throws IOException
  {
    return Integer.reverseBytes(this.dis.readInt());
  }

  /**
   * Big-endian, as DataInputStream.readInt.
   */
  public final int readInt2() throws IOException
  {
    return this.dis.readInt();
  }

  public final long readLong() throws IOException
  {
    // All eight bytes are reversed together, so 08 07 06 05 04 03 02 01 reads as
    // 0x0102030405060708.
    return Long.reverseBytes(this.dis.readLong());
  }

  public final int skipBytes(int n) throws IOException
  {
    // Like DataInputStream.skipBytes, this can skip fewer than n bytes, for example at the end of
    // the stream, and returns the count actually skipped.
    return this.dis.skipBytes(n);
  }
}
