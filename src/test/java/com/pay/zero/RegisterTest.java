/*
 * Registration is driven through the screens. fillForm opens the login screen, taps its register
 * button, fills the registration form with a fixed name and mobile plus the given email, and
 * submits it. One test enters the OTP recorded for that mobile and checks the greeting and the
 * stored email; the other expects a toast and no stored user.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTest {

    private RegistrationActivity fillForm(String email) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        RegistrationActivity registration = started(RegistrationActivity.class);
        View form = registration.getWindow().getDecorView();
        type(form, R.id.firstName, "Ravi");
        type(form, R.id.lastName, "Shah");
        type(form, R.id.email, email);
        type(form, R.id.mobile, "9123456780");
        registration.findViewById(R.id.register).performClick();
        idle();
        return registration;
    }

    @Test
    public void aNewUserRegistersAndVerifiesTheOtp() {
        fillForm("ravi@example.com");
        // The OTP is looked up by the mobile that fillForm types, so changing one means changing
        // the other.
        enterOtp(backend.lastOtp("9123456780"));

        MainActivity main = started(MainActivity.class);
        assertEquals("Hi, Ravi Shah", text(main, R.id.userName));
        assertEquals("ravi@example.com", backend.user("9123456780").get("email").getAsString());
    }

    @Test
    public void aBadEmailIsRefused() {
        fillForm("ravi@example");

        assertEquals("Enter Valid Email", toast());
        assertNull(backend.user("9123456780"));
    }
}
