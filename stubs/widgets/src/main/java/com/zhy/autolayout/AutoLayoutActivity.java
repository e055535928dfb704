// Stand-in for zhy AutoLayout's AutoLayoutActivity: no design size is declared, so nothing is scaled.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
