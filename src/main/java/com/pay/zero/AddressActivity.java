/*
 * Shows the saved-address screen with a back arrow and an add button. The button opens
 * AddAddressActivity on top of this screen, and the back arrow runs the default back behaviour,
 * which closes it.
 */
package com.pay.zero;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AddressActivity extends AppCompatActivity {

    TextView add_new_address;

    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        add_new_address = findViewById(R.id.add_new_address);
        back = findViewById(R.id.back);

        // Each tap starts a new form instance, and no result is read back from it.
        add_new_address.setOnClickListener(view -> {

            startActivity(new Intent(getApplicationContext(), AddAddressActivity.class));
        });

        back.setOnClickListener(view -> {

            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
