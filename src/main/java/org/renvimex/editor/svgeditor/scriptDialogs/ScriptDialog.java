/*
 * Base of the dialogs that write one call to a script function. A subclass constructor adds
 * labelled fields with addField and then calls showDialog, which adds the buttons, lays out and
 * shows the dialog. On OK the subclass's createCode builds the text with the helpers call, bool,
 * quote, list and split; non-null text goes to CronMakerWidget.pasteTextIntoJSEditor. The language
 * and the module prefix are fixed in the constructor.
 */
package org.renvimex.editor.svgeditor.scriptDialogs;

import com.tamplan.cronMaker.swing.CronMakerWidget;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The frame of the script dialogs: labelled fields, OK and Cancel. OK pastes the call that the
 * dialog writes into the JS editor and closes, unless a required field is empty; then it pastes
 * nothing and the dialog stays open. Python code has no "var" and no ";".
 */
@SuppressWarnings("serial")
public abstract class ScriptDialog extends JDialog {

    /**
     * Zero rows means rows grow as needed; each addField fills one row, label left, field right,
     * with 6-pixel gaps.
     */
    private final JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
    private final boolean isPython;
    /**
     * Node scripts reach the functions through the module object, screen scripts call them directly.
     */
    private final String module;

    protected ScriptDialog(Frame parent, boolean modal, String title, boolean node, boolean isPython) {
        super(parent, title, modal);
        this.isPython = isPython;
        // The prefix ends with the dot, so call can put it straight before the function name.
        this.module = node ? "renviMex." : "";
    }

    /**
     * Returns the field itself, so a caller can chain a call such as setText.
     */
    protected final <T extends JComponent> T addField(String label, T field) {
        fields.add(new JLabel(label));
        fields.add(field);
        return field;
    }

    /**
     * The code of the call, or null while a required field is empty.
     */
    protected abstract String createCode();

    /**
     * Shows the dialog centred on its parent; called last by each dialog's constructor.
     */
    protected final void showDialog() {
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // A null code keeps the dialog open with the user's entries, so they can fill the
            // missing field.
            String code = createCode();
            if (code != null) {
                // Paste first, then dispose, so a failing paste leaves the dialog open.
                CronMakerWidget.pasteTextIntoJSEditor(code);
                dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in a single-line field presses OK.
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // pack runs after the fields and buttons are added, so the size fits them all.
        pack();
        setLocationRelativeTo(getParent());
        // For a modal dialog setVisible blocks until the dialog closes, which is why this is the
        // constructor's last step.
        setVisible(true);
    }

    /**
     * A call statement, assigned to the variable when it isn't null: call("x", "f", "1") gives
     * "var x = renviMex.f(1);" in a node script.
     */
    protected final String call(String variable, String function, String arguments) {
        // In Python, call("x", "f", "1") in a node script gives "x = renviMex.f(1)", with no var
        // and no semicolon; a null variable gives a bare call.
        String assign = variable == null ? "" : (isPython ? "" : "var ") + variable + " = ";
        return assign + module + function + "(" + arguments + ")" + (isPython ? "" : ";");
    }

    protected final String bool(boolean value) {
        // Python needs capitalised True and False, while JavaScript uses true and false.
        return isPython ? (value ? "True" : "False") : String.valueOf(value);
    }

    protected static String quote(String text) {
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled: a"b\c becomes "a\"b\\c".
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * The quoted names, as a list literal: ["a", "b"].
     */
    protected static String list(List<String> names) {
        List<String> quoted = new ArrayList<>();
        for (String name : names) {
            quoted.add(quote(name));
        }
        // An empty list gives "[]".
        return "[" + String.join(", ", quoted) + "]";
    }

    /**
     * The trimmed, non-empty parts of the text between the separators.
     */
    protected static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<>();
        // String.split reads the separator as a regular expression; "," and "\n" match literally.
        // For example, "a\n\nb" gives [a, b].
        for (String part : text.split(separator)) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }
}
