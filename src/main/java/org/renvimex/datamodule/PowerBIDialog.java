/*
 * Collects a push URL and a comma-separated tag list, and builds a node-script call from them.
 */
package org.renvimex.datamodule;

import java.awt.Frame;
import javax.swing.JTextField;
import org.renvimex.editor.svgeditor.scriptDialogs.ScriptDialog;

/**
 * Writes the node-script call that sends the values of tags to a Power BI streaming dataset.
 */
@SuppressWarnings("serial")
public class PowerBIDialog extends ScriptDialog {

    private final JTextField url = new JTextField(30);
    private final JTextField tags = new JTextField(30);

    /**
     * url and tags, where not null, fill the fields; tags are separated by commas.
     */
    public PowerBIDialog(Frame parent, boolean modal, boolean isPython, String url, String tags) {
        // The fourth argument is always true here, so the call always carries the module prefix.
        super(parent, modal, "Power BI export", true, isPython);
        addField("Push URL", this.url).setText(url);
        addField("Tags, separated by commas", this.tags).setText(tags);
        showDialog();
    }

    @Override
    protected String createCode() {
        // split drops blank parts, so a tag text of ", ," counts as empty and OK leaves the dialog
        // open.
        if (url.getText().trim().isEmpty() || split(tags.getText(), ",").isEmpty()) {
            return null;
        }
        // For example, URL " u " and tags "a, b" give renviMex.exportPowerBI("u", ["a", "b"]); in
        // JavaScript.
        return call(null, "exportPowerBI", quote(url.getText().trim()) + ", " + list(split(tags.getText(), ",")));
    }
}
