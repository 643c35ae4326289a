/*
 * Shows a live preview for whatever the global selection offers and hosts two help trees of script
 * snippets. Lookup listeners registered in componentOpened call resultChanged, which sends a file
 * path to zobrazSVG, an in-memory SVG document to zobrazDoc, or writes project, category, element
 * and part names into the HTML label. A save event starts a background poller that waits for the
 * file's timestamp to change and then redraws on the event thread; the volatile runSave counter
 * keeps only the newest poller active. Double-clicks in either tree paste a code snippet or open a
 * dialog, chosen through the name-keyed tables. Visibility of the two tree panes and the label is
 * switched by componentActivated and setJLabelVisible.
 */
package org.renvimex.svgeditor.overview;

import com.tamplan.cronMaker.swing.CronMakerWidget;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.MyMutableTreeNode;
import org.renvimex.datamodule.PowerBIDialog;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.help.openHelp;
import org.renvimex.editor.JSEditor.ScriptsFunctions;
import org.renvimex.editor.svgeditor.editors.HelpNode;
import org.renvimex.editor.svgeditor.scriptDialogs.getSetTagsGroup;
import org.renvimex.editor.svgeditor.scriptDialogs.historicalDatalogData;
import org.renvimex.editor.svgeditor.scriptDialogs.setAlarmsDialog;
import org.renvimex.myscadaproject.node.CategoryNode;
import org.renvimex.myscadaproject.node.ElementNode;
import org.renvimex.myscadaproject.node.PartNode;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.Mnemonics;
import org.openide.awt.StatusDisplayer;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * The window system saves and restores this component through writeProperties and readProperties,
 * which this annotation requires with exactly those package-private signatures.
 */
