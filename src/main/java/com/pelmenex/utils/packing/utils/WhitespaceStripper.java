/*
 * Crops a pixmap to the bounding box of pixels whose alpha exceeds a threshold, on the x axis, the
 * y axis or both. One pass over every pixel finds the extremes on the stripped axes while any
 * unstripped axis keeps its full range. Each pixel inside the box is then copied into a new pixmap
 * of the same format. The caller owns the result, which is the input itself when neither axis is
 * stripped.
 */
package com.pelmenex.utils.packing.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * Removes unnecessary whitespaces from sprite.
 */
public final class WhitespaceStripper {

    /**
     * Scratch color that unpacks each RGBA8888 pixel int to read its alpha without allocating; it
     * makes one instance serve one call at a time.
     */
    private final Color tmpColor = new Color(0, 0, 0, 0);

    public WhitespaceStripper() {
    }

    public Pixmap strip(Pixmap pixmap, boolean stripX, boolean stripY, float alpha) {
        // Here the input is returned as is, so a caller must not dispose both the input and the
        // result.
        if (!stripX && !stripY) return pixmap;

        int inputWidth = pixmap.getWidth();
        int inputHeight = pixmap.getHeight();

        // Minimums start at MAX_VALUE and maximums at MIN_VALUE so the first qualifying pixel sets
        // both; if none qualifies, the minimum stays above the maximum.
        int indexMinX = Integer.MAX_VALUE;
        int indexMaxX = Integer.MIN_VALUE;
        int indexMinY = Integer.MAX_VALUE;
        int indexMaxY = Integer.MIN_VALUE;

        if (stripX && !stripY) {
            indexMinY = 0;
            indexMaxY = inputHeight - 1;

            // Find new sprite dimensions and bounds
            for (int y = 0, pY = pixmap.getHeight(); y < pY; y++)
                for (int x = 0, pX = pixmap.getWidth(); x < pX; x++) {
                    tmpColor.set(pixmap.getPixel(x, y));
                    // The comparison is strict, so a pixel whose alpha equals the threshold counts
                    // as whitespace; with a threshold of 0, any nonzero alpha keeps a pixel.
                    if (tmpColor.a > alpha) {
                        if (x < indexMinX) indexMinX = x;
                        if (x > indexMaxX) indexMaxX = x;
                    }
                }
        } else if (!stripX && stripY) {
            indexMinX = 0;
            indexMaxX = inputWidth - 1;

            // Find new sprite dimensions and bounds
            for (int y = 0, pY = pixmap.getHeight(); y < pY; y++)
                for (int x = 0, pX = pixmap.getWidth(); x < pX; x++) {
                    tmpColor.set(pixmap.getPixel(x, y));
                    if (tmpColor.a > alpha) {
                        if (y < indexMinY) indexMinY = y;
                        if (y > indexMaxY) indexMaxY = y;
                    }
                }
        } else {
            // Find new sprite dimensions and bounds
            for (int y = 0, pY = pixmap.getHeight(); y < pY; y++)
                for (int x = 0, pX = pixmap.getWidth(); x < pX; x++) {
                    tmpColor.set(pixmap.getPixel(x, y));
                    if (tmpColor.a > alpha) {
                        if (x < indexMinX) indexMinX = x;
                        if (x > indexMaxX) indexMaxX = x;
                        if (y < indexMinY) indexMinY = y;
                        if (y > indexMaxY) indexMaxY = y;
                    }
                }
        }

        // A sprite with no pixel above the threshold keeps its size
        if (indexMinX > indexMaxX) {
            indexMinX = 0;
            indexMaxX = inputWidth - 1;
        }
        if (indexMinY > indexMaxY) {
            indexMinY = 0;
            indexMaxY = inputHeight - 1;
        }

        // Bounds are inclusive, so a minimum x of 3 and a maximum x of 6 give a width of 4.
        Pixmap newPixmap = new Pixmap(indexMaxX - indexMinX + 1, indexMaxY - indexMinY + 1, pixmap.getFormat());

        // Create new stripped sprite
        for (int y = indexMinY, yc = indexMaxY + 1; y < yc; y++)
            for (int x = indexMinX, xc = indexMaxX + 1; x < xc; x++) {
                // Each pixel is shifted by the minimum bounds so the crop starts at (0,0); for
                // example, a pixel at (5,2) with minimum bounds (3,1) lands at (2,1).
                newPixmap.setColor(pixmap.getPixel(x, y));
                newPixmap.drawPixel(x - indexMinX, y - indexMinY);
            }

        return newPixmap;
    }
}
