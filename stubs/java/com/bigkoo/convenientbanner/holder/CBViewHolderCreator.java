/*
 * Stand-in for the ConvenientBanner library (not served by the registry): makes one Holder per
 * page of a banner.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder> {

    H createHolder();
}
