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
		  // the key is padded with zeros to a multiple of 4; the value length follows
		  int i=FUnityKiller.get4s(keyLength);
		  endStream.skipBytes(i);
		  log("empty num:"+i);
		  if(i==3)
		      isEmpty3=true;
		byte[] len=new byte[4];

		endStream.readFully(len);
		textLength=ByteHelper.byte2intLow(len);
		if(textLength<0||textLength>endStream.available()){
		    throw new Exception("valueLength exception:"+textLength);
		}
		log("value len:"+textLength);
		byte[] value_byte=new byte[textLength];
		endStream.readFully(value_byte);
			value=new String(value_byte);
		endStream.close();
		return  true;
	    }
	else{
		 endStream.close();
		 return  false;
	    }
    }
 /**
  * The new key is padded with zeros to a multiple of 4. The parameters shadow the key and value
  * fields, which stay unchanged.
  */
 public  boolean writeString(String key,String value) throws FileNotFoundException, IOException, Exception {
 byte[] valueb = value.getBytes();
 int l = valueb.length;
System.out.println("l:"+l);
byte[] keyb=key.getBytes();
	 byte[] keyLengthBytes = ByteHelper.int2byteLow(key.getBytes().length);
 // Example: key "ab" and value "xyz" give 4100+2+2+4+3 = 4111.
 int filesize=4100+key.getBytes().length+FUnityKiller.get4s(keyb.length)+4+value.getBytes().length;
byte[] sizeb = ByteHelper.int2byte(filesize);
// The output is built in memory from the old file: 4 copied bytes, sizeb, 44 copied bytes, the
// size less the 4096-byte header and 4040 copied bytes, for 4096 bytes in all. Key length, key,
// padding zeros, value length and value come after.
endStream=new LittleEndianDataInputStream(new FileInputStream(file));
ByteArrayOutputStream out=new ByteArrayOutputStream();
byte[] magic=new byte[4];
endStream.readFully(magic);
out.write(magic);
endStream.skipBytes(4);
out.write(sizeb);
byte[] b44 = new byte[44];
endStream.readFully(b44);
out.write(b44);
endStream.skipBytes(4);
out.write(ByteHelper.int2byteLow(filesize-0x1000));
byte[] b4040=new byte[4040];
endStream.readFully(b4040);

out.write(b4040);
out.write(keyLengthBytes);

out.write(keyb);
out.write(new byte[FUnityKiller.get4s(keyb.length)]);
out.write(ByteHelper.int2byteLow(valueb.length));
out.write(valueb);
endStream.close();
FileOutputStream fos=new FileOutputStream(file);
out.writeTo(fos);
fos.close();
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
