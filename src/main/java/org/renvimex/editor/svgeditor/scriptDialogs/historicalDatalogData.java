/*
 * Asks for a datalog name and two times and writes a call that assigns the records to "data". The
 * node flag decides whether the call has the module prefix. All three fields are required.
 */
package org.renvimex.editor.svgeditor.scriptDialogs;

import java.awt.Frame;
import javax.swing.JTextField;

/**
 * Writes the call that reads the records of a datalog between two times.
 */
@SuppressWarnings("serial")
public class historicalDatalogData extends ScriptDialog {

    private final JTextField datalog = new JTextField(20);
    /**
     * The two times start filled, so only the datalog name needs typing.
     */
    private final JTextField from = new JTextField("2026-01-01 00:00", 20);
    private final JTextField to = new JTextField("2026-01-02 00:00", 20);

    public historicalDatalogData(Frame parent, boolean modal, boolean node, boolean isPython) {
        super(parent, modal, "Historical data", node, isPython);
        addField("Datalog", datalog);
        addField("From", from);
        addField("To", to);
        showDialog();
    }

    @Override
    protected String createCode() {
        if (datalog.getText().trim().isEmpty() || from.getText().trim().isEmpty() || to.getText().trim().isEmpty()) {
            return null;
        }
        // Each field is trimmed and quoted; for example, datalog "Boiler" in a JavaScript screen
        // script gives var data = getHistory("Boiler", "2026-01-01 00:00", "2026-01-02 00:00");.
        return call("data", "getHistory", quote(datalog.getText().trim()) + ", " + quote(from.getText().trim()) + ", " + quote(to.getText().trim()));
    }
}
