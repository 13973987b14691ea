/*
 * Callback interface that receives task descriptions and error messages, each paired with an
 * integer code.
 */
package com.pelmenex.utils.packing.process;

public interface ProcessListener {
    void onTaskChanged(String task, int taskCode);
    void onError(String error, int errorCode);
}
