/*
 * Runs an asset-packing pipeline on a background thread while a libGDX window shows its progress.
 * The first render call starts the thread, which loads input, can wipe earlier results, then
 * validates, prepares and packs, reporting through the ProcessListener callbacks this class
 * implements. onTaskChanged posts label updates to the render thread; onError appends to an error
 * log, sets a shared flag, opens the log and asks the application to exit. When the pipeline
 * reaches its end, finalizeProcess runs on the render thread, removes the temp folder and opens
 * either the error log or the output folder.
 */
package com.pelmenex.utils.packing;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.pelmenex.PelmeNex;
import com.pelmenex.utils.packing.config.GeneralConfig;
import com.pelmenex.utils.packing.holders.PackHolder;
import com.pelmenex.utils.packing.process.ErrorCodes;
import com.pelmenex.utils.packing.process.InputLoader;
import com.pelmenex.utils.packing.process.InputValidator;
import com.pelmenex.utils.packing.process.Packer;
import com.pelmenex.utils.packing.process.Preparator;
import com.pelmenex.utils.packing.process.ProcessListener;

import java.awt.Desktop;

/**
 * This is the main class of PackingUtility.
 */
public final class PackingUtility implements ApplicationListener, ProcessListener {
    /** Version name of the PackingUtility. */
    public static final String VERSION_NAME = "v1.0.6";

    /**
     * Set by the first render so the worker thread is started once; Thread.start throws if called
     * a second time.
     */
    private boolean               started                = false;

    private SpriteBatch           batch                  = null;
    private BitmapFont            font                   = null;
    private BitmapFont            bigFont                = null;
    private Stage                 stage                  = null;
    private Texture               loadingIndicatorTexture = null;
    private LoadingIndicator      loadingIndicator       = null;
    private Label                 messageLabel           = null;
    private Label                 titleLabel             = null;
    private Label                 versionLabel           = null;
    private Label                 manufacturerLabel      = null;
    private final Color           backgroundColor        = new Color(Color.BLACK);
    /**
     * Set by onError, then read by the worker between validation and preparation and by
     * finalizeProcess to choose what to open.
     */
    private boolean               errorsReceived         = false;
    /**
     * Buffer for onError only; its length is reset after each write so messages do not pile up.
     */
    private final StringBuilder   stringBuilder          = new StringBuilder();

    /**
     * Errors.txt in local storage, deleted in create so each run starts with an empty log that
     * onError appends to.
     */
    private FileHandle            logFile                = null;

