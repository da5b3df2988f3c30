/*
 * Checks the home screen after sign-in: the greeting, the number, the wallet points, the cart
 * count and the two product lists. It then refreshes them through the swipe listener. A second
 * test covers the drawer's categories, which either expand into subcategories or open a product
 * list.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Field;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheUserThePointsTheCartAndTheLists() throws Exception {
        registered("9876543210");
        // The user is credited 250 points before sign-in, shown as "250 Rupees".
        backend.credit(backend.user("9876543210").get("id").getAsString(), 250);
        MainActivity main = signIn("9876543210");

        assertEquals("Hi, Asha Rao", text(main, R.id.userName));
        assertEquals("9876543210", text(main, R.id.number));
        assertEquals("250 Rupees", text(main, R.id.points));
        assertEquals("0", text(main, R.id.text_count));
        RecyclerView best = main.findViewById(R.id.best_pick);
        assertEquals(2, best.getAdapter().getItemCount());
        assertEquals("Basmati rice (5 kg)", text(row(best, 0), R.id.title));
        assertEquals("MRP 450", text(row(best, 0), R.id.points));
        RecyclerView recommended = main.findViewById(R.id.our_recommodation);
        assertEquals(3, recommended.getAdapter().getItemCount());
        assertEquals("Out of stock", text(row(recommended, 0), R.id.stock));
        assertEquals("Herbal soap", text(row(recommended, 2), R.id.title));

        // One cart item and 50 more points are added without the screen knowing, so only a refresh
        // can bring them in.
        inCart("103", "Groundnut oil", 190, 1);
        backend.credit(backend.user("9876543210").get("id").getAsString(), 50);
        // SwipeRefreshLayout keeps its listener in the private field mListener, so the test calls
        // onRefresh through reflection instead of a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refresh))).onRefresh();
        idle();
        assertEquals("1", text(main, R.id.text_count));
        // After the refresh the count reads 1 and the points read 250 + 50 = 300.
        assertEquals("300 Rupees", text(main, R.id.points));
    }

    @Test
    public void drawerCategoriesExpandIntoSubcategoriesOrOpenTheirProducts() {
        MainActivity main = signIn("9876543210");
        RecyclerView side = main.findViewById(R.id.side_recycler);
        View groceries = row(side, 0);
        assertEquals("Groceries", text(groceries, R.id.cat_title));

        // A tap on Groceries expands its nested subcategory list, and idle lets that list load.
        groceries.findViewById(R.id.linear_category).performClick();
        idle();
        RecyclerView subcategories = groceries.findViewById(R.id.sub_cat_recycler);
        assertEquals(View.VISIBLE, subcategories.getVisibility());
        assertEquals("Oils", text(row(subcategories, 1), R.id.title));
        row(subcategories, 1).findViewById(R.id.card_category).performClick();
        // A subcategory tap starts the next screen with that subcategory's id, 12 for Oils.
        assertEquals("12", lastStarted().getStringExtra("cat_id"));

        // A second tap on the same category collapses the list again.
        groceries.findViewById(R.id.linear_category).performClick();
        assertEquals(View.GONE, subcategories.getVisibility());

        // The second category starts ProductActivity directly, with its id 2.
        row(side, 1).findViewById(R.id.linear_category).performClick();
        Intent products = lastStarted();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("2", products.getStringExtra("cat_id"));
    }
}
