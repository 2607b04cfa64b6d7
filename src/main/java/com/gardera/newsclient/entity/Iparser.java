/*
 * Contract for classes that fill themselves from an XmlPullParser event stream, passing on its
 * parse and I/O errors.
 */
package com.gardera.newsclient.entity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface Iparser {
	public void read(XmlPullParser parser)throws XmlPullParserException,IOException;
}
