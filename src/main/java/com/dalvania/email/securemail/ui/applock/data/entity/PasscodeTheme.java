/*
 * Extends the shared theme with two parallel arrays of drawable ids for the passcode keypad, one
 * for normal keys and one for pressed keys.
 */
package com.dalvania.email.securemail.ui.applock.data.entity;

public class PasscodeTheme extends BasePassTheme implements Cloneable {

	public int[] imgIconIds;
	public int[] imgActiveIconIds;

	/**
	 * This is a shallow copy: the clone and the original share the same two icon arrays. Because
	 * the class implements Cloneable, Object.clone does not throw here.
	 */
	@Override
	public PasscodeTheme clone() {
		PasscodeTheme clone = null;
		try {
			clone = (PasscodeTheme) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}

	public int[] getImgIconIds() {
		return imgIconIds;
	}

	public void setImgIconIds(int[] imgIconIds) {
		this.imgIconIds = imgIconIds;
	}

	public int[] getImgActiveIconIds() {
		return imgActiveIconIds;
	}

	public void setImgActiveIconIds(int[] imgActiveIconIds) {
		this.imgActiveIconIds = imgActiveIconIds;
	}
}
