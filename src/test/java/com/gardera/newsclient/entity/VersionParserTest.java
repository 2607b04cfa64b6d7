/*
 * Feeds XML strings through a pull parser into VersionParser.read and checks the Version it
 * builds.
 */
package com.gardera.newsclient.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class VersionParserTest {

	/**
	 * read is called once, with the parser at the start of the document.
	 */
	private static VersionParser parse(String xml) throws Exception {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		xpp.setInput(new StringReader(xml));
		VersionParser parser = new VersionParser();
		parser.read(xpp);
		return parser;
	}

	@Test
	public void readsTheLastSoftwareEntry() throws Exception {
		// Two software entries: the later one's fields win, so 3.0 is expected over 2.8, and
		// message maps to getMsg.
		VersionParser parser = parse("<update><software><versioncode>2.8</versioncode></software>"
				+ "<software><versioncode>3.0</versioncode><message>新版本</message>"
				+ "<url>http://www.news-portal.example/files/x.apk</url></software></update>");
		assertEquals("3.0", parser.getVersion().getVersioncode());
		assertEquals("新版本", parser.getVersion().getMsg());
		assertEquals("http://www.news-portal.example/files/x.apk", parser.getVersion().getUrl());
	}

	@Test
	public void noSoftwareEntryGivesNoVersion() throws Exception {
		// Without any software element, getVersion stays null rather than an empty Version.
		assertNull(parse("<update></update>").getVersion());
	}
}
