/*
 * Stand-in for the image files of the app's side servers (ad pictures, package pictures, the pay
 * server's captcha): small PNG images made in code, RGB, 8 bits a channel.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {

	/** Digits 0-9 in a 3x5 font, one bit a pixel, the top row first. */
	private static final int[] FONT = { 0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef,
			0x7249, 0x7bef, 0x7bcf };
	private static final int SCALE = 6;

	static byte[] filled(int width, int height, int rgb) {
		int[] pixels = new int[width * height];
		java.util.Arrays.fill(pixels, rgb);
		return encode(width, height, pixels);
	}

	/** The digits, dark on light, as a captcha shows them. */
	static byte[] digits(String digits) {
		int width = (digits.length() * 4 + 1) * SCALE;
		int height = 7 * SCALE;
		int[] pixels = new int[width * height];
		java.util.Arrays.fill(pixels, 0xf0f0f0);
		for (int i = 0; i < digits.length(); i++) {
			int glyph = FONT[digits.charAt(i) - '0'];
			for (int row = 0; row < 5; row++) {
				for (int col = 0; col < 3; col++) {
					if ((glyph >> (14 - row * 3 - col) & 1) != 0) {
						fill(pixels, width, (1 + i * 4 + col) * SCALE, (1 + row) * SCALE, 0x202020);
					}
				}
			}
		}
		return encode(width, height, pixels);
	}

	private static void fill(int[] pixels, int width, int x, int y, int rgb) {
		for (int dy = 0; dy < SCALE; dy++) {
			for (int dx = 0; dx < SCALE; dx++) {
				pixels[(y + dy) * width + x + dx] = rgb;
			}
		}
	}

	static byte[] encode(int width, int height, int[] pixels) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
			for (int y = 0; y < height; y++) {
				deflater.write(0); // no filter
				for (int x = 0; x < width; x++) {
					int rgb = pixels[y * width + x];
					deflater.write(rgb >> 16 & 0xff);
					deflater.write(rgb >> 8 & 0xff);
					deflater.write(rgb & 0xff);
				}
			}
			deflater.close();
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream ihdr = new DataOutputStream(header);
			ihdr.writeInt(width);
			ihdr.writeInt(height);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB, deflate, no filter, no interlace
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	private Png() {
	}
}
