/*
 * Reads and writes single values in the private SharedPreferences file "tsy", reached through
 * App's stored context, so App.onCreate must have run first.
 */
package com.selnetor.tsy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnetor.tsy.App;

/**
 * Values kept in the app's SharedPreferences.
 */
public class Util {

	private static SharedPreferences sp() {
		return App.getContext().getSharedPreferences("tsy", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the value in whatever type it was stored, or defValue when the key is absent.
	 */
	public static Object sp_get(String key, Object defValue) {
		Object value = sp().getAll().get(key);
		return value == null ? defValue : value;
	}

	public static void sp_put(String key, Object value) {
		SharedPreferences.Editor editor = sp().edit();
		// Booleans and Integers keep their types; anything else is stored as its String.valueOf
		// text and reads back as a String.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}
}
