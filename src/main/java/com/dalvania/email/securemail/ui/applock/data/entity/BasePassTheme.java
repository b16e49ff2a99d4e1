/*
 * Holds the settings that the pattern and passcode lock-screen themes share: a style code, an id,
 * drawable resource ids for the preview and the background, and color resource ids for text and
 * the two indicator states. The fields are public and also have getters and setters, so helpers
 * may assign them either way. The colors start as white text, a white normal indicator and a black
 * active indicator until a setter overrides them.
 */
package com.dalvania.email.securemail.ui.applock.data.entity;

import com.dalvania.email.securemail.R;

public class BasePassTheme {

	/**
	 * PwThemeHelper checks style against TYPE_PASSCODE. Every other value, TYPE_DIY included,
	 * selects the pattern theme.
	 */
	public final static int TYPE_PATTERN = 0;
	public final static int TYPE_PASSCODE = 1;
	public final static int TYPE_DIY = 2;
	public final static int DEFAULT_THEM_ID = 0;

	public int getStyle() {
		return style;
	}

	public int getId() {
		return id;
	}

	public int getImagePreviewId() {
		return imagePreviewId;
	}

	public int getImgBgId() {
		return imgBgId;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImagePreviewId(int imagePreviewId) {
		this.imagePreviewId = imagePreviewId;
	}

	public void setImgBgId(int imgBgId) {
		this.imgBgId = imgBgId;
	}

	/**
	 * Read by PwThemeHelper only through its comparison with TYPE_PASSCODE.
	 */
	public int style;
	/**
	 * These are resource ids, not packed ARGB values, so callers must resolve them through the
	 * Android resources before drawing.
	 */
	public int textColor = R.color.white;
	public int indicatorColorNormal = R.color.white;
	public int indicatorColorActive = R.color.black;
	public int imagePreviewId;
	public int id;
	public int imgBgId;

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getIndicatorColorNormal() {
		return indicatorColorNormal;
	}

	public void setIndicatorColorNormal(int indicatorColorNormal) {
		this.indicatorColorNormal = indicatorColorNormal;
	}

	public int getIndicatorColorActive() {
		return indicatorColorActive;
	}

	public void setIndicatorColorActive(int indicatorColorActive) {
		this.indicatorColorActive = indicatorColorActive;
	}
}
