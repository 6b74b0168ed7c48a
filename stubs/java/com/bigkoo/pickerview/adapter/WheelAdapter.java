package com.bigkoo.pickerview.adapter;

/** Stand-in of the old pickerview library (not served): the items of a wheel. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
