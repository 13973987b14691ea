package com.pelmenex;

import com.badlogic.gdx.graphics.Color;

/**
 * Variables that we use in every game.
 */
public abstract class PelmeNex {
    /** Website URL. */
    public static final String HOMEPAGE_URL = "http://www.example-studio.example";
    /** Facebook page URL. */
    public static final String FACEBOOK_URL = "https://www.facebook.com/ExampleStudio";
    /** Color palette's main color. */
    public static final Color MAIN_COLOR = Color.valueOf("662468");
    /** Google Play URL. */
    public static final String GOOGLE_PLAY_URL = "market://search?q=pub:Example%20Studio";

    private PelmeNex() {}
}
