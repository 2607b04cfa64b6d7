/*
 * Checks that ToDBC turns full-width characters and the ideographic space into half-width ones,
 * keeps Chinese unchanged and passes null through.
 */
package com.gardera.newsclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CharConverntTest {

	@Test
	public void fullWidthBecomesHalfWidthKeepingLength() {
		CharConvernt c = CharConvernt.getSingleTon();
		assertEquals("A1! 新闻(2)", c.ToDBC("Ａ１！\u3000新闻（２）"));
		assertNull(c.ToDBC(null));
	}
}
