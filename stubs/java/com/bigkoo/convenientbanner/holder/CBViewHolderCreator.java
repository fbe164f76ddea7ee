// Stand-in for com.bigkoo.convenientbanner's CBViewHolderCreator (ConvenientBanner), which no registry serves here: only the members qfsdfx calls.
package com.bigkoo.convenientbanner.holder;

/**
 * 每一页要一个新的 Holder
 */
public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
