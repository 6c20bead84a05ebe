/*
 * Builds a Locale from the stored code and sets it as the JVM default. It also pushes the locale
 * into both the given context's Resources and the application context's Resources, so strings
 * looked up through either one come out in the new language.
 */
package com.seltadex.babycarsafe.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Makes a language code ("en", "fr", "es", "heb") the locale of the app's resources and the
 * default locale, so screens created after it show that language.
 */
public class ChangeLanguage {
	Context mContext;
	String mLanguageCode;

	public ChangeLanguage(Context context, String languageCode) {
		mContext = context;
		mLanguageCode = languageCode;
	}

	public void setUsersLanguage() {
		Locale locale = new Locale(mLanguageCode);
		Locale.setDefault(locale);
		updateLocale(mContext.getResources(), locale);
		updateLocale(mContext.getApplicationContext().getResources(), locale);
	}

	private static void updateLocale(Resources resources, Locale locale) {
		// Copies the current configuration so that settings such as orientation and font scale are
		// kept, and only the locale changes.
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
