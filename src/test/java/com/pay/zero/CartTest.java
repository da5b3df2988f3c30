/*
 * Drives the cart end to end: fills it through DatabaseHandler, opens it from the main screen,
 * checks out, and pays by wallet, card or both. Each test then reads the backend's orders, points
 * and stock and the local cart count. The helpers depend on order: cart opens the screen, checkOut
 * yields the payment dialog, and payByCard needs the dialog's pay button to have started the card
 * screen.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pay.zero.Utilities.DatabaseHandler;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class CartTest extends AppTest {

    /**
     * Fails unless the cart icon's tap started CartActivity last.
     */
    private CartActivity cart(MainActivity main) {
        main.findViewById(R.id.cart).performClick();
        return started(CartActivity.class);
    }

    /** Checks out and answers the payment dialog. */
    private Dialog checkOut(CartActivity cart) {
        // Idling lets the click's requests settle before the latest dialog is read.
        cart.findViewById(R.id.checkOut).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private List<JsonObject> orders() {
        return backend.orders(backend.user("9876543210").get("id").getAsString());
    }

    /** The card payment screen of the billing stand-in answers, and the cart gets its answer. */
    private void payByCard(CartActivity cart) {
        // The card screen must carry the payment request code so that its result reaches the cart.
        ShadowActivity.IntentForResult request = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, request.requestCode);
        PayUmoneyActivity payment = Robolectric.buildActivity(PayUmoneyActivity.class, request.intent).setup().get();
        // Hands the card screen's result code and data back to the cart as the system would.
        shadowOf(cart).receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idle();
    }

    @Test
    public void theCartTotalsAndAWalletCheckoutPlacesTheOrder() {
        // 1000 points cover 2 × 450 = 900, so the card share is 0 and 1000 − 900 = 100 points
        // remain.
        MainActivity main = shopper("9876543210", 1000);
        inCart("101", "Basmati rice", 450, 2);
        CartActivity cart = cart(main);
        assertEquals("Process to checkout - ₹ 900", text(cart, R.id.checkOut));
        assertEquals("Basmati rice (5)", text(row(cart.findViewById(R.id.cart_recycler), 0), R.id.title));

        Dialog payment = checkOut(cart);
        View dialog = payment.getWindow().getDecorView();
        assertEquals("₹ 900", text(dialog, R.id.total_pay));
        assertEquals("₹ 0", text(dialog, R.id.shiping_charge));
        assertEquals("₹ 900", text(dialog, R.id.cut_balance));
        assertEquals("₹ 0", text(dialog, R.id.card_cut_balance));
        // With the wallet covering the full total, the pay button places the order with no card
        // screen.
        payment.findViewById(R.id.applyCoupon).performClick();
        idle();

        assertEquals(1, orders().size());
        assertEquals("900", orders().get(0).get("wallete_amount").getAsString());
        assertEquals("Basmati rice", orders().get(0).getAsJsonArray("order_items").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("100", backend.user("9876543210").get("points").getAsString());
        assertEquals(1, backend.stock("101"));
        // A placed order empties the local cart and returns to the main screen.
        assertEquals(0, new DatabaseHandler(context).getItemCount());
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void theWalletPaysWhatItHoldsAndTheCardTheRest() {
        // Against 900, the wallet pays 300 and the card 900 − 300 = 600. Unticking the box moves
        // all 900 to the card, and ticking it restores the split.
        MainActivity main = shopper("9876543210", 300);
        inCart("101", "Basmati rice", 450, 2);
        Dialog payment = checkOut(cart(main));
        View dialog = payment.getWindow().getDecorView();
        assertEquals("₹ 300", text(dialog, R.id.cut_balance));
        assertEquals("₹ 600", text(dialog, R.id.card_cut_balance));

        ((CheckBox) payment.findViewById(R.id.payzero_lbl)).setChecked(false);
        assertEquals("₹ 0", text(dialog, R.id.cut_balance));
        assertEquals("₹ 900", text(dialog, R.id.card_cut_balance));

        ((CheckBox) payment.findViewById(R.id.payzero_lbl)).setChecked(true);
        assertEquals("₹ 300", text(dialog, R.id.cut_balance));
        assertEquals("₹ 600", text(dialog, R.id.card_cut_balance));
    }

    @Test
    public void aCardPaymentThatFailsPlacesNoOrder() {
        MainActivity main = shopper("9876543210", 0);
        inCart("101", "Basmati rice", 450, 2);
        CartActivity cart = cart(main);
        Dialog payment = checkOut(cart);
        // With no points the wallet box is disabled, so the card must pay the full total.
        assertFalse(payment.findViewById(R.id.payzero_lbl).isEnabled());
        assertEquals("₹ 900", text(payment.getWindow().getDecorView(), R.id.card_cut_balance));

        payment.findViewById(R.id.applyCoupon).performClick();
        // No payment answer was set beforehand, so no success comes back: no order is placed and
        // the cart keeps its row.
        payByCard(cart);

        assertEquals("Transaction Failed", toast());
        assertTrue(orders().isEmpty());
        assertEquals(1, new DatabaseHandler(context).getItemCount());
    }

    @Test
    public void aSuccessfulCardPaymentPlacesTheOrderWithTheWalletShare() {
        MainActivity main = shopper("9876543210", 300);
        inCart("101", "Basmati rice", 450, 2);
        CartActivity cart = cart(main);
        checkOut(cart).findViewById(R.id.applyCoupon).performClick();

        // The answer must be set before payByCard builds the card screen.
        PayUmoneyActivity.answerNextPayment(TransactionResponse.TransactionStatus.SUCCESSFUL);
        payByCard(cart);

        assertEquals("300", orders().get(0).get("wallete_amount").getAsString());
        assertEquals("600", orders().get(0).get("payu_amount").getAsString());
        // The wallet paid its whole 300, leaving 0 points.
        assertEquals("0", backend.user("9876543210").get("points").getAsString());
        assertEquals(0, new DatabaseHandler(context).getItemCount());
    }

    @Test
    public void checkoutWithoutAnAddressOpensTheProfile() {
        // signIn alone saves no profile address, unlike shopper, so checkout opens the settings
        // screen.
        MainActivity main = signIn("9876543210");
        inCart("101", "Basmati rice", 450, 1);

        cart(main).findViewById(R.id.checkOut).performClick();

        assertEquals(SettingActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void plusAddsAndMinusAtOneRemovesTheItem() {
        MainActivity main = signIn("9876543210");
        inCart("101", "Basmati rice", 450, 1);
        CartActivity cart = cart(main);
        RecyclerView list = cart.findViewById(R.id.cart_recycler);

        // row lays the list out again before each tap. Plus takes the quantity from 1 to 2, for
        // 900. The first minus goes back to 1, and minus at 1 removes the row.
        row(list, 0).findViewById(R.id.plush).performClick();
        assertEquals("Process to checkout - ₹ 900", text(cart, R.id.checkOut));
        row(list, 0).findViewById(R.id.minus).performClick();
        row(list, 0).findViewById(R.id.minus).performClick();

        // An empty cart shows the no-item view and hides the checkout button.
        assertEquals(0, new DatabaseHandler(context).getItemCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.noItem).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.checkOut).getVisibility());
    }
}
