package com.pelmenex.utils.packing.holders;

import com.badlogic.gdx.files.FileHandle;
import com.pelmenex.utils.packing.config.GroupConfig;

/**
 * Used for processing/holding a group (sub-folder) configuration/item/file data.
 * @see Pack
 * @see PackHolder
 * @see Image
 * */
public final class Group {

    public final GroupConfig config;

    public final FileHandle[] files;

    public Group(GroupConfig config, FileHandle[] files) {
        this.config = config;
        this.files = files;
    }
}
