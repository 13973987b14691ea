/*
 * Checks how WhitespaceStripper crops a Pixmap to the pixels whose alpha is above a threshold, on
 * either or both axes. The same images are cropped with different flags and thresholds, and after
 * each crop the centre pixel is checked to be opaque.
 */
package com.pelmenex.utils.packing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.BeforeClass;
import org.junit.Test;

public class WhitespaceStripperTest {

    private final WhitespaceStripper stripper = new WhitespaceStripper();

    @BeforeClass
    public static void loadNatives() {
        // Pixmap needs the native libraries, and no application is started in this class.
        GdxNativesLoader.load();
    }

    private void assertStripped(Pixmap pixmap, boolean stripX, boolean stripY, float alpha, int width, int height) {
        Pixmap stripped = stripper.strip(pixmap, stripX, stripY, alpha);
        assertEquals(width, stripped.getWidth());
        assertEquals(height, stripped.getHeight());
        // An opaque centre shows that the kept area lies on the rectangle, not just that it has
        // the right size.
        assertEquals(1f, new Color(stripped.getPixel(stripped.getWidth() / 2, stripped.getHeight() / 2)).a, 0f);
    }

    @Test
    public void stripsTheBorderAtOrBelowTheAlphaThreshold() {
        // transparent but for an opaque 40x30 rectangle at (20,10)
        Pixmap pixmap = new Pixmap(100, 60, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.RED);
        pixmap.fillRectangle(20, 10, 40, 30);

        // Stripping one axis only keeps the full extent of the other: 100 wide or 60 high.
        assertStripped(pixmap, true, true, 0, 40, 30);
        assertStripped(pixmap, true, false, 0, 40, 60);
        assertStripped(pixmap, false, true, 0, 100, 30);
        // With neither axis stripped, the same Pixmap comes back rather than a copy.
        assertSame(pixmap, stripper.strip(pixmap, false, false, 0));

        // a half-transparent edge is kept at 0 and stripped above its alpha
        pixmap.setColor(1, 0, 0, 0.4f);
        pixmap.fillRectangle(10, 10, 10, 30);
        // The 0.4-alpha band at x 10 to 19 adjoins the rectangle, so at threshold 0 it is kept and
        // the width is 10 + 40 = 50.
        assertStripped(pixmap, true, true, 0, 50, 30);
        // At 0.5 the band's 0.4 alpha is at or below the threshold, so the width drops back to 40.
        assertStripped(pixmap, true, true, 0.5f, 40, 30);

        Pixmap opaque = new Pixmap(80, 80, Pixmap.Format.RGBA8888);
        opaque.setColor(Color.RED);
        opaque.fill();
        // A fully opaque image has nothing to strip and keeps its 80x80 size.
        assertStripped(opaque, true, true, 0, 80, 80);
    }
}
