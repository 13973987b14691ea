/*
 * Runs the full pipeline through Packer and checks the atlases it writes per size and pack. It
 * also checks injected images, the pngquant command, cleanup of the temporary packs folder,
 * writing into an existing externalPath and packing on the main loop. The pipeline comes from
 * PipelineTestCase's run() and prepare(). GENERAL supplies the hd and sd sizes.
 */
package com.pelmenex.utils.packing.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class PackerTest extends PipelineTestCase {

    /**
     * The shared tail of a config: export to hd and sd, with the input drawn at hd; it closes the
     * config element.
     */
    private static final String PACK = "<pack><export><size>hd</size><size>sd</size></export></pack>"
            + "<group inputSize=\"hd\"/></config>";

    @Test
    public void atlasListsEveryImageWithInjectedOnes() throws Exception {
        // truncate empties each page it is given, which shows in the page's length.
        write("config.xml", "<config>" + GENERAL + PACK.replace("<pack>", "<pack pngquant=\"truncate -s0 FILE\">"));
        png("Input/A/g/a.png", 20, 20);
        png("Input/A/b.png", 20, 20);
        png("Input/B/c.png", 20, 20);
        // Images under Inject/<size>/<pack> are added only to that size's atlas for that pack, so
        // sd must not list extra.
        png("Inject/hd/A/extra.png", 10, 10);
        // With no externalPath set, a folder named null is not treated as an output folder and
        // must survive.
        write("null/keep.txt", "no externalPath: not an output folder");

        run();

        assertEquals(0, errors.size);
        String hd = Gdx.files.local("Output/hd/A/A.atlas").readString();
        assertTrue(hd.contains("\na\n") && hd.contains("\nb\n") && hd.contains("\nextra\n"));
        String sd = Gdx.files.local("Output/sd/A/A.atlas").readString();
        assertTrue(sd.contains("\na\n") && sd.contains("\nb\n") && !sd.contains("extra"));
        assertTrue(Gdx.files.local("Output/sd/B/B.atlas").readString().contains("\nc\n"));
        // The temporary packs folder is removed once packing ends.
        assertFalse(Gdx.files.local(ProcessConfig.TMP_PACKS_PATH).exists());
        assertTrue(Gdx.files.local("null/keep.txt").exists());

        // pngquant's command runs on each page, its last word replaced by the page's path
        FileHandle page = Gdx.files.local("Output/hd/A/A.png");
        // Polls up to 100 times at 100 ms, about 10 seconds, because the command may still be
        // running when pack() returns.
        for (int i = 0; i < 100 && page.length() > 0; i++) Thread.sleep(100);
        assertEquals(0, page.length());
    }

    @Test
    public void existingExternalPathIsEmptiedAndUsed() throws Exception {
        // Ext already exists with old content, which must be removed before the new output goes
        // there.
        write("config.xml", "<config>" + GENERAL.replace("<general ", "<general externalPath=\"Ext\" ") + PACK);
        write("Ext/old/old.txt", "old");
        png("Input/A/a.png", 20, 20);

        run();

        assertTrue(Packer.usedExternalPath);
        assertTrue(Gdx.files.local("Ext/sd/A/A.atlas").exists());
        assertFalse(Gdx.files.local("Ext/old").exists());
        // When the external path is used, the default Output folder is not created.
        assertFalse(Gdx.files.local("Output").exists());
    }

    /**
     * The timeout keeps the latch wait from hanging if the main loop never runs the posted task.
     */
    @Test(timeout = 60000)
    public void packOnMainLoopPacksBeforeTemporaryPacksAreRemoved() throws Exception {
        write("config.xml", "<config>" + GENERAL + PACK);
        png("Input/A/a.png", 20, 20);

        // true makes Packer post its work to the application's main loop instead of packing on
        // this thread.
        new Packer().pack(prepare(), listener, true);
        final CountDownLatch mainLoopDone = new CountDownLatch(1);
        // Posted after Packer's own runnables, so when this one runs, the earlier ones have
        // already run.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                mainLoopDone.countDown();
            }
        });
        mainLoopDone.await();

        assertTrue(Gdx.files.local("Output/sd/A/A.atlas").readString().contains("\na\n"));
        assertFalse(Gdx.files.local(ProcessConfig.TMP_PACKS_PATH).exists());
    }
}
