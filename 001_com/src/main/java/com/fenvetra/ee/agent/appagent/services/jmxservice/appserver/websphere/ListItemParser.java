/*
 * Collects the text found inside list-item elements while a Swing HTML parser walks a document and
 * reports tags and text to these callbacks. An LI start tag sets a flag and an LI end tag clears
 * it. Each text chunk reported while the flag is set is added to a list, which the caller reads
 * back afterwards through getItems.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class ListItemParser extends HTMLEditorKit.ParserCallback {

    /**
     * True between an LI start tag and the next LI end tag; text is kept only while it is set.
     */
    private boolean inList = false;
    private List<String> items = new ArrayList<String>();

    /**
     * Returns the live list, not a copy, so further parsing with this callback keeps adding to
     * what the caller holds.
     */
    public List<String> getItems() {
        return items;
    }

    private void resetState() {
        inList = false;
        items.clear();
    }

    private void clearState() {
        inList = false;
        items.clear();
    }

    /**
     * Left empty because items are stored as text arrives, so nothing is pending at the end of
     * parsing.
     */
    @Override
    public void flush() throws BadLocationException {

    }

    @Override
    public void handleText(char[] data, int pos) {
        if (inList) {
            // Text split by inline markup arrives as separate calls, so one list item can yield
            // several entries.
            items.add(new String(data));
        }
    }

     @Override
    public void handleComment(char[] comment, int pos) {

    }

    @Override
    public void handleStartTag(HTML.Tag t, MutableAttributeSet attrSet, int pos) {
        if (t == HTML.Tag.LI) {
            inList = true;
        }
    }

    @Override
    public void handleEndTag(HTML.Tag t, int pos) {
        if (t == HTML.Tag.LI) {
            inList = false;
        }
    }

    @Override
    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {

    }

    @Override
    public void handleError(String errorMsg, int pos) {

    }

    @Override
    public void handleEndOfLineString(String eol) {

    }
}
