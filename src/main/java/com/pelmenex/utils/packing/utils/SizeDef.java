package com.pelmenex.utils.packing.utils;

public final class SizeDef {

    public final String name;
    public final int width;
    public final int height;
    public final int maxTextureWidth;
    public final int maxTextureHeight;

    public SizeDef(String name, int width, int height, int maxTextureWidth, int maxTextureHeight) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.maxTextureWidth = maxTextureWidth;
        this.maxTextureHeight = maxTextureHeight;
    }

    /**
     * @return scale which should be applied to images of {@code sizeDef} to get this size,
     * computed from the smaller dimensions
     */
    public float getScaleFrom(SizeDef sizeDef) {
        return (float) getSmallerDimension() / (float) sizeDef.getSmallerDimension();
    }

    /**
     * If current {@link SizeDef} smaller dimension is larger
     * than {@code sizeDef} smaller dimension then this is larger.
     */
    public boolean isLargerThan(SizeDef sizeDef) {
        if (getSmallerDimension() > sizeDef.getSmallerDimension()) return true;
        else return false;
    }

    private int getSmallerDimension() {
        return width > height ? height : width;
    }
}
