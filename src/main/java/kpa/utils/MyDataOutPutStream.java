/*
 * Wraps an output stream in a DataOutputStream and writes each multi-byte value one byte at a
 * time, low byte first, the reverse of DataOutputStream's own order. Arrays are written element by
 * element through the same single-value writers.
 */
package kpa.utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyDataOutPutStream
{
  OutputStream os;
  protected DataOutputStream dos;

  public MyDataOutPutStream(OutputStream os)
  {
    this.dos = new DataOutputStream(os);
    this.os = os;
  }
  public OutputStream getOuputStream(){
       return os;
    }
  public DataOutputStream getDataOuputStream(){
	return dos;
    }
  /**
   * Counts only bytes that went through this wrapper's DataOutputStream, not bytes written
   * straight to the underlying stream.
   */
  public int size(){
	return dos.size();
    }

  public final void writeByte(byte v)
    throws IOException
  {
    this.dos.writeByte(v);
  }

  public final void writeChar(char v)
    throws IOException
  {
    // the low byte first, then the high byte
    this.dos.writeByte(v & 0xFF);
    this.dos.writeByte(v >>> 8 & 0xFF);
  }
 /**
  * Takes an int but emits eight bytes, and widening extends the sign: -1 gives eight 0xFF bytes,
  * while 5 gives 05 followed by seven zeros.
  */
 public final void writeLong(int v)
    throws IOException
  {
    // widen first so the upper four bytes come from the 64-bit value
    long l = v;
    this.dos.writeByte((int) (l & 0xFF));
    this.dos.writeByte((int) (l >>> 8 & 0xFF));
    this.dos.writeByte((int) (l >>> 16 & 0xFF));
    this.dos.writeByte((int) (l >>> 24 & 0xFF));
    this.dos.writeByte((int) (l >>> 32 & 0xFF));
    this.dos.writeByte((int) (l >>> 40 & 0xFF));
    this.dos.writeByte((int) (l >>> 48 & 0xFF));
    this.dos.writeByte((int) (l >>> 56 & 0xFF));
  }

  public final void writeCharArray(char[] v)
    throws IOException
  {
    for (int i = 0; i < v.length; i++)
    {
      writeChar(v[i]);
    }
  }

  public final void writeFully(byte[] v) throws IOException
  {
    this.dos.write(v, 0, v.length);
  }

  public final void writeFully(byte[] v, int offset, int length) throws IOException
  {
    this.dos.write(v, offset, length);
  }

  /**
   * Example: 0x01020304 is written as 04 03 02 01.
   */
  public final void writeInt(int v) throws IOException
  {
    this.dos.writeByte(0xFF & v);
    this.dos.writeByte(0xFF & v >>> 8);
    this.dos.writeByte(0xFF & v >>> 16);
    this.dos.writeByte(0xFF & v >>> 24);
  }

  public final void writeIntArray(int[] v)
    throws IOException
  {
    writeIntArray(v, 0, v.length);
  }

  /**
   * Writes length ints starting at offset. An index out of range throws partway through, after the
   * earlier ints have already been written.
   */
  public final void writeIntArray(int[] v, int offset, int length)
    throws IOException
  {
    for (int i = offset; i < offset + length; i++)
    {
      writeInt(v[i]);
    }
  }

  /**
   * Uses the same low-byte-first order as writeInt, so 0x0102 is written as 02 01.
   */
  public final void writeShort(short v)
    throws IOException
  {
    this.dos.writeByte(v & 0xFF);
    this.dos.writeByte(v >>> 8 & 0xFF);
  }
}
