/*
 * Describes one share choice as an int image, a display name and an int tag. Each setter returns
 * the bean, so all three values can be set in one chained expression.
 */
package com.dralerex.bodivis.android.lib_common.bean;

public class ShareBean {

    private int image;
    private String name;
    private int tag;

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getTag() {
        return tag;
    }

    public ShareBean setImage(int image) {
        this.image = image;
        return this;
    }

    public ShareBean setName(String name) {
        this.name = name;
        return this;
    }

    public ShareBean setTag(int tag) {
        this.tag = tag;
        return this;
    }
}
