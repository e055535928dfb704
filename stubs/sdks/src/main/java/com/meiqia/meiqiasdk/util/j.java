// Stand-in for MeiQia's obfuscated twin of MQIntentBuilder (com.meiqia.meiqiasdk.util.j).
package com.meiqia.meiqiasdk.util;

import android.content.Context;

public class j extends MQIntentBuilder {
    public j(Context context) {
        super(context);
    }
}
