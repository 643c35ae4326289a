/*
 * Extends the Swing tree node with a code string fixed at construction; toString returns the name,
 * so the tree's label is the name.
 */
package org.renvimex.datamodule;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a help tree: its user object is the name that the tree shows, and it keeps the code
 * of the entry.
 */
@SuppressWarnings("serial")
public class MyMutableTreeNode extends DefaultMutableTreeNode {

    public final String code;

    public MyMutableTreeNode(String name, String code) {
        super(name);
        this.code = code;
    }
}
