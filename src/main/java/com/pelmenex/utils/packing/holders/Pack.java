package com.pelmenex.utils.packing.holders;

import com.pelmenex.utils.packing.config.PackConfig;

/**
 * Used for processing/holding a pack configuration/item/file data.
 * <p>A pack can be an aggregation of every available configuration/item/file data.</p>
 * @see Group
 * @see PackHolder
 * @see Image
 * */
public final class Pack {

    public final String name;

    public final PackConfig config;

    public final Group[] groups;


    public Pack(String name, PackConfig config, Group[] groups) {
        this.name = name;
        this.config = config;
        this.groups = groups;
    }

}
