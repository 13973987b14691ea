/*
 * Integer codes for process tasks, numbered consecutively from zero; the private constructor on an
 * abstract class leaves no way to instantiate it.
 */
package com.pelmenex.utils.packing.process;

public abstract class TaskCodes {

    private TaskCodes() {
    }

    public static final int STRIPPING_WHITESPACE = 0;
    public static final int MOVING = 1;
    public static final int SCALING = 2;
    public static final int REMOVING_TEMPORARY_IMAGES = 3;
    public static final int SAVING_SCALED = 4;
    public static final int PACKING = 5;
    public static final int REMOVING_TEMPORARY_PACKS = 6;
}
