/*
 * Holds one static, mutable flag that starts true; the class can't be instantiated.
 */
package org.renvimex.datamodule;

/**
 * Settings shared by the editor's windows.
 */
public final class GlobalData {

    /**
     * false keeps the overview window closed.
     */
    public static boolean showOverview = true;

    private GlobalData() {
    }
}
