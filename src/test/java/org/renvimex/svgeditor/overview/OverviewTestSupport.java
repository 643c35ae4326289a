/*
 * Base class for the overview tests. It runs all Swing work on the event thread and waits for it,
 * opens and activates windows as the window system would, and feeds items to the overview by
 * activating a window whose lookup holds them. The accessors assume a fixed layout: the overview's
 * first child is an SVG canvas whose children 0 and 1 are the tree scroll panes and whose child 2
 * is the label. After each test every open window is closed.
 */
package org.renvimex.svgeditor.overview;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.apache.batik.swing.JSVGCanvas;
import org.junit.After;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

/**
 * Opens the overview as the platform does and selects items through another window, so that they
 * reach the overview through the global selection.
 */
public abstract class OverviewTestSupport {

    /**
     * Set by openOverview and read by the accessors, so openOverview must run first.
     */
    protected overviewTopComponent overview;

    protected static void edt(Runnable task) throws Exception {
        // invokeAndWait blocks until the task ends and wraps the task's exceptions; it throws an
        // Error if called on the event thread, so helpers must not nest it.
        SwingUtilities.invokeAndWait(task);
    }

    protected static <T extends TopComponent> T open(T tc) throws Exception {
        edt(() -> {
            // Activating after opening triggers componentActivated here and componentDeactivated
            // on the window active before.
            tc.open();
            tc.requestActive();
        });
        return tc;
    }

    /**
     * Creates and opens the overview in one go, as the window system does.
     */
    protected void openOverview() throws Exception {
        edt(() -> {
            // The overview is built inside the same event-thread task that opens it, so it is
            // never seen unopened.
            overview = new overviewTopComponent();
            overview.open();
            overview.requestActive();
        });
    }

    /**
     * Activates a new window whose lookup holds the items.
     */
    protected static TopComponent select(Object... items) throws Exception {
        // Lookups.fixed holds exactly the given items; activating the new window makes its lookup
        // the one the global selection follows.
        return open(new TopComponent(Lookups.fixed(items)));
    }

    @After
    public void closeWindows() throws Exception {
        edt(() -> {
            // Closing clears the windows a test opened, so the next test's registry starts empty
            // of them.
            for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
                tc.close();
            }
        });
    }

    protected JSVGCanvas canvas() {
        // The casts fail with ClassCastException if the overview's layout differs.
        return (JSVGCanvas) overview.getComponent(0);
    }

    protected JLabel label() {
        return (JLabel) canvas().getComponent(2);
    }

    protected JScrollPane treePane(int index) {
        return (JScrollPane) canvas().getComponent(index);
    }

    protected JTree tree(int index) {
        return (JTree) treePane(index).getViewport().getView();
    }

    /**
     * The components of the type inside the container, in the order of the component tree.
     */
    protected static <T> List<T> all(Container container, Class<T> type) {
        // Depth-first and parent before children: a matching container comes before any match
        // inside it.
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }
}
