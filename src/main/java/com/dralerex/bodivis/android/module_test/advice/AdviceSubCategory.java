/*
 * Middle node of the advice list: an AbstractExpandableItem holding AdviceItem rows, with item
 * type 2 and level 1 so it sits under AdviceCategory. Its children field is a separate list of
 * name strings, stored apart from the expandable sub-items; label, name, selected and type are
 * plain state set through setters.
 */
package com.dralerex.bodivis.android.module_test.advice;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class AdviceSubCategory extends AbstractExpandableItem<AdviceItem> implements MultiItemEntity {
    //二级分类名
    private String label;
    private String name;
    private boolean selected;
    //孩子的名字列表
    private List<String> children;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the stored reference itself, so changes made through it show in this object.
     */
    public List<String> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getLevel() {
        return 1;
    }

}
