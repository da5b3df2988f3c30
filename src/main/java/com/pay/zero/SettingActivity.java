/*
 * Shows the stored profile for editing and sends changes to the server. onCreate fills the fields
 * from Preferences, showing a stored "N/A" as empty for the second address line, state and
 * pincode, and seeds pincodeFlags with the stored pincode's flag. Typing in the pincode field
 * starts getPinCodeList, whose answers add flags to pincodeFlags and fill a suggestion list;
 * tapping a suggestion writes it back into the field. The update button accepts a pincode only if
 * it has six characters and an entry in pincodeFlags, then UpdateProfile posts the map and, on
 * success, caches the server's copy and opens MainActivity.
 */
package com.pay.zero;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.pay.zero.Model.LoginResponse;
import com.pay.zero.Model.PinCodeResponse;
import com.pay.zero.Network.ApiClient;
import com.pay.zero.Network.ApiInterface;
import com.pay.zero.Utilities.Common;
import com.pay.zero.Utilities.LoadingDialog;
import com.pay.zero.Utilities.Preferences;
import com.pay.zero.Utilities.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends AppCompatActivity {

    LoadingDialog loadingDialog;
    /**
     * Profile fields, filled from the Preferences keys that the registration and update flows
     * write.
     */
    TextInputEditText firstName, lastName, email, mobile, city, address, address1, state, pincode;
    TextView update;
    ImageView back;
    /**
     * Suggestion list under the pincode field, visible only while the latest kept lookup returned
     * at least one pincode.
     */
    RecyclerView recycler_view;
    /**
     * Replaced by a new adapter on every lookup that returns pincodes.
     */
    MyListAdapter myListAdapter;
    Toast toast;
    // The region flag of each pincode that the stored profile or a lookup gave
    HashMap<String, String> pincodeFlags = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        loadingDialog = new LoadingDialog(this);
        toast = new Toast(getApplicationContext());

        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        city = findViewById(R.id.city);
        address = findViewById(R.id.address);
        update = findViewById(R.id.update);
        back = findViewById(R.id.back);
        address1 = findViewById(R.id.address1);
        state = findViewById(R.id.state);
        pincode = findViewById(R.id.pin_code);
        recycler_view = findViewById(R.id.recycler_view);

        // Fields are filled before the pincode watcher is added below, so setting the stored
        // pincode here starts no lookup.
        firstName.setText(Preferences.getStringPreference(getApplicationContext(), "FIRST_NAME"));
        lastName.setText(Preferences.getStringPreference(getApplicationContext(), "LAST_NAME"));
        email.setText(Preferences.getStringPreference(getApplicationContext(), "EMAIl"));
        mobile.setText(Preferences.getStringPreference(getApplicationContext(), "MOBILE"));
        city.setText(Preferences.getStringPreference(getApplicationContext(), "CITY"));
        address.setText(Preferences.getStringPreference(getApplicationContext(), "ADDRESS"));
        // A stored "N/A" becomes an empty field, so the update checks then ask the user to enter a
        // value for it.
        if (Preferences.getStringPreference(getApplicationContext(), "ADDRESS1").equals("N/A")) {
            address1.setText("");
        } else {
            address1.setText(Preferences.getStringPreference(getApplicationContext(), "ADDRESS1"));
        }
        if (Preferences.getStringPreference(getApplicationContext(), "STATE").equals("N/A")) {
            state.setText("");
        } else {
            state.setText(Preferences.getStringPreference(getApplicationContext(), "STATE"));
        }
        if (Preferences.getStringPreference(getApplicationContext(), "PINCODE").equals("N/A")) {
            pincode.setText("");
        } else {
            pincode.setText(Preferences.getStringPreference(getApplicationContext(), "PINCODE"));
        }
        // Keyed by the raw stored value; if PINCODE is "N/A" the entry sits under "N/A", which the
        // six-character check never accepts.
        pincodeFlags.put(Preferences.getStringPreference(getApplicationContext(), "PINCODE"),
                Preferences.getStringPreference(getApplicationContext(), "ORDER_PINCODE_IS_GUJARAT"));

        pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this one edit, not the field
                // length. A lookup runs when an edit inserts 1 to 5 characters, typing one digit
                // at a time included, and the field then holds 4 to 6.
                if (count > 0 && count < 6) {
                    // The length check is on the whole field: typing 3, 8, 0, 0 starts a lookup
                    // for "3800", and each further digit up to "380015" starts another.
                    if (pincode.getText().toString().length() > 3 && pincode.getText().toString().length() <= 6) {
                        if (pincode.getText() != null) {
                            getPinCodeList(pincode.getText().toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        update.setOnClickListener(view -> {
            // If any of these five fields returns null text, the tap does nothing.
            if (firstName.getText() != null && lastName.getText() != null && email.getText() != null && city.getText() != null && address.getText() != null) {
                if (firstName.getText().toString().isEmpty()) {
                    toast.show("Enter first name", R.drawable.ic_warning_black_24dp, "Red");
                } else if (lastName.getText().toString().isEmpty()) {
                    toast.show("Enter last name", R.drawable.ic_warning_black_24dp, "Red");
                } else if (email.getText().toString().isEmpty()) {
                    toast.show("Enter email", R.drawable.ic_warning_black_24dp, "Red");
                } else if (!Common.validateEmail(email.getText().toString())) {
                    toast.show("Enter valid email", R.drawable.ic_warning_black_24dp, "Red");
                } else if (address.getText().toString().isEmpty()) {
                    toast.show("Enter address", R.drawable.ic_warning_black_24dp, "Red");
                } else if (address1.getText().toString().isEmpty()) {
                    toast.show("Enter address1", R.drawable.ic_warning_black_24dp, "Red");
                } else if (pincode.getText().toString().isEmpty()) {
                    toast.show("Enter pin code", R.drawable.ic_warning_black_24dp, "Red");
                } else if (pincode.getText().toString().length() != 6 || !pincodeFlags.containsKey(pincode.getText().toString())) {
                    toast.show("Enter valid pin code", R.drawable.ic_warning_black_24dp, "Red");
                } else if (city.getText().toString().isEmpty()) {
                    toast.show("Enter city", R.drawable.ic_warning_black_24dp, "Red");
                } else if (state.getText().toString().isEmpty()) {
                    toast.show("Enter state", R.drawable.ic_warning_black_24dp, "Red");
                } else {
                    HashMap<String, String> userMap = new HashMap<>();
                    // The user id comes from the "ID" saved at OTP verification or by an earlier
                    // update, not from any field.
                    userMap.put("user_id", Preferences.getStringPreference(getApplicationContext(), "ID"));
                    userMap.put("name", firstName.getText().toString());
                    userMap.put("lname", lastName.getText().toString());
                    userMap.put("email", email.getText().toString());
                    userMap.put("city", city.getText().toString());
                    userMap.put("address", address.getText().toString());
                    userMap.put("address1", address1.getText().toString());
                    userMap.put("state", state.getText().toString());
                    userMap.put("pincode", pincode.getText().toString());
                    // The flag is the one of the pincode in the form: the stored pincode's, or the
                    // one that the lookup listed for a pincode picked or typed by hand.
                    userMap.put("order_pincode_is_gujarat", pincodeFlags.get(pincode.getText().toString()));
                    UpdateProfile(userMap);
                }
            }
        });

        back.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Looks up suggestions for a partial pincode without a loading dialog. Each response replaces
     * the adapter, unless the field no longer holds the pincode it answers for.
     */
    private void getPinCodeList(String pincode) {
        // No loading dialog and no error message: a failure or an empty answer only hides the
        // list.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<PinCodeResponse> call = apiService.getPincode(pincode);
        call.enqueue(new Callback<PinCodeResponse>() {
            @Override
            public void onResponse(Call<PinCodeResponse> call, Response<PinCodeResponse> response) {
                PinCodeResponse mPinCodeResponse = response.body();
                // A slow answer for "3800" arriving after the field reads "38001" stops here, so
                // its pincodes add no flags and the list stays as it was.
                if (!pincode.equals(String.valueOf(SettingActivity.this.pincode.getText()))) {
                    return;
                }
                if (mPinCodeResponse != null) {
                    // A null or empty list hides the suggestions instead of showing an empty box.
                    if (mPinCodeResponse.getPincodeList() != null && mPinCodeResponse.getPincodeList().size() > 0) {
                        // Flags from every kept answer are merged in and never removed here, so a
                        // pincode listed once stays valid for update while this screen lives; a
                        // later answer overwrites its flag.
                        for (PinCodeResponse.PincodeList item : mPinCodeResponse.getPincodeList()) {
                            pincodeFlags.put(item.getTpPincode(), item.getTpIsOutOfGujrat());
                        }
                        recycler_view.setVisibility(View.VISIBLE);
                        myListAdapter = new MyListAdapter(mPinCodeResponse.getPincodeList());
                        recycler_view.setAdapter(myListAdapter);
                    } else {
                        recycler_view.setVisibility(View.GONE);
                    }
                } else {
                    recycler_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PinCodeResponse> call, Throwable t) {
                recycler_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Lists the pincodes of one lookup; tapping a row hides the list and puts that pincode in the
     * field.
     */
    public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        /**
         * Holds the list it was given without copying it.
         */
        private final ArrayList<PinCodeResponse.PincodeList> listdata;

        MyListAdapter(ArrayList<PinCodeResponse.PincodeList> listdata) {
            this.listdata = listdata;
        }

        @Override
        public MyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pincode, parent, false);
            return new MyListAdapter.ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(final MyListAdapter.ViewHolder holder, final int position) {
            // A row with no pincode is cleared, so it keeps nothing of a recycled row.
            if (listdata.get(holder.getAdapterPosition()).getTpPincode() != null && !listdata.get(holder.getAdapterPosition()).getTpPincode().isEmpty()) {
                holder.textView.setText(listdata.get(holder.getAdapterPosition()).getTpPincode());
            } else {
                holder.textView.setText("");
            }
            // The row's position is read at tap time rather than from the bound position, so the
            // tapped row's pincode is used even if rows moved after binding.
            holder.layout_pincode.setOnClickListener(view -> {
                recycler_view.setVisibility(View.GONE);
                // setText replaces the whole field, which the watcher sees as 6 inserted
                // characters for a full pincode, so no new lookup starts and the list stays
                // hidden.
                pincode.setText(listdata.get(holder.getAdapterPosition()).getTpPincode());
                // The picked pincode's flag was kept when the lookup listed it. Preferences get it
                // from the server's answer to the update, so leaving without one keeps the stored
                // pincode's flag.
            });
        }

        @Override
        public int getItemCount() {
            // One row per pincode in the lookup's answer.
            return listdata.size();
        }

        /**
         * Holds a row's text and the layout that takes the tap.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            LinearLayout layout_pincode;

            ViewHolder(View itemView) {
                super(itemView);
                this.textView = itemView.findViewById(R.id.pincode);
                this.layout_pincode = itemView.findViewById(R.id.layout_pincode);
            }
        }
    }

    /**
     * Plain override that the back arrow set in onCreate also calls.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends the edited profile. On success every cached profile key is overwritten with the
     * server's copy and MainActivity is opened. With a null body the server error is shown.
     */
    private void UpdateProfile(HashMap<String, String> userMap) {
        // Shown before the call is queued and hidden at the start of both callbacks.
        loadingDialog.show(getString(R.string.please_wait));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> call = apiService.UpdateProfile(userMap);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                loadingDialog.hide();
                LoginResponse mLoginResponse = response.body();
                // Retrofit gives a null body for a non-successful HTTP status or a body it could
                // not convert.
                if (mLoginResponse != null) {
                    if (mLoginResponse.isSuccess()) {
                        toast.show(mLoginResponse.getMessage(), R.drawable.ic_check_black_24dp, "Green");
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
                        // The flag cached is the one the server returned, not necessarily the one
                        // sent in userMap.
                        Preferences.setStringPreference(getApplicationContext(), "ORDER_PINCODE_IS_GUJARAT", mLoginResponse.getOrder_pincode_is_gujarat());
                        // Finishing removes the form from the back stack, so back from
                        // MainActivity does not return to it.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    } else {
                        toast.show(mLoginResponse.getMessage(), R.drawable.ic_warning_black_24dp, "Red");
                    }
                } else {
                    toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
                }
            }

            // A network or conversion failure shows the same generic message and caches nothing.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }
        });
    }
}