    /**
     * Pipeline body: each stage that throws is reported through onError with a message built from
     * the exception, and the application is then asked to exit.
     */
    private final Thread          processThread = new Thread() {
        @Override
        public void run () {
            // Local builder for exception messages, separate from the field that onError uses.
            StringBuilder stringBuilder = new StringBuilder();
            ProcessListener processListener = PackingUtility.this;

            // Loading
            InputLoader inputLoader = new InputLoader();
            PackHolder   packHolder = null;

            try {
                packHolder = inputLoader.load(processListener);
            } catch (Exception ex) {
                ex.printStackTrace();
                stringBuilder.append("Input loader exception caught \"");
                stringBuilder.append(ex.getMessage());
                stringBuilder.append("\".");
                processListener.onError(stringBuilder.toString(), ErrorCodes.UNKNOWN);
                stringBuilder.length = 0; // clear

                interrupt();
                Gdx.app.exit();
                return;
            }

            // The loader has reported why it returned no input
            if (packHolder == null) {
                return;
            }

            // Get config
            GeneralConfig generalConfig = packHolder.config;

            // If clean start requested, clean start
            if (generalConfig.cleanStart) {
                Gdx.files.local(generalConfig.scaledFolderName).deleteDirectory();
                Gdx.files.local(generalConfig.outputFolderName).deleteDirectory();
                Gdx.files.local(".temp").deleteDirectory();
            }

            // Validate
            InputValidator inputValidator = new InputValidator();

            try {
                inputValidator.validate(packHolder, processListener);
            } catch (Exception ex) {
                ex.printStackTrace();
                stringBuilder.append("Input validator exception caught \"");
                stringBuilder.append(ex.getMessage());
                stringBuilder.append("\".");
                processListener.onError(stringBuilder.toString(), ErrorCodes.UNKNOWN);
                stringBuilder.length = 0; // clear

                interrupt();
                Gdx.app.exit();
                return;
            }

            // Invalid input is not prepared
            if (errorsReceived) {
                // Returning here also skips finalizeProcess; onError has already opened the log
                // and requested exit.
                return;
            }

            // Prepare
            Preparator preparator = new Preparator();

            try {
                preparator.prepare(packHolder, processListener);
            } catch (Exception ex) {
                ex.printStackTrace();
                stringBuilder.append("Preparator exception caught \"");
                stringBuilder.append(ex.getMessage());
                stringBuilder.append("\".");
                processListener.onError(stringBuilder.toString(), ErrorCodes.PREPARATOR_EXCEPTION);
                stringBuilder.length = 0; // clear

                interrupt();
                Gdx.app.exit();
                return;
            }

            // Packing
            Packer packer = new Packer();

            try {
                packer.pack(packHolder, processListener, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                stringBuilder.append("Packer exception caught \"");
                stringBuilder.append(ex.getMessage());
                stringBuilder.append("\".");
                processListener.onError(stringBuilder.toString(), ErrorCodes.PREPARATOR_EXCEPTION);
                stringBuilder.length = 0; // clear

                interrupt();
                Gdx.app.exit();
            }

            // Posted so the desktop calls and exit in finalizeProcess run on the render thread,
            // after the current frame.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    finalizeProcess(generalConfig);
                }
            });
        }
    };

    @Override
    public void create () {
        // Total heap in megabytes, e.g. 268435456 bytes / 1024 / 1024 = 256.
        Gdx.app.log("PackingUtility.create()", "Memory: " + (Runtime.getRuntime().totalMemory() / 1024 / 1024) + " MB");

        logFile = Gdx.files.local("Errors.txt");
        logFile.delete();

        backgroundColor.set(PelmeNex.MAIN_COLOR);

        // Batch sized for 400 sprites per flush and shared with the stage.
        batch = new SpriteBatch(400);
        // The viewport starts at the window size; resize keeps that world size, so the UI
        // stretches with the window.
        stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), batch);
        Gdx.input.setInputProcessor(stage);
        font = new BitmapFont(Gdx.files.internal("data/font.fnt"));
        bigFont = new BitmapFont(Gdx.files.internal("data/bigFont.fnt"));

        loadingIndicatorTexture = new Texture(Gdx.files.internal("data/TaskIndicator.png"));
        loadingIndicatorTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loadingIndicator = new LoadingIndicator(loadingIndicatorTexture, 7, 0.3f, 0.07f, -0.1f);

        Label.LabelStyle bigLabelStyle = new Label.LabelStyle();
        bigLabelStyle.font = bigFont;
        bigLabelStyle.fontColor = Color.WHITE;
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = font;
        labelStyle.fontColor = Color.WHITE;

        titleLabel         = new Label("Packing Utility", bigLabelStyle);
        messageLabel       = new Label("Starting Packing Process...", labelStyle);
        versionLabel       = new Label(VERSION_NAME, labelStyle);
        manufacturerLabel  = new Label("Example Studio", labelStyle);
        // Half alpha dims the version and manufacturer labels against the title and message.
        versionLabel.getColor().a       = 0.5f;
        manufacturerLabel.getColor().a  = 0.5f;

        // Sizes the version label to its text so layout can right-align it by its width.
        versionLabel.pack();
        stage.addActor(versionLabel);
        stage.addActor(manufacturerLabel);
        stage.addActor(titleLabel);
        stage.addActor(messageLabel);
        stage.addActor(loadingIndicator);

        layout();
    }

    /**
     * Centres the title two label heights below the top, the message one height above the bottom,
     * and the indicator halfway between them. For example, with a 20-high message (top at 40) and
     * a title at y 520, the midpoint is 40 + 480 / 2 = 280, minus half the indicator height. The
     * manufacturer sits at the top edge, the version at bottom right with a 10-unit margin. Called
     * again after each message change.
     */
    private void layout() {
        float width  = stage.getWidth();
        float height = stage.getHeight();

        titleLabel.setPosition(width / 2 - titleLabel.getWidth() / 2,
                               height - titleLabel.getHeight() * 2);
        messageLabel.setPosition(width / 2 - messageLabel.getWidth() / 2,
                                 messageLabel.getHeight());
        loadingIndicator.setPosition(width / 2 - loadingIndicator.getWidth() / 2,
                                     messageLabel.getTop() +
                                             ((titleLabel.getY() - messageLabel.getTop()) / 2) -
                                                 loadingIndicator.getHeight() / 2);
        manufacturerLabel.setPosition(width / 2 - manufacturerLabel.getWidth() / 2,
                                      height - manufacturerLabel.getHeight());
        versionLabel.setPosition(width - versionLabel.getWidth() - 10 , 0);
    }

    @Override
    public void dispose () {
        // The stage was handed this batch, so the batch is disposed on its own line.
        stage.dispose();
        batch.dispose();
        loadingIndicatorTexture.dispose();
        font.dispose();
        bigFont.dispose();
    }

    @Override
    public void render () {
        // The worker starts on the first frame, after create has built every label the callbacks
        // touch.
        if (!started) {
            started = true;
            processThread.start();
        }

        // Clear the screen
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        float deltaTime = Gdx.graphics.getDeltaTime();
        // act advances the actors' actions by the frame delta before drawing.
        stage.act(deltaTime);
        stage.draw();
    }

    @Override
    public void resize (int width, int height) {
        // False keeps the camera where it is rather than centring it on the new size.
        stage.getViewport().update(width, height, false);
    }

    /**
     * Runs on the render thread via postRunnable; a null config is rejected before any files are
     * touched.
     */
    private void finalizeProcess(GeneralConfig generalConfig) {
        if (generalConfig == null) {
            throw new IllegalArgumentException("generalConfig cannot be null.");
        }

        // Temp files are removed whether or not errors occurred.
        Gdx.files.local(".temp").deleteDirectory();

        if (errorsReceived) {
            openErrorsFile();
        } else {
            attemptOpenOutput(generalConfig);
        }

        Gdx.app.exit();
    }

    private void openErrorsFile() {
        try {
            // Opens the log with the system's default application; any failure, such as no desktop
            // support, is only printed.
            Desktop.getDesktop().open(logFile.file());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void attemptOpenOutput(GeneralConfig generalConfig) {
        if (generalConfig == null) {
            throw new IllegalArgumentException("generalConfig cannot be null.");
        }

        // The output folder is opened only when the config asks for it and Packer.usedExternalPath
        // is false, so the local folder name is the one the packer wrote to.
        if (generalConfig.openOutputFolder && !Packer.usedExternalPath) {
            try {
                Desktop.getDesktop().open(Gdx.files.local(generalConfig.outputFolderName).file());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void pause () {}

    @Override
    public void resume () {}

    /**
     * Called from the worker thread by any pipeline stage; a null message is rejected before
     * anything is logged.
     */
    @Override
    public void onError(String message, int code) {
        if (message == null) {
            throw new IllegalArgumentException("message cannot be null.");
        }

        stringBuilder.append(message);
        stringBuilder.append('\n');
        // Append mode lets several errors collect in one run's log.
        logFile.writeString(stringBuilder.toString(), true);
        stringBuilder.length = 0;

        // The flag stops the worker before preparation and makes finalizeProcess open the log.
        errorsReceived = true;
        openErrorsFile();

        Gdx.app.exit();
    }

    /**
     * Called from the worker thread, so the label change is posted to the render thread rather
     * than applied here.
     */
    @Override
    public void onTaskChanged(final String message, final int code) {
        if (message == null) {
            throw new IllegalArgumentException("message cannot be null.");
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                messageLabel.setText(message);
                // Repacking resizes the label to the new text, and layout then recentres it and
                // the indicator above it.
                messageLabel.pack();
                layout();
            }
        });
    }
}
