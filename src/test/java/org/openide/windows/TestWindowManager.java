/*
 * Is the window manager that the tests' lookup returns, because @ServiceProvider registers it for
 * WindowManager. Only findTopComponent has its own code: it scans the opened windows and compares
 * each window's ID. Every other method forwards unchanged to one DummyWindowManager shared through
 * a static field. The registry and the IDs therefore come from that shared instance, and
 * findTopComponent depends on both of them.
 */
package org.openide.windows;

import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.util.Set;
import javax.swing.Action;
import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

/**
 * The window manager of the tests: the stand-in of the platform's library, except that, as in
 * the platform's window system, an open window is found by its ID.
 */
@ServiceProvider(service = WindowManager.class)
public final class TestWindowManager extends WindowManager {

    // static, so that every instance that the lookup makes shares the windows
    private static final DummyWindowManager dummy = new DummyWindowManager();

    /**
     * This lookup is what CronMakerWidget uses to reach the overview, so in tests the overview is
     * found by its ID only while it is open.
     */
    @Override
    public TopComponent findTopComponent(String id) {
        // getRegistry goes through componentRegistry below, so the opened set is the shared
        // instance's.
        for (TopComponent tc : getRegistry().getOpened()) {
            // findTopComponentID produces the ID through topComponentID, which is forwarded at the
            // end of this class; the comparison starts from the requested ID, so a null ID fails
            // here.
            if (id.equals(findTopComponentID(tc))) {
                return tc;
            }
        }
        // A window that was made but is not open, or one that is already closed, is not found.
        return null;
    }

    // The rest is the stand-in's.

    @Override
    protected TopComponent.Registry componentRegistry() {
        // Opening, closing and activating windows are all forwarded to the same instance, so the
        // registry reflects them.
        return dummy.getRegistry();
    }

    @Override
    public Mode findMode(String name) {
        return dummy.findMode(name);
    }

    @Override
    public Mode findMode(TopComponent tc) {
        return dummy.findMode(tc);
    }

    @Override
    public Set<? extends Mode> getModes() {
        return dummy.getModes();
    }

    @Override
    public Frame getMainWindow() {
        return dummy.getMainWindow();
    }

    @Override
    public void updateUI() {
        dummy.updateUI();
    }

    @Override
    protected WindowManager.Component createTopComponentManager(TopComponent tc) {
        return dummy.createTopComponentManager(tc);
    }

    @Override
    public Workspace createWorkspace(String name, String displayName) {
        return dummy.createWorkspace(name, displayName);
    }

    @Override
    public Workspace findWorkspace(String name) {
        return dummy.findWorkspace(name);
    }

    @Override
    public Workspace[] getWorkspaces() {
        return dummy.getWorkspaces();
    }

    @Override
    public void setWorkspaces(Workspace[] workspaces) {
        dummy.setWorkspaces(workspaces);
    }

    @Override
    public Workspace getCurrentWorkspace() {
        return dummy.getCurrentWorkspace();
    }

    @Override
    public TopComponentGroup findTopComponentGroup(String name) {
        return dummy.findTopComponentGroup(name);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        dummy.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        dummy.removePropertyChangeListener(l);
    }

    @Override
    protected void topComponentOpen(TopComponent tc) {
        dummy.topComponentOpen(tc);
    }

    @Override
    protected void topComponentClose(TopComponent tc) {
        dummy.topComponentClose(tc);
    }

    @Override
    protected void topComponentRequestActive(TopComponent tc) {
        dummy.topComponentRequestActive(tc);
    }

    @Override
    protected void topComponentRequestVisible(TopComponent tc) {
        dummy.topComponentRequestVisible(tc);
    }

    @Override
    protected void topComponentDisplayNameChanged(TopComponent tc, String displayName) {
        dummy.topComponentDisplayNameChanged(tc, displayName);
    }

    @Override
    protected void topComponentHtmlDisplayNameChanged(TopComponent tc, String htmlDisplayName) {
        dummy.topComponentHtmlDisplayNameChanged(tc, htmlDisplayName);
    }

    @Override
    protected void topComponentToolTipChanged(TopComponent tc, String toolTip) {
        dummy.topComponentToolTipChanged(tc, toolTip);
    }

    @Override
    protected void topComponentIconChanged(TopComponent tc, Image icon) {
        dummy.topComponentIconChanged(tc, icon);
    }

    @Override
    protected void topComponentActivatedNodesChanged(TopComponent tc, Node[] activatedNodes) {
        dummy.topComponentActivatedNodesChanged(tc, activatedNodes);
    }

    @Override
    protected boolean topComponentIsOpened(TopComponent tc) {
        return dummy.topComponentIsOpened(tc);
    }

    @Override
    protected Action[] topComponentDefaultActions(TopComponent tc) {
        return dummy.topComponentDefaultActions(tc);
    }

    @Override
    protected String topComponentID(TopComponent tc, String preferredID) {
        // The ID comes from the preferred ID, so a window whose preferredID is
        // "overviewTopComponent" is found under that name.
        return dummy.topComponentID(tc, preferredID);
    }
}
