/*
 * Passes caught exceptions to the platform's Exceptions.printStackTrace; the private constructor
 * prevents instances.
 */
package org.renvimex.datamodule;

import org.openide.util.Exceptions;

/**
 * Error reporting shared by the editor's windows.
 */
public final class data {

    private data() {
    }

    public static void printStackTrace(Exception ex) {
        Exceptions.printStackTrace(ex);
    }
}
