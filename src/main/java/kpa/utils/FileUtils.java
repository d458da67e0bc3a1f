/*
 * Reads a file, optionally from a byte offset, into an array, and writes an array to a file.
 */
package kpa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils{ 
public  static byte[] readFileBytes(String file) throws Exception{ return readFileBytes(new File(file),-1); }
public  static byte[] readFileBytes(String file,int p) throws Exception{ return readFileBytes(new File(file),p); }
/**
 * An offset of -1 reads from the start; the array is sized by available() after the skip, and a
 * single read call fills it.
 */
public  static byte[] readFileBytes(File file,int p) throws Exception{
	if(!file.exists()){
	    throw new Exception(file.getAbsolutePath()+" nou eziss");
	}
	InputStream os=new FileInputStream(file);
	if(p!=-1)os.skip(p);
	byte[] b=new byte[os.available()];
	os.read(b);
	os.close();
	return b;
    }
 public static void writeBytesToFile(byte[] data ,String file) throws Exception{
	OutputStream os=new FileOutputStream(file);
	os.write(data);
	os.close();
    }
}
