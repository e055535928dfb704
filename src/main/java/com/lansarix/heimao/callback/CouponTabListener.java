/*
 * Callbacks for taps on the usable and unusable coupon tabs.
 */
package com.lansarix.heimao.callback;

public interface CouponTabListener {
    void onUsableTabClick();

    void onUnusableTabClick();
}
