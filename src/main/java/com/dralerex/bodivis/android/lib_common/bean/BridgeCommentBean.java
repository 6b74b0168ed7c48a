/*
 * Bundles the comments for the item identified by dynamicsId (that id, a total count and a list of
 * name and text pairs) so they can be passed as a Parcelable. The nested commentDataBean is itself
 * Parcelable. That lets the outer writeToParcel hand the whole list to Parcel.writeList, and lets
 * the Parcel constructor rebuild it with readList using that class's loader. The setters on both
 * classes return this, so they can be chained.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BridgeCommentBean implements Parcelable {



    /**
     * 評論內容
     */

    private List<commentDataBean> commentData;
    /**
     * 動態id
     */
    private int dynamicsId;
    /**
     * 評論總數
     */
    private int commentNumber;

    public BridgeCommentBean() {
    }

    public List<commentDataBean> getCommentData() {
        return commentData;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public int getDynamicsId() {
        return dynamicsId;
    }

    public BridgeCommentBean setCommentData(List<commentDataBean> commentData) {
        this.commentData = commentData;
        return this;
    }

    public BridgeCommentBean setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
        return this;
    }

    public BridgeCommentBean setDynamicsId(int dynamicsId) {
        this.dynamicsId = dynamicsId;
        return this;
    }

    public static class commentDataBean implements Parcelable {

        /**
         * 用戶的留言內容
         */

        private String commentText;
        /**
         * 留言給你的用戶名
         */

        private String userName;


        /**
         * The only public constructor takes the name first and the text second, the same order in
         * which the Parcel carries them.
         */
        public commentDataBean(String userName, String commentText) {
            this.userName = userName;
            this.commentText = commentText;
        }

        public String getCommentText() {
            return commentText;
        }

        public String getUserName() {
            return userName;
        }

        public commentDataBean setCommentText(String commentText) {
            this.commentText = commentText;
            return this;
        }

        public commentDataBean setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public static final Creator<commentDataBean> CREATOR = new Creator<commentDataBean>() {

            @Override
            public commentDataBean[] newArray(int size) {
                return new commentDataBean[size];
            }

            @Override
            public commentDataBean createFromParcel(Parcel in) {
                return new commentDataBean(in);
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This must stay in step with the Parcel constructor below, which reads userName and
            // then commentText.
            dest.writeString(userName);
            dest.writeString(commentText);
        }

        protected commentDataBean(Parcel in) {
            userName = in.readString();
            commentText = in.readString();
        }
    }


    public static final Creator<BridgeCommentBean> CREATOR = new Creator<BridgeCommentBean>() {

        @Override
        public BridgeCommentBean[] newArray(int size) {
            return new BridgeCommentBean[size];
        }

        @Override
        public BridgeCommentBean createFromParcel(Parcel in) {
            return new BridgeCommentBean(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dynamicsId);
        dest.writeInt(commentNumber);
        // The list goes last, after the two ints. Each element is written through the Parcel's
        // value writer, which for a commentDataBean calls its writeToParcel.
        dest.writeList(commentData);
    }

    protected BridgeCommentBean(Parcel in) {
        this.dynamicsId = in.readInt();
        this.commentNumber = in.readInt();
        // readList fills this fresh ArrayList in place, so commentData is never null after
        // unparcelling. It comes back empty when the written list had no elements.
        commentData = new ArrayList<>();
        // The nested class's loader is passed so that readList can find commentDataBean.CREATOR
        // when it rebuilds each element.
        in.readList(commentData, commentDataBean.class.getClassLoader());
    }

}
