// Stand-in for ConvenientBanner's CBViewHolderCreator: makes a Holder per page view.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
