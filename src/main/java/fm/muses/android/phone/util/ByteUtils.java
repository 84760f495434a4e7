/*
 * Static helpers that pack numbers into bytes and join byte arrays; drainToBytes empties a queue
 * of chunks and joins them through concat in queue order.
 */
package fm.muses.android.phone.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

public class ByteUtils {
	public static final short bytesToShort(final byte b1, final byte b2) {
		// Little-endian: b1 is the low byte and b2 the high byte, so b1 0x34 and b2 0x12 give
		// 0x1234; masking b1 keeps its sign bits out.
		return (short) ((b2 << 8) | (b1 & 0xff));
	}

	/**
	 * Big-endian: the most significant byte comes first.
	 */
	public static byte[] longToBytes(long value) {
		final byte[] bytes = new byte[8];
		for (int i = 7; i >= 0; i--) {
			// The cast keeps the low eight bits while filling from the last index back, so 0x0102
			// ends with the bytes 0x01, 0x02.
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}

	/**
	 * Shifts the byte as an unsigned value, e.g. (byte) 0xF0 >>> 2 gives 0x3C.
	 */
	public static int unsignedShiftRight(byte b, int n) {
		return (b & 0xff) >>> n;
	}
	
	public static byte[] drainToBytes(final BlockingQueue<byte[]> queue) {
		if (queue == null || queue.size() == 0) {
			return new byte[0];
		}
		
		Logger.info("ByteUtils", "drainData queue size:" + queue.size());

		final ArrayList<byte[]> temp = new ArrayList<byte[]>();
		// drainTo moves only the chunks present at this moment; chunks that arrive later stay in
		// the queue.
		queue.drainTo(temp);

		final byte[][] values = temp.toArray(new byte[0][]);

		return concat(values);
	}

	/**
	 * Null arrays are skipped; a range outside an array makes ByteArrayOutputStream throw
	 * IndexOutOfBoundsException.
	 */
	public static final byte[] concatRanges(byte[] a, int start, int length, byte[] b, int bStart, int bLength) {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			if (a != null) {
				os.write(a, start, length);
			}

			if (b != null) {
				os.write(b, bStart, bLength);
			}

			return os.toByteArray();
		} finally {
			try {
				os.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static final byte[] concat(byte[]... buffers) {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			for (final byte[] buffer : buffers) {
				if (buffer != null) {
					os.write(buffer);
				}
			}

			return os.toByteArray();
		} catch (IOException ignored) {
		} finally {
			try {
				os.close();
			} catch (IOException ignored) {
			}
		}

		return null;
	}
}
