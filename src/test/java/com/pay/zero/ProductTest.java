/*
 * Exercises product lists by category: stock labels, adding to the cart, the quantity limits of
 * plus and minus, the no-image fallback, an empty category, and the subcategory list that leads
 * into products. Cart state is checked both on the row and in the DatabaseHandler table.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pay.zero.Utilities.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductTest extends AppTest {

    /**
     * Starts the product list for the given category id and lets its load finish before returning.
     */
    private ProductActivity products(String categoryId) {
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class,
                new Intent(context, ProductActivity.class).putExtra("cat_id", categoryId)).setup().get();
        idle();
        return products;
    }

    @Test
    public void aProductOfTheCategoryGoesIntoTheCart() {
        RecyclerView list = products("11").findViewById(R.id.product_recycle);
        View rice = row(list, 0);
        assertEquals("Basmati rice (5 kg)", text(rice, R.id.title));
        assertEquals("In stock", text(rice, R.id.stock));
        // The second product is out of stock, so its add controls are hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.cart_layout_add).getVisibility());
        assertEquals("Out of stock", text(row(list, 1), R.id.stock));

        rice.findViewById(R.id.add_item).performClick();

        assertEquals("Added to cart", toast());
        // One unit at 450 shows as ₹ 450 and is stored as amount 450 for product 101.
        assertEquals("₹ 450", text(rice, R.id.total_rs));
        assertEquals("450", new DatabaseHandler(context).getItemByProId("101").getAmount());
    }

    @Test
    public void plusStopsAtTheStockAndMinusAtOneTakesTheProductOut() {
        View rice = row(products("11").findViewById(R.id.product_recycle), 0);
        rice.findViewById(R.id.add_item).performClick();
        // Add gives quantity 1 and three plus taps would reach 4, but the quantity stays at 3, the
        // stock, for 3 × 450 = 1350.
        for (int i = 0; i < 3; i++) {
            rice.findViewById(R.id.plush).performClick();
        }
        assertEquals("3", text(rice, R.id.qty));
        assertEquals("1350", new DatabaseHandler(context).getItemByProId("101").getAmount());

        // Two minus taps bring the quantity from 3 to 1, and minus at 1 takes the product out of
        // the cart instead of leaving it at zero.
        rice.findViewById(R.id.minus).performClick();
        rice.findViewById(R.id.minus).performClick();
        assertEquals("1", new DatabaseHandler(context).getItemByProId("101").getQty());
        rice.findViewById(R.id.minus).performClick();

        // The removed product reads back with no quantity, and its add button shows again.
        assertNull(new DatabaseHandler(context).getItemByProId("101").getQty());
        assertEquals(View.VISIBLE, rice.findViewById(R.id.cart_layout_add).getVisibility());
    }

    @Test
    public void aProductWithoutImagesShowsNoOtherImageGoesIntoTheCartAndOpens() {
        // Brown rice is the third row, so the list is scrolled to it and idled until that row is
        // bound.
        View brownRice = scrolledTo(products("11").findViewById(R.id.product_recycle), 2);
        idle();
        assertEquals("Brown rice (1 kg)", text(brownRice, R.id.title));
        // A product without images shows the no_image drawable.
        assertEquals(R.drawable.no_image, shadowOf(((ImageView) brownRice.findViewById(R.id.image_product)).getDrawable()).getCreatedFromResId());

        brownRice.findViewById(R.id.add_item).performClick();
        assertEquals("Added to cart", toast());
        // Product 104 goes in at amount 120 even without images, and its title still opens the
        // details screen.
        assertEquals("120", new DatabaseHandler(context).getItemByProId("104").getAmount());

        brownRice.findViewById(R.id.title).performClick();
        assertEquals("Brown rice (1 kg)", text(started(DetailsActivity.class), R.id.title));
    }

    @Test
    public void aCategoryWithoutProductsSaysSo() {
        // Category 1 lists no products, so the empty message shows and the list is hidden.
        ProductActivity products = products("1");

        assertEquals(View.VISIBLE, products.findViewById(R.id.no_product).getVisibility());
        assertEquals(View.GONE, products.findViewById(R.id.product_recycle).getVisibility());
    }

    @Test
    public void subcategoriesListAndOpenTheirProducts() {
        SubCategoryActivity subcategories = Robolectric.buildActivity(SubCategoryActivity.class,
                new Intent(context, SubCategoryActivity.class).putExtra("cat_id", "1")).setup().get();
        idle();
        RecyclerView list = subcategories.findViewById(R.id.sub_category_recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rice and grains", text(row(list, 0), R.id.title));

        // Tapping the first subcategory opens its product list with cat_id 11.
        row(list, 0).findViewById(R.id.card_category).performClick();

        assertEquals("11", started(ProductActivity.class).getIntent().getStringExtra("cat_id"));
    }
}
