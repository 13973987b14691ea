/*
 * Immutable per-group settings for whitespace stripping on each axis, an alpha threshold, an input
 * size name and the unsharpen mask used when scaling. GroupConfigReader builds it either from
 * defaults or by inheriting unset values from a parent group.
 */
package com.pelmenex.utils.packing.config;

import com.mortennobel.imagescaling.AdvancedResizeOp.UnsharpenMask;

public final class GroupConfig {
    public final boolean stripWhitespaceX;
    public final boolean stripWhitespaceY;

    public final float alphaThreshold;

    public final String inputSize;

    public final UnsharpenMask scalingUnsharpenMask;

    public GroupConfig(
            boolean stripWhitespaceX,
            boolean stripWhitespaceY,
            float alphaThreshold,
            String inputSize,
            UnsharpenMask scalingUnsharpenMask) {
        this.stripWhitespaceX = stripWhitespaceX;
        this.stripWhitespaceY = stripWhitespaceY;
        this.alphaThreshold = alphaThreshold;
        this.inputSize = inputSize;
        this.scalingUnsharpenMask = scalingUnsharpenMask;
    }
}
