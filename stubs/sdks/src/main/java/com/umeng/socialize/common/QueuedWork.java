// Stand-in for Umeng share's QueuedWork switch.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool;
}
