package kpa.unity3dkiller.Parser;

import com.peterfranza.LittleEndianDataInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextDumper{
File file;
LittleEndianDataInputStream endStream;
int textLength;
int keyLength;
String key;
String value;
boolean isEmpty3=false;
public TextDumper(File f){
	this.file=f;
    }
void log(String s){
	System.out.println(s);
    }
/**
 * Returns false without reading further when the first int is not MAGIC_TEXT.
 */
public boolean parse() throws FileNotFoundException, IOException, Exception{ endStream=new LittleEndianDataInputStream(new FileInputStream(file));
	int file_type=endStream.readInt();
	if(file_type == FUnityKiller.MAGIC_TEXT){
		// 0x1000-4 = 4092 bytes are skipped after the 4-byte magic, so the key length is read at
		// offset 4096, where writeString and every setData put it.
		endStream.skipBytes(0x1000-4);
		keyLength=endStream.readInt();
		log("key size:"+keyLength);
		if(keyLength<0||keyLength>endStream.available()){
		    throw new Exception("keyLength exception:"+keyLength);
		}
		byte[] keyByte=  new byte[keyLength];
		endStream.readFully(keyByte);
		key=new String(keyByte);
		log("key:"+key);
		  // count the zero bytes before the value length; the first non-zero byte starts it
		  int i=0;
		  byte read;
		  while(true){
		      read=endStream.readByte();
		      if(read==(byte)0){
			  i++;
			  continue;
		      }else{
			  break;
		      }
		  }
		  log("empty num:"+i);
		  // Only exactly three zero bytes set isEmpty3, and writeString then writes them back.
		  if(i==3)
		      isEmpty3=true;
		byte[] len=new byte[4];
		len[0]=read;

		endStream.readFully(len,1,3);
		textLength=ByteHelper.byte2intLow(len);
		if(textLength<0||textLength>endStream.available()){
		    throw new Exception("valueLength exception:"+textLength);
		}
		log("value len:"+textLength);
		byte[] value_byte=new byte[textLength];
		endStream.readFully(value_byte);
			value=new String(value_byte);
		return  true;
	    }
	else
		 return  false;
    }
 /**
  * Call parse first, because isEmpty3 decides whether three zero bytes are written. The parameters
  * shadow the key and value fields, which stay unchanged.
  */
 public  boolean writeString(String key,String value) throws FileNotFoundException, IOException, Exception {
 byte[] valueb = value.getBytes();
 int l = valueb.length;
System.out.println("l:"+l);
byte[] keyb=key.getBytes();
	 byte[] keb = ByteHelper.int2byteLow(key.getBytes().length);
 // Example: key "ab" and value "xyz" give 4100+2+4+3 = 4109, or 4112 with isEmpty3.
 int filesize=4100+key.getBytes().length+4+value.getBytes().length;
 if(isEmpty3)
     filesize+=3;
byte[] sizeb = ByteHelper.int2byte(filesize);
// The output is built in memory from the old file: 4 copied bytes, sizeb, 44 copied bytes, 4 bytes
// derived from sizeb and 4040 copied bytes, for 4096 bytes in all. Key length, key, optional
// zeros, value length and value come after.
endStream=new LittleEndianDataInputStream(new FileInputStream(file));
ByteArrayOutputStream out=new ByteArrayOutputStream();
byte[] tmp=new byte[4];
endStream.readFully(tmp);
out.write(tmp);
endStream.skipBytes(4);
out.write(sizeb);
byte[] b44 = new byte[44];
endStream.readFully(b44);
out.write(b44);
endStream.skipBytes(4);
// write(int) keeps only the low 8 bits, so sizeb[2]-16 wraps when it goes below zero.
out.write(sizeb[3]);
out.write(sizeb[2]-15-1);
out.write(sizeb[1]);
out.write(sizeb[0]);
byte[] b400=new byte[4040];
endStream.readFully(b400);

out.write(b400);
out.write(keb);

out.write(keyb);
if(isEmpty3){
    byte[] b0=new byte[3];
    b0[0]=(byte) 0;
    b0[1]=(byte) 0;
    b0[2]=(byte) 0;
    out.write(b0);
    }
out.write(ByteHelper.int2byteLow(valueb.length));
out.write(valueb);
endStream.close();
out.writeTo(new FileOutputStream(file));
out.close();
 return true;
}
public String getKey(){
	return key;
    }
    public int getTextLength() {
	return textLength;
    }
    public String getValue() {
	return value;
    }
    public void setKey(String key) {
	    this.key = key;
	}
    public void setTextLength(int textLength) {
	    this.textLength = textLength;
	}
    public void setValue(String value) {
	    this.value = value;
	}
    }
