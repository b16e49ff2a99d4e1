/*
 * Holds the color, background, button background and preview resource ids of one theme, plus a
 * selection flag that the theme grid toggles.
 */
package com.dalvania.email.securemail.ui.main.theme.model;

public class ThemeObj {

    private int idColor;
    private int idDrawable;
    private int idDrawableButton;
    private int idPreview;
    /**
     * Set by ThemeHelper.getListThemes for the stored theme and flipped by
     * ThemeStoreActivity.onThemeSelect.
     */
    private boolean isSelect;

    /**
     * Leaves every id at 0 and the flag false; callers set the ids they need.
     */
    public ThemeObj() {
    }

    public ThemeObj(int idColor, int idDrawable, int idDrawableButton, int idPreview) {
        this.idColor = idColor;
        this.idDrawable = idDrawable;
        this.idDrawableButton = idDrawableButton;
        this.idPreview = idPreview;
    }

    public int getIdColor() {
        return idColor;
    }

    public void setIdColor(int idColor) {
        this.idColor = idColor;
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    public void setIdDrawable(int idDrawable) {
        this.idDrawable = idDrawable;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getIdPreview() {
        return idPreview;
    }

    public void setIdPreview(int idPreview) {
        this.idPreview = idPreview;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIdDrawableButton(int idDrawableButton) {
        this.idDrawableButton = idDrawableButton;
    }

    public int getIdDrawableButton() {
        return idDrawableButton;
    }
}
