/*
 * Collects all of a stream's bytes through a 4096-byte buffer; the finally block closes the stream
 * even when a read throws, and an empty stream gives an empty array.
 */
package com.tools.jverification;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] inputStreamToByte(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = inputStream.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			inputStream.close();
		}
		return out.toByteArray();
	}
}
