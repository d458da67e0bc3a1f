/*
 * Opens a zip archive and lists all its entries once, in the constructor; that list drives
 * browsing with getShowList, extraction with jieya and rewriting with save. save streams each
 * listed entry into a new archive, swapping in any queued ZipReplace whose zipname equals the
 * entry name, then appends the queued ZipAdd files. Progress goes to the optional Handler as
 * Msg.MESSAGE.
 */
package valdero.ApkEdit;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import valdero.Utils.FileView;
import valdero.kpa.unitystudio.ValdeRoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipOperation
{
	ZipFile zip;
	Enumeration<? extends ZipEntry> entrys;
	File rawfile;
	List<ZipEntry> files;
	Handler handler;
	ZipAdd[] add;
	ZipReplace[] replace;
	ZipOutputStream zos=null;
	public ZipOperation(File path) throws IOException
	{
		rawfile=path;
		zip = new ZipFile(path);
		if (zip == null)
			throw new IOException();
		entrys = zip.entries();
		files = new ArrayList<ZipEntry>();
		while (entrys.hasMoreElements())
		{
			files.add(entrys.nextElement());
		}
	}

	public ZipAdd[] getAdd()
	{
		return add;
	}

	public List<ZipEntry> getFiles()
	{
		return files;
	}

	public Handler getHandler()
	{
		return handler;
	}

	public ZipReplace[] getReplace()
	{
		return replace;
	}

	/**
	 * Lists the direct children of the folder prefix nowpath, each folder once with a trailing
	 * "/": with nowpath "res/" and entries "res/a.xml", "res/layout/b.xml", "res/layout/c.xml" it
	 * returns "a.xml" and "layout/". An empty nowpath lists the top level.
	 */
	public List<String> getShowList(String nowpath)
	{
		List<String> files=new ArrayList<String>();
		for(ZipEntry p:this.files){
			String file=p.getName();
			if(file.startsWith(nowpath)){
				String name=file.substring(nowpath.length());
				int location=name.indexOf("/");
				if(location==-1){
					files.add(name);
				}else{
					//假如该文件夹已经存在 则不再添加
					name=name.substring(0,location+1);
					if(!files.contains(name))
				    files.add(name);
				}
				
			}
		}
		return files;
	}
	public ZipFile getZip()
	{
		return zip;
	}
	//zip解压文件 或 文件夹
	//file 压缩包中 文件的文件名
	public void jieya(String file, File out)
	{
		// A trailing "/" marks a folder: every entry whose name starts with it, including the
		// folder entry itself, is extracted.
		if (file.endsWith("/"))
		{
			for (int b= 0;b < files.size();b++)
			{
				if (handler != null)
				{
					Message msg=new Message();
					msg.what=Msg.MESSAGE;
					// Progress is int[]{total, index} counted over all entries, not just the
					// matching ones; save sends a String instead.
					int[] obj={files.size(),b};
					msg.obj=obj;
					handler.sendMessage(msg);
				}
				if (files.get(b).getName().startsWith(file))
					jieyaItem(files.get(b).getName(), out);
			}

			return;
		}
		jieyaItem(file, out);
	}
	//只解压文件
	public boolean jieyaItem(String file, File out)
	{
		File base = out == null ? rawfile.getParentFile() : out;
		out = new File(base, file);
		// A name such as "../x" resolves outside base and is refused, so nothing is written.
		if (!isInside(base, out))
			return false;
		// a folder entry such as "res/" is made as a folder, not as an empty file
		if (file.endsWith("/"))
			return out.mkdirs() || out.isDirectory();
		if (!out.getParentFile().exists())
			out.getParentFile().mkdirs();
		InputStream is;
		try
		{
			is = zip.getInputStream(new ZipEntry(file));
		}
		catch (IOException e)
		{
			return false;
		}
		FileOutputStream os;
		try
		{
			os = new FileOutputStream(out);
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
		// closed also when the copy fails
		try (FileOutputStream target=os)
		{
			ValdeRoUtils.copy(is, target);
			return true;
		}
		catch (IOException e)
		{}
		return false;
	}
	/**
	 * Compares canonical paths, which resolve ".." and links; the added separator keeps "/a/bc"
	 * from counting as inside "/a/b". A null base means the working directory, and an IOException
	 * counts as outside.
	 */
	private static boolean isInside(File base, File target)
	{
		try
		{
			String basePath = (base == null ? new File("") : base).getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			return targetPath.startsWith(basePath);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	void log(String msg)
	{
		Log.d("ZipOperation", msg);
	}
	/**
	 * REPLACE writes an entry named zipname holding the bytes of the local file at filepath;
	 * RENAME copies the original entry's bytes under the name held in filepath. Any other type
	 * writes nothing, yet save still counts the entry as handled and leaves it out.
	 */
	public void onReplace(int index,  ZipOutputStream os,  ZipEntry ent) throws IOException
	{
		
		ZipReplace replace=this.replace[index];
		switch(replace.getType()){
			case ZipReplace.REPLACE:
				os.putNextEntry(new ZipEntry(replace.getZipname()));
				ValdeRoUtils.copy(new FileInputStream(replace.getFilepath()),os);
				break;
			//其他格式还在开发中
			case ZipReplace.RENAME:
				os.putNextEntry(new ZipEntry(replace.getFilepath()));
				ValdeRoUtils.copy(zip.getInputStream(ent),os);
				break;
		}
	}
	public void save(File savepath) throws IOException
	{
		for (int a=0;replace != null && a < replace.length;a++)
		{
			
		}
		try
		{
			FileOutputStream fos = new FileOutputStream(savepath);
			 zos = new ZipOutputStream(fos);
		}
		catch (FileNotFoundException e)
		{throw e;}
		for (int i=0;i < files.size();i++)
		{
			if (handler != null)
			{
				Message msg=new Message();
				msg.what=Msg.MESSAGE;
				// Progress text such as "3/10", where 3 is the index of the entry about to be
				// written.
				msg.obj = i + "/" + files.size();
				handler.sendMessage(msg);
			}
			//替换实现
			if (replace != null)
			{
				boolean has=false;
				for (int a=0;a < replace.length;a++)
				{
					if(replace[a]==null)continue;
					//判断需要替换名称的文件
					if ( replace[a].getZipname().equals(files.get(i).getName()))
					{
						onReplace(a, zos,files.get(i));
						has = true;
						// A matched item is cleared from the array, so it applies to one entry per
						// save and is spent for any later save.
						replace[a]=null;
					}
				}
				if (!has)
				{
					//不需要替换的文件 直接写入即可
					writeZipItem(zos, files.get(i));
				}
			}else{
				//假如没有替换项 那么全部写入即可
				writeZipItem(zos, files.get(i));
			}

			
		}
		if (add != null)
		{
			//向ZIP包内添加文件
			final IOException[] failed=new IOException[1];
			for (final ZipAdd item:add)
			{
				final File add=new File(item.getPath());
				final	String parent=add.getParent();
				FileView view=new FileView(add);
				 view.viewAllFiles(new FileView.onFileListener(){

						@Override
						public void onFile(File fi)
						{
							if(fi.isFile()){
								// The name is the prefix plus the path below the added item's
								// parent: path "/sd/res", prefix "assets/" and file
								// "/sd/res/a.png" give "assets/res/a.png". Folders get no entry of
								// their own.
								String name=item.getZipname()+fi.getAbsolutePath().substring(parent.length()+1);
								try
								{
									zos.putNextEntry(new ZipEntry(name));
									ValdeRoUtils.copy(new FileInputStream(fi),zos);
								}
								catch (IOException e)
								{failed[0]=e;}
							}
						}
					
				});
			}
			if (failed[0] != null)
				throw failed[0];
			add = null;
		}
			zos.finish();
			zos.flush();
			zos.close();
		
		
	}

	public void setAdd(String zipname,String pathname){
		add=new ZipAdd[1];
		add[0]=new ZipAdd(zipname,pathname);
	}
	public void setAdd(ZipAdd[] add)
	{
		 this.add = add;
	}

	public void setFiles(List<ZipEntry> files)
	{
		 this.files = files;
	}

	public void setHandler(Handler handler)
	{
		 this.handler = handler;
	}
	//赋值替换操作列表
	public void setReplace(int type, String nowpath, String replacepath)
	{
		replace = new ZipReplace[1];
		replace[0] = new ZipReplace(type, nowpath, replacepath);
	}
	public void setReplace(ZipReplace[] replace)
	{
		 this.replace = replace;
	}

	public void setZip(ZipFile zip)
	{
		 this.zip = zip;
	}
	//写入Zip实体到ZIP包中
	//src需要写入到的目标
	//file需要写入的内容
	public void writeZipItem( ZipOutputStream src,  ZipEntry file) throws IOException
	{	
		// Copies the source entry, so its name and settings carry over to the output; the compressed
		// size is left for the new compression to set.
		ZipEntry entry=new ZipEntry(file);
		// Stored entries keep their size and CRC, which ZipOutputStream checks against the copied
		// bytes.
		entry.setCompressedSize(-1);
		src.putNextEntry(entry);
		ValdeRoUtils.copy(zip.getInputStream(file),src);
	}
}
