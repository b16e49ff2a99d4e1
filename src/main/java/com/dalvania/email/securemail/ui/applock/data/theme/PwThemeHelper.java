/*
 * Picks the theme for the lock screen by the password style. Passcode style returns the first
 * passcode theme, and every other value returns the first pattern theme. Each call builds a new
 * helper and a new list.
 */
package com.dalvania.email.securemail.ui.applock.data.theme;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;

public class PwThemeHelper<T extends BasePassTheme> {
	private static PwThemeHelper instance;

	/**
	 * Creates the shared instance on the first call and returns the same object afterward.
	 */
	public static PwThemeHelper getInstance() {
		if (instance == null) {
			instance = new PwThemeHelper<>();
		}
		return instance;
	}

	public T getCurrentTheme() {
		// Any other stored style gets the pattern theme.
		if (getCurrentThemeStyle() == BasePassTheme.TYPE_PASSCODE) {
			return (T) new PasscodeThemeHelper().getListThemes().get(0);
		} else {
			return (T) new PatternThemeHelper().getListThemes().get(0);
		}
	}
	/**
	 * Applies the same style rule as getCurrentTheme, but the style comes from the passwordStyle
	 * argument instead of stored data.
	 */
	public T getTheme(int themId,int passwordStyle){
		if(passwordStyle == BasePassTheme.TYPE_PASSCODE){
			return (T) new PasscodeThemeHelper().getListThemes().get(0);
		}else{
			return (T) new PatternThemeHelper().getListThemes().get(0);
		}
	}

	/**
	 * Reads the stored style from the application's data manager on each call. Nothing is cached
	 * here.
	 */
	public static int getCurrentThemeStyle() {
		return ApplicationModules.getInstant().getDataManager().getCurrentThemeStyle();
	}
}
