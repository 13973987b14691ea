/*
 * Opens the packing utility in a fixed 600 by 350 desktop window through the LWJGL backend, which
 * then drives the PackingUtility listener.
 */
package com.pelmenex.utils.packing;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class PackingUtilityLauncher {
    public static void main (String[] arg) {
        LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
        cfg.title      = "Example Studio - Packing Utility";
        cfg.resizable  = false;
        cfg.width      = 600;
        cfg.height     = 350;
        new LwjglApplication(new PackingUtility(), cfg);
    }
}
