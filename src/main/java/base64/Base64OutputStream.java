/*
 * Base64-encoding output stream that packs each three written bytes into a 24-bit int and, once
 * full or when flushed, emits four characters from Base64Alphabet. A one- or two-byte tail is
 * padded with Base64Alphabet.pad. close flushes before closing the wrapped stream.
 */
package base64;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {
	
	private OutputStream out = null;
	
	private int buffer = 0;
	
	private int bufferedCount = 0;
	
	private int charsOnLine = 0;
	
	private int lineLength = 0;
	
	public Base64OutputStream(OutputStream out) {
		this.out = out;
		this.lineLength = 0;
	}
	
	protected final void flushBuffer() throws IOException {
		if (bufferedCount > 0) {
			if ((lineLength > 0) && (charsOnLine == lineLength)) {
				out.write("\r\n".getBytes());
				charsOnLine = 0;
			}

			// Each shift pair takes one 6-bit field of the 24-bit group. For a single byte 0x4D,
			// buffer is 0x4D0000, c0 gets index 19, c1 index 16, and c2 and c3 become padding.
			char c0 = Base64Alphabet.chars.charAt(buffer << 8 >>> 26);
			char c1 = Base64Alphabet.chars.charAt(buffer << 14 >>> 26);
			char c2 = ((bufferedCount < 2) ? Base64Alphabet.pad : Base64Alphabet.chars.charAt(buffer << 20 >>> 26));
			char c3 = ((bufferedCount < 3) ? Base64Alphabet.pad : Base64Alphabet.chars.charAt(buffer << 26 >>> 26));

			out.write(c0);
			out.write(c1);		
			out.write(c2);		
			out.write(c3);

			charsOnLine += 4;
			bufferedCount = 0;
			buffer = 0;
		}
	}

	@Override
	public final void close() throws IOException {
		flushBuffer();
		out.close();
	}

	/**
	 * Bytes go in at bit 16, then 8, then 0, and are masked to 0..255 so a negative int cannot set
	 * higher bits.
	 */
	@Override
	public final void write(int i) throws IOException {
		// Add input to end of buffer
		buffer = ((i & 255) << (16 - bufferedCount * 8)) | buffer;

		bufferedCount++;
		// Drain
		if (bufferedCount == 3) {
			flushBuffer();
		}
	}

}
