// Stand-in for Umeng share's Config switches.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
}
