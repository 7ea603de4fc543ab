// Stand-in for the KJFrameForAndroid string helpers, which no registry serves.
package org.kymjs.kjframe.utils;

public class StringUtils {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}
}
