/*
 * Finds topic pages as class-path resources and hands any page it finds to the platform's URL
 * displayer.
 */
package org.renvimex.datamodule.help;

import java.net.URL;
import org.openide.awt.HtmlBrowser;

/**
 * The help pages, one resource "topic.html" beside this class for each topic.
 */
public final class openHelp {

    private openHelp() {
    }

    /**
     * Shows the help page of the topic in the platform's browser. An unknown topic shows nothing.
     */
    public static void openHelp(String topic) {
        // The relative name resolves against this class's package, and a missing resource gives
        // null.
        URL page = openHelp.class.getResource(topic + ".html");
        if (page != null) {
            HtmlBrowser.URLDisplayer.getDefault().showURL(page);
        }
    }
}
