/*
 * Reads one texture record from the base parser's stream and exposes its pixel bytes. The
 * constructor resets the stream, records how many bytes it holds, skips the start offset given by
 * the parsed header, and hands the stream to a nested Texture2D reader. Texture2D in turn uses
 * GLTextureSettings and TypelessData for the settings block and the length-prefixed image bytes.
 * Each nested reader must consume exactly its own fields in order, or every later field shifts.
 * extraPVR then writes the read fields as a PVR header followed by the image bytes.
 */
package kpa.unity3dkiller.Parser;

import valdero.PVRTDecompress;

import java.io.IOException;
import java.io.OutputStream;

import kpa.utils.MyDataInputStream;
import kpa.utils.MyDataOutPutStream;

public class ResTextureData extends ResData {
FUnityKiller un;
int filesize;
Texture2D text2d;

public ResTextureData(FUnityKiller un) throws Exception {

	super(un);
	this.un = un;

	// The stream is reset before available() is taken, so filesize and the header skip are both
	// measured from the reset position.
	killer.resetStream();
	filesize = killer.getStream().available();

	int skip = killer.parse().getHeader().getStartoffset();
	killer.getStream().skipBytes(skip);
	text2d = new Texture2D();
	text2d.read(killer.getStream());

      }
/**
 * Inner class for a 4-byte length followed by exactly that many bytes.
 */
class TypelessData extends StructRead
{
  int size;
 byte[] data;

  public TypelessData()
  {
  }
  public byte[] getData(){
       return data;
  }
public int getSize(){
	return size;
    }

  public void read(MyDataInputStream reader)
    throws IOException
  {
    this.size = reader.readInt();
    // A negative length, or one larger than the bytes still available, throws before the array is
    // allocated, so a bad length cannot force a huge allocation.
    if (this.size < 0 || this.size > reader.available()) {
      throw new IOException("data size exception:" + this.size);
    }
    this.data = new byte[this.size];
    reader.readFully(this.data);
  }
}
/**
 * Reads the texture fields in stream order; the log calls go to the enclosing ResTextureData
 * instance because this is an inner class.
 */
class Texture2D extends StructRead
{
  String m_Name;
  int m_Width;
  int m_Height;
  int m_CompleteImageSize;
  int m_TextureFormat;
  boolean m_MipMap;
  boolean m_IsReadable;
  boolean m_ReadAllowed;
  int m_ImageCount;
  int m_TextureDimension;
  ResTextureData.GLTextureSettings m_TextureSettings;
  int m_LightmapFormat;
  int m_ColorSpace;
  TypelessData imagedata;

  public Texture2D()
  {
    
  }

  public void read(MyDataInputStream reader)
    throws IOException
  {
    int length;
    byte[] bytes;
    length = reader.readInt();
    if (length < 0 || length > reader.available()) {
      throw new IOException("name length exception:" + length);
    }
    bytes = new byte[length];
    reader.readFully(bytes);
    log("texture name:" + new String(bytes));
    // Padding follows the name bytes, and get4s derives its count from the name length; skipping
    // it puts the reader at the width field.
    int skip = FUnityKiller.get4s(length);
    System.out.println("skip:" + skip);
    reader.skipBytes(skip);

    this.m_Width = reader.readInt();
    this.m_Height = reader.readInt();
    System.out.println("m_width:" + this.m_Width + " heigth:" + this.m_Height);
    this.m_CompleteImageSize = reader.readInt();
    this.m_TextureFormat = reader.readInt();
    
    this.m_MipMap = reader.readBoolean();
    this.m_IsReadable = reader.readBoolean();
    this.m_ReadAllowed = reader.readBoolean();
    // one padding byte after the three flags
    reader.skipBytes(1);
    this.m_ImageCount = reader.readInt();
    System.out.println("image count:" + this.m_ImageCount);
    this.m_TextureDimension = reader.readInt();
    // The settings block is four 4-byte fields, 16 bytes in all, and comes before the lightmap
    // format.
    this.m_TextureSettings = new ResTextureData.GLTextureSettings();
    this.m_TextureSettings.read(reader);
    this.m_LightmapFormat = reader.readInt();
       this.m_ColorSpace = reader.readInt();
           // The image bytes come last, and their size is checked against what remains in the
           // stream.
           this.imagedata = new TypelessData();
        this.imagedata.read(reader);
        System.out.println("image size:" + this.imagedata.getSize());
        System.out.println("image format:" + Integer.toHexString(this.m_TextureFormat));
  }
}
public void log(String s){
	System.out.println(s);
    }
class GLTextureSettings extends StructRead
{
  int m_FilterMode;
  int m_Aniso;
  float m_MipBias;
  int m_WrapMode;

  public GLTextureSettings()
  {
   

  }

  public void read(MyDataInputStream reader)
    throws IOException
  {
    this.m_FilterMode = reader.readInt();
    this.m_Aniso = reader.readInt();
    this.m_MipBias = reader.readFloat();
    this.m_WrapMode = reader.readInt();
  }
}
public int getFilesize(){
	return filesize;
    }
public void setData(byte[] data, OutputStream out)
   {
  }
public byte[] getData(){
	return text2d.imagedata.getData();
    }

    @Override
    public String toString() {
	StringBuffer sb=new StringBuffer();
	sb.append("image width:").append(text2d.m_Width).append(" heigth:").append(text2d.m_Height).append(" texture format:").append(text2d.m_TextureFormat);
	return sb.toString();
    }

    /**
     * The header takes the texture's format, color space, width and height from the parsed
     * Texture2D, followed by the raw image bytes.
     */
    public void extraPVR(OutputStream out) throws IOException {
	MyDataOutPutStream os=new MyDataOutPutStream(out);
	os.writeInt(PVRTDecompress.Version3);
	os.writeInt(PVRTDecompress.flag_NoFlag);
	// writeLong widens the format int to eight bytes, so a format of 0x22 is written as 22 00 00
	// 00 00 00 00 00.
	os.writeLong(text2d.m_TextureFormat);
	os.writeInt(text2d.m_ColorSpace);
	os.writeInt(PVRTDecompress.channel_UnsignedByteNormalised);
	os.writeInt(text2d.m_Width);
	os.writeInt(text2d.m_Height);
	// Four ones and then a zero follow the dimensions, and the image bytes are then copied with no
	// conversion.
	os.writeInt(1);
	os.writeInt(1);
	os.writeInt(1);
	os.writeInt(1);
	os.writeInt(0);
	os.writeFully(getData());
	}
public void setFilesize(int filesize) {
	this.filesize = filesize;
    } }
