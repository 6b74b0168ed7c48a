/*
 * Bottom-level row of the advice list, carrying no data and reporting item type 0.
 */
package com.dralerex.bodivis.android.module_test.advice;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AdviceItem implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 0;
    }
}
