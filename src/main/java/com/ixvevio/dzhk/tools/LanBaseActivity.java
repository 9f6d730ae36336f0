/*
 * Base activity that applies the app language, system bar colours and inset padding to screens
 * that extend it. attachBaseContext wraps the incoming context in a locale chosen from the
 * device's default country. onCreate registers the activity with the pubapplication singleton and
 * colours the bars. Each setContentView overload then pads the content frame by the system bar
 * insets. onDestroy unregisters the activity. The language choice is also recorded in the
 * singleton's c_cur_language.
 */
package com.ixvevio.dzhk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ixvevio.dzhk.R;
import com.ixvevio.dzhk.pubapplication;

import java.util.Locale;

public class LanBaseActivity extends Activity {
	/**
	 * Chooses the colour by the runtime simple class name of the subclass: Dzhkmain gets black,
	 * HYspmake gets white_n, and every other class gets green_5. Renaming a subclass therefore
	 * changes its colour.
	 */
	private int getSystemBarColor() {
		String C_Str_this_class_name = this.getClass().getSimpleName();
		if (C_Str_this_class_name.equals("Dzhkmain")) {
			return this.getResources().getColor(R.color.black);
		}
		if (C_Str_this_class_name.equals("HYspmake")) {
			return this.getResources().getColor(R.color.white_n);
		}
		return this.getResources().getColor(R.color.green_5);
	}

	private void applySystemBarInsets(View root) {
		if (root == null) {
			return;
		}
		root.setBackgroundColor(getSystemBarColor());
		// The original padding is captured once, so each inset pass adds to this base instead of
		// to padding set by an earlier pass. For example, a base top of 8 and a status bar of 24
		// give 32 on every dispatch, never 56.
		final int leftPadding = root.getPaddingLeft();
		final int topPadding = root.getPaddingTop();
		final int rightPadding = root.getPaddingRight();
		final int bottomPadding = root.getPaddingBottom();
		ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			view.setPadding(
					leftPadding + systemBars.left,
					topPadding + systemBars.top,
					rightPadding + systemBars.right,
					bottomPadding + systemBars.bottom);
			return insets;
		});
		// Requests a fresh dispatch so the padding is applied even if insets were already
		// dispatched before the listener was attached.
		ViewCompat.requestApplyInsets(root);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after super so that the content frame already holds the new layout when it is
		// padded.
		applySystemBarInsets(findViewById(android.R.id.content));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		applySystemBarInsets(findViewById(android.R.id.content));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		applySystemBarInsets(findViewById(android.R.id.content));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the singleton tracks only activities that
		// have not been destroyed.
		pubapplication.getInstance().addActivity(this);
		String C_Str_this_class_name = this.getClass().getSimpleName();
		// HKMBShow and webeditmain keep the window's default bar colours and icon appearance.
		if (!C_Str_this_class_name.equals("HKMBShow") && !C_Str_this_class_name.equals("webeditmain")) {
			int color = getSystemBarColor();
			getWindow().setStatusBarColor(color);
			getWindow().setNavigationBarColor(color);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// On Android 10 and later, this turns off the system contrast scrim so the chosen
				// colour shows unchanged.
				getWindow().setStatusBarContrastEnforced(false);
				getWindow().setNavigationBarContrastEnforced(false);
			}
			WindowInsetsControllerCompat insetsController =
					WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
			if (insetsController != null) {
				// Only HYspmake asks for light-appearance bars.
				boolean light = C_Str_this_class_name.equals("HYspmake");
				insetsController.setAppearanceLightStatusBars(light);
				insetsController.setAppearanceLightNavigationBars(light);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pubapplication.getInstance().removeActivity(this);
	}

	//国际化语言设置 -s-
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(languageWork(newBase));
	}

	private Context languageWork(Context context) {
		// Below API 26 the context is returned untouched, and c_cur_language is not set.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Only the countries CN and TW select Chinese (language flag 1); any other country
			// selects English (flag 2). The null checks skip the flag when no application instance
			// exists yet.
			if (Locale.getDefault().getCountry().equals("CN") || Locale.getDefault().getCountry().equals("TW")) {
				if (pubapplication.getInstance() != null) {
					pubapplication.getInstance().c_cur_language = 1;
				}
				LanguageUtil.initAppLanguage(context,"zh");
			} else{
				if (pubapplication.getInstance() != null) {
					pubapplication.getInstance().c_cur_language = 2;
				}
				LanguageUtil.initAppLanguage(context,"en");
			}
			Resources resources = context.getResources();
			Locale locale = LanguageUtil.getLocale(context);
			// If LanguageUtil gives no locale, the base context is used without any override.
			if (locale == null) {
				return context;
			}
			Configuration configuration = resources.getConfiguration();
			configuration.setLocale(locale);
			LocaleList localeList = new LocaleList(locale);
			configuration.setLocales(localeList);
			// The returned context carries the overridden configuration, so resources loaded
			// through the activity resolve in that locale.
			context = context.createConfigurationContext(configuration);
		}
		return context;
	}
	//国际化语言设置 -e-
}
