/*
 * Receives log text and error results with a code; ChHttpConfig holds one.
 */
package com.brimetix.http.interfaces;

public interface ChLogReport {
    void report(String text);

    void onError(int resultCode, String json);
}
