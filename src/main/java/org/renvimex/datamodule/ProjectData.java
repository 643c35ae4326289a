/*
 * Holds project-wide state in a static, mutable field that any class may read or reassign; the
 * class can't be instantiated.
 */
package org.renvimex.datamodule;

/**
 * Data of the open project.
 */
public final class ProjectData {

    /**
     * The path of the project's variables script, "" until a project sets it. A name ending in
     * ".py" means the project's scripts are Python.
     */
    public static String VariablesTopComponentFiles = "";

    private ProjectData() {
    }
}
