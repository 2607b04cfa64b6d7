/*
 * Fills a Version object from an XML pull stream by walking events until the end of the document.
 * A software start tag creates a new Version. The message, url and versioncode tags then set its
 * fields from their text, and every other event is skipped. getVersion returns null until a
 * software tag has been read.
 */
package com.gardera.newsclient.entity;

import android.util.Log;

import com.gardera.newsclient.util.Version;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionParser implements Iparser {

	private Version version;
	public Version getVersion() {
		return version;
	}
	@Override
	public void read(XmlPullParser xpp) throws XmlPullParserException, IOException {
		
		int event = xpp.getEventType();
		while(event!=XmlPullParser.END_DOCUMENT){
			
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				
				String name =xpp.getName();
				// These tags write into the current Version, so they must come after a software
				// start tag.
				if(name.equals("message")){
					version.setMsg(xpp.nextText());
				}
				else if(name.equals("url")){
					version.setUrl(xpp.nextText());
					Log.e("newsClient", version.getUrl());
				}
				else if(name.equals("versioncode")){
					version.setVersioncode(xpp.nextText());
				}
				else if(name.equals("software")){
					version = new Version();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = xpp.next();
         }
		
	}

}
