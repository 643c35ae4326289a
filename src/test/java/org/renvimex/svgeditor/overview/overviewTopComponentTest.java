/*
 * Tests the overview window: its registration and opening in the window system, drawing selected
 * SVG files, scaling selected PNGs, following selected nodes, redrawing after saves, closing
 * editing windows, help and settings. Fixture files are written into a per-test temporary folder
 * and handed to the window through the support class's select. The canvas loads documents in the
 * background, so drawing checks poll through assertDrawn. GlobalData.showOverview is static state
 * shared by all tests, so any test that changes it restores it.
 */
package org.renvimex.svgeditor.overview;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.imageio.ImageIO;
import javax.swing.Icon;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.settings.Convertor;
import org.openide.awt.HtmlBrowser;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.HelpCtx;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.renvimex.datamodule.GlobalData;
import org.renvimex.myscadaproject.ProjectItem;
import org.renvimex.myscadaproject.node.CategoryNode;
import org.renvimex.myscadaproject.node.ElementNode;
import org.renvimex.myscadaproject.node.PartNode;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.w3c.dom.svg.SVGDocument;

import static org.junit.Assert.*;

/**
 * Jobs 1-9: the overview in the window system, its previews, project items, help and settings.
 */
public class overviewTopComponentTest extends OverviewTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a minimal SVG whose root width is the given number and whose height is always 60, so
     * a test can tell which file is drawn from the width attribute alone; newFile fails if the
     * name already exists, so each name is used once per test.
     */
    private File svg(String name, int width) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), ("<svg xmlns='http://www.w3.org/2000/svg' width='" + width + "' height='60'>"
                + "<rect width='10' height='10'/></svg>").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The file name comes from the size, for example 10x8.png, so two images of the same size in
     * one test would collide.
     */
    private File png(int width, int height) throws Exception {
        File file = folder.newFile(width + "x" + height + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    /**
     * Waits until the canvas has built the drawing of an SVG of that width, or has no SVG where
     * width is null; the canvas takes a new document in the background.
     */
    private SVGDocument assertDrawn(String width) throws Exception {
        // Keeps the last width seen so that the failing assertion after the loop reports it.
        String drawn = null;
        // Up to 50 tries 100 ms apart, about five seconds in all.
        for (int i = 0; i < 50; i++) {
            SVGDocument doc = canvas().getSVGDocument();
            drawn = doc == null ? null : doc.getRootElement().getAttribute("width");
            // A document alone is not enough, because its graphics node must also exist; with a
            // null width this only succeeds once the canvas holds no document.
            if (Objects.equals(width, drawn) && (doc == null || canvas().getGraphicsNode() != null)) {
                return doc;
            }
            Thread.sleep(100);
        }
        // This always fails, since equal values would have returned inside the loop; the return
        // only satisfies the compiler.
        assertEquals(width, drawn);
        return null;
    }

    /**
     * A leaf node carrying one value under one key, the form used for the svgopen, svgdoc and
     * svgopensave selections.
     */
    private static AbstractNode node(String key, Object value) {
        AbstractNode node = new AbstractNode(Children.LEAF);
        node.setValue(key, value);
        return node;
    }

    @Test
    public void opensRegisteredNamedAndNotClosableUnlessHidden() throws Exception {
        assertNotNull(FileUtil.getConfigFile("Windows2/Modes/explorer/overviewTopComponent.wstcref"));
        openOverview();
        assertTrue(overview.isOpened());
        assertEquals("Overview", overview.getName());
        assertTrue(overview.getToolTipText().startsWith("Preview"));
        assertNotNull(overview.getIcon());
        assertEquals(Boolean.TRUE, overview.getClientProperty(TopComponent.PROP_CLOSING_DISABLED));

        // With the flag off, opening again must leave the window closed; finally restores the flag
        // because other tests rely on it.
        GlobalData.showOverview = false;
        try {
            openOverview();
            edt(() -> { });
            assertFalse(overview.isOpened());
        } finally {
            GlobalData.showOverview = true;
        }
    }

    @Test
    public void selectedSvgPathIsDrawnWithAViewBoxAndABrokenFileClearsTheCanvas() throws Exception {
        openOverview();
        select(svg("a.svg", 80).getPath());
        // The file has no viewBox, so it is expected from width 80 and height 60.
        assertEquals("0 0 80 60", assertDrawn("80").getRootElement().getAttribute("viewBox"));

        File broken = folder.newFile("broken.svg");
        // A truncated root tag cannot be parsed, and the canvas is expected to end up empty.
        Files.write(broken.toPath(), "<svg".getBytes(StandardCharsets.UTF_8));
        select(broken.getPath());
        assertDrawn(null);
    }

    @Test
    public void smallPngIsDoubledAndTallPngFitsTheWindowHeight() throws Exception {
        openOverview();
        // 10x8 is small, so both sides are doubled to 20x16.
        select(png(10, 8).getPath());
        Icon icon = label().getIcon();
        assertTrue(label().isVisible());
        assertEquals(20, icon.getIconWidth());
        assertEquals(16, icon.getIconHeight());

        select(png(30, 3000).getPath());
        int height = overview.getHeight();
        assertEquals(height, label().getIcon().getIconHeight());
        // Taller than the window, so the height becomes the window height h and the width
        // 30*h/3000 in integer division, for example h = 600 gives 6.
        assertEquals(30 * height / 3000, label().getIcon().getIconWidth());
    }

    @Test
    public void nodeValuesAndNameOpenTheirSvg() throws Exception {
        openOverview();
        // Three routes to a drawing: a path under svgopen, a parsed document under svgdoc, and a
        // node name prefixed with svgopen:.
        select(node("svgopen", svg("a.svg", 81).getPath()));
        assertDrawn("81");

        String parser = XMLResourceDescriptor.getXMLParserClassName();
        SVGDocument doc = (SVGDocument) new SAXSVGDocumentFactory(parser).createDocument(svg("b.svg", 82).toURI().toString());
        select(node("svgdoc", doc));
        assertDrawn("82");

        AbstractNode named = new AbstractNode(Children.LEAF);
        named.setName("svgopen:" + svg("c.svg", 83).getPath());
        select(named);
        assertDrawn("83");
    }

    @Test
    public void savedSvgIsRedrawnOnlyWhenNewer() throws Exception {
        File file = svg("a.svg", 80);
        // A fixed time makes the later 10-second offsets exact; the value is read back because the
        // file system may round it.
        file.setLastModified(1_700_000_000_000L);
        long time = file.lastModified();
        openOverview();
        select(file.getPath());
        assertDrawn("80");

        // The value is path@time; the file is then rewritten with width 90 but dated 10 s before
        // that time, so after a second the old drawing must remain.
        select(node("svgopensave", file.getPath() + "@" + time));
        Files.write(file.toPath(), Files.readString(file.toPath()).replace("80", "90").getBytes(StandardCharsets.UTF_8));
        file.setLastModified(time - 10_000);
        Thread.sleep(1000);
        assertDrawn("80");

        select(node("svgopensave", file.getPath() + "@" + file.lastModified()));
        // A new event with the current time, then the file is dated 10 s later, which is newer and
        // must be redrawn.
        file.setLastModified(time + 10_000);
        assertDrawn("90");
    }

    @Test
    public void aLaterSaveEventTakesOverFromTheEarlierPoller() throws Exception {
        File first = svg("a.svg", 80);
        File second = svg("b.svg", 81);
        openOverview();
        // The first file never changes, so its poller would wait its full 3 seconds.
        select(node("svgopensave", first.getPath() + "@" + first.lastModified()));
        Thread.sleep(1500);
        select(node("svgopensave", second.getPath() + "@" + second.lastModified()));
        // Saved after the first poller's time is up but within the second one's.
        Thread.sleep(2000);
        // This write happens about 3.5 s after the first event and 2 s after the second, and the
        // date is pushed ahead so it counts as newer.
        Files.write(second.toPath(), Files.readString(second.toPath()).replace("81", "91").getBytes(StandardCharsets.UTF_8));
        second.setLastModified(second.lastModified() + 10_000);
        assertDrawn("91");
    }

    @Test
    public void projectItemsAreNamedWithTheBundleNamesWhereThereAreAny() throws Exception {
        // None of these folders are created; the nodes are built over bare paths.
        File project = new File(folder.getRoot(), "Plant");
        File category = new File(project, "Main Screens");
        File element = new File(category, "Boiler");
        openOverview();
        select(new ProjectNode(project));
        assertEquals("<HTML><B><CENTER>Plant</CENTER></B></HTML>", label().getText());
        select(new CategoryNode(new ProjectItem(project, category)));
        // The folder Main Screens is shown under its bundle name, while Alarms has none and keeps
        // its own name.
        assertEquals("<HTML><CENTER><B>Plant</B><BR>Main screens of the panel<CENTER></HTML>", label().getText());
        select(new CategoryNode(new ProjectItem(project, new File(project, "Alarms"))));
        assertEquals("<HTML><CENTER><B>Plant</B><BR>Alarms<CENTER></HTML>", label().getText());
        select(new ElementNode(new ProjectItem(project, element)));
        assertTrue(label().getText().contains("<BR>Main screens of the panel<BR>Boiler<CENTER>"));
        select(new PartNode(new ProjectItem(project, new File(element, "pump.svg"))));
        assertTrue(label().getText().contains("<BR>Main screens of the panel<BR>Boiler<BR>pump.svg<CENTER>"));
        assertTrue(label().isVisible());

        // Once closed, the overview no longer follows the selected nodes.
        edt(() -> overview.close());
        select(new ProjectNode(new File(folder.getRoot(), "Other")));
        assertTrue(label().getText().contains("pump.svg"));
    }

    /**
     * A window of this class is closed when the overview opens, while a plain TopComponent stays
     * open, as the test below checks.
     */
    public static final class svgpropTopComponent extends TopComponent {
    }

    @Test
    public void openingClosesTheEditingWindows() throws Exception {
        TopComponent properties = new svgpropTopComponent();
        // The window manager of the tests has no modes until one is made.
        WindowManager.getDefault().getCurrentWorkspace().createMode("properties", "Properties", null).dockInto(properties);
        open(properties);
        TopComponent other = open(new TopComponent());
        openOverview();
        assertFalse(properties.isOpened());
        assertTrue(other.isOpened());
    }

    /**
     * The platform's browser, as far as the help needs it.
     */
    @ServiceProvider(service = HtmlBrowser.URLDisplayer.class)
    public static final class ShownPages extends HtmlBrowser.URLDisplayer {

        /**
         * ServiceProvider places this displayer in the default lookup; every shown URL is recorded
         * and never cleared, so tests read the last entry.
         */
        static final List<URL> SHOWN = new ArrayList<>();

        @Override
        public void showURL(URL url) {
            SHOWN.add(url);
        }
    }

    @Test
    public void helpShowsTopic223() throws Exception {
        openOverview();
        // Asking for the overview's help must end in the 223 page being shown through the
        // displayer above.
        HelpCtx.findHelp(overview);
        URL page = ShownPages.SHOWN.get(ShownPages.SHOWN.size() - 1);
        assertTrue(page.toString().endsWith("/223.html"));
        assertTrue(new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8).contains("overview window"));
    }

    @Test
    public void windowSystemWritesAndReadsTheVersion() throws Exception {
        openOverview();
        // The settings provider registered for the window, whose convertor attribute writes and
        // reads its XML form.
        FileObject provider = FileUtil.getConfigFile("xml/lookups/org_renvimex_svgeditor_overview/overview.instance");
        Convertor convertor = (Convertor) provider.getAttribute("settings.convertor");
        StringWriter saved = new StringWriter();
        convertor.write(saved, overview);
        assertTrue(saved.toString().contains("<property name=\"version\" value=\"1.0\"/>"));
        // Reading the saved text back must produce an overview instance again.
        assertTrue(convertor.read(new StringReader(saved.toString())) instanceof overviewTopComponent);
    }
}
