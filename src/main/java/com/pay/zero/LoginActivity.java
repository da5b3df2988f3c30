/*
 * Logs a user in by mobile number with a four-digit one-time code. sendOTP posts the number, and
 * on success opens a dialog of four single-character fields. The dialog joins those fields into a
 * code, and verifyOtp posts it together with whatever the mobile field holds at that moment. A
 * successful verification stores a login flag and the returned profile values in Preferences, then
 * opens MainActivity. On start, a set login flag instead triggers checkUserIsActive, which goes
 * straight to MainActivity or clears Preferences and restarts this screen. Each request shows the
 * shared loading dialog and hides it again in both its response and failure callbacks.
 */
package com.pay.zero;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.pay.zero.Model.CommonResponse;
import com.pay.zero.Model.LoginResponse;
import com.pay.zero.Model.UserStatusResponse;
import com.pay.zero.Network.ApiClient;
import com.pay.zero.Network.ApiInterface;
import com.pay.zero.Utilities.Common;
import com.pay.zero.Utilities.LoadingDialog;
import com.pay.zero.Utilities.Preferences;
import com.pay.zero.Utilities.Toast;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    TextView register, sendOTP;
    /**
     * OTP dialog built by sendOTPDialog. verifyOtp dismisses it on success, which works because
     * verification can only start from this dialog's submit button.
     */
    Dialog dialog;
    LoadingDialog loadingDialog;
    Toast toast;
    TextInputEditText editMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loadingDialog = new LoadingDialog(this);
        toast = new Toast(getApplicationContext());

        register = findViewById(R.id.register);
        sendOTP = findViewById(R.id.sendOTP);
        editMobile = findViewById(R.id.editMobile);

        // Registration opens on top of this screen without finishing it, so Back returns here.
        register.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), RegistrationActivity.class)));

        sendOTP.setOnClickListener(view -> {

            if (Common.isInternetConnected(getApplicationContext())) {
                // If getText() returns null, the tap is ignored with no message.
                if (editMobile.getText() != null) {
                    if (editMobile.getText().toString().isEmpty()) {
                        toast.show("Enter Register number", R.drawable.ic_warning_black_24dp, "red");
                    } else
                        sendOTP(editMobile.getText().toString());
                }

            } else {
                Common.NoInternetDialog(LoginActivity.this);
            }
        });

        // The auto-login check runs after the listeners are wired, so the login form stays usable
        // while the status request is pending.
        if (Preferences.getBooleanPreference(getApplicationContext(), "KEY_IS_LOGIN")) {
            if (Common.isInternetConnected(getApplicationContext())) {
                checkUserIsActive();
            } else {
                NoInternetDialog(LoginActivity.this);
            }
        }

    }

    /**
     * Used only on the auto-login path. Retry re-runs checkUserIsActive when the device is online,
     * or shows a fresh copy of this dialog when it is not. Because the dialog cannot be cancelled,
     * the user can only leave it by pressing Retry.
     */
    public void NoInternetDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage("Check Your Internet Connection").setCancelable(false).setNegativeButton("Retry", (dialogInterface, i) -> {
            if (Common.isInternetConnected(getApplicationContext())) {
                checkUserIsActive();
            } else {

                NoInternetDialog(LoginActivity.this);
            }
            dialogInterface.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void checkUserIsActive() {

        loadingDialog.show(getString(R.string.please_wait));

        // Sends the user ID that verifyOtp saved under "ID" on the previous login.
        Call<UserStatusResponse> userStatusCall = ApiClient.getClient().create(ApiInterface.class).checkAutoLogin(Preferences.getStringPreference(getApplicationContext(), "ID"));
        userStatusCall.enqueue(new Callback<UserStatusResponse>() {

            @Override
            public void onResponse(@NonNull Call<UserStatusResponse> call, @NonNull Response<UserStatusResponse> response) {

                loadingDialog.hide();

                final UserStatusResponse userStatusResponse = response.body();
                // A null body (for example an error HTTP status) leaves the user on the login form
                // with no message, just as onFailure does.
                if (userStatusResponse != null) {

                    if (userStatusResponse.isSuccess()) {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    } else {
                        // Inactive user: drop the stored session and restart the login screen in a fresh task
                        Preferences.clear(getApplicationContext());
                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes the current task, including
                        // this instance, so no finish() call is needed here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserStatusResponse> call, @NonNull Throwable t) {

                loadingDialog.hide();
            }
        });

    }

    /**
     * Builds the four-box code entry. Typing one character in a box moves focus to the next box,
     * and submit joins the boxes in order.
     */
    void sendOTPDialog() {
        dialog = new Dialog(LoginActivity.this);
        dialog.setContentView(R.layout.otp_screen);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Not cancellable, so it closes only through the close icon or a successful verification.
        dialog.setCancelable(false);

        EditText c1 = dialog.findViewById(R.id.c1);
        EditText c2 = dialog.findViewById(R.id.c2);
        EditText c3 = dialog.findViewById(R.id.c3);
        EditText c4 = dialog.findViewById(R.id.c4);
        TextView submit = dialog.findViewById(R.id.submit);
        ImageView close = dialog.findViewById(R.id.close);

        c1.requestFocus();

        // Forces the soft keyboard open so the user can type into c1 straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        c1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Focus moves only when a box holds exactly one character. c4 has no watcher, so
                // focus stays on the last box, and deleting a character never moves focus back.
                if (c1.getText().toString().length() == 1) {
                    c2.requestFocus();
                }
            }
        });
        c2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (c2.getText().toString().length() == 1) {
                    c3.requestFocus();
                }
            }
        });
        c3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (c3.getText().toString().length() == 1) {
                    c4.requestFocus();
                }
            }
        });

        close.setOnClickListener(v -> dialog.dismiss());

        submit.setOnClickListener(v -> {

            // If any of the four boxes is empty, the tap does nothing and shows no message.
            // Example: boxes "4", "7", "0", "9" produce the code "4709".
            if (!c1.getText().toString().isEmpty() && !c2.getText().toString().isEmpty() && !c3.getText().toString().isEmpty()) {
                if (!c4.getText().toString().isEmpty()) {
                    if (Common.isInternetConnected(getApplicationContext())) {
                        verifyOtp(c1.getText().toString() + c2.getText().toString() + c3.getText().toString() + c4.getText().toString());
                    } else {
                        Common.NoInternetDialog(LoginActivity.this);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts the number under the form key "mobile". On success it shows the server's message and
     * opens the code dialog; otherwise it shows the server's message or a generic error.
     */
    private void sendOTP(String mobile) {

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);

        loadingDialog.show(getString(R.string.please_wait));

        Call<CommonResponse> loginResponseCall = ApiClient.getClient().create(ApiInterface.class).sendOTP(map);
        loginResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {

                loadingDialog.hide();

                final CommonResponse loginResponse = response.body();

                if (loginResponse != null) {

                    if (loginResponse.isSuccess()) {

                        toast.show(loginResponse.getMessage(), R.drawable.ic_check_black_24dp, "Green");
                        // Every successful send builds a new dialog and overwrites the dialog
                        // field, so a repeated send leaves only the newest dialog reachable
                        // through that field.
                        sendOTPDialog();

                    } else {
                        toast.show(loginResponse.getMessage(), R.drawable.ic_warning_black_24dp, "Red");
                    }

                } else {
                    loadingDialog.hide();
                    toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");

                }

            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {

                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }

        });

    }

    /**
     * Reads the mobile number from editMobile at submit time, not from the value passed to
     * sendOTP.
     */
    private void verifyOtp(String otp) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", editMobile.getText().toString());
        map.put("otp", otp);

        loadingDialog.show(getString(R.string.please_wait));

        Call<LoginResponse> loginResponseCall = ApiClient.getClient().create(ApiInterface.class).verifyOTP(map);
        loginResponseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {

                loadingDialog.hide();

                final LoginResponse loginResponse = response.body();

                if (loginResponse != null) {

                    if (loginResponse.isSuccess()) {
                        toast.show(loginResponse.getMessage(), R.drawable.ic_check_black_24dp, "Green");

                        // The login flag set here is the one onCreate checks on the next start,
                        // and "ID" is the value checkUserIsActive later sends to the server.
                        Preferences.setBooleanPreference(getApplicationContext(), "KEY_IS_LOGIN", true);
                        Preferences.setStringPreference(getApplicationContext(), "ID", loginResponse.getId());
                        Preferences.setStringPreference(getApplicationContext(), "FIRST_NAME", loginResponse.getFirst_name());
                        Preferences.setStringPreference(getApplicationContext(), "LAST_NAME", loginResponse.getLast_name());
                        Preferences.setStringPreference(getApplicationContext(), "EMAIl", loginResponse.getEmail());
                        Preferences.setStringPreference(getApplicationContext(), "MOBILE", loginResponse.getMobile());
                        Preferences.setStringPreference(getApplicationContext(), "POINTS", loginResponse.getPoints());
                        Preferences.setStringPreference(getApplicationContext(), "CITY", loginResponse.getCity());
                        Preferences.setStringPreference(getApplicationContext(), "ADDRESS", loginResponse.getAddress());
                        Preferences.setStringPreference(getApplicationContext(), "ADDRESS1", loginResponse.getAddress1());
                        Preferences.setStringPreference(getApplicationContext(), "STATE", loginResponse.getState());
                        Preferences.setStringPreference(getApplicationContext(), "PINCODE", loginResponse.getPincode());
                        Preferences.setStringPreference(getApplicationContext(), "ORDER_PINCODE_IS_GUJARAT", loginResponse.getOrder_pincode_is_gujarat());


                        // MainActivity is started before this activity finishes. The dialog is
                        // dismissed last so it does not outlive its window.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                        dialog.dismiss();
                    } else {
                        toast.show(loginResponse.getMessage(), R.drawable.ic_warning_black_24dp, "Red");
                    }

                } else {
                    loadingDialog.hide();
                    toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");

                }

            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {

                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }

        });

    }

}
