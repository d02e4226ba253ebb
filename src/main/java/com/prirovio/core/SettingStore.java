/*
 * Saves one string under the key "value" in a named private SharedPreferences file;
 * RegistrationParserTest reads it back from prirovio_settings.
 */
package com.prirovio.core;

import android.content.Context;

/**
 * Keeps the registration's setting value in the app's private SharedPreferences.
 */
public class SettingStore {
	public static final String KEY_VALUE = "value";

	private final String name;

	public SettingStore(String name) {
		this.name = name;
	}

	public void save(String value) {
		// apply updates the in-memory preferences at once and writes to disk later.
		AppConfig.appContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
				.putString(KEY_VALUE, value).apply();
	}
}
