/*
 * Holds the data for a set of slides as four arrays: image resource ids, drawables, titles and
 * URLs. The fields are public and also wrapped by accessors. Nothing here checks that the arrays
 * have equal lengths, and the accessors neither copy nor validate them.
 */
package com.gardera.newsclient.entity;

import android.graphics.drawable.Drawable;

public class NewsTopImageInfo {
	public int[] getSlideImages() {
		return slideImages;
	}

	public Drawable[] getSlideImageDrable() {
		return slideImageDrable;
	}

	public void setSlideImageDrable(Drawable[] slideImageDrable) {
		this.slideImageDrable = slideImageDrable;
	}

	public void setSlideImages(int[] slideImages) {
		this.slideImages = slideImages;
	}

	public String[] getSlideTitles() {
		return slideTitles;
	}

	public void setSlideTitles(String[] slideTitles) {
		this.slideTitles = slideTitles;
	}

	public String[] getSlideUrls() {
		return slideUrls;
	}

	public void setSlideUrls(String[] slideUrls) {
		this.slideUrls = slideUrls;
	}

	public int[] slideImages;
	public Drawable[] slideImageDrable;
	public String[] slideTitles;
	public String[] slideUrls;

}
