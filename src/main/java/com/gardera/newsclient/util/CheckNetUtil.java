/*
 * Closes an input stream through IOUtils, ignoring null and close errors.
 */
package com.gardera.newsclient.util;

import java.io.InputStream;

/**
 * 网络流工具
 */
public class CheckNetUtil {

	public static void closeStream(InputStream in) {
		IOUtils.closeStream(in);
	}
}
