/*
 * Holds one row's data: a drawable, a title string and an integer desc, each set in the
 * constructor and replaceable through its setter; values pass through unchecked, so nulls are
 * stored and returned as given.
 */
package com.beldenix.amazingathens;

import android.graphics.drawable.Drawable;

public class RowItem {
    private Drawable image;
    private String titleTxt;
    private int desc;

    public RowItem(Drawable image, String titleTxt, int desc) {
        this.image = image;
        this.titleTxt = titleTxt;
        this.desc = desc;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public int getDesc() {
        return desc;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public String getTitleTxt() {
        return titleTxt;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
    }
}
