/*
 * Holds one static callback slot: setOnCancelOrDetermine stores a listener, replacing any earlier
 * one, and setCancelOrDetermine calls it, doing nothing when none is set.
 */
package com.fenrebex.shenghuofuwu.utils;

public class General {
    public interface OnCancelOrDetermineer {
        void getCancelOrDetermine();
    }

    static OnCancelOrDetermineer onCancelOrDetermine;

    public static void setOnCancelOrDetermine(OnCancelOrDetermineer onCancelOrDetermine) {
        General.onCancelOrDetermine = onCancelOrDetermine;
    }

    public static void setCancelOrDetermine() {
        if (onCancelOrDetermine != null) {
            onCancelOrDetermine.getCancelOrDetermine();
        }
    }
}
