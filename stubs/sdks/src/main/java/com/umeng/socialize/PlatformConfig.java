// Stand-in for Umeng share's PlatformConfig: accepts the WeChat app id and secret.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
