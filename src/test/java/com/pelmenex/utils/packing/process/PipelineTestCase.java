/*
 * A base for the pipeline tests: it runs the stages in the order PackingUtility's process thread
 * uses and records every error passed to the listener. A headless application is created once per
 * JVM if none exists, and every path a test may create is deleted before each test. Helpers write
 * configs and PNGs, run the stages up to a given point and read back results.
 */
package com.pelmenex.utils.packing.process;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.Array;
import com.pelmenex.utils.packing.holders.Pack;
import com.pelmenex.utils.packing.holders.PackHolder;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Runs the stages as PackingUtility's process thread does, in the working directory that
 * Surefire gives the tests, and records what the listener is told.
 */
public abstract class PipelineTestCase {

    /** A general config with the sizes hd (200x100) and sd (100x50). */
    protected static final String GENERAL = "<general openOutputFolder=\"false\">"
            + "<size-def name=\"hd\" width=\"200\" height=\"100\" maxTextureWidth=\"1024\" maxTextureHeight=\"1024\"/>"
            + "<size-def name=\"sd\" width=\"100\" height=\"50\" maxTextureWidth=\"512\" maxTextureHeight=\"512\"/>"
            + "</general>";

    /**
     * Every file and folder a test may leave in the working directory, including the temporary
     * .temp folder and the log, so that no test sees another's output.
     */
    private static final String[] WORK_FILES = {"config.xml", "link.xml", "game.project", "Input", "Output",
            "Scaled", "Inject", "Projects", "Ext", "null", ".temp", "Errors.txt"};

    /**
     * Filled in step with errorCodes by the listener, so the same index refers to the same report.
     */
    protected final Array<String> errors = new Array<String>();
    protected final Array<Integer> errorCodes = new Array<Integer>();

    /**
     * Task changes are ignored and only errors are recorded.
     */
    protected final ProcessListener listener = new ProcessListener() {
        @Override
        public void onTaskChanged(String task, int taskCode) {
        }

        @Override
        public void onError(String error, int errorCode) {
            errors.add(error);
            errorCodes.add(errorCode);
        }
    };

    @BeforeClass
    public static void startGdx() {
        // One application serves all test classes, and a second one is not created if one already
        // exists.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
    }

    @Before
    public void cleanWorkingDirectory() {
        // deleteDirectory is also used on plain files here, such as config.xml and Errors.txt.
        for (String name : WORK_FILES) Gdx.files.local(name).deleteDirectory();
    }

    protected static void write(String path, String text) {
        // false overwrites any file from an earlier step of the same test.
        Gdx.files.local(path).writeString(text, false);
    }

    /** Writes a PNG, transparent but for an opaque red rectangle. */
    protected static void png(String path, int width, int height, int x, int y, int rectWidth, int rectHeight) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.RED);
        pixmap.fillRectangle(x, y, rectWidth, rectHeight);
        PixmapIO.writePNG(Gdx.files.local(path), pixmap);
        pixmap.dispose();
    }

    protected static void png(String path, int width, int height) {
        // The rectangle covers the whole image, so the PNG is fully opaque.
        png(path, width, height, 0, 0, width, height);
    }

    protected PackHolder load() {
        return new InputLoader().load(listener);
    }

    /**
     * The validator's result is not checked here, so errors reach the listener while preparation
     * still goes on.
     */
    protected PackHolder prepare() throws Exception {
        PackHolder packHolder = load();
        new InputValidator().validate(packHolder, listener);
        new Preparator().prepare(packHolder, listener);
        return packHolder;
    }

    protected PackHolder run() throws Exception {
        PackHolder packHolder = prepare();
        // false packs on the calling thread, so the output exists when run() returns.
        new Packer().pack(packHolder, listener, false);
        return packHolder;
    }

    protected static Pack pack(PackHolder packHolder, String name) {
        for (Pack pack : packHolder.packs) {
            if (pack.name.equals(name)) return pack;
        }
        // Thrown as an AssertionError so that a missing pack fails the test instead of raising an
        // error.
        throw new AssertionError("No pack " + name);
    }

    protected static int[] imageSize(String path) {
        Pixmap pixmap = new Pixmap(Gdx.files.local(path));
        int[] size = {pixmap.getWidth(), pixmap.getHeight()};
        // Disposed because a Pixmap holds native memory.
        pixmap.dispose();
        return size;
    }
}
