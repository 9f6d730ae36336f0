/*
 * Stores a language code in private preferences and applies the matching locale to a context's
 * resources. initAppLanguage saves and applies in one step. getLocale only reads back the stored
 * choice, for callers that apply it elsewhere.
 */
package com.ixvevio.dzhk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 界面语言：记住所选语言(zh/en)并应用到资源配置
 */
public class LanguageUtil {
	private static final String SP_NAME = "language_set";
	private static final String SP_KEY = "c_language";

	// 保存语言并更新 context 的资源配置
	public static void initAppLanguage(Context context, String lang) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// apply() writes to disk later, but the in-memory preferences change at once, so getLocale
		// sees the new value straight away.
		sp.edit().putString(SP_KEY, lang).apply();
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(toLocale(lang));
		// Only text loaded after this call uses the new locale; views already inflated keep their
		// old strings until they are recreated.
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	// 已保存的语言，没有保存时返回 null
	public static Locale getLocale(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String lang = sp.getString(SP_KEY, "");
		if (lang.length() == 0) {
			return null;
		}
		return toLocale(lang);
	}

	private static Locale toLocale(String lang) {
		// Only "zh" gives Simplified Chinese; any other code, such as "fr", gives English.
		if (lang.equals("zh")) {
			return Locale.SIMPLIFIED_CHINESE;
		}
		return Locale.ENGLISH;
	}
}
