/*
 * For each pack in the holder, prepare copies every group's input images into a temporary images
 * folder, cropping transparent borders first when the group config asks for it. It then scales
 * each temporary image into a folder named by export size and pack under the temporary packs path,
 * once for each export size of the pack. Before each step the listener receives a message and a
 * task code. One StringBuilder is reused for messages and paths and is reset to length zero after
 * each use. The temporary images folder is deleted after each group, and at the end the whole
 * packs tree may be copied to a kept folder.
 */
package com.pelmenex.utils.packing.process;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.StringBuilder;
import com.pelmenex.utils.packing.config.GeneralConfig;
import com.pelmenex.utils.packing.config.GroupConfig;
import com.pelmenex.utils.packing.holders.Group;
import com.pelmenex.utils.packing.holders.Pack;
import com.pelmenex.utils.packing.holders.PackHolder;
import com.pelmenex.utils.packing.utils.PngExporter;
import com.pelmenex.utils.packing.utils.Scaler;
import com.pelmenex.utils.packing.utils.SizeDef;
import com.pelmenex.utils.packing.utils.WhitespaceStripper;

/**
 * Moves input images for packing to temporary pack folders.<br><br>
 * - strips whitespace<br>
 * - scales images to different pack sizes which are defined in config
 */
public final class Preparator {

    /**
     * Shared instance whose fields, including the scratch StringBuilder, are reused across calls,
     * so it serves one prepare call at a time.
     */
    public static final Preparator INSTANCE = new Preparator();

    /**
     * Scratch buffer for task messages and file paths; each use ends by setting its length to 0 so
     * the next text starts empty.
     */
    private final StringBuilder stringBuilder;
    private final WhitespaceStripper whitespaceStripper;
    private final Scaler scaler;
    private final PngExporter pngExporter;

    public Preparator() {
        stringBuilder = new StringBuilder();
        whitespaceStripper = new WhitespaceStripper();
        scaler = new Scaler();
        pngExporter = new PngExporter();
    }

