/*
 * Serializable holder for one category's id, name and cover image; fields read 0 or null until
 * set.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** An article category. */
public class ArticleCategoryListBean implements Serializable {

    /**
     * Fixed so stored instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int articleCategoryId;
    private String name;
    private String coverImg;

    public int getArticleCategoryId() {
        return articleCategoryId;
    }

    public void setArticleCategoryId(int articleCategoryId) {
        this.articleCategoryId = articleCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }
}
