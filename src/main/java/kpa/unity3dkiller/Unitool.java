/*
 * Holds static helpers around FUnityKiller. assetCombine joins numbered split files into one
 * asset. decode parses every file in a folder and writes each text, shader, music or texture
 * payload into a sibling folder ending in _res, named resName_fileName_.ext. encode reads such
 * files back, maps each name to its source file and passes the bytes in through ResData.setData.
 */
package kpa.unity3dkiller;

import android.graphics.Bitmap;

import valdero.PVRTDecompress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kpa.unity3dkiller.Parser.FUnityKiller;
import kpa.unity3dkiller.Parser.ResFile;
import kpa.unity3dkiller.Parser.ResTextureData;

public class Unitool
{
	/**
	 * Appends sharedassets<num>.assets.split0, split1 and so on to sharedassets<num>.assets in the
	 * same folder and stops at the first missing index, so if split3 is absent every later part is
	 * left out.
	 */
	public static void assetCombine(int num,String path) throws FileNotFoundException, IOException
	{
		File f=new File(path);
		int index=0;
		File f2=new File(f,"sharedassets" + num + ".assets");
		OutputStream os=new FileOutputStream(f2);
		while (true)
		{
			String name="sharedassets" + num + ".assets.split" + index;
			File fn=new File(f,name);
			if (!fn.exists())
			{
				System.out.println(fn.getAbsolutePath());
				System.out.println("合并完成");
				os.close();
				return;
			}
			InputStream fis=new FileInputStream(fn);
			byte[] data=new byte[fis.available()];
			fis.read(data);
			fis.close();
			os.write(data);
			index++;
			System.out.println("添加:"+fn.getName());
			
		}
	}
	
	
	/**
	 * A file that fails to parse, for example because its first int is not the magic value, is
	 * printed and skipped.
	 */
	public static void decode(String path) throws Exception
	{
		//解压工具
		File folder=new File(path);
		File targetFolder=new File(folder.getAbsolutePath() + "_res");
		if (!targetFolder.exists())
		{targetFolder.mkdirs();
		
		}
		File[] files=folder.listFiles();
		for (int i=0;i < files.length;i++)
		{
			File f=files[i];
			if (f.isFile())
			{
				FUnityKiller killer=new FUnityKiller(f);
				ResFile res;
				try
				{
					res = killer.parse();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;				
				}

				if (res.getHeader().getResType() == FUnityKiller.RES_TEXT)
				{

					// The resource name comes from the file's contents, so the path built from it
					// is checked with isInside, and the file is skipped when that path resolves
					// outside targetFolder.
					String filename=res.getResName() + "_" + f.getName() + "_.txt";

					File targetFile=new File(targetFolder,filename);
					if (!isInside(targetFolder, targetFile))
					{
						continue;
					}

					OutputStream os=new FileOutputStream(targetFile);
					os.write(killer.getData().getData());
					os.close();

				}
				else if (res.getHeader().getResType() == FUnityKiller.RES_SHADER)
				{
					String filename=res.getResName() + "_" + f.getName() + "_.txt";

					File targetFile=new File(targetFolder,filename);
					if (!isInside(targetFolder, targetFile))
					{
						continue;
					}

					OutputStream os=new FileOutputStream(targetFile);
					os.write(killer.getData().getData());
					os.close();
				}
				else if (res.getHeader().getResType() == FUnityKiller.RES_MUSIC)
				{
					String filename=res.getResName() + "_" + f.getName() + "_.mp3";

					File targetFile=new File(targetFolder,filename);
					if (!isInside(targetFolder, targetFile))
					{
						continue;
					}

					OutputStream os=new FileOutputStream(targetFile);
					os.write(killer.getData().getData());
					os.close();

				}
				else if (res.getHeader().getResType() == FUnityKiller.RES_TEXTURE)
				{
					// A texture is first written as .pvr, then read back, decoded from ETC into
					// ARGB pixels and saved as a .png beside it, and both names must pass
					// isInside.
					String filename=res.getResName() + "_" + f.getName() + "_.pvr";

					File targetFile=new File(targetFolder,filename);
					String targetPath=targetFile.getAbsolutePath();

					String filenamenew=res.getResName() + "_" + f.getName() + "_.png";

					File targetFilenew=new File(targetFolder,filenamenew);
					if (!isInside(targetFolder, targetFile) || !isInside(targetFolder, targetFilenew))
					{
						continue;
					}

					String targetPathnew=targetFilenew.getAbsolutePath();


					ResTextureData data=(ResTextureData) killer.getData();
					OutputStream os=new FileOutputStream(targetPath);
					data.extraPVR(os);
					os.close();
					// Any decode error is ignored, which leaves the .pvr in place without a .png.
					try (InputStream in=new FileInputStream(targetPath))
					{
						PVRTDecompress.PVRTHeader h=PVRTDecompress.loadPVRHeader(in);
						int[] datas=PVRTDecompress.PVRTDecompressETC_int(h);
						Bitmap b=Bitmap.createBitmap(datas, h.width, h.heigth, Bitmap.Config.ARGB_8888);
						OutputStream png=new FileOutputStream(targetPathnew);
						b.compress(Bitmap.CompressFormat.PNG, 100, png);
						png.close();
					}
					catch (Exception e)
					{}
				}
			}
		} 
	}


	/**
	 * Reverses decode. A name like Hero_level1_.txt splits on _ into Hero, level1 and .txt, and
	 * level1 is looked up in targetPath and written only when its parsed resource name equals
	 * Hero. A name with more or fewer underscores does not give three parts and is skipped.
	 */
	public static void encode(String dirPath,String targetPath)
	{
		File dir=new File(dirPath);
		File targetDir=new File(targetPath);
		File[] files=dir.listFiles();
		for (int i=0;i < files.length;i++)
		{
			File f=files[i];
			if (f.isFile())
			{
				String[] names=f.getName().split("_");
				if (names.length == 3)
				{
					File file=new File(targetDir,names[1]);
					if (file.exists())
					{
						FUnityKiller killer=new FUnityKiller(file);
						try
						{
							if (killer.getResFile().getResName().equals(names[0]))
							{
								// a null stream lets setData open the raw file itself, so a kind it does not write stays whole
								killer.getData().setData(file2byte(f.getAbsolutePath()), null);
							}
						}
						catch (Exception e)
						{e.printStackTrace();				}
					}
				}
			}
		}
	}

	private static boolean isInside(File base, File child) throws IOException
	{
		String basePath=base.getCanonicalPath();
		String childPath=child.getCanonicalPath();
		// Because the separator is appended, a sibling such as out_res2 fails for the base
		// out_res, and the base itself never counts as inside.
		return childPath.startsWith(basePath + File.separator);
	}

	/**
	 * Reads a whole file into memory in one call, sized by available().
	 */
	static byte[] file2byte(String file) throws Exception
	{
		InputStream in=new FileInputStream(file);
		byte[] data=new byte[in.available()];
		in.read(data);
		in.close();
		return data;
	}
}
