/*
 * Stand-in for ShareSDK's Platform (the ShareSDK Android client is not served by any registry).
 * A platform is known by its name and makes the share parameters of its own type.
 */
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The share parameters of this platform's own type. */
	public ShareParams newShareParams() {
		return new ShareParams();
	}

	public static class ShareParams {
		public String text;
	}
}
