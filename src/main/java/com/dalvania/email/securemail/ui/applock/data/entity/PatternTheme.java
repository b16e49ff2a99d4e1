/*
 * Extends the shared theme with a line color and two nine-slot arrays of drawable ids, one for
 * normal dot icons and one for active dot icons.
 */
package com.dalvania.email.securemail.ui.applock.data.entity;

import com.dalvania.email.securemail.R;

public class PatternTheme extends BasePassTheme implements Cloneable {

	int lineColor = R.color.white_transparent;
	/**
	 * The arrays are created with nine zero entries. PatternThemeHelper fills every slot with an
	 * Arrays.fill call.
	 */
	public int[] imgIconIds = new int[9];
	public int[] imgActiveIconIds = new int[9];

	/**
	 * This is a shallow copy: the clone shares lineColor's value and the same icon arrays as the
	 * original.
	 */
	@Override
	public PatternTheme clone() {
		PatternTheme clone = null;
		try {
			clone = (PatternTheme) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return clone;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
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
