/*
 * Shows one image full screen, decoded from a local file or downloaded with Picasso depending on
 * the "type" intent extra, with the location read from the "imageUrl" extra in both cases. The
 * progress bar is hidden once the image is in place, and a failed download closes the screen.
 * Touch events that reach the activity go to a ScaleGestureDetector, whose listener multiplies a
 * running zoom factor and applies it to the image view's X and Y scale.
 */
package com.pay.zero;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class FullScreenImageActivity extends AppCompatActivity {

    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Running zoom level shared across pinch gestures. It starts at 1.0 (unscaled), and each pinch
     * step multiplies it, so no gesture resets it.
     */
    private float mScaleFactor = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        // requireNonNull throws if the "type" extra is missing. Only the exact value "path" reads
        // a local file; any other value is treated as a URL for Picasso.
        if (Objects.requireNonNull(getIntent().getStringExtra("type")).equals("path")) {

            Bitmap myBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imageUrl"));
            ((AppCompatImageView) findViewById(R.id.image_full)).setImageBitmap(myBitmap);
            findViewById(R.id.progress_bar).setVisibility(View.GONE);

        } else {

            Picasso.get().load(getIntent().getStringExtra("imageUrl")).into(findViewById(R.id.image_full), new Callback() {
                @Override
                public void onSuccess() {
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    // A failed download closes the screen rather than leaving the spinner showing.
                    finish();
                }
            });

        }

        findViewById(R.id.image_close).setOnClickListener(view -> finish());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScaleGestureDetector.onTouchEvent(ev);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Worked example: a current factor of 2.0 and a step factor of 1.1 give 2.2, which is
            // applied to both axes so the image keeps its aspect ratio.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            findViewById(R.id.image_full).setScaleX(mScaleFactor);
            findViewById(R.id.image_full).setScaleY(mScaleFactor);
            return true;
        }
    }

}
