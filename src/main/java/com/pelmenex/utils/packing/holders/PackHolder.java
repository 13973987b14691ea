package com.pelmenex.utils.packing.holders;

import com.pelmenex.utils.packing.config.GeneralConfig;

/**
 * Holds the processed items for a whole input structure.
 * @see GeneralConfig
 * @see Pack
 * @see Group
 * @see Image
 * */
public final class PackHolder {

    public final GeneralConfig config;

    public final Pack[] packs;

    public PackHolder(GeneralConfig config, Pack[] packs) {
        this.config = config;
        this.packs = packs;
    }
}
