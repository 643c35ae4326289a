/*
 * Builds a two-level help tree, a root with categories and leaves, and records each leaf's code,
 * tip, description and dialog key in four maps keyed by the leaf's name. The maps are filled only
 * by createNodes, so lookups through the getters or the selection listener find entries only after
 * it has run. Each getter returns the live map, so callers see and can change the same tables.
 */
package org.renvimex.editor.svgeditor.editors;

import java.util.HashMap;
import java.util.Map;
import javax.swing.JEditorPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import org.renvimex.datamodule.MyMutableTreeNode;

/**
 * The help tree of the functions that screen scripts call. Its tables are keyed by the text that
 * the tree shows: the code to paste, the HTML tip, the description, and the dialog to open when
 * the code is empty.
 */
public class HelpNode {

    /**
     * Keyed by the leaf's name, which is also its label; a second leaf with the same name
     * overwrites the first's values while both nodes stay in the tree.
     */
    private final Map<String, String> codeTable = new HashMap<>();
    private final Map<String, String> tipTable = new HashMap<>();
    private final Map<String, String> descTable = new HashMap<>();
    private final Map<String, String> runDlgTable = new HashMap<>();

    public DefaultMutableTreeNode createNodes() {
        // The root is a plain node holding only its label, with no code.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Screen script functions");
        DefaultMutableTreeNode tags = category(top, "Tag functions");
        add(tags, "getTag", "getTag(\"name\")", "<html><head><title>getTag</title></head><body><b>getTag(name)</b><br>Reads a tag.</body></html>", "Returns the value of the tag.", "");
        add(tags, "setTag", "setTag(\"name\", value)", "<html><head><title>setTag</title></head><body><b>setTag(name, value)</b><br>Writes a tag.</body></html>", "Writes the value to the tag.", "");
        DefaultMutableTreeNode dialogs = category(top, "Data and alarms");
        add(dialogs, "Historical data", "", "<html><b>getHistory(datalog, from, to)</b><br>Reads the records of a datalog.</html>", "Returns the records of a datalog between two times.", "datalog");
        add(dialogs, "Alarms", "", "<html><b>setAlarm(name, active)</b><br>Raises or clears an alarm.</html>", "Sets an alarm active or inactive.", "alarm");
        return top;
    }

    private DefaultMutableTreeNode category(DefaultMutableTreeNode top, String name) {
        // Categories get empty code and no table entries, so a lookup of a category's name gives
        // null.
        DefaultMutableTreeNode category = new MyMutableTreeNode(name, "");
        top.add(category);
        return category;
    }

    private void add(DefaultMutableTreeNode category, String name, String code, String tip, String description, String runDlg) {
        // The node keeps its own code, so callers can read it from the node or from codeTable.
        category.add(new MyMutableTreeNode(name, code));
        codeTable.put(name, code);
        tipTable.put(name, tip);
        descTable.put(name, description);
        runDlgTable.put(name, runDlg);
    }

    public Map<String, String> getCodeTable() {
        return codeTable;
    }

    public Map<String, String> getTipTable() {
        return tipTable;
    }

    public Map<String, String> getDescTable() {
        return descTable;
    }

    /**
     * Gives runDlgTable: an entry's dialog key, or "" where the code is pasted directly.
     */
    public Map<String, String> getRunGlgTable() {
        return runDlgTable;
    }

    /**
     * The tree shows its tips, and descPane, where it isn't null, the description of the selected
     * entry.
     */
    public void createListeners(JTree tree, JEditorPane descPane) {
        // A JTree shows no tooltips until it is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        if (descPane != null) {
            // The last path component's String value is the node's name, so selecting a leaf shows
            // its description, while the root or a category gives null from the map.
            tree.addTreeSelectionListener(e -> descPane.setText(descTable.get(String.valueOf(e.getPath().getLastPathComponent()))));
        }
    }
}
