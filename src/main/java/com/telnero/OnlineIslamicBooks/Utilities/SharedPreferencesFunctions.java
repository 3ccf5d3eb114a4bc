/*
 * Reads and writes small values in two SharedPreferences files. The file named after the app
 * package holds the language and the search flag, while the file named by PREF_NAME backs the
 * generic string and long helpers. Every method is static and opens its file again on each call.
 */
package com.telnero.OnlineIslamicBooks.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFunctions {

	/**
	 * Names the file used only by the generic key helpers, not by the language and search methods.
	 */
	final private static String PREF_NAME = "weekly_booklet";
	private final static String APPLICATION_LANGUAGE_KEY = "language";
	private final static String FIRST_RUN_KEY = "first_run";
	private static final String IS_SEARCH = "is_search";

	private static SharedPreferences getSharedPreferences(Context context) {
		// Opens the file named by the package name, so language and is_search live apart from
		// PREF_NAME and are never seen by getPreference or isPreference.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}


	public static String getLanguage(Context ctx) {
		// Returns null until setLanguage has stored a value.
		return getSharedPreferences(ctx).getString(APPLICATION_LANGUAGE_KEY,null);
	}

	public static void setLanguage(Context ctx, String language) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putString(APPLICATION_LANGUAGE_KEY, language);
		// apply saves in the background and gives no result, unlike the commit that the generic
		// helpers return.
		editor.apply();
	}


	public static void setIsSearch(Context ctx, String is_search) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putString(IS_SEARCH,is_search);
		editor.apply();
	}

	public static String getISsearch(Context ctx) {
		// The flag is stored as text, and before any setIsSearch call the string "false" comes
		// back.
		return getSharedPreferences(ctx).getString(IS_SEARCH,"false");
	}


	/*
	 * Saves any key against any value
	 * return boolean
	 */
	public static boolean setPreference(Context ctx, String key, String value) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the write reached storage.
		return editor.commit();
	}

	/*
	 * Returns the value of a key stored in SharedPreferences
	 * return String
	 */
	public static String getPreference(Context ctx, String key, String defaultValue) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String value = settings.getString(key, defaultValue);
		return value;
	}

	/*
	 * Delete a key from SharedPreferences
	 * return boolean
	 */
	public static boolean unsetPreference(Context ctx, String key) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		return editor.commit();
	}

	/*
	 * Checks if a preference key exists or not
	 * return boolean
	 */
	public static Boolean isPreference(Context ctx, String key) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// contains ignores the stored type, so this method and isLongPreference give the same
		// answer for any key in the file.
		if (settings.contains(key)) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Store long value in SharedPreferences
	 * return boolean
	 */
	public static boolean setLongPreference(Context ctx, String key, long value) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A key saved as a long must be read with getLongPreference. Reading it with getString
		// throws ClassCastException, just as getLong does on a string value.
		editor.putLong(key, value);
		return editor.commit();
	}

	/*
	 * Remove a long value from SharedPreferences
	 * return boolean
	 */
	public static boolean unsetLongPreference(Context ctx, String key) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removing a key works the same for any type, so this matches unsetPreference.
		editor.remove(key);
		return editor.commit();
	}

	/*
	 * Get a long value from SharedPreferences
	 * return long
	 */
	public static long getLongPreference(Context ctx, String key, long defaultValue) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// defaultValue comes back only when the key is absent.
		long value = settings.getLong(key, defaultValue);
		return value;
	}

	/*
	 * Checks the existance of a long key in SharedPreferences
	 * return boolean
	 */
	public static boolean isLongPreference(Context ctx, String key) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (settings.contains(key)) {
			return true;
		} else {
			return false;
		}
	}
}
