/*
 * Stand-in for Vitamio's LibsChecker (Vitamio is not served by any registry). There are no native
 * decoder libraries to check or unpack.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
