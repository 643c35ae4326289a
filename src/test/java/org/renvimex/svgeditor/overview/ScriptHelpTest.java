/*
 * Drives the editor, the overview's two help trees and the script dialogs end to end on the Swing
 * event thread. Each test opens a fresh editor and then the overview, with an empty variables path
 * so the dialogs write JavaScript; setting a path ending in ".py" midway switches later dialogs to
 * Python. Helpers find components by type or by row text, double-click rows with synthetic mouse
 * events, and poll for the dialog a click opens. They then fill its text fields, press its buttons
 * and read back the editor's text.
 */
package org.renvimex.svgeditor.overview;

import com.tamplan.cronMaker.swing.CronMakerWidget;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;
import org.junit.Before;
import org.junit.Test;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.editor.svgeditor.scriptDialogs.ScriptDialog;

import static org.junit.Assert.*;

/**
 * Jobs 10-15: the help trees of the overview, the JS editor and the script dialogs.
 */
public class ScriptHelpTest extends OverviewTestSupport {

    /**
     * The editor opened for each test, which also becomes the last-used editor that dialogs paste
     * into.
     */
    private CronMakerWidget editor;

    @Before
    public void openEditorAndOverview() throws Exception {
        // The field is static, so a ".py" path set by one test would otherwise make later tests
        // write Python.
        ProjectData.VariablesTopComponentFiles = "";
        // Opening the editor before the overview means that activating the overview deactivates
        // the editor.
        editor = open(new CronMakerWidget());
        openOverview();
    }

    private JTextArea text() {
        // The editor's only JTextArea, found by searching its components.
        return all(editor, JTextArea.class).get(0);
    }

    /**
     * Goes from the editor, with "Node script" ticked or not, to the overview.
     */
    private void fromEditorToOverview(boolean nodeScript) throws Exception {
        // The tick is set on the event thread; activating the editor and then the overview
        // deactivates the editor, so it posts its request with the new state.
        edt(() -> all(editor, JCheckBox.class).get(0).setSelected(nodeScript));
        open(editor);
        open(overview);
    }

