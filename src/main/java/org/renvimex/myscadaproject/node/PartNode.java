/*
 * Shows a project part as a childless node named after its file.
 */
package org.renvimex.myscadaproject.node;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.renvimex.myscadaproject.ProjectItem;

/**
 * The node of a project's part.
 */
public class PartNode extends AbstractNode {

    public final ProjectItem part;

    public PartNode(ProjectItem part) {
        // Children.LEAF gives no children, so the node is shown without an expander.
        super(Children.LEAF);
        this.part = part;
        setDisplayName(part.getName());
    }
}
