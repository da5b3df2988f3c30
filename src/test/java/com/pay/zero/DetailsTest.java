/*
 * Opens a product from the category 11 list into its details screen, checks its text, changes the
 * cart quantity there, and follows an image from the details pager into the full-screen viewer.
 * The cart is read back from DatabaseHandler as well as from the screen. A second test loads the
 * viewer from a local file instead of a web address.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pay.zero.Utilities.Constants;
import com.pay.zero.Utilities.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class DetailsTest extends AppTest {

    @Test
    public void detailsShowTheProductFillTheCartAndOpenAnImageFullScreen() {
        // idle lets the list's load finish before the first row is read.
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class,
                new Intent(context, ProductActivity.class).putExtra("cat_id", "11")).setup().get();
        idle();
        row(products.findViewById(R.id.product_recycle), 0).findViewById(R.id.title).performClick();
        DetailsActivity details = started(DetailsActivity.class);

        assertEquals("Basmati rice (5 kg)", text(details, R.id.title));
        assertEquals("MRP 450", text(details, R.id.points));
        assertEquals("Long grain aged basmati rice.", text(details, R.id.desc));
        assertEquals("In stock", text(details, R.id.stock));
        // Add puts one unit in the cart and plus raises it to two, so the total is 2 × 450 = 900,
        // both on screen and in the stored cart row.
        details.findViewById(R.id.add_item).performClick();
        details.findViewById(R.id.plush).performClick();
        assertEquals("₹ 900", text(details, R.id.total_rs));
        assertEquals("900", new DatabaseHandler(context).getItemByProId("101").getAmount());

        ViewPager2 pager = details.findViewById(R.id.image_product);
        assertEquals(2, pager.getAdapter().getItemCount());
        // A ViewPager2 keeps its pages in an inner RecyclerView as its first child, so row 0 of it
        // is the first product image.
        row((RecyclerView) pager.getChildAt(0), 0).findViewById(R.id.image).performClick();
        FullScreenImageActivity image = started(FullScreenImageActivity.class);
        assertEquals(Constants.WebServicePath + "images/rice-front.png", image.getIntent().getStringExtra("imageUrl"));
        // A hidden progress bar and a set drawable show that the image load has completed.
        assertEquals(View.GONE, image.findViewById(R.id.progress_bar).getVisibility());
        assertNotNull(((ImageView) image.findViewById(R.id.image_full)).getDrawable());

        image.findViewById(R.id.image_close).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void aFullScreenImageFromAFile() throws Exception {
        File file = new File(context.getCacheDir(), "coupon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // With type "path", imageUrl holds a local file path, and the 40 by 20 PNG written above
        // must end up in the image view.
        FullScreenImageActivity image = Robolectric.buildActivity(FullScreenImageActivity.class,
                new Intent(context, FullScreenImageActivity.class).putExtra("type", "path").putExtra("imageUrl", file.getPath())).setup().get();

        assertEquals(View.GONE, image.findViewById(R.id.progress_bar).getVisibility());
        assertNotNull(((ImageView) image.findViewById(R.id.image_full)).getDrawable());
    }
}
