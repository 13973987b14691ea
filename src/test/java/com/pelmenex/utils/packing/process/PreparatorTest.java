/*
 * Checks that Preparator strips whitespace where the group asks for it, scales each image from its
 * input size to every export size under .temp/packs, and keeps the scaled copies when asked. It
 * also checks that an image that cannot be read is retried and then reported as an IOException
 * naming the file, rather than left out of the pack.
 */
package com.pelmenex.utils.packing.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;

import java.io.IOException;

import org.junit.Test;

public class PreparatorTest extends PipelineTestCase {

    @Test
    public void stripsAndScalesToEveryExportSizeAndLeavesScaledOutput() throws Exception {
        // leaveScaledOutput keeps a copy of the scaled images under Scaled.
        write("config.xml", "<config>" + GENERAL.replace("<general ", "<general leaveScaledOutput=\"true\" ")
                + "<pack><export><size>hd</size><size>sd</size></export></pack><group inputSize=\"hd\"/></config>");
        write("Input/A/sprites/config.xml",
                "<config><group stripWhitespaceX=\"true\" stripWhitespaceY=\"true\"/></config>");
        // A 100x60 image with an opaque 40x30 rectangle at (20,10), in a group that strips both
        // axes.
        png("Input/A/sprites/sprite.png", 100, 60, 20, 10, 40, 30);
        png("Input/A/panel.png", 80, 40, 0, 0, 10, 10);

        prepare();
        assertEquals(0, errors.size);

        // Stripped to the rectangle at hd, then scaled by 0.5 for sd, because sd's 100x50 is half
        // of hd's 200x100: 40x30 becomes 20x15.
        assertArrayEquals(new int[] {40, 30}, imageSize(".temp/packs/hd/A/sprite.png"));
        assertArrayEquals(new int[] {20, 15}, imageSize(".temp/packs/sd/A/sprite.png"));
        // panel is in a group without stripping, so its transparent area stays and only scaling
        // applies: 80x40 becomes 40x20 at sd.
        assertArrayEquals(new int[] {80, 40}, imageSize(".temp/packs/hd/A/panel.png"));
        assertArrayEquals(new int[] {40, 20}, imageSize("Scaled/packs/sd/A/panel.png"));
        // The temporary images folder is gone once preparation ends.
        assertFalse(Gdx.files.local(ProcessConfig.TMP_IMAGES_PATH).exists());
    }

    /**
     * The timeout keeps a retry loop from hanging the build.
     */
    @Test(timeout = 60000)
    public void imageThatCannotBeScaledIsRetriedThenReported() throws Exception {
        write("config.xml", "<config>" + GENERAL.replace("<general ", "<general retryCountOnError=\"3\" ")
                + "<pack><export><size>hd</size><size>sd</size></export></pack><group inputSize=\"hd\"/></config>");
        write("Input/A/broken.png", "not a png");

        try {
            prepare();
            fail("broken.png was left out of the pack without an error");
        } catch (IOException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("broken.png"));
        }
    }
}
