/*
 * Holds one article summary that Gson fills from JSON, matching each key named in @SerializedName
 * to the field below it. The getters and setters only read and write those fields, with no checks.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import com.google.gson.annotations.SerializedName;

public class ArticleListBean {

    /**
     * A key missing from the JSON leaves its field at the default: 0 for this int and null for the
     * strings below.
     */
    @SerializedName("articleId")
    private int articleId;
    @SerializedName("articleImg")
    private String articleImg;
    @SerializedName("articleTitle")
    private String articleTitle;
    @SerializedName("categoryName")
    private String categoryName;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleImg() {
        return articleImg;
    }

    public void setArticleImg(String articleImg) {
        this.articleImg = articleImg;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
