/*
 * Shows the coupon layout and nothing else; no listeners or data loading are set up here.
 */
package com.pay.zero;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ApplyCouponActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_coupon);
    }
}
