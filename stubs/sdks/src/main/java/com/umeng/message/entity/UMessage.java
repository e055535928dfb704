// Stand-in for Umeng push's message entity (the fields the app reads).
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String activity;
    public Map<String, String> extra;
}
