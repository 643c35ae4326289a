/*
 * Wraps a file or folder together with its project's root folder. It gives the item's own name
 * and, by walking the parent folders up to the root, the names of its category and element
 * folders.
 */
package org.renvimex.myscadaproject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A category, element or part of a project. The project is a folder, a category a folder in it,
 * an element a folder in a category and a part a file in an element.
 */
public final class ProjectItem {

    private final File project;
    private final File file;

    public ProjectItem(File project, File file) {
        this.project = project;
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public File getProject() {
        return project;
    }

    public String getCategoryName() {
        return nameAt(0);
    }

    public String getElementName() {
        return nameAt(1);
    }

    /**
     * The name of the folder or file at the given depth of the item's path inside the project, 0
     * being the category; "" where the path is not that deep.
     */
    private String nameAt(int depth) {
        List<String> names = new ArrayList<>();
        // Names are prepended while climbing, so the list reads from the top down. For example,
        // project /p and file /p/Cat/El/part.svg give [Cat, El, part.svg]. The loop stops at the
        // project folder or, failing that, at the file system root.
        for (File f = file; f != null && !f.equals(project); f = f.getParentFile()) {
            names.add(0, f.getName());
        }
        // For an item equal to the project the list is empty, and for /p/Cat index 1 gives "", so
        // an item that isn't deep enough has an empty element name.
        return depth < names.size() ? names.get(depth) : "";
    }
}
