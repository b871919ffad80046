package com.obbenor.cuddlr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures at a reduced size.
 */
class BitmapUtils {
    // Decodes the image, halving it while both sides stay at least minSize
    static Bitmap decodeScaled(byte[] bits, int minSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bits, 0, bits.length, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= minSize && options.outHeight / (sampleSize * 2) >= minSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(bits, 0, bits.length, options);
    }

    static int getMinDimension(Bitmap bitmap) {
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }
}
