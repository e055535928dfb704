// Stand-in for CheckVersionLib's CustomVersionDialogListener (obfuscated v2.b.c): builds the update dialog.
package com.allenliu.versionchecklib.v2.b;

import android.app.Dialog;
import android.content.Context;

public interface c {
    Dialog a(Context context, com.allenliu.versionchecklib.v2.a.d uiData);
}
