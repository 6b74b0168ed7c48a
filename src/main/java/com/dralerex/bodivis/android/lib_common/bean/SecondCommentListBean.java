/*
 * A plain holder of four strings, each null until its setter runs; unlike most beans here it is
 * not Serializable, so it cannot be put into an Intent or Bundle as a Serializable extra.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** A reply under a comment. */
public class SecondCommentListBean {

    private String userName;
    private String replyUserName;
    /**
     * replyText and content are separate fields with separate setters, so either can be set
     * without the other.
     */
    private String replyText;
    private String content;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
