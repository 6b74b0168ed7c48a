/*
 * Child row in a two-level expandable list, holding a title and a caller-set position; item type 1
 * lets a multi-type adapter tell it apart from ParentItem rows, which report 0.
 */
package com.dralerex.bodivis.android.module_mine.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChildItem implements MultiItemEntity {

    public String title;
    /**
     * position is only stored and returned; nothing in this class derives or checks it.
     */
    public int position;

    public ChildItem(String title, int position) {
        this.title = title;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
