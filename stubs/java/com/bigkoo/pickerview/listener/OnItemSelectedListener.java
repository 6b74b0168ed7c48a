package com.bigkoo.pickerview.listener;

/** Stand-in of the old pickerview library (not served): a wheel settled on a new item. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
