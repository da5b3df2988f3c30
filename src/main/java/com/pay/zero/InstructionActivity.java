/*
 * Shows the instruction layout as a screen whose only behaviour is closing itself.
 */
package com.pay.zero;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class InstructionActivity extends AppCompatActivity {

    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        back = findViewById(R.id.back);

        // The back image closes the screen the same way the system back key does.
        back.setOnClickListener(view -> onBackPressed());
    }
}
