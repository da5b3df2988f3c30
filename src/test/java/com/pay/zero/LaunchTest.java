/*
 * Starts the app as the launcher would and checks where a stored session leads: to the login
 * screen without one, home for an active user, and a cleared session with a fresh login task for a
 * deactivated one.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pay.zero.Utilities.Preferences;
import com.pay.zero.host.Phone;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void theLauncherIsTheLoginScreenWithItsLayoutAndTheme() throws Exception {
        Activity activity = Phone.launch();

        assertTrue(activity instanceof LoginActivity);
        assertEquals("Send OTP", text(activity, R.id.sendOTP));
        // The theme is read from the activity's manifest entry, so this checks the declared theme
        // rather than one set in code.
        assertEquals(R.style.AppTheme, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource());
    }

    @Test
    public void aStoredSessionOfAnActiveUserGoesStraightHome() throws Exception {
        registered("9876543210");
        // A stored session here is just two preferences: the login flag and the backend user ID.
        Preferences.setBooleanPreference(context, "KEY_IS_LOGIN", true);
        Preferences.setStringPreference(context, "ID", backend.user("9876543210").get("id").getAsString());

        Activity login = Phone.launch();
        idle();

        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
        // The login screen finishes itself once home is started.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aStoredSessionOfAnInactiveUserIsCleared() throws Exception {
        registered("9876543210");
        String id = backend.user("9876543210").get("id").getAsString();
        backend.deactivate(id);
        Preferences.setBooleanPreference(context, "KEY_IS_LOGIN", true);
        Preferences.setStringPreference(context, "ID", id);

        Phone.launch();
        idle();

        // The login flag is reset, and login starts again with exactly NEW_TASK and CLEAR_TASK,
        // replacing the task.
        assertFalse(Preferences.getBooleanPreference(context, "KEY_IS_LOGIN"));
        Intent restart = lastStarted();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
