/*
 * Drives the coupon dialog of the signed-in home screen through Robolectric. A request needs a
 * code, then a front and a back image, each picked from the gallery or taken with the camera after
 * the runtime permission prompt. The helpers register apps that can answer the picker's intents,
 * and they write JPEG files to hand back as picked or taken photos. The first test checks what
 * reaches the backend and the history list. The other two cover a denied second permission and an
 * empty code.
 */
package com.pay.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Native graphics mode lets Bitmap.compress write real JPEG bytes, so the photo files hold actual
 * image data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponTest extends AppTest {

    /** The phone's camera and gallery apps, which the device has and the app asks for. */
    private void cameraAndGallery() {
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        IntentFilter gallery = new IntentFilter(Intent.ACTION_PICK);
        gallery.addDataScheme("content");
        for (IntentFilter filter : new IntentFilter[]{camera, gallery}) {
            // Building the component name from the filter's action gives the camera and the
            // gallery app two different components.
            ComponentName app = new ComponentName("com.example." + filter.getAction(0), "App");
            // Implicit intents started as activities only match filters that carry the default
            // category, so without it neither app would resolve.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
        }
    }

    /**
     * Writes a 1600 by 1200 JPEG at quality 90 to the given file, closing the stream even if
     * compression throws.
     */
    private static void photo(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Chooses Camera (0) or Gallery (1) in the picker that a tap on a coupon image opens. */
    private static ShadowActivity.IntentForResult choose(MainActivity main, int choice) {
        // choice indexes the picker's items; the returned request is null if the click started no
        // activity for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * A request with code PZ-1001 and 250 points goes through only once both images are set, and a
     * fresh dialog afterwards again needs images.
     */
    @Test
    public void aCouponRequestSendsTheCodeTheAmountAndBothImages() throws Exception {
        cameraAndGallery();
        MainActivity main = signIn("9876543210");
        main.findViewById(R.id.addCoupon).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        View form = coupon.getWindow().getDecorView();
        type(form, R.id.code, "PZ-1001");
        type(form, R.id.amount, "250");
        coupon.findViewById(R.id.applyCoupon).performClick();
        // With a code and an amount but no image, apply is refused and the dialog stays as it was.
        assertEquals("Set Image again", toast());

        coupon.findViewById(R.id.couponImage).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Removes the first queued activity-for-result, so the read inside choose returns the one
        // started by the picker item.
        shadowOf(main).getNextStartedActivityForResult();
        // The shadow application must hold the permissions too, or later permission checks would
        // still fail even though the result below reports them; 0 is PERMISSION_GRANTED for both
        // entries.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult gallery = choose(main, 1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(context.getCacheDir(), "front.jpg");
        photo(picked);
        // The gallery answers with the file URI of the picked photo as the result's data.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        Thread.sleep(1100);  // a user takes a moment: each side's file is named by the second it is saved in

        coupon.findViewById(R.id.couponImageBack).performClick();
        ShadowActivity.IntentForResult camera = choose(main, 0);
        // The test writes the photo under the app's external Pictures folder, named by the URI's
        // last segment. It returns no data, since a camera delivers through the EXTRA_OUTPUT URI.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pay.zero.fileprovider", output.getAuthority());
        photo(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();

        // Both sides are set now, so this apply sends the request and closes the dialog.
        coupon.findViewById(R.id.applyCoupon).performClick();
        idle();

        assertEquals("Your coupon is sent for approval", toast());
        assertFalse(coupon.isShowing());
        List<JsonObject> coupons = backend.coupons(backend.user("9876543210").get("id").getAsString());
        assertEquals(1, coupons.size());
        assertEquals("PZ-1001", coupons.get(0).get("coupon_code").getAsString());
        assertEquals("250", coupons.get(0).get("point").getAsString());
        // The back image travels as its own field next to the code and the points.
        assertTrue(coupons.get(0).has("back_image"));

        main.findViewById(R.id.history).performClick();
        // The new request is the first row of the history, shown in rupees and still pending.
        View request = row(started(CouponHistoryActivity.class).findViewById(R.id.history_recycler), 0);
        assertEquals("PZ-1001", text(request, R.id.code));
        assertEquals("₹ 250", text(request, R.id.points));
        assertEquals("Pending", text(request, R.id.status));

        // A new dialog keeps none of the earlier images: with only a code and an amount it is
        // refused with the same toast.
        main.findViewById(R.id.addCoupon).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        type(next.getWindow().getDecorView(), R.id.code, "PZ-1002");
        type(next.getWindow().getDecorView(), R.id.amount, "100");
        next.findViewById(R.id.applyCoupon).performClick();
        assertEquals("Set Image again", toast());
    }

    /**
     * Only the first requested permission is granted, and the result reports the second as denied,
     * since -1 is PERMISSION_DENIED.
     */
    @Test
    public void withoutTheCameraPermissionOnlyTheGalleryOpens() {
        cameraAndGallery();
        MainActivity main = signIn("9876543210");
        main.findViewById(R.id.addCoupon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.couponImage).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1});
        // Drains every activity-for-result queued so far, so the asserts below see only what the
        // picker's items start.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            continue;
        }

        // Item 0 is refused with a toast and starts nothing, while item 1 still opens the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Permission denied", toast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Apply on an empty dialog is refused over the missing code first, though no image is set
     * either, and the dialog stays open.
     */
    @Test
    public void anEmptyCouponCodeIsRefused() {
        MainActivity main = signIn("9876543210");
        main.findViewById(R.id.addCoupon).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();

        coupon.findViewById(R.id.applyCoupon).performClick();

        assertEquals("Enter coupon code", toast());
        assertTrue(coupon.isShowing());
    }
}
