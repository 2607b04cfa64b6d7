/*
 * A lazily created singleton that maps full-width characters to half-width ones, plus two static
 * screen-size fields set elsewhere.
 */
package com.gardera.newsclient.util;

/**
 * 字符转换：全角转半角，并记录屏幕宽高
 */
public class CharConvernt {

	/** 屏幕宽高（像素），由欢迎页设置 **/
	public static int wpx;
	public static int hpx;
	private static CharConvernt charConvernt;

	private CharConvernt() {
	}

	public static CharConvernt getSingleTon() {
		if (charConvernt == null) {
			charConvernt = new CharConvernt();
		}
		return charConvernt;
	}

	/** 全角转半角，长度不变，null返回null **/
	public String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width forms U+FF01 to U+FF5E sit 65248 (0xFEE0) above ASCII, so U+FF21
				// becomes 'A'.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
