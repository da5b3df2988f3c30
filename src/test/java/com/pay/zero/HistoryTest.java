package com.pay.zero;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;


import com.google.gson.Gson;
import com.pay.zero.Utilities.DatabaseHandler;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class HistoryTest extends AppTest {

    @Test
    public void orderHistoryListsTheOrdersWithTheirItems() {
        MainActivity main = signIn("9876543210");
        inCart("101", "Basmati rice", 450, 2);
        Map<String, String> order = new HashMap<>();
        order.put("user_id", backend.user("9876543210").get("id").getAsString());
        order.put("grand_total", "900");
        order.put("shipping_charge", "0");
        order.put("wallete_amount", "0");
        order.put("order_detail", new Gson().toJson(new DatabaseHandler(context).getCartItems()));
        backend.answer("place_order", order);

        main.findViewById(R.id.order_history).performClick();
        OrderHistoryActivity history = started(OrderHistoryActivity.class);

        View first = row(history.findViewById(R.id.Order_recycler), 0);
        assertEquals("₹ 900", text(first, R.id.amount));
        assertEquals("Pending", text(first, R.id.status));
        assertEquals(Color.parseColor("#e53935"), ((TextView) first.findViewById(R.id.status)).getCurrentTextColor());
        View item = row(first.findViewById(R.id.item_recycler), 0);
        assertEquals("Basmati rice (5 kg)", text(item, R.id.title));
        assertEquals("2 X 450", text(item, R.id.qty));
        assertEquals("₹ 900", text(item, R.id.total));
    }

    @Test
    public void withoutOrdersOrCouponsBothHistoriesSaySo() {
        MainActivity main = signIn("9876543210");

        main.findViewById(R.id.order_history).performClick();
        assertEquals(View.VISIBLE, started(OrderHistoryActivity.class).findViewById(R.id.noItem).getVisibility());
        main.findViewById(R.id.history).performClick();
        assertEquals(View.VISIBLE, started(CouponHistoryActivity.class).findViewById(R.id.noHistory).getVisibility());
    }
}
