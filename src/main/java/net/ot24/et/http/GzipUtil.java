/*
 * Compresses and decompresses data for JsonTransport in two formats. gzip and gunzip handle gzip
 * streams and work on strings in the platform default charset; deflate and inflate handle raw zlib
 * streams through Deflater and Inflater. gzip and gunzip swallow exceptions and signal failure
 * with null or an empty string, while inflate throws. The zlib pair release native state in
 * finally blocks and close their buffers through closeQuietly.
 */
package net.ot24.et.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * gzip and zlib helpers
 * 
 */
public class GzipUtil {

	/**
	 * @param decodeData
	 *            gzip data
	 * @return decompressed string, empty on failure
	 */
	public static String gunzip(byte[] decodeData) {
		java.io.ByteArrayInputStream in = null;
		java.util.zip.GZIPInputStream gin = null;
		String decoded = "";
		byte[] bt = null;

		try {
			in = new java.io.ByteArrayInputStream(decodeData);
			gin = new java.util.zip.GZIPInputStream(in);

			byte[] buf = new byte[1024];
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();

			// Copies in 1024-byte chunks until read returns -1 at end of stream. Any exception,
			// such as truncated or non-gzip input, jumps to the catch and leaves bt null, so the
			// method returns an empty string.
			for (int len = 0; (len = gin.read(buf, 0, buf.length)) != -1;) {
				out.write(buf, 0, len);
			}

			bt = out.toByteArray();
			out.flush();
			out.close();
			gin.close();
			in.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (bt != null) {
			decoded = new String(bt);
		}
		return decoded;
	}

	static void closeQuietly(OutputStream os) {
		if (os == null)
			return;

		try {
			os.close();
		} catch (IOException e) {

		}
	}

	/**
	 * gzip
	 * 
	 * @param encodeStr
	 *            string to compress
	 * @return gzip data, null on failure
	 */
	public static byte[] gzip(String encodeStr) {
		byte[] srcBytes = encodeStr.getBytes();
		byte[] resBytes = null;
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			java.util.zip.GZIPOutputStream gout = new java.util.zip.GZIPOutputStream(
					out);
			gout.write(srcBytes);
			gout.finish();
			gout.close();
			resBytes = out.toByteArray();
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resBytes;
	}

	public static byte[] inflate(byte[] data) throws IOException, DataFormatException{
        Inflater decompresser = new Inflater();

        ByteArrayOutputStream bos = null;

        try {
            decompresser.setInput(data);
            bos = new ByteArrayOutputStream(data.length);
            int count;
            byte[] buf=new byte[1024];
            while (!decompresser.finished()) {
                count = decompresser.inflate(buf);
                // A zero count while the inflater wants more input or a dictionary means the
                // stream ended early. Without this throw, finished() would never become true and
                // the loop would spin forever.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete data");
                }
                bos.write(buf, 0, count);
            }
            bos.close();
            
            return bos.toByteArray();
        } finally {
            // end() frees the inflater's native memory and runs even when the throw above fires.
            decompresser.end();

            closeQuietly(bos);
        }
    }
	
	public static byte[] deflate(byte[] data) {
        Deflater compresser = new Deflater(Deflater.DEFAULT_COMPRESSION);
        ByteArrayOutputStream bos = null;

        try {
            compresser.setInput(data);
            // finish() must come before the loop: it marks the input complete, so deflate can emit
            // the end of the stream and finished() eventually turns true.
            compresser.finish();
            bos = new ByteArrayOutputStream(data.length);
            int count;
            byte[] buf=new byte[1024];
            while (!compresser.finished()) {
                count = compresser.deflate(buf);
                bos.write(buf, 0, count);
            }
            return bos.toByteArray();
        } finally{
            compresser.end();
            closeQuietly(bos);
        }
    }
}
