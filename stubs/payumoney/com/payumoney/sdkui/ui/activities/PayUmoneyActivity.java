/*
 * Billing stand-in for the PayUmoney SDK (see PayUmoneySdkInitializer): the payment screen. No
 * payment is made: it answers RESULT_OK with a transaction that is not SUCCESSFUL, unless a test
 * has called answerNextPayment itself.
 */
package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.util.HashMap;

public class PayUmoneyActivity extends Activity {

    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_STYLE = "style";

    private static TransactionResponse.TransactionStatus nextStatus = TransactionResponse.TransactionStatus.FAILED;

    /** For tests only: the status that the next payment screen answers. */
    public static void answerNextPayment(TransactionResponse.TransactionStatus status) {
        nextStatus = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<?, ?> params = (HashMap<?, ?>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        TransactionResponse response = new TransactionResponse(nextStatus,
                "{\"status\":\"" + nextStatus + "\",\"amount\":\"" + params.get("amount") + "\"}",
                String.valueOf(params.get("txnid")));
        nextStatus = TransactionResponse.TransactionStatus.FAILED;
        setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, response));
        finish();
    }
}