    /**
     * Double-clicks the row of the entry, later on the event thread, since a dialog may block it.
     */
    private void doubleClick(JTree tree, String entry) throws Exception {
        // Rows are expanded first, since a leaf under a collapsed category has no row to click.
        expandAll(tree);
        // The click is queued rather than run with invokeAndWait because, if it opens a modal
        // dialog, the task would not return until the dialog closed, and the test could never
        // reach the dialog.
        SwingUtilities.invokeLater(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(entry)) {
                    tree.setSelectionRow(row);
                    Rectangle bounds = tree.getRowBounds(row);
                    // A MOUSE_PRESSED event with click count 2, two pixels inside the row's
                    // bounds, is dispatched straight to the tree after the row is selected.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                            InputEvent.BUTTON1_DOWN_MASK, bounds.x + 2, bounds.y + 2, 2, false, MouseEvent.BUTTON1));
                }
            }
        });
        // The empty task returns only after the event thread has taken up the queued click.
        edt(() -> { });
    }

    private static void expandAll(JTree tree) throws Exception {
        edt(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        });
    }

    private static ScriptDialog shownDialog() throws Exception {
        // Polls every 100 ms for up to 50 rounds, about five seconds, because the dialog is shown
        // by queued event-thread work.
        for (int i = 0; i < 50; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof ScriptDialog && window.isShowing()) {
                    return (ScriptDialog) window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no script dialog is shown");
    }

    private static void press(ScriptDialog dialog, String button) throws Exception {
        edt(() -> {
            for (JButton b : all(dialog.getContentPane(), JButton.class)) {
                if (b.getText().equals(button)) {
                    // Every button with exactly that text is pressed; a dialog has one OK and one
                    // Cancel.
                    b.doClick();
                }
            }
        });
    }

    /**
     * Opens the dialog of the entry, fills its text fields in order, presses OK and returns what the
     * editor holds then.
     */
    private String runDialog(JTree tree, String entry, String... values) throws Exception {
        // The editor is emptied first, so the returned text is only what the dialog pasted.
        edt(() -> text().setText(""));
        doubleClick(tree, entry);
        ScriptDialog dialog = shownDialog();
        edt(() -> {
            // Text components in component order. For Historical data these are the datalog, from
            // and to fields, so giving only "Boiler" keeps the default times; for Write tags the
            // JTextArea inside the scroll pane is found.
            List<JTextComponent> fields = all(dialog.getContentPane(), JTextComponent.class);
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
        });
        press(dialog, "OK");
        // Lets the paste made by OK finish before the text is read.
        edt(() -> { });
        return text().getText();
    }

    @Test
    public void leavingTheEditorForTheOverviewShowsTheHelpOfItsScriptOnce() throws Exception {
        // Unticked, pane 0, the screen-script tree, is expected visible and pane 1 hidden; ticked,
        // the reverse.
        fromEditorToOverview(false);
        assertTreeShownOnce(0);
        fromEditorToOverview(true);
        assertTreeShownOnce(1);
    }

    private void assertTreeShownOnce(int index) throws Exception {
        assertTrue(treePane(index).isVisible());
        assertFalse(treePane(1 - index).isVisible());
        // The test then shows the label, activates a window selecting another item, and returns to
        // the overview; it expects the tree hidden, so one deactivation of the editor shows the
        // tree only once.
        edt(() -> overview.setJLabelVisible(true));
        select("another window");
        open(overview);
        assertFalse(treePane(index).isVisible());
    }

    @Test
    public void tipsOfLeavesLoseTheirHtmlHead() throws Exception {
        // The screen tree's source tip has a head element and is expected without it; the node
        // tree's source tip has none and is expected unchanged.
        assertEquals("<html><body><b>getTag(name)</b><br>Reads a tag.</body></html>", tipOf(tree(0), "getTag"));
        assertEquals("<html><b>renviMex.getHistory(datalog, from, to)</b><br>Reads the records of a datalog.</html>",
                tipOf(tree(1), "Historical data"));
    }

    private String tipOf(JTree tree, String entry) throws Exception {
        expandAll(tree);
        String[] tip = new String[1];
        edt(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                if (path.getLastPathComponent().toString().equals(entry)) {
                    // The tip is read from the component that the renderer returns for the row,
                    // drawn as a leaf that is not selected, not expanded and without focus.
                    JComponent cell = (JComponent) tree.getCellRenderer().getTreeCellRendererComponent(
                            tree, path.getLastPathComponent(), false, false, true, row, false);
                    tip[0] = cell.getToolTipText();
                }
            }
        });
        return tip[0];
    }

    @Test
    public void doubleClickedCodeReplacesTheSelectionOfTheEditor() throws Exception {
        edt(() -> {
            text().setText("x = VALUE;");
            // Selects "VALUE", characters 4 to 9 of "x = VALUE;".
            text().select(4, 9);
        });
        doubleClick(tree(0), "getTag");
        // The pasted getTag code replaces the selection, and the caret stays after it, just before
        // the ";".
        assertEquals("x = getTag(\"name\");", text().getText());
        doubleClick(tree(1), "Log");
        // Log's code is inserted at that caret, ahead of the old ";", so the text ends in two
        // semicolons.
        assertEquals("x = getTag(\"name\")renviMex.log(\"text\");;", text().getText());
    }

    @Test
    public void screenScriptDialogsPasteTheirCall() throws Exception {
        // The screen tree writes no module prefix but keeps var and ";" for JavaScript.
        assertEquals("var data = getHistory(\"Boiler\", \"2026-01-01 00:00\", \"2026-01-02 00:00\");",
                runDialog(tree(0), "Historical data", "Boiler"));
        ProjectData.VariablesTopComponentFiles = "/plant/variables.py";
        // After the ".py" path is set, the alarm call has True and no semicolon; the box starts
        // ticked.
        assertEquals("setAlarm(\"Overheat\", True)", runDialog(tree(0), "Alarms", "Overheat"));
    }

    @Test
    public void nodeScriptDialogsPasteTheirCall() throws Exception {
        // The blank middle line of "a\n\nb" is dropped, leaving two names.
        assertEquals("var values = renviMex.readTags([\"a\", \"b\"]);", runDialog(tree(1), "Read tags", "a\n\nb"));
        assertEquals("var data = renviMex.getHistory(\"Boiler\", \"2026-01-01 00:00\", \"2026-01-02 00:00\");",
                runDialog(tree(1), "Historical data", "Boiler"));
        // The fields are the push URL and then the tags, and "a, b" splits into two trimmed names.
        assertEquals("renviMex.exportPowerBI(\"https://example.org/push\", [\"a\", \"b\"]);",
                runDialog(tree(1), "Power BI export", "https://example.org/push", "a, b"));
        ProjectData.VariablesTopComponentFiles = "/plant/variables.py";
        // In Python, values are copied as typed, so "on" keeps its quotes and 1 stays a number,
        // with no var and no semicolon.
        assertEquals("renviMex.writeTags({\"a\": 1, \"b\": \"on\"})", runDialog(tree(1), "Write tags", "a = 1\nb = \"on\""));
        assertEquals("renviMex.setAlarm(\"Overheat\", True)", runDialog(tree(1), "Alarms", "Overheat"));
    }

    @Test
    public void okWithAnEmptyRequiredFieldPastesNothing() throws Exception {
        // "a = " has an empty value, so createCode returns null, nothing is pasted and the dialog
        // stays open, where shownDialog finds it.
        assertEquals("", runDialog(tree(1), "Write tags", "a = "));
        ScriptDialog dialog = shownDialog();
        press(dialog, "Cancel");
        // Cancel disposes the dialog, so it is no longer showing.
        assertFalse(dialog.isShowing());
        // An empty datalog name likewise pastes nothing; the dialog left open is then cancelled.
        assertEquals("", runDialog(tree(0), "Historical data", ""));
        press(shownDialog(), "Cancel");
    }
}
