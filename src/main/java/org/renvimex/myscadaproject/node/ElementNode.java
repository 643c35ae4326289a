/*
 * Shows a project element as a childless node named after its file or folder.
 */
package org.renvimex.myscadaproject.node;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.renvimex.myscadaproject.ProjectItem;

/**
 * The node of a project's element.
 */
public class ElementNode extends AbstractNode {

    public final ProjectItem element;

    public ElementNode(ProjectItem element) {
        // Children.LEAF gives no children, so the node is shown without an expander.
        super(Children.LEAF);
        this.element = element;
        setDisplayName(element.getName());
    }
}
