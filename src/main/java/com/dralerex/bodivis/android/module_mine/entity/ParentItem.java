/*
 * Group row of a two-level expandable list, holding a title, a position and a userAdviseId, while
 * AbstractExpandableItem keeps its ChildItem children. Item type 0 and level 0 mark it as the top
 * row, against ChildItem's type 1.
 */
package com.dralerex.bodivis.android.module_mine.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ParentItem extends AbstractExpandableItem<ChildItem> implements MultiItemEntity {

  public String title;
  public int position;
  public int userAdviseId;
  // Own flag, kept apart from the expand state held by AbstractExpandableItem
  public boolean opened;

  /**
   * Argument order is title, userAdviseId, position, opened, which differs from the field order,
   * so callers must not pass position second.
   */
  public ParentItem(String title, int userAdviseId, int position, boolean opened) {
      this.title = title;
      this.position = position;
      this.userAdviseId = userAdviseId;
      this.opened = opened;
  }

  public void setOpened(boolean opened) {
      this.opened = opened;
  }

  @Override
  public int getItemType() {
      return 0;
  }

  public String getTitle() {
      return title;
  }

  public int getUserAdviseId() {
      return userAdviseId;
  }

  public boolean isOpened() {
      return opened;
  }

  @Override
  public int getLevel() {
      // Level 0 is the outermost level of the expandable hierarchy, with the ChildItem rows
      // nesting below it.
      return 0;
  }

  public int getPosition() {
      return position;
  }

  public void setUserAdviseId(int userAdviseId) {
      this.userAdviseId = userAdviseId;
  }

  public void setPosition(int position) {
      this.position = position;
  }

  public void setTitle(String title) {
      this.title = title;
  }
}
