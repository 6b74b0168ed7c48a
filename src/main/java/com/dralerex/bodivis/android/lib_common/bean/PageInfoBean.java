/*
 * A Serializable holder of two page counts that start at 0 and change only through the setters, so
 * 0 can mean either an empty list or a count never filled in.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** Paging of a list answer. */
public class PageInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totalPage;
    private int totalSize;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
