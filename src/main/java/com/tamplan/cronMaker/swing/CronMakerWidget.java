/*
 * Provides a script editor window, a monospaced text area under a "Node script" tick box, and a
 * static entry point through which other code inserts text into it. A static field tracks the
 * editor activated most recently, starting with the first one built, and pasteTextIntoJSEditor
 * writes into that editor. Deactivation passes the tick box's state to the window whose ID is
 * "overviewTopComponent" as a pair of client properties.
 */
package com.tamplan.cronMaker.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The JS editor: the text of a script, and whether it is a node script or a screen script.
 */
@TopComponent.Description(
        preferredID = "CronMakerWidget",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
@TopComponent.Registration(mode = "editor", openAtStartup = true)
@SuppressWarnings("serial")
public final class CronMakerWidget extends TopComponent {

    /**
     * The editor that was used last; pasted code goes there.
     */
    private static CronMakerWidget lastUsed = null;

    /**
     * Its text is the script; pasted calls land here at the caret.
     */
    private final JTextArea editor = new JTextArea();
    private final JCheckBox nodeScript = new JCheckBox("Node script");

    public CronMakerWidget() {
        setName("JS editor");
        setLayout(new BorderLayout());
        editor.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        add(nodeScript, BorderLayout.NORTH);
        add(new JScrollPane(editor), BorderLayout.CENTER);
        // Only the first editor built claims lastUsed here, and later ones take it over when
        // activated, so a paste made before any activation still has a target.
        if (lastUsed == null) {
            lastUsed = this;
        }
    }

    @Override
    protected void componentActivated() {
        lastUsed = this;
    }

    /**
     * Leaving the editor asks the overview to show, on its next activation, the help of this
     * script: node script functions when the box is ticked, screen script functions when not.
     */
    @Override
    protected void componentDeactivated() {
        // findTopComponent gives null when no window has that ID, for instance before the overview
        // has been opened, and then no request is posted.
        TopComponent overview = WindowManager.getDefault().findTopComponent("overviewTopComponent");
        if (overview != null) {
            // An older request for the other list is dropped, since the overview would honour both.
            overview.putClientProperty(nodeScript.isSelected() ? "showjshelp" : "showjshelpnode", null);
            // With the box ticked, "showjshelp" is removed (a null value removes a client
            // property) and "showjshelpnode" becomes TRUE; with it unticked, the reverse.
            overview.putClientProperty(nodeScript.isSelected() ? "showjshelpnode" : "showjshelp", Boolean.TRUE);
        }
    }

    /**
     * Inserts the code at the caret of the editor used last, in place of its selection.
     */
    public static void pasteTextIntoJSEditor(String code) {
        if (lastUsed != null) {
            // With no selection, replaceSelection inserts at the caret and leaves the caret after
            // the new text; if no editor was ever built, the code is dropped.
            lastUsed.editor.replaceSelection(code);
        }
    }
}
