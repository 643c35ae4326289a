/*
 * Asks for an alarm name and whether it becomes active, and writes the matching call; the node
 * flag decides the module prefix.
 */
package org.renvimex.editor.svgeditor.scriptDialogs;

import java.awt.Frame;
import java.io.File;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Writes the call that raises or clears an alarm.
 */
@SuppressWarnings("serial")
public class setAlarmsDialog extends ScriptDialog {

    private final JTextField alarm = new JTextField(20);
    /**
     * Starts ticked, so OK without touching it raises the alarm.
     */
    private final JCheckBox active = new JCheckBox("", true);

    public setAlarmsDialog(Frame parent, boolean modal, File projectDir, boolean node, Boolean isPython) {
        super(parent, modal, "Alarms", node, isPython);
        addField("Alarm", alarm);
        addField("Active", active);
        showDialog();
    }

    @Override
    protected String createCode() {
        if (alarm.getText().trim().isEmpty()) {
            return null;
        }
        // For example, "Overheat" ticked in Python gives setAlarm("Overheat", True), with no
        // semicolon.
        return call(null, "setAlarm", quote(alarm.getText().trim()) + ", " + bool(active.isSelected()));
    }
}
