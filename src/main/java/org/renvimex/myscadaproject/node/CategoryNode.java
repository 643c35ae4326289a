/*
 * Shows a project category as a childless node named after its file or folder.
 */
package org.renvimex.myscadaproject.node;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.renvimex.myscadaproject.ProjectItem;

/**
 * The node of a project's category.
 */
public class CategoryNode extends AbstractNode {

    public final ProjectItem category;

    public CategoryNode(ProjectItem category) {
        // Children.LEAF gives no children, so the node is shown without an expander.
        super(Children.LEAF);
        this.category = category;
        setDisplayName(category.getName());
    }
}
