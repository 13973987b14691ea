package com.pelmenex.utils.packing.utils;

import com.badlogic.gdx.files.FileHandle;
import com.mortennobel.imagescaling.AdvancedResizeOp.UnsharpenMask;
import com.mortennobel.imagescaling.ResampleOp;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Scales an image file and saves it as PNG.
 */
public final class Scaler {

    public Scaler() {
    }

    /**
     * Reads the image at {@code src}, resizes it by {@code scale} and writes it to {@code dst} as PNG.
     * Throws when the image cannot be read, scaled or written.
     */
    public void scale(FileHandle src, FileHandle dst, float scale, UnsharpenMask unsharpenMask) throws IOException {
        if (src == null) throw new IllegalArgumentException("src cannot be null.");
        if (dst == null) throw new IllegalArgumentException("dst cannot be null.");

        BufferedImage image = ImageIO.read(src.file());
        // ImageIO.read returns null instead of throwing when no installed reader can decode the
        // file, so this turns that case into the same IOException that read and write failures
        // give.
        if (image == null) throw new IOException("No image reader can decode " + src.path() + ".");

        // Each side is rounded on its own. A 100x60 image at 0.5 becomes 50x30, and a 101-pixel
        // side at 0.5 gives 50.5, which rounds to 51.
        ResampleOp resampleOp = new ResampleOp(Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale));
        resampleOp.setUnsharpenMask(unsharpenMask);

        ImageIO.write(resampleOp.filter(image, null), "png", dst.file());
    }
}
