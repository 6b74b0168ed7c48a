/*
 * Immutable holder for one guide page whose three ints are Android resource ids. There are no
 * setters, so changing a page takes a new instance.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** A guide page: its headline and title (string resources) and its picture (drawable). */
public class GuideBean {

    private final int top;
    private final int title;
    private final int imgId;

    public GuideBean(int top, int title, int imgId) {
        this.top = top;
        this.title = title;
        this.imgId = imgId;
    }

    public int getTop() {
        return top;
    }

    public int getTitle() {
        return title;
    }

    public int getImgId() {
        return imgId;
    }
}
