// Stand-in for MeiQia's chat screen: a plain page saying "Customer service".
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Customer service");
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
