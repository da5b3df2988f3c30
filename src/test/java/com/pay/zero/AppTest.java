package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pay.zero.Model.CartReponse;
import com.pay.zero.Utilities.DatabaseHandler;
import com.pay.zero.backend.Backend;
import com.pay.zero.host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The app on Robolectric's device, plugged into the backend stand-in, and what a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    protected Context context;

    @Before
    public void plugIn() throws Exception {
        backend = Phone.plugIn();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void unplug() throws IOException {
        backend.stop();
    }

    protected void idle() {
        Phone.idle(backend);
    }

    /** A user whom the backend knows, as Pay_zero_register leaves one. */
    protected void registered(String mobile) {
        Map<String, String> form = new HashMap<>();
        form.put("first_name", "Asha");
        form.put("last_name", "Rao");
        form.put("email", "asha@example.com");
        form.put("mobile", mobile);
        backend.answer("Pay_zero_register", form);
    }

    /** Logs a registered user in through the login screen and the OTP dialog. */
    protected MainActivity signIn(String mobile) {
        if (backend.user(mobile) == null) {
            registered(mobile);
        }
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editMobile)).setText(mobile);
        login.findViewById(R.id.sendOTP).performClick();
        idle();
        enterOtp(backend.lastOtp(mobile));
        return started(MainActivity.class);
    }

    /** A user with points in the wallet and an address in Gujarat on the profile, logged in. */
    protected MainActivity shopper(String mobile, int points) {
        registered(mobile);
        String id = backend.user(mobile).get("id").getAsString();
        backend.credit(id, points);
        Map<String, String> profile = new HashMap<>();
        String[][] fields = {{"user_id", id}, {"name", "Asha"}, {"lname", "Rao"}, {"email", "asha@example.com"},
                {"address", "7 Station Road"}, {"address1", "Navrangpura"}, {"city", "Ahmedabad"}, {"state", "Gujarat"},
                {"pincode", "380001"}, {"order_pincode_is_gujarat", "0"}};
        for (String[] field : fields) {
            profile.put(field[0], field[1]);
        }
        backend.answer("UpdateProfile", profile);
        return signIn(mobile);
    }

    /** Puts a product of the catalogue into the cart, as its add and plus buttons do. */
    protected void inCart(String productId, String title, int price, int qty) {
        new DatabaseHandler(context).addToCart(new CartReponse(productId, title, String.valueOf(qty), String.valueOf(price),
                String.valueOf(price * qty), null, "", "5", "kg", "10"));
    }

    /** Types the code into the four boxes of the OTP dialog and submits it. */
    protected void enterOtp(String otp) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] boxes = {R.id.c1, R.id.c2, R.id.c3, R.id.c4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        }
        dialog.findViewById(R.id.submit).performClick();
        idle();
    }

    /** The last activity the app started, which must be of this type, opened as the system would. */
    protected <T extends Activity> T started(Class<T> type) {
        Intent intent = lastStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The last activity the app started; the ones before it are passed over. */
    protected Intent lastStarted() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", last);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return last;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.text_toast);
    }

    /** The view of one row of a list, laid out as the screen shows it. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * The view of one row (2 or more) after the list, one row high, scrolled to it row by row:
     * the view that showed the row two before it.
     */
    protected static View scrolledTo(RecyclerView list, int position) {
        list.setItemViewCacheSize(0);
        for (int i = 0; i <= position; i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
