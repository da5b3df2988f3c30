/*
 * Covers login by mobile number and OTP. A correct OTP stores the backend user ID and opens home,
 * and an empty number is refused. A wrong OTP leaves the dialog open and the session unset.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.pay.zero.Utilities.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void theOtpFromTheBackendLogsTheUserIn() {
        MainActivity main = signIn("9876543210");

        // The stored ID must be the backend's ID for this number.
        assertEquals(backend.user("9876543210").get("id").getAsString(), Preferences.getStringPreference(context, "ID"));
        assertEquals("Hi, Asha Rao", text(main, R.id.userName));
    }

    @Test
    public void anEmptyNumberIsRefused() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        login.findViewById(R.id.sendOTP).performClick();
        idle();

        assertEquals("Enter Register number", toast());
    }

    @Test
    public void aWrongOtpKeepsTheUserOut() {
        registered("9876543210");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.editMobile, "9876543210");
        login.findViewById(R.id.sendOTP).performClick();
        idle();
        // The OTP the backend sent for this number is read, so that a different one can be typed.
        String otp = backend.lastOtp("9876543210");
        Dialog otpDialog = ShadowDialog.getLatestDialog();

        // Picks a code that surely differs from the sent one: 1111 if it was 0000, else 0000.
        enterOtp(otp.equals("0000") ? "1111" : "0000");

        assertEquals("Invalid OTP", toast());
        assertFalse(Preferences.getBooleanPreference(context, "KEY_IS_LOGIN"));
        assertTrue(otpDialog.isShowing());
    }
}
