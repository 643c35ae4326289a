/*
 * Shows a project as a childless node named after its root folder.
 */
package org.renvimex.myscadaproject.node;

import java.io.File;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

/**
 * The node of a project, whose folder is project.
 */
public class ProjectNode extends AbstractNode {

    public final File project;

    public ProjectNode(File project) {
        // Children.LEAF gives no children, so the node is shown without an expander.
        super(Children.LEAF);
        this.project = project;
        setDisplayName(project.getName());
    }
}
