/*
 * Decodes ETC1-style compressed texture data from a stream into one packed int per pixel.
 * loadPVRHeader reads the fixed header fields in order, skips the metadata and keeps the remaining
 * bytes as image data. PVRTDecompressETC_int walks that data as 8-byte blocks, each covering a 4x4
 * pixel tile in row-major tile order, and fills a width*height array. Each block yields two base
 * colors and two table indices, and modifyPixel adds a per-pixel table offset to them and clamps
 * the result. PVRTDecompressETC writes the same ints out through a stream.
 */
package valdero;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kpa.unity3dkiller.Parser.ByteHelper;
import kpa.utils.MyDataInputStream;
import kpa.utils.MyDataOutPutStream;

public class PVRTDecompress {
	public static int Version3 = 0x03525650;
	/**
	 * Bit 24 of the block's high word: when set, the two sub-blocks are 4x2 top and bottom halves
	 * instead of 2x4 left and right halves.
	 */
	static int ETC_FLIP = (0x1) << 24;
	/**
	 * Bit 25 of the high word selects differential mode (5-bit base plus 3-bit signed delta) over
	 * individual mode (two 4-bit colors).
	 */
	static int ETC_DIFF = (0x1) << 25;
	/**
	 * Offsets added to all three channels: the row is a 3-bit table index from the block, the
	 * column is the 2-bit per-pixel index built in modifyPixel.
	 */
	static int[][] mod = { { 2, 8, -2, -8 }, { 5, 17, -5, -17 },
			{ 9, 29, -9, -29 }, { 13, 42, -13, -42 }, { 18, 60, -18, -60 },
			{ 24, 80, -24, -80 }, { 33, 106, -33, -106 },
			{ 47, 183, -47, -183 } };
	public static int flag_NoFlag = 0;
	public static int flag_premultiplied = (1 << 1);
	public static int colorSpace_LinearRGB = 0;
	public static int colorSpace_aRGB = 1;
	public static int channel_UnsignedByteNormalised = 0;
	public static long format_ETC2_RGB = 22;

	public static byte[] PVRTDecompressETC(PVRTHeader header)
			throws IOException {
		int[] result = PVRTDecompressETC_int(header);
		// Each pixel int is written in result order; the byte order is whatever
		// MyDataOutPutStream.writeInt uses.
		ByteArrayOutputStream arrOut = new ByteArrayOutputStream();
		MyDataOutPutStream mdo = new MyDataOutPutStream(arrOut);
		for (int i = 0; i < result.length; i++) {
			mdo.writeInt(result[i]);
		}
		return arrOut.toByteArray();
	}

