/*
 * Walks the navigation drawer of the signed-in home screen. Each info page opens with its text and
 * closes on back, the terms item opens a web page, and home restarts the main screen. Sign-out
 * asks first and then clears the stored session. The last test sets up two activities straight
 * from Robolectric.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pay.zero.Utilities.Preferences;
import com.pay.zero.host.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawerTest extends AppTest {

    @Test
    public void theDrawerPagesShowTheirTextAndGoBack() {
        MainActivity main = signIn("9876543210");
        // Each row holds the drawer item to tap, the activity it should start and the string
        // resource that page must show.
        Object[][] pages = {
                {R.id.layout_how_it_work, HowWorkActivity.class, R.string.how_it_works_text},
                {R.id.layout_instruction, InstructionActivity.class, R.string.instruction_text},
                {R.id.layout_about_us, AboutUsActivity.class, R.string.about_us_text},
                {R.id.layout_contactus, ContactUsActivity.class, R.string.contact_us_text}};
        for (Object[] page : pages) {
            main.findViewById((Integer) page[0]).performClick();
            // The table's class is narrowed to an Activity subclass so it fits started.
            Activity screen = started(((Class<?>) page[1]).asSubclass(Activity.class));
            assertTrue(Phone.texts(screen.getWindow().getDecorView()).contains(context.getString((Integer) page[2])));
            screen.findViewById(R.id.back).performClick();
            assertTrue(screen.isFinishing());
        }

        main.findViewById(R.id.layout_term_condition).performClick();
        // The privacy item hands the URL to an outside viewer with ACTION_VIEW rather than opening
        // an in-app screen.
        Intent policy = lastStarted();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://policy.example/privacy-policy", policy.getDataString());
        main.findViewById(R.id.layout_home).performClick();
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void signOutAsksThenClearsTheSession() {
        MainActivity main = signIn("9876543210");

        main.findViewById(R.id.layout_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to sign out from your account?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After sign-out the login flag reads false and ID reads back as "N/A", the answer
        // Preferences gives for a missing key.
        assertFalse(Preferences.getBooleanPreference(context, "KEY_IS_LOGIN"));
        assertEquals("N/A", Preferences.getStringPreference(context, "ID"));
        Intent login = lastStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // assertEquals on the whole flag set means login starts with exactly these two flags,
        // which drop the old back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void theDeclaredScreensThatNothingOpensStillOpen() {
        // Setup alone must succeed for ApplyCouponActivity, while TermConditionActivity must also
        // finish on its back view.
        Robolectric.setupActivity(ApplyCouponActivity.class);
        TermConditionActivity terms = Robolectric.setupActivity(TermConditionActivity.class);

        terms.findViewById(R.id.back).performClick();

        assertTrue(terms.isFinishing());
    }
}
