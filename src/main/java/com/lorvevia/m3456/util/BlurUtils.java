package com.lorvevia.m3456.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred backgrounds of the audio screens: the cover is scaled down and box-blurred.
 */
public class BlurUtils {

    /**
     * A new width x height ARGB_8888 bitmap holding source scaled to that size and blurred with a
     * box of radius pixels (a horizontal then a vertical pass; pixels past the edges repeat the
     * edge). source is left unchanged. A radius below 1 only scales.
     */
    public static Bitmap blur(Context context, Bitmap source, int width, int height, int radius) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap out = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        boxPass(pixels, tmp, width, height, radius, true);
        boxPass(tmp, pixels, width, height, radius, false);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * One pass of the box blur along rows (horizontal) or columns, averaging each channel over
     * 2 * radius + 1 pixels.
     */
    private static void boxPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            // Window around position 0, edges clamped.
            for (int k = -radius; k <= radius; k++) {
                int c = in[index(line, clamp(k, length), width, horizontal)];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int pos = 0; pos < length; pos++) {
                out[index(line, pos, width, horizontal)] = (int) ((a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window));
                int leaving = in[index(line, clamp(pos - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(pos + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }
}
