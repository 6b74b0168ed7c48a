/*
 * Holds one splash entry: an id, a title, a type code and two lists of strings, exposed through
 * plain getters and setters.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.util.List;

public class SplashBean {
    /**
     * Both lists are kept by reference: a getter returns the very list that was set, so changes
     * made through it show in the bean. Both are null until set.
     */
    private List<String> imgUrlList;
    private int splashAdvertiseId;
    private String title;
    private int type;
    private List<String> urlList;

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public int getSplashAdvertiseId() {
        return splashAdvertiseId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public void setSplashAdvertiseId(int splashAdvertiseId) {
        this.splashAdvertiseId = splashAdvertiseId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
