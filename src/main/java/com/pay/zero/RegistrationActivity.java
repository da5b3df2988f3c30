/*
 * Collects a new user's first name, last name, email and mobile, registers them with the server,
 * then asks for a four-character OTP and verifies it. The register button checks connectivity and
 * then each field in turn before registerUser posts the map. Only a successful registration
 * response opens the OTP dialog, whose submit button calls verifyOtp with the joined code and the
 * mobile field's current text. A successful verification writes the returned profile into
 * Preferences under the keys SettingActivity reads, opens MainActivity and finishes this screen.
 * Retrofit runs these callbacks on the main thread on Android, so they update views directly.
 */
package com.pay.zero;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.pay.zero.Model.CommonResponse;
import com.pay.zero.Model.LoginResponse;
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

public class RegistrationActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; the text fields stay live after registration because verifyOtp reads
     * mobile again when the OTP is submitted.
     */
    TextView login, register;
    TextInputEditText firstName, lastName, email, mobile;
    ImageView back;
    /**
     * Holds the OTP dialog most recently built by sendOTPDialog, so the verification callback can
     * dismiss it.
     */
    Dialog dialog;
    /**
     * One loading dialog shared by both network calls; each callback hides it before showing a
     * result.
     */
    LoadingDialog loadingDialog;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // Created before any listener is set, since every click path below may use them.
        loadingDialog = new LoadingDialog(this);
        toast = new Toast(getApplicationContext());

        login = findViewById(R.id.login);
        register = findViewById(R.id.register);
        back = findViewById(R.id.back);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);

        // Opens LoginActivity on top of this screen without finishing it.
        login.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), LoginActivity.class)));

        register.setOnClickListener(view -> {
            // Connectivity is checked first, so with no connection the no-internet dialog shows
            // and no field is validated.
            if (Common.isInternetConnected(getApplicationContext())) {
                // If any field returns null text the tap does nothing, with no message shown.
                if (firstName.getText() != null && lastName.getText() != null && email.getText() != null && mobile.getText() != null) {
                    // Checks run in screen order and stop at the first failure, so one tap shows
                    // one warning; with both last name and email empty, only "Enter Last Name"
                    // appears.
                    if (firstName.getText().toString().isEmpty()) {
                        toast.show("Enter First Name", R.drawable.ic_warning_black_24dp, "red");
                    } else if (lastName.getText().toString().isEmpty()) {
                        toast.show("Enter Last Name", R.drawable.ic_warning_black_24dp, "red");
                    } else if (email.getText().toString().isEmpty()) {
                        toast.show("Enter Email", R.drawable.ic_warning_black_24dp, "red");
                    } else if (Common.validateEmail(email.getText().toString())) {
                        if (mobile.getText().toString().isEmpty()) {
                            toast.show("Enter Mobile", R.drawable.ic_warning_black_24dp, "red");
                        } else if (mobile.getText().toString().length() != 10) {
                            toast.show("Enter Valid Mobile", R.drawable.ic_warning_black_24dp, "red");
                        } else {
                            // Keys are the parameter names the register endpoint receives; the
                            // same mobile text is sent again with the OTP later.
                            HashMap<String, String> userMap = new HashMap<>();
                            userMap.put("first_name", firstName.getText().toString());
                            userMap.put("last_name", lastName.getText().toString());
                            userMap.put("email", email.getText().toString());
                            userMap.put("mobile", mobile.getText().toString());
                            registerUser(userMap);
                        }
                    } else {
                        toast.show("Enter Valid Email", R.drawable.ic_warning_black_24dp, "red");
                    }
                }
            } else {
                Common.NoInternetDialog(RegistrationActivity.this);
            }

        });
        // The back arrow goes through onBackPressed, so system back and the arrow behave the same.
        back.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Posts the registration map; a body with success set opens the OTP dialog, otherwise the
     * server's message or a generic error is shown.
     */
    private void registerUser(HashMap<String, String> userMap) {
        // Shown before the call is queued and hidden at the start of both callbacks.
        loadingDialog.show(getString(R.string.please_wait));
        // A fresh ApiInterface is built from ApiClient on every call.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CommonResponse> call = apiService.register(userMap);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                loadingDialog.hide();
                // Retrofit leaves the body null when the HTTP status is not successful or the body
                // could not be converted, which leads to the generic error branch.
                CommonResponse mRegistrationResponse = response.body();
                if (mRegistrationResponse != null) {
                    if (mRegistrationResponse.isSuccess()) {
                        toast.show(mRegistrationResponse.getMessage(), R.drawable.ic_check_black_24dp, "Green");
                        // The OTP dialog is opened only from here, so verification always follows
                        // a successful registration response.
                        sendOTPDialog();
                    } else {
                        toast.show(mRegistrationResponse.getMessage(), R.drawable.ic_warning_black_24dp, "Red");
                    }
                } else {
                    loadingDialog.hide();
                    toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }
        });
    }

    /**
     * Builds the OTP dialog with four one-character fields c1 to c4; typing in one moves focus to
     * the next, and submit acts only when all four hold text.
     */
    void sendOTPDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.otp_screen);
        // Stretches the dialog to the screen width with wrapped height; the window is expected to
        // exist once a content view is set.
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so back and outside taps leave it open; only the close button or a
        // successful verification closes it.
        dialog.setCancelable(false);

        EditText c1 = dialog.findViewById(R.id.c1);
        EditText c2 = dialog.findViewById(R.id.c2);
        EditText c3 = dialog.findViewById(R.id.c3);
        EditText c4 = dialog.findViewById(R.id.c4);
        TextView submitButton = dialog.findViewById(R.id.submit);
        ImageView closeButton = dialog.findViewById(R.id.close);

        c1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Focus moves once the field holds exactly one character: for the code 1234,
                // typing 1 jumps to c2; c4 has no watcher as it is the last box.
                if (c1.getText().toString().length() == 1) {
                    c2.requestFocus();
                }
            }
        });

        c2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (c3.getText().toString().length() == 1) {
                    c4.requestFocus();
                }
            }
        });

        // Closing only dismisses the dialog; nothing here undoes the registration, and the OTP
        // dialog reopens only after another successful register tap.
        closeButton.setOnClickListener(view -> dialog.dismiss());

        submitButton.setOnClickListener(view -> {
            // If any box is empty the tap does nothing and shows no message.
            if (!c1.getText().toString().isEmpty() && !c2.getText().toString().isEmpty() && !c3.getText().toString().isEmpty() && !c4.getText().toString().isEmpty()) {
                if (Common.isInternetConnected(getApplicationContext())) {
                    // Joined in box order: c1 "4", c2 "0", c3 "7", c4 "2" gives "4072".
                    verifyOtp(c1.getText().toString() + c2.getText().toString() + c3.getText().toString() + c4.getText().toString());
                } else {
                    Common.NoInternetDialog(RegistrationActivity.this);
                }

            }
        });
        dialog.show();
    }

    /**
     * Sends the mobile field's current text with the OTP; on success the returned profile becomes
     * the stored login session.
     */
    private void verifyOtp(String otp) {
        // With null mobile text no request is made and no loading dialog is shown.
        if (mobile.getText() != null) {
            HashMap<String, String> verifyOTPMap = new HashMap<>();
            verifyOTPMap.put("mobile", mobile.getText().toString());
            verifyOTPMap.put("otp", otp);
            loadingDialog.show(getString(R.string.please_wait));
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<LoginResponse> call = apiService.verifyOTP(verifyOTPMap);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    loadingDialog.hide();
                    LoginResponse mLoginResponse = response.body();
                    if (mLoginResponse != null) {
                        if (mLoginResponse.isSuccess()) {
                            toast.show(mLoginResponse.getMessage(), R.drawable.ic_check_black_24dp, "Green");
                            // Marks the user as logged in, then stores each profile field; the key
                            // spelled "EMAIl" must match the one SettingActivity reads.
                            Preferences.setBooleanPreference(getApplicationContext(), "KEY_IS_LOGIN", true);
                            Preferences.setStringPreference(getApplicationContext(), "ID", mLoginResponse.getId());
                            Preferences.setStringPreference(getApplicationContext(), "FIRST_NAME", mLoginResponse.getFirst_name());
                            Preferences.setStringPreference(getApplicationContext(), "LAST_NAME", mLoginResponse.getLast_name());
                            Preferences.setStringPreference(getApplicationContext(), "MOBILE", mLoginResponse.getMobile());
                            Preferences.setStringPreference(getApplicationContext(), "EMAIl", mLoginResponse.getEmail());
                            Preferences.setStringPreference(getApplicationContext(), "CITY", mLoginResponse.getCity());
                            Preferences.setStringPreference(getApplicationContext(), "ADDRESS", mLoginResponse.getAddress());
                            Preferences.setStringPreference(getApplicationContext(), "ADDRESS1", mLoginResponse.getAddress1());
                            Preferences.setStringPreference(getApplicationContext(), "STATE", mLoginResponse.getState());
                            Preferences.setStringPreference(getApplicationContext(), "PINCODE", mLoginResponse.getPincode());
                            // Stored as the server returned it; SettingActivity pairs it with
                            // PINCODE when it opens.
                            Preferences.setStringPreference(getApplicationContext(), "ORDER_PINCODE_IS_GUJARAT", mLoginResponse.getOrder_pincode_is_gujarat());

                            // Finishing removes this screen from the back stack so back from
                            // MainActivity does not return here; finish does not destroy the
                            // activity at once, so the dialog is dismissed while its window still
                            // exists.
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                            dialog.dismiss();
                        } else {
                            toast.show(mLoginResponse.getMessage(), R.drawable.ic_warning_black_24dp, "Red");
                        }
                    } else {
                        loadingDialog.hide();
                        toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    loadingDialog.hide();
                    toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
                }
            });
        }
    }

    /**
     * Plain override that both the back arrow and system back reach.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
