/*
 * Validates its arguments, then writes a libGDX Pixmap to a file as PNG through PixmapIO; the
 * exporter keeps no state between calls.
 */
package com.pelmenex.utils.packing.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

/**
 * Saves pixmaps as PNG files.
 */
public final class PngExporter {

    public PngExporter() {
    }

    public void export(FileHandle file, Pixmap pixmap) {
        // Both null checks run before anything is written, so a rejected call leaves the target
        // file unchanged.
        if (file == null) throw new IllegalArgumentException("file cannot be null.");
        if (pixmap == null) throw new IllegalArgumentException("pixmap cannot be null.");

        PixmapIO.writePNG(file, pixmap);
    }
}
