package com.example.parkerbs.untils;

import android.graphics.Bitmap;

public class MyMethod {

    /**
     * Cuts the largest centred square out of the picture, so every preview and saved photo is
     * square. A square picture comes back the same size.
     */
    public static Bitmap cutBmp(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int size = Math.min(width, height);
        return Bitmap.createBitmap(bmp, (width - size) / 2, (height - size) / 2, size, size);
    }
}
