/*
 * Top-level node of a three-level advice list for the adapter library: an AbstractExpandableItem
 * whose expandable children are AdviceSubCategory rows, reporting item type 1 and level 0. The
 * rest is plain state, read and written through accessors or the four-argument constructor, with
 * no logic tying the fields together.
 */
package com.dralerex.bodivis.android.module_test.advice;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AdviceCategory extends AbstractExpandableItem<AdviceSubCategory> implements MultiItemEntity {
    //一级分类名
    private  String label;
    private int position;
    private boolean selected;
    private int type;
    private int sortOrder;
    /**
     * Kept as its own stored value; nothing in this class derives it from the expandable sub-item
     * list.
     */
    private int childCount;
    private String name;
    private String icon;

    @Override
    public int getItemType() {
        // Type 1 lets the multi-type adapter tell category rows apart from sub-category rows (2)
        // and item rows (0).
        return 1;
    }

    public AdviceCategory() {
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getChildCount() {
        return childCount;
    }

    public int getType() {
        return type;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Leaves position, selected, sortOrder and childCount at 0 or false until their setters are
     * called.
     */
    public AdviceCategory(String label, int type, String name, String icon ) {
        this.label = label;
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getIcon() {
        return icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getLevel() {
        return 0;
    }

}
