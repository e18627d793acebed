/*
 * One worker of a ranged download. Several threads can each fetch a byte span of the same file and
 * write it at its own offset, while a caller polls getDownloadSize and isFinished. The static
 * closed flag, shared by all workers, stops every one of them at its next buffer, and
 * setUpdateDialog clears it before a new download.
 */
package com.android.kstone.update;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the bytes startPos..endPos of url into the same place of file. */
public class FileDownloadThread extends Thread {
	private static volatile boolean closed;
	private final URL url;
	private final File file;
	private final int startPos;
	private final int endPos;
	private volatile int downloadSize;
	private volatile boolean finished;

	public FileDownloadThread(URL url, File file, int startPos, int endPos) {
		this.url = url;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	/** The dialog whose download starts now; a later close() stops it. */
	public static void setUpdateDialog(UpdateDialog dialog) {
		closed = false;
	}

	/** Stops every running download. */
	public static void close() {
		closed = true;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = Connector.openConnection(url);
			// Range ends are inclusive, so 0-999 requests 1000 bytes.
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				out.seek(startPos);
				byte[] buffer = new byte[8192];
				int n;
				// The loop ends on close(), once the span is full, or at end of stream. The min
				// below keeps the total written from exceeding endPos-startPos+1 bytes.
				while (!closed && downloadSize < endPos - startPos + 1 && (n = in.read(buffer)) > 0) {
					n = Math.min(n, endPos - startPos + 1 - downloadSize);
					out.write(buffer, 0, n);
					downloadSize += n;
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is set after errors and stops as well, so a caller must compare getDownloadSize
		// with the span length to know whether the part is complete.
		finished = true;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}
}
