/*
 * Shows one text area and writes a node-script call that reads or writes a group of tags. Reading
 * turns each non-blank line into a quoted name in a list assigned to "values". Writing turns each
 * line into a key and value pair of an object literal. Any malformed line makes createCode return
 * null.
 */
package org.renvimex.editor.svgeditor.scriptDialogs;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Writes the node-script call that reads or writes a group of tags.
 */
@SuppressWarnings("serial")
public class getSetTagsGroup extends ScriptDialog {

    private final boolean write;
    private final JTextArea tags = new JTextArea(6, 24);

    public getSetTagsGroup(Frame parent, boolean modal, File projectDir, Boolean isPython, boolean write) {
        // The fourth argument is always true, so the call always has the module prefix.
        super(parent, modal, write ? "Write tags" : "Read tags", true, isPython);
        this.write = write;
        addField(write ? "Tags, name = value a line" : "Tag names, one a line", new JScrollPane(tags));
        showDialog();
    }

    @Override
    protected String createCode() {
        // Blank lines are dropped and the others trimmed; no non-blank line means OK does nothing.
        List<String> lines = split(tags.getText(), "\n");
        if (lines.isEmpty()) {
            return null;
        }
        if (!write) {
            // For example, lines a and b give var values = renviMex.readTags(["a", "b"]); in
            // JavaScript.
            return call("values", "readTags", list(lines));
        }
        // Each line "name = value" becomes "name": value; a line without a value writes nothing.
        List<String> pairs = new ArrayList<>();
        for (String line : lines) {
            int equals = line.indexOf('=');
            // Without '=' the index is -1, so the name is "" and the line is rejected below; the
            // value then is the whole line.
            String name = equals < 0 ? "" : line.substring(0, equals).trim();
            String value = line.substring(equals + 1).trim();
            if (name.isEmpty() || value.isEmpty()) {
                // A single bad line rejects the whole group, so nothing partial is pasted.
                return null;
            }
            // The value is copied unquoted, so text values need their own quotes: b = "on" gives
            // "b": "on", and a = 1 gives "a": 1.
            pairs.add(quote(name) + ": " + value);
        }
        return call(null, "writeTags", "{" + String.join(", ", pairs) + "}");
    }
}
