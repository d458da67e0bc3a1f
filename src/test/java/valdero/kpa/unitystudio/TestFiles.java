package valdero.kpa.unitystudio;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import kpa.unity3dkiller.Parser.FUnityKiller;

/** Hand-made Unity asset files and APKs for the tests. */
public class TestFiles
{
	/** A 4x4 ETC block: red 255 on the left half, black on the right, before the +2 modifier. */
	public static final byte[] ETC_BLOCK = {0, 0, (byte) 0xF0, 0, 0, 0, 0, 0};

	/** The header FUnityKiller.parse reads, padded to 0x1000, then the name and the body. */
	public static byte[] asset(int resType, String name, byte[] body)
	{
		ByteBuffer b = ByteBuffer.allocate(0x1000 + 4 + name.length() + body.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(FUnityKiller.MAGIC_RESOURCES);
		b.order(ByteOrder.BIG_ENDIAN).putInt(b.capacity()).order(ByteOrder.LITTLE_ENDIAN).putInt(9);
		b.order(ByteOrder.BIG_ENDIAN).putInt(0x1000).putInt(0).put("5.6.0f3\0".getBytes());
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(13).put(new byte[8]).putInt(1).putInt(2).putInt(0).putInt(b.capacity() - 0x1000);
		b.order(ByteOrder.BIG_ENDIAN).putInt(resType).putInt(resType);
		b.position(0x1000);
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(name.length()).put(name.getBytes()).put(body);
		return b.array();
	}

	/** Text and shader body: name padding, the size, the bytes. */
	public static byte[] text(String name, String text)
	{
		return asset(FUnityKiller.RES_TEXT, name, ints(name, new byte[0], text.getBytes().length, text.getBytes()));
	}

	public static byte[] shader(String name, String text)
	{
		return asset(FUnityKiller.RES_SHADER, name, ints(name, new byte[0], text.getBytes().length, text.getBytes()));
	}

	/** Music body: name padding, a nonzero byte and 15 more, the size, the data. */
	public static byte[] music(String name, byte[] data)
	{
		byte[] unknown = new byte[16];
		unknown[0] = 7;
		return asset(FUnityKiller.RES_MUSIC, name, ints(name, unknown, data.length, data));
	}

	/** Texture body: the Texture2D fields in read order, then the ETC data. */
	public static byte[] texture(String name, int width, int height, byte[] etc)
	{
		ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(width).putInt(height).putInt(etc.length).putInt(34).putInt(0).putInt(1).putInt(2);
		b.putInt(1).putInt(0).putFloat(0f).putInt(0).putInt(0).putInt(1).putInt(etc.length);
		byte[] fields = new byte[b.position()];
		b.flip().get(fields);
		return asset(FUnityKiller.RES_TEXTURE, name, ints(name, fields, -1, etc));
	}

	private static byte[] ints(String name, byte[] before, int size, byte[] data)
	{
		ByteBuffer b = ByteBuffer.allocate(3 + before.length + 4 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[FUnityKiller.get4s(name.length())]).put(before);
		if (size >= 0)
			b.putInt(size);
		b.put(data);
		byte[] out = new byte[b.position()];
		b.flip().get(out);
		return out;
	}

	public static File write(File file, byte[] data) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	/** An APK made by aapt from a small manifest, with the given entries added. */
	public static File apk(File dir, String pkg, String label, Map<String, byte[]> entries) throws Exception
	{
		dir.mkdirs();
		File manifest = write(new File(dir, pkg + "/AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
			+ " package=\"" + pkg + "\" android:versionCode=\"3\" android:versionName=\"1.2\"><application android:label=\"" + label + "\">"
			+ "<activity android:name=\".Start\"/><activity android:name=\".Second\"/></application></manifest>").getBytes());
		File bare = new File(dir, pkg + "/bare.apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
			"/usr/share/android-framework-res/framework-res.apk", "-F", bare.getPath()).inheritIO().start();
		if (aapt.waitFor() != 0)
			throw new IllegalStateException("aapt failed");
		File apk = new File(dir, pkg + ".apk");
		try (ZipFile in = new ZipFile(bare); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk)))
		{
			for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();)
			{
				ZipEntry entry = e.nextElement();
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(in.getInputStream(entry).readAllBytes());
			}
			for (Map.Entry<String, byte[]> entry : entries.entrySet())
			{
				out.putNextEntry(new ZipEntry(entry.getKey()));
				out.write(entry.getValue());
			}
		}
		return apk;
	}
}
