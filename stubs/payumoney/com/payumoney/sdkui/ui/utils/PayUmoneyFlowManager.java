/*
 * Billing stand-in for the PayUmoney SDK (see PayUmoneySdkInitializer): opens the stand-in payment
 * screen, whose answer comes back to the caller's onActivityResult.
 */
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity, int style, boolean overrideResultScreen) {
        Intent intent = new Intent(activity, PayUmoneyActivity.class)
                .putExtra(PayUmoneyActivity.EXTRA_PARAMS, paymentParam.getParams())
                .putExtra(PayUmoneyActivity.EXTRA_STYLE, style);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
