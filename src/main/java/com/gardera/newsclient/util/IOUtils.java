/*
 * Reads a whole stream into a UTF-8 string in 4 KB chunks, and closes streams quietly.
 */
package com.gardera.newsclient.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流操作
 */
public class IOUtils {

	/**
	 * Does not close in; the caller does, for example with closeStream.
	 */
	public static String stream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
