package com.zentarel.lib;

import com.zentarel.lib.photo.PhotoHelper;

/**
 * The running PhotoHelper, which the photo handler hands the native game's requests to.
 */
public class Native {
	public static PhotoHelper context = null;
}