    /**
     * Throws IllegalArgumentException on a null argument; exceptions from image reading, export or
     * copying propagate at once, while scaling failures are retried up to the configured count.
     */
    public void prepare(PackHolder packHolder, ProcessListener listener) throws Exception {
        if (packHolder == null) throw new IllegalArgumentException("packHolder cannot be null.");
        if (listener == null) throw new IllegalArgumentException("listener cannot be null.");

        Pack[] packs = packHolder.packs;
        GeneralConfig generalConfig = packHolder.config;
        // This handle is kept to delete the temporary images folder after each group; the listing
        // below fetches its own handle to the same path.
        FileHandle tmpImagesFolder = Gdx.files.local(ProcessConfig.TMP_IMAGES_PATH);

        for (Pack pack : packs) {
            // Find sizes that will be processed for current pack
            SizeDef[] exportSizeDef;
            // When the pack names its export sizes, each name is resolved through the general
            // config; otherwise every size in the general config is used. For example, a pack
            // listing one size name scales each group image once.
            if (pack.config.exportSizes != null) {
                exportSizeDef = new SizeDef[pack.config.exportSizes.length];
                for (int i = 0, n = exportSizeDef.length; i < n; i++) {
                    exportSizeDef[i] = generalConfig.getSizeDefinition(pack.config.exportSizes[i]);
                }
            } else {
                exportSizeDef = generalConfig.sizes;
            }

            // Process group images
            for (Group group : pack.groups) {
                GroupConfig groupConfig = group.config;

                // Strip whitespace from input files or copy them directly to .temp folder
                for (FileHandle inputImg : group.files) {
                    // Stripping on either axis decodes the image, crops it and writes a PNG with
                    // the same file name into the temporary folder; with neither flag set the file
                    // is copied unchanged.
                    if (groupConfig.stripWhitespaceX || groupConfig.stripWhitespaceY) {
                        stringBuilder.append("Stripping whitespace for image ");
                        stringBuilder.append(inputImg.name());
                        stringBuilder.append(" in pack ");
                        stringBuilder.append(pack.name);
                        stringBuilder.append('.');
                        listener.onTaskChanged(stringBuilder.toString(), TaskCodes.STRIPPING_WHITESPACE);
                        stringBuilder.length = 0;

                        Pixmap pixmap = new Pixmap(inputImg);
                        Pixmap strippedPixmap = whitespaceStripper.strip(pixmap, groupConfig.stripWhitespaceX, groupConfig.stripWhitespaceY, groupConfig.alphaThreshold);
                        // At least one axis flag is set here, so strip returns a new pixmap and
                        // disposing the source leaves the stripped copy intact; both hold native
                        // memory and are disposed after use.
                        pixmap.dispose();

                        stringBuilder.append(ProcessConfig.TMP_IMAGES_PATH);
                        stringBuilder.append('/');
                        stringBuilder.append(inputImg.name());

                        pngExporter.export(Gdx.files.local(stringBuilder.toString()), strippedPixmap);
                        strippedPixmap.dispose();
                        stringBuilder.length = 0;
                    } else {
                        stringBuilder.append("Copy image ");
                        stringBuilder.append(inputImg.name());
                        stringBuilder.append(" in pack ");
                        stringBuilder.append(pack.name);
                        stringBuilder.append('.');
                        listener.onTaskChanged(stringBuilder.toString(), TaskCodes.MOVING);
                        stringBuilder.length = 0;

                        stringBuilder.append(ProcessConfig.TMP_IMAGES_PATH);
                        stringBuilder.append('/');
                        stringBuilder.append(inputImg.name());

                        inputImg.copyTo(Gdx.files.local(stringBuilder.toString()));
                        stringBuilder.length = 0;
                    }
                }

                // Scale stripped images
                SizeDef groupSize = generalConfig.getSizeDefinition(groupConfig.inputSize);
                // Lists everything currently in the temporary folder, which holds only this
                // group's images because the folder is deleted at the end of every group.
                FileHandle[] strippedImages = Gdx.files.local(ProcessConfig.TMP_IMAGES_PATH).list();

                // Export scaled tmp images to pack folders
                for (SizeDef exportSize : exportSizeDef) {
                    stringBuilder.append(ProcessConfig.TMP_PACKS_PATH);
                    stringBuilder.append('/');
                    stringBuilder.append(exportSize.name);
                    stringBuilder.append('/');
                    stringBuilder.append(pack.name);
                    stringBuilder.append('/');
                    // The output folder is the temporary packs path, then the size name, then the
                    // pack name, so all groups of one pack share one folder per size.
                    String outputFolder = stringBuilder.toString();
                    stringBuilder.length = 0;
                    // The ratio of smaller dimensions, export size over the group's input size;
                    // for example input 1920x1080 and export 1280x720 gives 720 / 1080, about
                    // 0.667.
                    float scale = exportSize.getScaleFrom(groupSize);

                    for (FileHandle imgFile : strippedImages) {
                        // Resolve output path
                        stringBuilder.append(outputFolder);
                        stringBuilder.append(imgFile.name());
                        FileHandle dst = Gdx.files.local(stringBuilder.toString());
                        stringBuilder.length = 0;

                        // Print task
                        stringBuilder.append("Scaling image ");
                        stringBuilder.append(imgFile.name());
                        stringBuilder.append(" in pack ");
                        stringBuilder.append(pack.name);
                        stringBuilder.append(" to size ");
                        stringBuilder.append(exportSize.name);
                        stringBuilder.append('(');
                        stringBuilder.append(scale);
                        stringBuilder.append(')');
                        stringBuilder.append('.');
                        listener.onTaskChanged(stringBuilder.toString(), TaskCodes.SCALING);
                        stringBuilder.length = 0;

                        // Scale image, retrying on failure
                        dst.parent().mkdirs();

                        // Scaling repeats until it succeeds or has failed retryCountOnError times,
                        // then the last exception is rethrown. With a count of 3, two failures are
                        // retried and the third is thrown; a count of 0 or 1 throws on the first
                        // failure.
                        int errorCounter = 0;
                        while (true)
                            try {
                                scaler.scale(imgFile, dst, scale, groupConfig.scalingUnsharpenMask);
                                break;
                            } catch (Exception e) {
                                errorCounter++;

                                if (errorCounter >= generalConfig.retryCountOnError)
                                    throw e;
                            }
                    }
                }

                // Remove tmp for next group
                listener.onTaskChanged("Removing temporary images.", TaskCodes.REMOVING_TEMPORARY_IMAGES);
                // Deleting here keeps the next group's listing from picking up and scaling this
                // group's images again.
                tmpImagesFolder.deleteDirectory();
            }
        }

        // When enabled, the whole size and pack tree built above is copied into the configured
        // folder in local storage.
        if (generalConfig.leaveScaledOutput) {
            FileHandle dst = Gdx.files.local(generalConfig.scaledFolderName);
            listener.onTaskChanged("Saving scaled images.", TaskCodes.SAVING_SCALED);
            Gdx.files.local(ProcessConfig.TMP_PACKS_PATH).copyTo(dst);
        }
    }
}
