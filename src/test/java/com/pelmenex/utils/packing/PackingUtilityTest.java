/*
 * Drives PackingUtility's process thread without its window and checks the error log it writes,
 * which shows that a run stops at the first stage that reports an error. For this class, Gdx.app
 * is replaced by a headless application whose postRunnable drops every task, and the earlier
 * application is put back afterwards. process() injects the private log file by reflection, runs
 * the thread body on the test thread and returns the log text.
 */
package com.pelmenex.utils.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.pelmenex.utils.packing.process.PipelineTestCase;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PackingUtilityTest extends PipelineTestCase {

    private static Application sharedApp;

    @BeforeClass
    public static void leaveOutTheWindowsLoop() {
        // PipelineTestCase's @BeforeClass runs before this one, so this saves the application it
        // may have made; the HeadlessApplication constructor below then sets itself as Gdx.app.
        sharedApp = Gdx.app;
        new HeadlessApplication(new ApplicationAdapter() {}) {
            @Override
            public void postRunnable(Runnable runnable) {
                // the status line, finalizeProcess() and exit() belong to the window, which is not made here
            }
        };
    }

    @AfterClass
    public static void restoreSharedApp() {
        // Restored so that later test classes get an application whose posted tasks actually run.
        Gdx.app = sharedApp;
    }

    /** Runs PackingUtility's process thread with the log file that create() sets, and returns the log. */
    private static String process() throws Exception {
        PackingUtility packingUtility = new PackingUtility();
        FileHandle logFile = Gdx.files.local("Errors.txt");
        // Deleted first so the returned text holds only this run's log.
        logFile.delete();
        Field logFileField = PackingUtility.class.getDeclaredField("logFile");
        logFileField.setAccessible(true);
        logFileField.set(packingUtility, logFile);
        Field processThreadField = PackingUtility.class.getDeclaredField("processThread");
        processThreadField.setAccessible(true);
        ((Thread) processThreadField.get(packingUtility)).run();
        return logFile.readString();
    }

    @Test
    public void processStopsAtTheFirstStageThatReportsAnError() throws Exception {
        // With no files present, the first stage already fails on the missing input.
        assertTrue(process().startsWith("Input file not found("));

        write("config.xml", "<config><general/><pack/><group/></config>");
        png("Input/A/a.png", 4, 4);
        // Loading succeeds, but the general config has no sizes, so validation logs one line and
        // stops the run.
        assertEquals("Validation Error #1: Available sizes not specified.\n", process());

        write("config.xml", "<config>" + GENERAL.replace("<general ", "<general retryCountOnError=\"1\" ")
                + "<pack><export><size>hd</size></export></pack><group inputSize=\"hd\"/></config>");
        png("Input/A/g/ok.png", 4, 4); // sub-folder groups are prepared first
        write("Input/A/broken.png", "not a png");
        String log = process();
        // Exactly one line ends with a newline, so neither a retry nor a later stage logged
        // anything more.
        assertTrue(log, log.startsWith("Preparator exception caught") && log.indexOf('\n') == log.length() - 1);
        // No Output folder means Packer never ran.
        assertFalse(Gdx.files.local("Output").exists());
    }
}
