/*
 * Fills the backend with an order or coupon entries for the signed-in user and reads them back
 * through the order and coupon history screens. It also checks a coupon row rebound for an entry
 * that has no fields, and the empty-list messages.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pay.zero.Utilities.Constants;
import com.pay.zero.Utilities.DatabaseHandler;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryTest extends AppTest {

    @Test
    public void orderHistoryListsTheOrdersWithTheirItems() {
        MainActivity main = signIn("9876543210");
        // The cart holds two units at 450, and that item list becomes the order's order_detail as
        // JSON.
        inCart("101", "Basmati rice", 450, 2);
        Map<String, String> order = new HashMap<>();
        order.put("user_id", backend.user("9876543210").get("id").getAsString());
        order.put("grand_total", "900");
        order.put("shipping_charge", "0");
        order.put("wallete_amount", "0");
        order.put("order_detail", new Gson().toJson(new DatabaseHandler(context).getCartItems()));
        // The request goes straight to the backend's place_order answer, so the order is stored
        // without the checkout screens.
        backend.answer("place_order", order);

        main.findViewById(R.id.order_history).performClick();
        OrderHistoryActivity history = started(OrderHistoryActivity.class);

        View first = row(history.findViewById(R.id.Order_recycler), 0);
        assertEquals("₹ 900", text(first, R.id.amount));
        assertEquals("Pending", text(first, R.id.status));
        // A pending order's status is drawn in red, #e53935.
        assertEquals(Color.parseColor("#e53935"), ((TextView) first.findViewById(R.id.status)).getCurrentTextColor());
        // Each order row nests its own list of items, where 2 units at 450 show as "2 X 450" and ₹
        // 900.
        View item = row(first.findViewById(R.id.item_recycler), 0);
        assertEquals("Basmati rice (5 kg)", text(item, R.id.title));
        assertEquals("2 X 450", text(item, R.id.qty));
        assertEquals("₹ 900", text(item, R.id.total));
    }

    @Test
    public void aCouponRowReusedForAnEntryWithoutFieldsShowsNothingOfTheOneBefore() {
        MainActivity main = signIn("9876543210");
        // Entries added to the list that backend.coupons returns show up in the coupon history
        // below.
        List<JsonObject> coupons = backend.coupons(backend.user("9876543210").get("id").getAsString());
        for (String code : new String[]{"PZ-1", "PZ-2"}) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("coupon_code", code);
            coupon.addProperty("point", "100");
            coupon.addProperty("date", "01-12-2026 10:00");
            coupon.addProperty("status", "Approved");
            coupon.addProperty("image", Constants.WebServicePath + "images/" + code + ".png");
            coupons.add(coupon);
        }
        // The third entry has no fields at all.
        coupons.add(new JsonObject());

        main.findViewById(R.id.history).performClick();
        // Scrolling to position 2 lets the list rebind a row view that showed one of the two full
        // entries, so stale text or image would remain if a field were skipped.
        View bare = scrolledTo(started(CouponHistoryActivity.class).findViewById(R.id.history_recycler), 2);
        idle();

        for (int field : new int[]{R.id.code, R.id.points, R.id.date, R.id.status}) {
            assertEquals("", text(bare, field));
        }
        // Without an image URL the row falls back to the no_image drawable.
        assertEquals(R.drawable.no_image, shadowOf(((ImageView) bare.findViewById(R.id.image_product)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutOrdersOrCouponsBothHistoriesSaySo() {
        MainActivity main = signIn("9876543210");

        main.findViewById(R.id.order_history).performClick();
        // With no orders and no coupons, each history shows its empty-state view.
        assertEquals(View.VISIBLE, started(OrderHistoryActivity.class).findViewById(R.id.noItem).getVisibility());
        main.findViewById(R.id.history).performClick();
        assertEquals(View.VISIBLE, started(CouponHistoryActivity.class).findViewById(R.id.noHistory).getVisibility());
    }
}
