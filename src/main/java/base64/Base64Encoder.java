/*
 * Encodes a byte array to Base64 by copying it through a Base64OutputStream into an in-memory
 * buffer and returning the collected bytes. The explicit flushBuffer call writes the last one- or
 * two-byte group with padding, and any I/O error is rethrown as an unchecked RuntimeException.
 */
package base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Base64Encoder {

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte buffer[] = new byte[1024];
		while (true) {
			// Loops until read returns -1 at end of input, passing on each chunk of up to 1024
			// bytes unchanged.
			int count = in.read(buffer);
			if (-1 == count)
				break;
			out.write(buffer, 0, count);
		}
	}
      
	public static byte[] encode(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		OutputStream b64os = null;
		try {
			b64os = new Base64OutputStream(baos);
			copy(bais, b64os);
			((Base64OutputStream) b64os).flushBuffer();
		} catch (IOException ioe) {
			throw new RuntimeException("Unexpected I/O error", ioe);
		} finally {
			try {
				bais.close();
			} catch (Throwable t) {
			}
			try {
				baos.close();
			} catch (Throwable t) {
			}
		}

		return baos.toByteArray();
	}

}
