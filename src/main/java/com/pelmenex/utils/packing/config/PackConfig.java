/*
 * Carries the texture packing options for one pack element and turns them into a libGDX
 * TexturePacker Settings object per size definition. createSettings copies the shared options and
 * takes the maximum page dimensions from the given SizeDef, so one PackConfig yields a separate
 * Settings for each size. exportSize uses the exportSizes list to decide whether a given size is
 * produced. The pngquant, exportSizes and restrictDuplicateNames values are not copied into
 * Settings, so callers must read them directly.
 */
package com.pelmenex.utils.packing.config;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.tools.texturepacker.TexturePacker.Settings;
import com.pelmenex.utils.packing.utils.SizeDef;

public final class PackConfig {
    public final String pngquant;
    public final boolean pot;
    public final int padding;
    public final boolean edgePadding;
    public final boolean duplicatePadding;
    public final boolean rotation;
    public final TextureFilter filterMin;
    public final TextureFilter filterMag;
    public final TextureWrap wrapX;
    public final TextureWrap wrapY;
    public final Format format;
    public final boolean alias;
    public final String outputFormat;
    public final float jpegQuality;
    public final boolean ignoreBlankImages;
    public final boolean fast;
    public final boolean debug;
    public final boolean premultiplyAlpha;
    public final boolean useIndexes;
    public final boolean bleed;

    /**
     * Names of size definitions to export; when none are listed the reader gives an empty array,
     * which makes exportSize false for every size.
     */
    public final String[] exportSizes;

    /**
     * Not final, unlike the other fields, so it can be changed after construction.
     */
    public boolean restrictDuplicateNames;

    public PackConfig(boolean pot, int padding, boolean edgePadding, boolean duplicatePadding, boolean rotation,
                      TextureFilter filterMin, TextureFilter filterMag, TextureWrap wrapX, TextureWrap wrapY,
                      Format format, boolean alias, String outputFormat, float jpegQuality, boolean ignoreBlankImages,
                      boolean fast, boolean debug, boolean premultiplyAlpha, boolean useIndexes, boolean bleed, String[] exportSizes,
                      boolean restrictDuplicateNames,
                      String pngquant) {
        this.pngquant = pngquant;
        this.pot = pot;
        this.padding = padding;
        this.edgePadding = edgePadding;
        this.duplicatePadding = duplicatePadding;
        this.rotation = rotation;
        this.filterMin = filterMin;
        this.filterMag = filterMag;
        this.wrapX = wrapX;
        this.wrapY = wrapY;
        this.format = format;
        this.alias = alias;
        this.outputFormat = outputFormat;
        this.jpegQuality = jpegQuality;
        this.ignoreBlankImages = ignoreBlankImages;
        this.fast = fast;
        this.debug = debug;
        this.premultiplyAlpha = premultiplyAlpha;
        this.useIndexes = useIndexes;
        this.bleed = bleed;
        this.exportSizes = exportSizes;
        this.restrictDuplicateNames = restrictDuplicateNames;
    }

    /**
     * Builds a new Settings on each call, so callers may change the result without affecting other
     * sizes. sizeDef must be non-null because its texture limits are read.
     */
    public Settings createSettings(SizeDef sizeDef) {
        Settings settings = new Settings();

        settings.pot = pot;

        // A single padding value is used for both axes.
        settings.paddingX = padding;
        settings.paddingY = padding;

        settings.edgePadding = edgePadding;
        settings.duplicatePadding = duplicatePadding;
        settings.rotation = rotation;

        // The minimum page size is fixed at 16 by 16 whatever the size definition, while the
        // maximum comes from it. A SizeDef read without maxTextureWidth or maxTextureHeight
        // carries -1 here.
        settings.minWidth = 16;
        settings.maxWidth = sizeDef.maxTextureWidth;
        settings.minHeight = 16;
        settings.maxHeight = sizeDef.maxTextureHeight;

        settings.filterMin = filterMin;
        settings.filterMag = filterMag;

        settings.wrapX = wrapX;
        settings.wrapY = wrapY;

        settings.format = format;
        settings.alias = alias;
        settings.outputFormat = outputFormat;
        settings.jpegQuality = jpegQuality;
        settings.ignoreBlankImages = ignoreBlankImages;
        settings.fast = fast;
        settings.debug = debug;
        settings.premultiplyAlpha = premultiplyAlpha;
        settings.useIndexes = useIndexes;
        settings.bleed = bleed;

        return settings;
    }

    /**
     * Matches by exact, case-sensitive name, so with exportSizes {"hd","sd"} a size named "hd"
     * returns true and "HD" returns false. A null sizeDef.name makes contentEquals throw
     * NullPointerException.
     */
    public boolean exportSize(SizeDef sizeDef) {
        String sizeName = sizeDef.name;
        for (String exportSize : exportSizes) {
            if (exportSize.contentEquals(sizeName)) return true;
        }
        return false;
    }
}
