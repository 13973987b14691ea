/*
 * Immutable holder of the top-level settings: input file and folder names, output behaviour flags,
 * the list of size definitions and a retry count. GeneralConfigReader fills it, and every folder
 * name is already prefixed with the project path.
 */
package com.pelmenex.utils.packing.config;

import com.pelmenex.utils.packing.utils.SizeDef;

public final class GeneralConfig {
    public final String inputFileName;

    public final String inputFolderName;
    public final String outputFolderName;
    public final String scaledFolderName;
    public final String injectionFolderName;
    /**
     * Null when the general element has no externalPath attribute, so callers must check it before
     * use.
     */
    public final String externalPath;

    public final boolean openOutputFolder;
    public final boolean leaveScaledOutput;
    public final boolean cleanStart;

    public final SizeDef[] sizes;

    public final int retryCountOnError;

    public GeneralConfig(
            String inputFileName,
            String inputFolderName,
            String outputFolderName,
            String scaledFolderName,
            String injectionFolderName,
            String externalPath,
            boolean openOutputFolder,
            boolean leaveScaledOutput,
            boolean cleanStart,
            SizeDef[] sizes,
            int retryCountOnError) {
        this.inputFileName = inputFileName;
        this.inputFolderName = inputFolderName;
        this.outputFolderName = outputFolderName;
        this.scaledFolderName = scaledFolderName;
        this.injectionFolderName = injectionFolderName;
        this.externalPath = externalPath;
        this.openOutputFolder = openOutputFolder;
        this.leaveScaledOutput = leaveScaledOutput;
        this.cleanStart = cleanStart;
        this.sizes = sizes;
        this.retryCountOnError = retryCountOnError;
    }

    /**
     * Returns the first size definition whose name equals the argument exactly (case-sensitive),
     * or null when none matches, including when sizes is empty. Every entry must have a non-null
     * name, or the comparison throws NullPointerException.
     */
    public SizeDef getSizeDefinition(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        for (SizeDef size : sizes) {
            if (size.name.contentEquals(name)) return size;
        }
        return null;
    }
}