@ConvertAsProperties(
        dtd = "-//org.renvimex.svgeditor.overview//overview//EN",
        autostore = false
)
@TopComponent.Description(
        preferredID = "overviewTopComponent",
        iconBase = "org/renvimex/svgeditor/overview/Dashboard.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
@TopComponent.Registration(mode = "explorer", openAtStartup = true)
@SuppressWarnings("serial")
public final class overviewTopComponent extends TopComponent implements LookupListener {
    
    /**
     * Global-context lookup of String instances; resultChanged treats the first one as a file path
     * to preview.
     */
    private Lookup.Result<String> result = null;
    /**
     * Raw lookup of Node instances from the global context, created from a Lookup.Template in
     * componentOpened and cast back to Node in resultChanged.
     */
    private Lookup.Result lookupResult = null;
    /**
     * runSave is the number of the newest save poller. Each save event starts a poller with the
     * next number, so an earlier poller sees that it is no longer the newest and stops.
     */
    private volatile int runSave = 0;
    /**
     * Holds the SVG document most recently parsed by zobrazSVG; it is reset to null before each
     * new load, so it stays null when parsing fails.
     */
    private SVGDocument doc;
    
    /**
     * Builds the first help tree and its four lookup tables, and later attaches its listeners to
     * jTree1.
     */
    private final HelpNode helpNode = new HelpNode();
    /**
     * Roots of the two help trees; both must be set before initComponents, because the JTrees are
     * built directly over them.
     */
    private DefaultMutableTreeNode top = null;
    private DefaultMutableTreeNode top2 = null;
    /**
     * Tables for the script tree, keyed by the display name of a category or function. A later
     * entry with the same name replaces an earlier one, so two functions that share a name also
     * share code, tip and dialog key.
     */
    private final Map codeTable2 = new HashMap();
    private final Map tipTable2 = new HashMap();
    private final Map descTable2 = new HashMap();
    private final Map runDlgTable2 = new HashMap();
    
    /**
     * Tables for the first tree, taken from helpNode in the constructor, with the same name-keyed
     * scheme and the same empty-code-means-dialog convention as the tables above.
     */
    private Map codeTable1 = null;
    private Map tipTable1 = null;
    private Map descTable1 = null;
    private Map runDlgTable1 = null;
    
    /**
     * Supplies the script tree's root label, the window name and the optional CATEGORY- and
     * ELEMENT- display names used in resultChanged.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/svgeditor/overview/Bundle");

    /**
     * Order matters: the tree roots and tables are built first, initComponents then creates the
     * trees over them, and only after that can listeners and renderers be attached to jTree1 and
     * jTree2.
     */
    public overviewTopComponent() {
        top = helpNode.createNodes();
        codeTable1 = helpNode.getCodeTable();
        tipTable1 = helpNode.getTipTable();
        descTable1 = helpNode.getDescTable();
        runDlgTable1 = helpNode.getRunGlgTable();
        
        top2 = new DefaultMutableTreeNode(bundle.getString("renviMexModule"));
        // Fills top2 and the four tables ending in 2 from the script function list.
        addScriptNodes(top2);
        
        initComponents();
        // Needs jTree1, so it must run after initComponents.
        helpNode.createListeners(jTree1, null);
                
        // Both tree panes start hidden; they become visible only through the client properties
        // read in componentActivated.
        jScrollPane1.setVisible(false);
        jScrollPane2.setVisible(false);
        
        setName(NbBundle.getMessage(overviewTopComponent.class, "CTL_overviewTopComponent"));
        setToolTipText(NbBundle.getMessage(overviewTopComponent.class, "HINT_overviewTopComponent"));
        // Stops the user from closing the window with its close button.
        putClientProperty(TopComponent.PROP_CLOSING_DISABLED, Boolean.TRUE);
        // A static document state makes the Batik canvas display documents without scripting or
        // dynamic updates; the same state is set again before every setDocument below.
        jSVGCanvasPreview.setDocumentState(JSVGCanvas.ALWAYS_STATIC);
        jScrollPane1.setVisible(false);
        
        // When the overview is turned off globally, the component is still built but is closed as
        // soon as the UI is ready.
        if(!GlobalData.showOverview){
            // The window system opens the component only after constructing it, so it is closed
            // once the UI is ready.
            WindowManager.getDefault().invokeWhenUIReady(this::close);
        }
        
        // Handles double-clicks in the first tree. The press must land on a row, and the node is
        // then read from the tree's current selection. A null code means nothing happens, an empty
        // code opens the dialog named in runDlgTable1, and any other text is pasted as a snippet.
        MouseAdapter ma = new MouseAdapter() {
            @Override
            public final void mousePressed(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
                int row = jTree1.getRowForLocation(x, y);
                if (row != -1) {
                    if(e.getClickCount() == 2){
                        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTree1.getSelectionPath().getLastPathComponent();
                        String operation = selectedNode.getUserObject().toString();
                        // The key is the node's display text, so the lookup depends on the user
                        // object's toString matching the name stored in codeTable1.
                        String code = (String) codeTable1.get(operation);
                        if(code != null){
                            if(code.isEmpty()){
                                String runDlg = (String) runDlgTable1.get(operation);
                                if(runDlg != null){
                                    // Only "datalog" and "alarm" are handled for this tree; any
                                    // other dialog key, or a null one, does nothing.
                                    switch(runDlg){
                                        case "datalog":{
                                            // Called the same way as in the script tree's handler
                                            // except for the third argument, which is false here
                                            // and true there.
                                            new historicalDatalogData(WindowManager.getDefault().getMainWindow(), true, false, false);
                                            break;
                                        }
                                        case "alarm":{
                                            // The script flavour comes from the file name: for
                                            // example, a name ending in ".py" gives isPython true,
                                            // while one ending in ".js" gives false.
                                            File projectDir = new File(ProjectData.VariablesTopComponentFiles);
                                            Boolean isPython = false;
                                            if (projectDir.getName().endsWith(".py")) {
                                                isPython = true;
                                            }
                                            // Same dialog as the script tree's "alarm" case, with
                                            // the fourth argument false here instead of true.
                                            new setAlarmsDialog(WindowManager.getDefault().getMainWindow(), true, projectDir, false, isPython);
                                            break;
                                        }
                                    }
                                }
                            }else{
                                // A non-empty code string is handed to pasteTextIntoJSEditor
                                // unchanged.
                                CronMakerWidget.pasteTextIntoJSEditor(code);
                            }
                        }
                    }
                }
            }
        };
        
        // Same dispatch as the first handler but over the script tables, with five dialog keys:
        // rTag, wTag, datalog, alarm and export.
        MouseAdapter ma2 = new MouseAdapter() {
            @Override
            public final void mousePressed(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
                int row = jTree2.getRowForLocation(x, y);
                if (row != -1) {
                    if(e.getClickCount() == 2){
                        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTree2.getSelectionPath().getLastPathComponent();
                        String operation = selectedNode.getUserObject().toString();
                        String code = (String) codeTable2.get(operation);
                        if(code != null){
                            if(code.isEmpty()){
                                String runDlg = (String) runDlgTable2.get(operation);
                                if(runDlg != null){
                                    switch(runDlg){
                                        case "rTag":{
                                            File projectDir = new File(ProjectData.VariablesTopComponentFiles);
                                            Boolean isPython = false;
                                            if (projectDir.getName().endsWith(".py")) {
                                                isPython = true;
                                            }
                                            // rTag and wTag open the same dialog with the same
                                            // arguments except the last one, false for rTag and
                                            // true for wTag.
                                            new getSetTagsGroup(WindowManager.getDefault().getMainWindow(), true, projectDir, isPython, false);
                                            break;
                                        }
                                        case "wTag":{
                                            File projectDir = new File(ProjectData.VariablesTopComponentFiles);
                                            Boolean isPython = false;
                                            if (projectDir.getName().endsWith(".py")) {
                                                isPython = true;
                                            }
                                            new getSetTagsGroup(WindowManager.getDefault().getMainWindow(), true, projectDir, isPython, true);
                                            break;
                                        }
                                        case "datalog":{
                                            new historicalDatalogData(WindowManager.getDefault().getMainWindow(), true, true, false);
                                            break;
                                        }
                                        case "alarm":{
                                            File projectDir = new File(ProjectData.VariablesTopComponentFiles);
                                            Boolean isPython = false;
                                            if (projectDir.getName().endsWith(".py")) {
                                                isPython = true;
                                            }
                                            new setAlarmsDialog(WindowManager.getDefault().getMainWindow(), true, projectDir, true, isPython);
                                            break;
                                        }
                                        case "export":{
                                            // The export dialog gets no project path and is not
                                            // modal, unlike the other dialogs opened here.
                                            new PowerBIDialog(WindowManager.getDefault().getMainWindow(), false, false, null, null);
                                            break;
                                        }
                                    }
                                }
                            }else{
                                CronMakerWidget.pasteTextIntoJSEditor(code);
                            }
                        }
                    }
                }
            }
        };

        jTree1.addMouseListener(ma);
        jTree2.addMouseListener(ma2);
        
        // The renderers also set each leaf's tooltip from the matching tip table, with the HTML
        // head section removed.
        jTree1.setCellRenderer(new OwnRenderer1());
        jTree2.setCellRenderer(new OwnRenderer2());
        
        // The delays are set on the shared ToolTipManager, so they apply to every component
        // registered with it in the application, not only to this tree.
        ToolTipManager.sharedInstance().registerComponent(jTree2);
        ToolTipManager.sharedInstance().setInitialDelay(1500);
        ToolTipManager.sharedInstance().setReshowDelay(1500);
                
    }

    @Override
    public HelpCtx getHelpCtx() {
        // Opens help topic 223 each time the window system asks for a help context, then returns
        // null rather than a HelpCtx.
        openHelp.openHelp("223");
        return null;
    }
    
    /**
     * Adds one child per category to the given root and one grandchild per function, filling the
     * four tables ending in 2 as it goes. With a null category list, the root simply has no
     * children.
     */
    private void addScriptNodes(DefaultMutableTreeNode top){
        ScriptsFunctions list = new ScriptsFunctions();
        ArrayList<ScriptsFunctions.CategoryData> dataGlobal = list.dataGlobal;
        if(dataGlobal != null){
            for(ScriptsFunctions.CategoryData category : dataGlobal){
                DefaultMutableTreeNode categoryTree;
                // Categories get an empty code on the node and no codeTable2 entry, so a
                // double-click on a category finds null code and does nothing; they still receive
                // a tip and a description.
                categoryTree = new MyMutableTreeNode(category.category, "");
                top.add(categoryTree);
                tipTable2.put(category.category, category.toolTip);
                descTable2.put(category.category, category.description);
                        
                for(ScriptsFunctions.FunctData funct : category.funct){
                    // Each function's node carries its code, and the same code is stored in
                    // codeTable2 under the function name, which is what the double-click handler
                    // reads.
                    categoryTree.add(new MyMutableTreeNode(funct.funct, funct.code));
                    codeTable2.put(funct.funct, funct.code);
                    tipTable2.put(funct.funct, funct.toolTip);
                    descTable2.put(funct.funct, funct.description);
                    runDlgTable2.put(funct.funct, funct.runDlg);
                }
            }
        }
    }
    
    /**
     * The client properties "showjshelp" and "showjshelpnode" act as one-shot flags set elsewhere:
     * each one, when true, shows one tree pane and hides the other pane and the label, and is then
     * cleared so the next activation does not apply it again.
     */
    @Override
    public final void componentActivated() {
        // A property that is not a Boolean throws ClassCastException, which is swallowed so that
        // the second flag is still checked.
        try {
            Boolean value = (Boolean) this.getClientProperty("showjshelp");
            if(value != null){
                if(value){
                    this.putClientProperty("showjshelp", null);
                    this.jScrollPane1.setVisible(true);
                    this.jScrollPane2.setVisible(false);
                    this.jLabelPNG.setVisible(false);
                }
            }
        } catch (Exception ex) {
        }
        // When both flags are set, this block runs last, so the script tree pane ends up visible.
        try {
            Boolean value = (Boolean) this.getClientProperty("showjshelpnode");
            if(value != null){
                if(value){
                    this.putClientProperty("showjshelpnode", null);
                    this.jScrollPane1.setVisible(false);
                    this.jScrollPane2.setVisible(true);
                    this.jLabelPNG.setVisible(false);
                }
            }
        } catch (Exception ex) {
        }
    }
    
    /**
     * Subscribes this component to String and Node changes in the global selection;
     * componentClosed removes both listeners, so the two must stay paired.
     */
    @Override
    public final void componentOpened() {
        result = Utilities.actionsGlobalContext().lookupResult(String.class);
        result.addLookupListener(this);
        
        Lookup.Template tpl = new Lookup.Template(Node.class);
        lookupResult = Utilities.actionsGlobalContext().lookup(tpl);
        lookupResult.addLookupListener(this);
        
        setName(bundle.getString("CTL_overviewTopComponent"));
                       
        // Closes any open window whose class name ends with one of four suffixes. The name comes
        // from Class.toString, for example "class some.pkg.layersTopComponent", which ends with
        // the matching suffix.
        Set<? extends Mode> modes = WindowManager.getDefault().getModes();
        for (Mode mode : modes) {
            TopComponent[] openedTc = WindowManager.getDefault().getOpenedTopComponents(mode);
            for (int i = 0; i < openedTc.length; i++) {
                TopComponent tc = openedTc[i];
                String name =  tc.getClass().toString();
                if (name.endsWith("svgpropTopComponent") || name.endsWith("svgcomponentTopComponent")
                    || name.endsWith("layersTopComponent")  || name.endsWith("objectBrowserTopComponent")) {
                    tc.close();
                }
            }
        }
    }

    @Override
    public final void componentClosed() {
        // Both results were created in componentOpened, so this depends on the component having
        // been opened first.
        result.removeLookupListener(this);
        lookupResult.removeLookupListener(this);
    }

    void writeProperties(Properties p) {
        // Only a fixed version string is stored; no view state is persisted.
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }
    
    /**
     * Whatever the flag, both tree panes are hidden, so any preview change also takes away the
     * help trees.
     */
    public final void setJLabelVisible(Boolean flag) {
        jLabelPNG.setVisible(flag);
        jScrollPane1.setVisible(false);
        jScrollPane2.setVisible(false);
    }
        
    /**
     * Shows an SVG document that already exists in memory. The canvas is cleared and disposed
     * first, and the label and tree panes are hidden. If the root has no viewBox but has both
     * width and height, one is added: width 200 and height 100 give "0 0 200 100". This attribute
     * is written into the caller's document.
     */
    public final void zobrazDoc(SVGDocument doc) {
        try {
            StatusDisplayer.getDefault().setStatusText("");
            
            try {
                // The old document is released and the canvas is disposed before the new one is
                // set, so nothing from the previous preview is kept.
                jSVGCanvasPreview.setDocument(null);
                jSVGCanvasPreview.dispose();
                setJLabelVisible(false);
                
                Element root = doc.getRootElement();
                if(root != null){
                    String viewBox = root.getAttribute("viewBox");
                    if(viewBox.isEmpty()){
                        String width = root.getAttribute("width");
                        String height = root.getAttribute("height");
                        if(!width.isEmpty() && !height.isEmpty()){
                            root.setAttribute("viewBox", "0 0 " + width + " " + height);
                        }
                    }
                }
                
                jSVGCanvasPreview.setDocumentState(JSVGCanvas.ALWAYS_STATIC);
                jSVGCanvasPreview.setDocument(doc);
            } catch (Exception ex) {
                jSVGCanvasPreview.setDocumentState(JSVGCanvas.ALWAYS_STATIC);
                jSVGCanvasPreview.setDocument(null);
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
    
    /**
     * Chooses how to preview by file name. An empty string clears the canvas, a name ending in
     * "png" (checked case-sensitively, so "a.PNG" takes the SVG path) loads into the label, and
     * anything else is parsed as SVG. resultChanged passes a single space: it is not empty and
     * does not end in png, so it takes the SVG path, which first clears the canvas and hides the
     * label.
     */
    public final void zobrazSVG(final String file) {
        try {
            // The status bar shows the raw argument, including an empty string or the single space
            // used for clearing.
            StatusDisplayer.getDefault().setStatusText(file);
            
            if (file.isEmpty()) {
                jSVGCanvasPreview.setDocument(null);
            } else {
                if (file.endsWith("png")) {
                    try {                        
                        jSVGCanvasPreview.setDocument(null);
                        ImageIcon imageIcon = new ImageIcon(file);
                        ImageIcon icon;
                        // Small icons are doubled: 16x16 becomes 32x32. An icon shorter than this
                        // component is shown as is. A taller one is fitted to the component's
                        // height with its aspect kept, for example 400x300 in a 150-pixel-high
                        // panel becomes 200x150, using integer division.
                        if(imageIcon.getIconHeight() < 32){
                            Image image = imageIcon.getImage().getScaledInstance(imageIcon.getIconWidth() * 2, imageIcon.getIconHeight() * 2, Image.SCALE_SMOOTH);
                            icon = new ImageIcon(image);
                        } else if(imageIcon.getIconHeight() < getHeight()){
                            icon = imageIcon;
                        } else {
                            Image image = imageIcon.getImage().getScaledInstance(
                                                                  (imageIcon.getIconWidth() * getHeight()) / imageIcon.getIconHeight(),
                                                                  getHeight(),
                                                                  Image.SCALE_SMOOTH);
                            icon = new ImageIcon(image);
                        }
                        jLabelPNG.setIcon(icon);
                        // Clears any HTML text left by an earlier project or category label, so
                        // that only the image shows.
                        jLabelPNG.setText("");
                        setJLabelVisible(true);
                    } catch (Exception ex) {
                        jSVGCanvasPreview.setDocumentState(JSVGCanvas.ALWAYS_STATIC);
                        jSVGCanvasPreview.setDocument(null);
                    }
                } else {
                    try {
                        jSVGCanvasPreview.setDocument(null);
                        // Reset before parsing so that a failed parse leaves doc null rather than
                        // still holding the previous file.
                        doc = null;
                        jSVGCanvasPreview.dispose();
                        setJLabelVisible(false);
                        
                        InputStream stream = new FileInputStream(file);
                        try {
                            String parser = XMLResourceDescriptor.getXMLParserClassName();
                            SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
                            // If parsing throws, the error is swallowed and doc stays null. The
                            // getRootElement call below then throws, and the surrounding catch
                            // turns that into an empty canvas.
                            doc = (SVGDocument) factory.createDocument(parser, stream);
                            // Turns off the DOM's strict error checking on the loaded document.
                            doc.setStrictErrorChecking(false);
                            String uri = new File(file).toURI().toASCIIString();
                            // Gives the document its file location as a URI, so that relative
                            // references in the SVG resolve against the file's folder.
                            doc.setDocumentURI(uri);
                        } catch (Exception ex){
                        }
                        // Closed whether or not parsing succeeded; a failure to close is ignored.
                        try{
                            stream.close();
                        } catch (Exception ex){
                        }
                        
                        // Same viewBox completion as in zobrazDoc, applied to the freshly parsed
                        // document.
                        Element root = doc.getRootElement();
                        if(root != null){
                            String viewBox = root.getAttribute("viewBox");
                            if(viewBox.isEmpty()){
                                String width = root.getAttribute("width");
                                String height = root.getAttribute("height");
                                if(!width.isEmpty() && !height.isEmpty()){
                                    root.setAttribute("viewBox", "0 0 " + width + " " + height);
                                }
                            }
                        }
                        
                        jSVGCanvasPreview.setDocumentState(JSVGCanvas.ALWAYS_STATIC);
                        jSVGCanvasPreview.setDocument(doc);
                    } catch (Exception ex) {
                        jSVGCanvasPreview.setDocumentState(JSVGCanvas.ALWAYS_STATIC);
                        jSVGCanvasPreview.setDocument(null);
                    }
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }

    /**
     * Runs for changes in either lookup and handles both each time. The first String is previewed
     * as a file, then each Node is checked, but only the first Node that produces a display is
     * used.
     */
    @Override
    public final void resultChanged(final LookupEvent lookupEvent) {
        try{
            Collection<? extends String> strings = result.allInstances();
            if (!strings.isEmpty()) {
                Iterator<? extends String> iterator = strings.iterator();
                // Only the first String is used; any others in the collection are ignored.
                String file = iterator.next();
                
                zobrazSVG(file);
            }

            Collection allObjects = lookupResult.allInstances();
            if (!allObjects.isEmpty()) {
                // Becomes true once a node has produced a display; later nodes are still iterated
                // but skipped.
                Boolean done = false;
                Iterator iterator = allObjects.iterator();
                while (iterator.hasNext()) {
                    Node object = (Node) iterator.next();
                    
                    if(!done){
                        try {
                            // The classes are compared exactly, so a subclass of one of these node
                            // types matches none of the branches.
                            if (object.getClass() == ProjectNode.class) {
                                ProjectNode node = (ProjectNode) object;
                                // The single space clears the canvas and status text before the
                                // label shows the names.
                                zobrazSVG(" ");
                                jLabelPNG.setText("<HTML><B><CENTER>" + node.project.getName() + "</CENTER></B></HTML>");
                                jLabelPNG.setIcon(null);
                                setJLabelVisible(true);
                                done = true;
                            } else if (object.getClass() == CategoryNode.class) {
                                CategoryNode node = (CategoryNode) object;
                                zobrazSVG(" ");
                                String category;
                                try{
                                    // Spaces are removed from the key, so a category named "Pump
                                    // Station" is looked up as "CATEGORY-PumpStation". A missing
                                    // key throws, and the catch falls back to the raw name.
                                    String key = "CATEGORY-" + node.category.getName();
                                    category = bundle.getString(key.replace(" ", ""));
                                } catch (Exception ex){
                                    category = node.category.getName();
                                }
                                jLabelPNG.setText("<HTML><CENTER><B>" + node.category.getProject().getName() + "</B><BR>" + category + "<CENTER></HTML>");
                                jLabelPNG.setIcon(null);
                                setJLabelVisible(true);
                                done = true;
                            } else if (object.getClass() == ElementNode.class) {
                                ElementNode node = (ElementNode) object;
                                zobrazSVG(" ");
                                String category;
                                try{
                                    String key = "CATEGORY-" + node.element.getCategoryName();
                                    category = bundle.getString(key.replace(" ", ""));
                                } catch (Exception ex){
                                    category = node.element.getCategoryName();
                                }
                                String element;
                                try{
                                    String key = "ELEMENT-" + node.element.getName();
                                    element = bundle.getString(key.replace(" ", ""));
                                } catch (Exception ex){
                                    element = node.element.getName();
                                }
                                jLabelPNG.setText("<HTML><CENTER><B>" + node.element.getProject().getName() + "</B><BR>" + category + "<BR>" + element + "<CENTER></HTML>");
                                jLabelPNG.setIcon(null);
                                setJLabelVisible(true);
                                done = true;
                            } else if (object.getClass() == PartNode.class) {
                                PartNode node = (PartNode) object;
                                zobrazSVG(" ");
                                String category;
                                try{
                                    String key = "CATEGORY-" + node.part.getCategoryName();
                                    category = bundle.getString(key.replace(" ", ""));
                                } catch (Exception ex){
                                    category = node.part.getCategoryName();
                                }
                                String element;
                                try{
                                    String key = "ELEMENT-" + node.part.getElementName();
                                    element = bundle.getString(key.replace(" ", ""));
                                } catch (Exception ex){
                                    element = node.part.getElementName();
                                }
                                jLabelPNG.setText("<HTML><CENTER><B>" + node.part.getProject().getName() + "</B><BR>" + category + "<BR>" + element + "<BR>" + node.part.getName() + "<CENTER></HTML>");
                                jLabelPNG.setIcon(null);
                                setJLabelVisible(true);
                                done = true;
                            } else if (object.getClass().toString().contains("GsfDataNode")) {
                            }
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                        // Sources are tried in a fixed order for the same node: the svgopen value,
                        // then the svgdoc value, then a name starting with "svgopen:". The first
                        // one that yields something is shown. This can replace the label chosen
                        // above for the same node.
                        try {
                            // set once this node has been shown by one of the sources below
                            boolean shown = false;
                            // Values are read from the node's named attributes, which are shared
                            // with whatever code created the node.
                            Object value = object.getValue("svgopen");
                            if (value != null) {
                                String file = (String) value;
                                if (file != null) {
                                    if (!file.isEmpty()) {
                                        shown = true;
                                        done = true;
                                        zobrazSVG(file);
                                    }
                                }
                            }

                            if (!shown) {
                                value = object.getValue("svgdoc");
                                if (value != null) {
                                    try {
                                        // A value that is not an SVGDocument throws
                                        // ClassCastException, which is swallowed, so the name
                                        // check below still runs.
                                        SVGDocument doc = (SVGDocument) value;

                                        if (doc != null) {
                                            shown = true;
                                            done = true;
                                            zobrazDoc(doc);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }

                            if (!shown) {
                                String name = object.getName();
                                if (name != null) {
                                    // The prefix is eight characters long, so a name such as
                                    // "svgopen:/p/a.svg" yields "/p/a.svg".
                                    if (name.startsWith("svgopen:")) {
                                        String file = name.substring(8);
                                        if (file != null) {
                                            if (!file.isEmpty()) {
                                                done = true;
                                                zobrazSVG(file);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }

                        // pri ulozeni SVG dokumentu prislo k prekresleni obrazku
                        try {
                            // The save marker has the form "path@time", for example
                            // "/p/a.svg@12345". It is split at the first "@" only, and nothing
                            // happens unless both parts are present and the file exists.
                            final Object value = object.getValue("svgopensave");
                            if (value != null) {
                                String file = (String) value;
                                if (file != null) {
                                    if (!file.isEmpty()) {
                                        done = true;
                                        String[] splitter = file.split("@", 2);
                                        if (splitter.length == 2) {
                                            final File f = new File(splitter[0]);
                                            if (f.exists()) {
                                                // Only one save-poll thread is meant to run. A new
                                                // number in runSave makes an earlier poller leave its
                                                // loop and skip its redraw, because it redraws only
                                                // while runSave still holds its own number.
                                                final int poller = ++runSave; // stops the wait loop of the previous thread
                                                // A time part that is not a number throws here, and
                                                // the catch below logs it without starting a poller.
                                                final long time = Long.parseLong(splitter[1]);
                                                final String file2 = splitter[0];
                                                // The poller checks the file every 10 ms, up to 300
                                                // times (about three seconds), and stops early when
                                                // lastModified differs from the time in the marker
                                                // or when a newer poller has taken over.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        int i = 0;
                                                        while ((runSave == poller) && (++i <= 300)) {
                                                            if (f.lastModified() != time) {
                                                                break;
                                                            }
                                                            try {
                                                                Thread.sleep(10);
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                        // Redraws only if this is still the newest poller
                                                        // and the file is newer than the marker. With a
                                                        // marker of 12345, a new timestamp of 12400 redraws,
                                                        // but 0 (for example, a file that has gone) does
                                                        // not.
                                                        if (runSave == poller) {
                                                            if (f.lastModified() > time) {
                                                                // zobrazSVG changes Swing components, so the poller
                                                                // thread posts it to the event dispatch thread
                                                                // instead of calling it directly.
                                                                EventQueue.invokeLater(() -> zobrazSVG(file2));
                                                            }
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Failures anywhere in the handler are logged and never reach the lookup that fired
            // the event.
            data.printStackTrace(ex);
        }  
    }
    
    /**
     * Creates the preview canvas, the two help trees and their layout.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jSVGCanvasPreview = new JSVGCanvas();
        jLabelPNG = new JLabel();
        jScrollPane1 = new JScrollPane();
        // The trees are built directly over top and top2, which the constructor must set before
        // calling this method.
        jTree1 = new JTree(top);
        jScrollPane2 = new JScrollPane();
        jTree2 = new JTree(top2);

        jSVGCanvasPreview.setOpaque(true);

        jLabelPNG.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabelPNG, NbBundle.getMessage(overviewTopComponent.class, "overviewTopComponent.jLabelPNG.text")); // NOI18N
        jScrollPane1.setViewportView(jTree1);
        jScrollPane2.setViewportView(jTree2);

        // The canvas itself holds the two tree panes and the label as children, so whichever of
        // them is visible is drawn over the preview area.
        GroupLayout jSVGCanvasPreviewLayout = new GroupLayout(jSVGCanvasPreview);
        jSVGCanvasPreview.setLayout(jSVGCanvasPreviewLayout);
        // Side by side: tree pane 1, tree pane 2, then the label, with a one-pixel trailing gap.
        // By default GroupLayout gives hidden children no space, so the visible one fills the
        // width.
        jSVGCanvasPreviewLayout.setHorizontalGroup(jSVGCanvasPreviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jSVGCanvasPreviewLayout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelPNG, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        // Each child spans the full height; the tree panes may shrink to zero height.
        jSVGCanvasPreviewLayout.setVerticalGroup(jSVGCanvasPreviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabelPNG, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );

        // The canvas fills the whole component in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSVGCanvasPreview, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSVGCanvasPreview, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration//GEN-BEGIN:variables
    private JLabel jLabelPNG;
    /**
     * Works both as the SVG preview and as the container for the trees and the label.
     */
    private JSVGCanvas jSVGCanvasPreview;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    /**
     * The two help trees: the first is built by helpNode, the second from the script function
     * list.
     */
    private JTree jTree1;
    private JTree jTree2;
    // End of variables declaration//GEN-END:variables

    private class OwnRenderer1 extends DefaultTreeCellRenderer {

        /**
         * For a leaf, looks up its tooltip in tipTable1 by display text and removes everything
         * from "<head>" through the end of "</head>" (seven characters). For example,
         * "<html><head>s</head><body>x</body></html>" becomes "<html><body>x</body></html>". A tip
         * without a head section makes substring throw, and the catch keeps it unchanged. A
         * missing tip throws on indexOf and is passed through as null, so the leaf has no tooltip.
         */
        @Override
        public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            try {
                if (leaf) {
                    Object object = ((DefaultMutableTreeNode) value).getUserObject();
                    if (object instanceof String) {
                        String data = (String) object;
                        String tip = (String) tipTable1.get(data);

                        try {
                            int startOfHead = tip.indexOf("<head>");               // select the start index of the header
                            int endOfHead = tip.indexOf("</head>");                 // select the end index of the header
                            tip = tip.substring(0, startOfHead) + tip.substring(endOfHead + 7);
                        } catch (Exception ex) {
                        }

                        this.setToolTipText(tip);
                    }
                }
            } catch (Exception ex) {
            }

            // JTree takes a row's tooltip from the component the renderer returns, so the text set
            // above becomes this row's tooltip.
            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }
    }

    private class OwnRenderer2 extends DefaultTreeCellRenderer {

        /**
         * Same head-stripping tooltip logic as OwnRenderer1, but reading tipTable2. That table
         * also holds category tips, yet only leaves receive a tooltip here.
         */
        @Override
        public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            try {
                if (leaf) {
                    Object object = ((DefaultMutableTreeNode) value).getUserObject();
                    if (object instanceof String) {
                        String data = (String) object;
                        String tip = (String) tipTable2.get(data);

                        try {
                            int startOfHead = tip.indexOf("<head>");               // select the start index of the header
                            int endOfHead = tip.indexOf("</head>");                 // select the end index of the header
                            tip = tip.substring(0, startOfHead) + tip.substring(endOfHead + 7);
                        } catch (Exception ex) {
                        }

                        this.setToolTipText(tip);
                    }
                }
            } catch (Exception ex) {
            }

            // The tooltip must be set before this call, because the returned component is the
            // renderer itself, carrying the text just set.
            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }
    }
}
