/*
 * Inflates a whole in-memory gzip byte array by wrapping it in GZIPInputStream and passing the
 * stream to DownloadEvent.copy.
 */
package com.valtatix.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import com.valtatix.event.DownloadEvent;

public class ZIPUtil {

	public static byte[] unGZip(byte[] data) throws IOException {
		return DownloadEvent.copy(new GZIPInputStream(new ByteArrayInputStream(data)));
	}
}
