/*
 * Writes bytes to one file through an output stream that open creates. An open failure is only
 * logged, and the stream then stays null, so later writes do nothing.
 */
package fm.muses.android.phone.network;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import fm.muses.android.phone.util.Logger;

public class FileSink {
	private static final String TAG = FileSink.class.getSimpleName();

	private File file;
	private FileOutputStream stream;

	public void close() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Logger.warn(TAG, "close file error");
			}
		}
	}

	/**
	 * FileOutputStream creates or truncates the file; file is recorded even if opening fails.
	 */
	public void open(File file) {
		this.file = file;
		try {
			stream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			Logger.error(TAG, "can't open file : " + file);
		}
	}

	public void write(byte[] data) {
		try {
			if (stream != null) {
				stream.write(data);
			}
		} catch (IOException e) {
			Logger.warn(TAG, "write data to file error");
		}
	}

	/**
	 * Closes the stream before deleting the file.
	 */
	public void delete() {
		close();
		if (file != null) {
			file.delete();
		}
	}

	/**
	 * file follows the new name only when the rename succeeds.
	 */
	public boolean renameTo(File desFile) {
		boolean rename = file.renameTo(desFile);
		if (rename) {
			file = desFile;
		}
		return rename;
	}

	/**
	 * Requires that open has set file.
	 */
	public String getPath() {
		return file.getAbsolutePath();
	}
}
