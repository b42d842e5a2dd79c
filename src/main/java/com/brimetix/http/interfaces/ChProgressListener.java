/*
 * Callback given a progress value, a total, and a done flag.
 */
package com.brimetix.http.interfaces;

public interface ChProgressListener {
    void onProgress(float progress, float total, boolean done);
}
