/*
 * Checks that an address typed into the add-address form replaces the profile address in the order
 * that a wallet checkout sends. The form is reached from the cart's change-address link.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddressTest extends AppTest {

    @Test
    public void anAddressSavedFromTheCartIsSentWithTheOrder() {
        // 1000 points cover 2 × 450 = 900, so the order is placed without the card screen.
        MainActivity main = shopper("9876543210", 1000);
        inCart("101", "Basmati rice", 450, 2);
        main.findViewById(R.id.cart).performClick();
        CartActivity cart = started(CartActivity.class);

        cart.findViewById(R.id.change_address).performClick();
        AddressActivity address = started(AddressActivity.class);
        address.findViewById(R.id.add_new_address).performClick();
        AddAddressActivity form = started(AddAddressActivity.class);
        View fields = form.getWindow().getDecorView();
        // The form starts with the registered user's name, Asha Rao.
        assertEquals("Asha Rao", text(fields, R.id.name));
        type(fields, R.id.address, "12 Lake Road");
        type(fields, R.id.city, "Surat");
        type(fields, R.id.state, "Gujarat");
        type(fields, R.id.pin_code, "395003");
        form.findViewById(R.id.setAddress).performClick();
        // Saving closes the form. The cart opened earlier is reused for checkout.
        assertTrue(form.isFinishing());

        cart.findViewById(R.id.checkOut).performClick();
        idle();
        Dialog payment = ShadowDialog.getLatestDialog();
        payment.findViewById(R.id.applyCoupon).performClick();
        idle();

        // The order carries the new Surat address, not the Ahmedabad address from the profile.
        JsonObject order = backend.orders(backend.user("9876543210").get("id").getAsString()).get(0);
        assertEquals("12 Lake Road", order.get("user_address").getAsString());
        assertEquals("Surat", order.get("user_city").getAsString());
        assertEquals("Gujarat", order.get("user_state").getAsString());
        assertEquals("395003", order.get("user_pincode").getAsString());
    }
}
