/*
 * Wraps one Rect so it can be passed as a Parcelable. writeToParcel stores the rect as a nested
 * parcelable, and the Parcel constructor reads it back with Rect's class loader.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class TipsBean implements Parcelable {

    private Rect rect;

    public TipsBean(Rect rect) {
        this.rect = rect;
    }

    /**
     * Returns the stored Rect itself, not a copy, so changing it also changes this bean.
     */
    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.rect, flags);
    }

    protected TipsBean(Parcel in) {
        this.rect = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<TipsBean> CREATOR = new Parcelable.Creator<TipsBean>() {
        @Override
        public TipsBean createFromParcel(Parcel source) {
            return new TipsBean(source);
        }

        @Override
        public TipsBean[] newArray(int size) {
            return new TipsBean[size];
        }
    };
}
