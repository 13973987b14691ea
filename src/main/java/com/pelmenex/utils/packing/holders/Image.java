package com.pelmenex.utils.packing.holders;

import com.badlogic.gdx.files.FileHandle;

/**
 * Used for processing a single image item data.
 * @see Group
 * @see Pack
 * @see PackHolder
 * */
public class Image {

    public final FileHandle fileHandle;

    public Image(FileHandle fileHandle) {
        this.fileHandle = fileHandle;
    }

}