	public static int[] PVRTDecompressETC_int(PVRTHeader header) {
		int width = header.width, heigth = header.heigth;
		// The long multiply rejects sizes whose pixel count would overflow the int array length.
		if (width < 0 || heigth < 0
				|| (long) width * heigth > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("invalid texture size: "
					+ width + "x" + heigth);
		}
		// One 8-byte block per started 4x4 tile is required; a 5x5 texture needs 2*2 blocks, so 32
		// bytes.
		long blockCount = ((width + 3L) / 4) * ((heigth + 3L) / 4);

		byte[] data = header.imgdata;
		if (data == null || blockCount * 8 > data.length) {
			throw new IllegalArgumentException("texture data too short for "
					+ width + "x" + heigth);
		}
		int[] result = new int[width * heigth];
		int pu8InText = 0;

		for (int u32OffsetY = 0; u32OffsetY < heigth; u32OffsetY += 4) {
			for (int u32OffsetX = 0; u32OffsetX < width; u32OffsetX += 4) {
				// Index of the block's top-left pixel in the row-major result; pixels of edge
				// blocks that fall outside width or height are skipped below, but the block's
				// bytes are still consumed.
				int i32Pos = (u32OffsetY * width) + u32OffsetX;
				byte blockmessage[] = new byte[] { data[pu8InText++],
						data[pu8InText++], data[pu8InText++],
						data[pu8InText++] };
				// The first four bytes hold the colors, mode bits and table indices; the next four
				// hold the per-pixel index bits.
				long u32HighData = ByteHelper.byte2intLow(blockmessage);
				blockmessage = new byte[] { data[pu8InText++],
						data[pu8InText++], data[pu8InText++],
						data[pu8InText++] };
				long u32LowData = ByteHelper.byte2intLow(blockmessage);

				boolean d = (u32HighData & ETC_DIFF) != 0;
				char i32R1;
				char i32G1;
				char i32B1;
				char i32R2;
				char i32G2;
				char i32B2;
				if (d) {
					// Differential mode: each 5-bit base stays in the top of a byte, so the red
					// bits 19-23 land on the 0xf8 positions.
					i32R1 = (char) ((u32HighData & 0xf80000) >> 16);
					i32G1 = (char) ((u32HighData & 0x00f800) >> 8);
					i32B1 = (char) ((u32HighData & 0x0000f8));
					i32B2 = (char) (i32B1 >> 3);
					// The 3-bit deltas are signed: the byte cast then >> 5 extends the sign, so 7 is -1.
					i32B2 += ((byte) ((u32HighData & 0x000007) << 5)) >> 5;
					// Red delta bits 16-18 are moved to the top of a byte; bits 111 give 0xe0,
					// which as a byte is -32, and >> 5 gives -1, which is then added to the 5-bit
					// base.
					i32R2 = (char) (((byte) ((u32HighData & 0x070000) >> 11)) >> 5);
					i32R2 = (char) ((i32R1 >> 3) + i32R2);
					i32G2 = (char) (((byte) ((u32HighData & 0x000700) >> 3)) >> 5);
					i32G2 = (char) ((i32G1 >> 3) + i32G2);
					// debug output for the first flipped blocks
					if (pu8InText < 120 && (u32HighData & ETC_FLIP) != 0) {
						System.out.println(new StringBuffer()
								.append((int) i32B1).append("trs:")
								.append((int) i32B2).append("-- ")
								.append(u32HighData).append("_yes:")
								.append((int) i32B2).append(",")
								.append((int) i32G2).append(",")
								.append((int) i32R2).toString());
					}
					// Expands 5-bit values to 8 bits by repeating the top bits: 31 gives 248 + 7 =
					// 255.
					i32R2 = (char) (((i32R2 << 3) + (i32R2 >> 2)));
					i32G2 = (char) (((i32G2 << 3) + (i32G2 >> 2)));
					i32B2 = (char) (((i32B2 << 3) + (i32B2 >> 2)));
					// The first color already sits in the top five bits, so adding its top three
					// bits completes the same expansion: 0xf8 becomes 0xff.
					i32R1 += i32R1 >> 5;
					i32G1 += i32G1 >> 5;
					i32B1 += i32B1 >> 5;
				} else {
					// Individual mode: two independent 4-bit colors, each widened by copying the
					// nibble into the low half, so 0xa0 becomes 0xaa.
					i32R1 = (char) ((u32HighData & 0xf00000) >> 16);
					i32R1 += i32R1 >> 4;
					i32G1 = (char) ((u32HighData & 0x00f000) >> 8);
					i32G1 += i32G1 >> 4;
					i32B1 = (char) ((u32HighData & 0x0000f0));
					i32B1 += i32B1 >> 4;
					i32R2 = (char) ((u32HighData & 0x0f0000) >> 12);
					i32R2 += i32R2 >> 4;
					i32G2 = (char) ((u32HighData & 0x000f00) >> 4);
					i32G2 += i32G2 >> 4;
					i32B2 = (char) ((u32HighData & 0x00000f) << 4);
					i32B2 += i32B2 >> 4;
				}
				// Sub-block 1 takes its table from bits 29-31, sub-block 2 from bits 26-28.
				int u32TableIndex1 = (int) ((u32HighData >> 29) & 7);
				int u32TableIndex2 = (int) ((u32HighData >> 26) & 7);
				if ((u32HighData & ETC_FLIP) == 0) {
					// Unflipped: columns 0-1 use the first color and columns 2-3 the second; the
					// row check ends the block early at the bottom edge.
					for (int uy = 0; uy < 4; uy++) {
						if (u32OffsetY + uy >= heigth) {
							break;
						}
						for (int ux = 0; ux < 2; ux++) {
							if (u32OffsetX + ux < width) {
								result[i32Pos + (uy * width) + (ux)] = modifyPixel(
										i32B1, i32G1, i32R1, ux, uy, u32LowData,
										u32TableIndex1);
							}
							if (u32OffsetX + ux + 2 < width) {
								result[i32Pos + (uy * width) + (ux + 2)] = modifyPixel(
										i32B2, i32G2, i32R2, ux + 2, uy,
										u32LowData, u32TableIndex2);
							}
						}
					}
				} else {
					// Flipped: rows 0-1 use the first color and rows 2-3 the second, written
					// 2*width further down.
					for (int uy = 0; uy < 2; uy++) {
						for (int ux = 0; ux < 4; ux++) {
							int pixel2 = modifyPixel(
									i32B2, i32G2, i32R2, ux, uy + 2,
									u32LowData, u32TableIndex2);
							if (u32OffsetX + ux < width) {
								if (u32OffsetY + uy < heigth) {
									result[i32Pos + (uy * width) + (ux)] = modifyPixel(
											i32B1, i32G1, i32R1, ux, uy, u32LowData,
											u32TableIndex1);
								}
								if (u32OffsetY + uy + 2 < heigth) {
									result[i32Pos + (uy * width) + (ux)+2 * width] = pixel2;
								}
							}
							if (pu8InText < 120) {
								System.out.println(new StringBuffer()
										.append(d).append("_yes:")
										.append((int) i32B2).append(",")
										.append((int) i32G2).append(",")
										.append((int) i32R2).append(",")
										.append(ux).append(" ,")
										.append(uy + 2).append(":->")
										.append(pixel2)
										.toString());
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns min when f is below min and max when f is at or above max; otherwise returns f.
	 */
	private static int clamp(int f, int min, int max) {
		return (f < max ? (f < min ? min : f) : max);
	}

	/**
	 * Holder for the header fields and the image bytes that follow them; toString prints every
	 * numeric field in hex except depth.
	 */
	public static class PVRTHeader {
		public int version;
		public int flags;
		public long pixelFormat;
		public int colorSpace;
		public int channelType;
		public int width;
		public int heigth;
		public int depth;
		public int numSurface;
		public int numFace;
		public int minMapCount;
		public int metaDataSize;
		public byte[] imgdata;

		@Override
		public String toString() {
			return new StringBuffer()
					.append("version:").append(Integer.toHexString(version))
					.append("\nflag:").append(Integer.toHexString(flags))
					.append("\npiex:").append(Long.toHexString(pixelFormat))
					.append("\ncolor:").append(Integer.toHexString(colorSpace))
					.append("\nchannal:").append(Integer.toHexString(channelType))
					.append("\nwdth:").append(Integer.toHexString(width))
					.append("\nheigth:").append(Integer.toHexString(heigth))
					.append("\nsurface:").append(Integer.toHexString(numSurface))
					.append("\nface:").append(Integer.toHexString(numFace))
					.append("\nminp:").append(Integer.toHexString(minMapCount))
					.append("\nmeta:").append(Integer.toHexString(metaDataSize))
					.toString();
		}
	}

	/**
	 * Fields are read in fixed order and metaDataSize bytes after them are skipped; whatever the
	 * stream then reports as available becomes imgdata.
	 */
	public static PVRTHeader loadPVRHeader(InputStream in) throws Exception {
		PVRTHeader header = new PVRTHeader();

		MyDataInputStream mdis = new MyDataInputStream(in);
		header.version = mdis.readInt();
		header.flags = mdis.readInt();
		header.pixelFormat = mdis.readLong();
		header.colorSpace = mdis.readInt();
		header.channelType = mdis.readInt();
		header.width = mdis.readInt();
		header.heigth = mdis.readInt();
		header.depth = mdis.readInt();
		header.numSurface = mdis.readInt();
		header.numFace = mdis.readInt();
		header.minMapCount = mdis.readInt();
		header.metaDataSize = mdis.readInt();
		in.skip(header.metaDataSize);
		byte[] b = new byte[mdis.available()];
		mdis.readFully(b);
		header.imgdata = b;
		return header;
	}

	static int modifyPixel(int B, int G, int R, int x, int y, long u32LowData,
			int u32Table) {
		int i32Modifier;
		// Pixel (x,y) gets a column-major index 0-15. Below 8, the low index bit comes from bit
		// u32Shift+24 and the high bit from bit u32Shift+8; otherwise they come from bits
		// u32Shift+8 and u32Shift-8. For pixel (0,0) with bit 24 set and bit 8 clear, the column
		// is 1, so table 0 adds 8.
		int u32Shift = x * 4 + y;
		int u32LSB = (int) ((u32LowData >> (u32Shift + 24)) & 0x1);
		int u32MSB = (int) (((u32LowData) << 1) >> (u32Shift + 8) & 0x2);
		int u32Modif = u32MSB + u32LSB;
		if (u32Shift < 8) {
			i32Modifier = mod[u32Table][u32Modif];
		} else {
			i32Modifier = mod[u32Table][(int) ((u32LowData >> (u32Shift + 8)) & 0x1)
					+ (int) (((u32LowData) << 1) >> (u32Shift - 8) & 0x2)];
		}
		// The first argument goes to bits 16-23, the second to 8-15 and the third to 0-7, with the
		// top byte forced to 0xff.
		return ((clamp(B + i32Modifier, 0, 255) << 16)
				+ (clamp(G + i32Modifier, 0, 255) << 8)
				+ clamp(R + i32Modifier, 0, 255)) | 0xff000000;
	}

	void pri(int i) {
	}

}
