/*
 * Checks the utility classes directly, without screens: image compression with its write-failure
 * case, the cart table's add, update, lookup and delete, the input checks in Common, and the
 * missing-key default and clear of Preferences.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pay.zero.Model.CartReponse;
import com.pay.zero.Utilities.Common;
import com.pay.zero.Utilities.DatabaseHandler;
import com.pay.zero.Utilities.ImageCompressor;
import com.pay.zero.Utilities.Preferences;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

public class HelpersTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageCompressorFitsALargeImageInto1280AndAnswersNullWhenItCannotWrite() throws Exception {
        // The 2560 by 1440 source is wider than 1280, so compression has to scale it down.
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2560, 1440, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // A plain file is put where the output folder would be, so the folder can't be created and
        // compress answers null; deleting it lets the second call write.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ensons");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        assertNull(ImageCompressor.compress(photo.getPath()));
        assertTrue(folder.delete());

        Bitmap compressed = BitmapFactory.decodeFile(ImageCompressor.compress(photo.getPath()));

        // Scaling keeps the 16:9 shape: width 2560 becomes 1280, and height 1440 × 1280 / 2560 =
        // 720.
        assertEquals(1280, compressed.getWidth());
        assertEquals(720, compressed.getHeight());
    }

    @Test
    public void theCartTableAddsUpdatesFindsAndDeletes() {
        DatabaseHandler cart = new DatabaseHandler(context);
        cart.addToCart(new CartReponse("101", "Basmati rice", "1", "450", "450", "rice.png", "Rice", "5", "kg", "3"));
        cart.addToCart(new CartReponse("103", "Groundnut oil", "2", "190", "380", "oil.png", "Oil", "1", "l", "8"));

        // updateItem returns the number of changed rows, one here, for product 101 now at quantity
        // 2 and amount 900.
        assertEquals(1, cart.updateItem("101", "2", "900"));
        assertEquals("900", cart.getItemByProId("101").getAmount());
        assertEquals("Groundnut oil", cart.getItemByProId("103").getProduct_name());
        cart.deleteItem("103");
        // A lookup of a deleted product returns an object with empty fields rather than null, so
        // removal is tested on its quantity.
        assertNull(cart.getItemByProId("103").getQty());
        assertEquals(1, cart.getItemCount());
        cart.deleteAll();
        assertTrue(cart.getCartItems().isEmpty());
    }

    @Test
    public void commonChecks() {
        // As asserted, mobileNumberValidation answers true for the five-digit number and false for
        // ten digits. inputEmptyValidation answers true for "" and false for null, and
        // validateEmail refuses a domain with no dot.
        assertTrue(Common.mobileNumberValidation("98765"));
        assertFalse(Common.mobileNumberValidation("9876543210"));
        assertTrue(Common.validateEmail("asha.rao@example.co.in"));
        assertFalse(Common.validateEmail("asha@example"));
        assertTrue(Common.inputEmptyValidation(""));
        assertFalse(Common.inputEmptyValidation(null));
        assertTrue(Common.comparision("1234", "1234"));
        // Robolectric reports a connected network by default, so this check answers true.
        assertTrue(Common.isInternetConnected(context));
    }

    @Test
    public void preferencesAnswerNAForMissingKeysAndClearAll() {
        Preferences.setStringPreference(context, "CITY", "Surat");
        assertEquals("Surat", Preferences.getStringPreference(context, "CITY"));

        Preferences.clear(context);

        // After clear, a missing key reads back as "N/A" rather than null.
        assertEquals("N/A", Preferences.getStringPreference(context, "CITY"));
    }
}
