/*
 * Shows the terms screen with a back arrow and a WebView reference; the arrow triggers the normal
 * back action.
 */
package com.pay.zero;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class TermConditionActivity extends AppCompatActivity {

    ImageView back;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_condition);

        back = findViewById(R.id.back);
        webView = findViewById(R.id.web_view);

        back.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Only calls the default, so back finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
