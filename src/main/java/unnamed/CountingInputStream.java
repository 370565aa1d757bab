package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read through it, for the load progress. It reads straight through, so the
 * image records that follow the page stream stay on the underlying stream.
 */
public final class CountingInputStream extends InputStream {
	private InputStream in;
	public int count;

	public CountingInputStream(InputStream in, byte mode) {
		this.in = in;
	}

	public final int read() throws IOException {
		int b = in.read();
		if (b >= 0) {
			count++;
		}
		return b;
	}

	public final int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n > 0) {
			count += n;
		}
		return n;
	}
}
