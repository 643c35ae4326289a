/*
 * Builds, in its constructor, an ordered list of categories, each holding function entries with
 * display name, code to paste, HTML tip, plain description and a dialog key. Categories are
 * created and appended through add, and their entries through CategoryData.add. The results sit in
 * public mutable fields that callers read directly.
 */
package org.renvimex.editor.JSEditor;

import java.util.ArrayList;

/**
 * The catalogue of the functions that node scripts call through the module object renviMex. An
 * entry with empty code opens the script dialog named by its runDlg.
 */
public class ScriptsFunctions {

    /**
     * Categories in creation order: Tags, History, Export, Other. Callers may change the list.
     */
    public ArrayList<CategoryData> dataGlobal = new ArrayList<>();

    public ScriptsFunctions() {
        // Only the Log entry below has code; every other entry leaves code empty and names a
        // dialog key ("rTag", "wTag", "datalog", "alarm", "export").
        CategoryData tags = add("Tags", "Reading and writing tags");
        tags.add("Read tags", "", "<html><head><title>readTags</title></head><body><b>renviMex.readTags(names)</b><br>Reads a group of tags.</body></html>", "Returns the values of the named tags.", "rTag");
        tags.add("Write tags", "", "<html><head><title>writeTags</title></head><body><b>renviMex.writeTags(values)</b><br>Writes a group of tags.</body></html>", "Writes each tag its value.", "wTag");
        CategoryData history = add("History", "Historical data and alarms");
        history.add("Historical data", "", "<html><b>renviMex.getHistory(datalog, from, to)</b><br>Reads the records of a datalog.</html>", "Returns the records of a datalog between two times.", "datalog");
        history.add("Alarms", "", "<html><b>renviMex.setAlarm(name, active)</b><br>Raises or clears an alarm.</html>", "Sets an alarm active or inactive.", "alarm");
        CategoryData export = add("Export", "Sending data out");
        export.add("Power BI export", "", "<html><b>renviMex.exportPowerBI(url, tags)</b><br>Sends tags to a Power BI stream.</html>", "Pushes the values of tags to a Power BI streaming dataset.", "export");
        CategoryData other = add("Other", "Other functions");
        // The code is pasted as written, and the runDlg is empty because no dialog is needed.
        other.add("Log", "renviMex.log(\"text\");", "<html><b>renviMex.log(text)</b><br>Writes a line to the log.</html>", "Writes the text to the node's log.", "");
    }

    /**
     * The category's tip is its description wrapped in html tags, while the description itself
     * stays plain; the category is appended to dataGlobal before being returned, so entries added
     * to it afterwards are seen through the list.
     */
    private CategoryData add(String category, String description) {
        CategoryData data = new CategoryData();
        data.category = category;
        data.toolTip = "<html>" + description + "</html>";
        data.description = description;
        dataGlobal.add(data);
        return data;
    }

    /**
     * One category: its name, tip, description and its entries in the order they were added.
     */
    public static class CategoryData {

        public String category;
        public String toolTip;
        public String description;
        public ArrayList<FunctData> funct = new ArrayList<>();

        /**
         * Package-private, so entries are added only from this package; duplicates are kept as
         * separate entries.
         */
        void add(String name, String code, String toolTip, String description, String runDlg) {
            FunctData data = new FunctData();
            data.funct = name;
            data.code = code;
            data.toolTip = toolTip;
            data.description = description;
            data.runDlg = runDlg;
            funct.add(data);
        }
    }

    /**
     * One function: funct is the display name, code the text to paste (empty when a dialog writes
     * it), toolTip HTML, runDlg the dialog key.
     */
    public static class FunctData {

        public String funct;
        public String code;
        public String toolTip;
        public String description;
        public String runDlg;
    }
}
