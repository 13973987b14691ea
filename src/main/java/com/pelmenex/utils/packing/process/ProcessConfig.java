/*
 * Constant folder and file names for a packing process; the temporary paths join the temp folder
 * and each subfolder with a forward slash.
 */
package com.pelmenex.utils.packing.process;

/**
 * Class holds special paths and names for process.
 */
public abstract class ProcessConfig {
    
    private ProcessConfig() {}

    public static final String TMP_FOLDER = ".temp";
    public static final String TMP_IMAGES_FOLDER = "images";
    public static final String TMP_PACKS_FOLDER = "packs";

    /**
     * Evaluates to ".temp/images", and the packs path likewise to ".temp/packs".
     */
    public static final String TMP_IMAGES_PATH = TMP_FOLDER + '/' + TMP_IMAGES_FOLDER;
    public static final String TMP_PACKS_PATH = TMP_FOLDER + '/' + TMP_PACKS_FOLDER;

    public static final String ROOT_INPUT_FILE_NAME = "config.xml";
    public static final String LINKER_INPUT_FILE_NAME = "link.xml";
}
