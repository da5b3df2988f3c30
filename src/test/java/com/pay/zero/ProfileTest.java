/*
 * Edits the profile screen opened from home. The form starts filled with the user's data, a
 * partial pincode brings suggestions, and update saves the address to the backend and to
 * preferences. A five-digit pincode is refused. One test follows the order_pincode_is_gujarat flag
 * through a pincode that is typed or picked.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pay.zero.Utilities.Preferences;

import org.junit.Test;

public class ProfileTest extends AppTest {

    /**
     * The home view with id logout is what opens SettingActivity here.
     */
    private SettingActivity profile() {
        signIn("9876543210").findViewById(R.id.logout).performClick();
        return started(SettingActivity.class);
    }

    /**
     * Fills every address field, so only the pin code decides whether update is accepted.
     */
    private static void fillAddress(View form, String pinCode) {
        type(form, R.id.address, "5 Ring Road");
        type(form, R.id.address1, "Near the lake");
        type(form, R.id.city, "Ahmedabad");
        type(form, R.id.state, "Gujarat");
        type(form, R.id.pin_code, pinCode);
    }

    @Test
    public void theProfileIsUpdatedWithASuggestedPincode() {
        SettingActivity profile = profile();
        View form = profile.getWindow().getDecorView();
        assertEquals("Asha", text(form, R.id.firstName));
        assertEquals("9876543210", text(form, R.id.mobile));

        // The partial pincode 3800 brings two suggestions; picking the second writes 380015 into
        // the field and hides the list.
        fillAddress(form, "3800");
        idle();
        RecyclerView suggestions = profile.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(2, suggestions.getAdapter().getItemCount());
        assertEquals("380015", text(row(suggestions, 1), R.id.pincode));
        row(suggestions, 1).findViewById(R.id.layout_pincode).performClick();
        assertEquals("380015", text(form, R.id.pin_code));
        assertEquals(View.GONE, suggestions.getVisibility());

        profile.findViewById(R.id.update).performClick();
        idle();

        assertEquals("Profile updated", toast());
        JsonObject user = backend.user("9876543210");
        assertEquals("5 Ring Road", user.get("address").getAsString());
        assertEquals("380015", user.get("pincode").getAsString());
        // The second address line is kept in preferences under ADDRESS1.
        assertEquals("Near the lake", Preferences.getStringPreference(context, "ADDRESS1"));
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void theRegionFlagFollowsThePincodeInTheForm() {
        shopper("9876543210", 0).findViewById(R.id.logout).performClick();
        SettingActivity profile = started(SettingActivity.class);
        EditText pinCode = profile.findViewById(R.id.pin_code);
        // Appending digit by digit fires the text change callbacks once per character, the way a
        // keyboard would.
        pinCode.setText("");
        for (char digit : "400001".toCharArray()) {
            pinCode.append(String.valueOf(digit));
        }
        idle();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.recycler_view).getVisibility());
        profile.findViewById(R.id.update).performClick();
        idle();
        // With 400001 in the form, update saves the flag as "1" in the backend.
        assertEquals("1", backend.user("9876543210").get("order_pincode_is_gujarat").getAsString());

        started(MainActivity.class).findViewById(R.id.logout).performClick();
        SettingActivity again = started(SettingActivity.class);
        type(again.getWindow().getDecorView(), R.id.pin_code, "3800");
        idle();
        // On the reopened form the first suggestion for 3800 is picked, and after the screen is
        // finished the flag in preferences reads "1".
        row(again.findViewById(R.id.recycler_view), 0).findViewById(R.id.layout_pincode).performClick();
        again.finish();
        assertEquals("1", Preferences.getStringPreference(context, "ORDER_PINCODE_IS_GUJARAT"));
    }

    @Test
    public void aPinCodeOfFiveDigitsIsRefused() {
        SettingActivity profile = profile();
        fillAddress(profile.getWindow().getDecorView(), "38001");
        idle();

        profile.findViewById(R.id.update).performClick();
        idle();

        assertEquals("Enter valid pin code", toast());
        // The refused update leaves the stored address as it was.
        assertFalse(backend.user("9876543210").get("address").getAsString().equals("5 Ring Road"));
    }
}
