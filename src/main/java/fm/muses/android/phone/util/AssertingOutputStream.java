/*
 * Output stream that throws AssertionError on every single-byte write.
 */
package fm.muses.android.phone.util;

import java.io.OutputStream;

class AssertingOutputStream extends OutputStream {
	@Override
	public void write(final int oneByte) {
		throw new AssertionError();
	}
}
