// Stand-in for Bugly's Beta (upgrades and hot patches): accepts the app's calls and does nothing.
package com.tencent.bugly.beta;

public class Beta {
    public static void checkUpgrade(boolean manual, boolean silence) {
    }

    public static void installTinker(Object applicationLike) {
    }
}
