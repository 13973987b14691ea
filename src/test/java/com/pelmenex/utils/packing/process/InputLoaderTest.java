/*
 * Checks how InputLoader builds the PackHolder from the working directory: how configs are merged
 * from the root, the Input folder, each pack folder and each group sub-folder, and how files are
 * grouped. It also checks the duplicate-name check, reading a linked project under Projects, and
 * the error codes reported when input or the general config is missing. Each test writes its own
 * files after PipelineTestCase has emptied the directory.
 */
package com.pelmenex.utils.packing.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.pelmenex.utils.packing.config.GroupConfig;
import com.pelmenex.utils.packing.config.PackConfig;
import com.pelmenex.utils.packing.holders.Group;
import com.pelmenex.utils.packing.holders.Pack;
import com.pelmenex.utils.packing.holders.PackHolder;

import org.junit.Test;

public class InputLoaderTest extends PipelineTestCase {

    @Test
    public void eachLevelInheritsFromTheOneAboveUnlessIgnoreParent() {
        write("config.xml", "<config>" + GENERAL
                + "<pack padding=\"4\" pngquant=\"pngquant FILE\"><export><size>hd</size><size>sd</size></export></pack>"
                + "<group inputSize=\"hd\" stripWhitespaceX=\"true\"/></config>");
        // Configs stack from the root, through Input and the pack folder A, down to its sub-folder
        // g1.
        write("Input/config.xml", "<config><pack padding=\"6\"/><group alphaThreshold=\"0.5\"/></config>");
        write("Input/A/config.xml", "<config><pack rotation=\"true\"/><group stripWhitespaceY=\"true\"/></config>");
        write("Input/A/g1/config.xml", "<config><group ignoreParent=\"true\" inputSize=\"sd\"/></config>");
        png("Input/A/g1/a.png", 4, 4);
        png("Input/A/g1/b.jpg", 4, 4);
        write("Input/A/g1/notes.txt", "not an image");
        png("Input/A/own.png", 4, 4);
        write("Input/B/config.xml", "<config><pack ignoreParent=\"true\"><export><size>sd</size></export></pack></config>");

        PackHolder packHolder = load();
        assertEquals(0, errors.size);

        PackConfig a = pack(packHolder, "A").config;
        // The 6 from Input/config.xml replaces the root's 4, and A adds rotation on top.
        assertEquals(6, a.padding);
        assertTrue(a.rotation);
        assertArrayEquals(new String[] {"hd", "sd"}, a.exportSizes);
        assertEquals("pngquant FILE", a.pngquant);

        PackConfig b = pack(packHolder, "B").config;
        // B's pack ignores its parents, and the 2 comes from neither config above, so nothing here
        // is inherited.
        assertEquals(2, b.padding);
        assertArrayEquals(new String[] {"sd"}, b.exportSizes);
        assertNull(b.pngquant);

        // the sub-folder first, then the pack's own images
        Group[] groups = pack(packHolder, "A").groups;
        assertEquals(2, groups.length);
        GroupConfig g1 = groups[0].config;
        // a.png and b.jpg are both counted, while notes.txt is not taken as an image.
        assertEquals(2, groups[0].files.length);
        // g1 ignores its parent, so it loses the root's stripWhitespaceX and Input's 0.5 threshold
        // and keeps its own inputSize sd.
        assertFalse(g1.stripWhitespaceX);
        assertEquals("sd", g1.inputSize);
        assertEquals(0f, g1.alphaThreshold, 0f);

        GroupConfig own = groups[1].config;
        assertEquals("own.png", groups[1].files[0].name());
        // The pack's own group merges every level: stripWhitespaceX from the root,
        // stripWhitespaceY from A, the 0.5 threshold from Input and inputSize hd from the root.
        assertTrue(own.stripWhitespaceX);
        assertTrue(own.stripWhitespaceY);
        assertEquals(0.5f, own.alphaThreshold, 0f);
        assertEquals("hd", own.inputSize);
    }

    @Test
    public void duplicateNameInPackStopsUnlessAllowed() {
        write("config.xml", "<config>" + GENERAL + "<pack><export><size>hd</size></export></pack>"
                + "<group inputSize=\"hd\"/></config>");
        // hero.png in sub-folder g and hero.jpg among A's own images clash on the name without its
        // extension, even though they are in different groups.
        png("Input/A/g/hero.png", 4, 4);
        png("Input/A/hero.jpg", 4, 4);
        try {
            load();
            fail("duplicate name was loaded");
        } catch (RuntimeException ex) {
            // The message names both the image and the pack.
            assertTrue(ex.getMessage().contains("'hero' in pack 'A'"));
        }

        // Turning the check off in A's pack config lets both groups load.
        write("Input/A/config.xml", "<config><pack restrictDuplicateNames=\"false\"/></config>");
        assertEquals(2, pack(load(), "A").groups.length);
    }

    @Test
    public void linkedProjectIsReadAndWrittenUnderProjectsFolder() throws Exception {
        // With link.xml and game.project in the working directory, the config, input and output
        // are all taken from Projects/game.
        write("link.xml", "<link/>");
        write("game.project", "");
        write("Projects/game/config.xml", "<config>" + GENERAL + "<pack><export><size>hd</size></export></pack>"
                + "<group inputSize=\"hd\"/></config>");
        png("Projects/game/Input/A/a.png", 8, 8);

        run();

        assertEquals(0, errors.size);
        assertTrue(Gdx.files.local("Projects/game/Output/hd/A/A.atlas").exists());
        // Nothing is written to the default Output folder.
        assertFalse(Gdx.files.local("Output").exists());
    }

    @Test
    public void missingInputIsReported() {
        // load() returns null rather than a partial holder.
        assertNull(load());
        assertEquals(ErrorCodes.ROOT_INPUT_FILE_NOT_FOUND, (int) errorCodes.first());
        assertTrue(errors.first().startsWith("Input file not found("));

        // Errors from the first call stay in the list, so this load's code is read at index 1.
        write("config.xml", "<config><pack/></config>");
        assertNull(load());
        assertEquals(ErrorCodes.GENERAL_CONFIG_NOT_FOUND, (int) errorCodes.get(1));
    }
}
