/*
 * Collects a delivery address in a form and stores it in shared preferences. On open, the name
 * field is filled with the stored first and last name joined by one space, and the mobile field
 * with the stored mobile number. Saving writes only the address, city, state and pin code under
 * Constants keys, then closes the screen. Edits to the name and mobile fields are never stored.
 */
package com.pay.zero;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.pay.zero.Utilities.Constants;
import com.pay.zero.Utilities.Preferences;

public class AddAddressActivity extends AppCompatActivity {

    TextInputEditText name, address, mobile, city, pin_code, state;
    ImageView back;
    TextView setAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        // init must run first, because the listeners and setText calls below use the view fields
        // it assigns.
        init();
        back.setOnClickListener(view -> {

            onBackPressed();
        });

        setAddress.setOnClickListener(v -> {

            saveAddress();
        });

        name.setText(String.format("%s %s", Preferences.getStringPreference(getApplicationContext(), "FIRST_NAME"), Preferences.getStringPreference(getApplicationContext(), "LAST_NAME")));
        mobile.setText(Preferences.getStringPreference(getApplicationContext(), "MOBILE"));
    }

    /**
     * Keeps the entered address under the keys that checkout reads, then closes the form.
     */
    private void saveAddress() {
        Preferences.setStringPreference(getApplicationContext(), Constants.KEY_ADDRESS, address.getText().toString());
        Preferences.setStringPreference(getApplicationContext(), Constants.KEY_CITY, city.getText().toString());
        Preferences.setStringPreference(getApplicationContext(), Constants.KEY_STATE, state.getText().toString());
        Preferences.setStringPreference(getApplicationContext(), Constants.KEY_PINCODE, pin_code.getText().toString());
        // Closing returns to whichever screen started this one, such as the address list.
        finish();
    }

    private void init() {

        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        pin_code = findViewById(R.id.pin_code);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        back = findViewById(R.id.back);
        setAddress = findViewById(R.id.setAddress);

    }

    /**
     * Adds nothing to the default behaviour; the back icon's listener routes through it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
