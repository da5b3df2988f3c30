/*
 * Shrinks a photo at a file path so it fits within 1280 by 1280 pixels, keeping its aspect ratio,
 * and saves it as a JPEG. compress reads the size first, picks target dimensions and lets
 * calculateInSampleSize choose a decode step. It then draws the decoded image, scaled, onto a
 * bitmap of the target size, rotates it by the EXIF orientation and writes it to a file named by
 * getFilename. It returns the new file's path, or null when writing fails; the source file is only
 * read.
 */
package com.pay.zero.Utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressor {
    private static final float maxHeight = 1280.0f;
    private static final float maxWidth = 1280.0f;

    public static String compress(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, decodeFile returns no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        Bitmap scaledBitmap;
        Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;
        int reqHeight;
        int reqWidth;
        // Example: 4000x3000 has ratio 1.33, above 1, so width caps at 1280 and height becomes
        // 1280/4000*3000 = 960. A 3000x4000 portrait gets 960x1280, and an image within 1280 on
        // both sides keeps its size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                reqHeight = (int) maxHeight;
                reqWidth = (int) ((maxHeight / actualHeight) * actualWidth);
            } else if (imgRatio > maxRatio) {
                reqWidth = (int) maxWidth;
                reqHeight = (int) ((maxWidth / actualWidth) * actualHeight);
            } else {
                reqHeight = (int) maxHeight;
                reqWidth = (int) maxWidth;
            }
        } else {
            reqHeight = actualHeight;
            reqWidth = actualWidth;
        }
        // For 4000x3000 scaled to 1280x960 this gives 3, so the decoder reads a reduced image
        // instead of all 12 megapixels.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception exception) {
        }
        try {
            // RGB_565 uses two bytes per pixel and has no alpha, so any transparency in the source
            // is lost.
            scaledBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.RGB_565);
        } catch (Exception exception) {
            scaledBitmap = null;
        }
        // After the second decode the options report the decoded size, so these ratios scale the
        // subsampled image to exactly reqWidth by reqHeight.
        float ratioX = reqWidth / (float) options.outWidth;
        float ratioY = reqHeight / (float) options.outHeight;
        float middleX = reqWidth / 2.0f;
        float middleY = reqHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the target's centre pairs with drawing the bitmap centred on that point,
        // so the image fills the canvas from edge to edge.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        if (scaledBitmap != null) {
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        // The decoded source is freed once drawn, since only scaledBitmap is used after this.
        if (bmp != null) {
            bmp.recycle();
        }
        // Rotate according to the EXIF orientation of the source image
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            // Any other orientation value, including flips and undefined, leaves the matrix as
            // identity and the image unrotated.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            if (scaledBitmap != null) {
                // A 90 or 270 degree turn swaps the sides, so a 1280x960 result becomes 960x1280.
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            }
        } catch (Exception exception) {
        }
        String filePath = getFilename();
        // null when the file cannot be created or written
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            if (scaledBitmap != null && !scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                return null;
            }
        } catch (Exception exception) {
            return null;
        }
        return filePath;
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the decoded
     * pixel count is at most twice the target's. For 4000x3000 to 1280x960 both ratios are 3, and
     * 12,000,000 / 9 is about 1,333,333, under the 2,457,600 cap, so it stays 3. An image already
     * within the target returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        float totalPixels = width * height;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    private static String getFilename() {
        // Files go under a folder named "Ensons" in the shared Pictures directory; a failed mkdirs
        // is only logged, so the write in compress then fails and returns null.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ensons");
        try {
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.d("Error", "Unable to create directory");
                }
            }
        } catch (Exception e) {
        }
        // The name carries the current time in milliseconds, so calls made at different times get
        // different files.
        String mImageName = "IMG_" + System.currentTimeMillis() + ".jpg";
        return file.getAbsolutePath() + "/" + mImageName;
    }
}
