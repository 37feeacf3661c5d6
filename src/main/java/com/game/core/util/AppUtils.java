package com.game.core.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the running activity, so engine classes can reach its services and assets.
 */
public class AppUtils {

	public static boolean debug = false;

	private static Context context;

	public static void init(Context activity) {
		context = activity;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Opens a file of the app's assets. A missing file throws an unchecked exception.
	 */
	public static InputStream openAsset(String path) {
		try {
			return context.getAssets().open(path);
		} catch (IOException e) {
			throw new RuntimeException("Missing asset " + path, e);
		}
	}
}
