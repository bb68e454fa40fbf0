package com.beldenix.amazingathens;

import android.graphics.drawable.Drawable;

/**
 * Holds one list row: a drawable, a title string and an int value.
 */
public class RowItem {
    /**
     * Despite the name, this holds the Drawable itself, not a resource id.
     */
    private Drawable imageId;
    private String titleTxt;
    private int desc;

    public RowItem(Drawable imageId, String titleTxt, int desc) {
        this.imageId = imageId;
        this.titleTxt = titleTxt;
        this.desc = desc;
    }

    public Drawable getImageId() {
        return imageId;
    }

    public void setImageId(Drawable imageId) {
        this.imageId = imageId;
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
