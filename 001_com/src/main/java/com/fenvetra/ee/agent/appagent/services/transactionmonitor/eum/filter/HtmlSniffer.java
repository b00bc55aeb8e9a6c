/*
 * Decides whether text arriving in one or more chunks is HTML by scanning it in six-character
 * windows and matching each lowercased window against nine tag markers. It also captures a doctype
 * declaration seen in the leading lines. Each public sniff overload loads a range into the shared
 * charBuffer, adds its size to a running count, then runs the private scan loop. All state
 * persists across calls, so content may be fed piecewise. Once isHtml is set, later calls only add
 * to the count.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter;

public class HtmlSniffer {
    private boolean isHtml;
    /**
     * Reusable window that each loop pass overwrites, then lowercases in place before the marker
     * comparisons.
     */
    final char[] charSet;
    public String docType;
    final EUMHtmlParser.MyCharBuffer charBuffer;
    /**
     * Stays true until a window shows a letter before any line break; doctype capture is only
     * attempted while it is true.
     */
    private boolean firstFewLines;
    private static final int NUM_OF_CHARS = 6;
    private static final String[] docTypePrefixes;
    /**
     * Running total across every sniff call, returned by getParseLength; it counts characters
     * handed in, not characters actually scanned.
     */
    private int charsSniffed;
    static final char[] DOC_TYPE_BEGIN;
    static final char[] HTML_BEGIN;
    static final char[] HTML_END;
    static final char[] BODY_BEGIN;
    static final char[] BODY_END;
    static final char[] TABLE_START;
    static final char[] TABLE_END;
    static final char[] FORM_START;
    static final char[] FORM_END;
    static final char[] INPUT_START;
    
    public HtmlSniffer() {
        this.charSet = new char[6];
        this.charBuffer = new EUMHtmlParser.MyCharBuffer(this);
        this.firstFewLines = true;
        this.charsSniffed = 0;
    }
    
    public void sniff(final char[] chars) {
        this.charBuffer.reset(chars, 0, chars.length);
        this.charsSniffed += chars.length;
        this.sniff();
    }
    
    /**
     * The count treats n2 as an end index, not a length: n=10, n2=25 adds 15.
     */
    public void sniff(final char[] array, final int n, final int n2) {
        this.charBuffer.reset(array, n, n2);
        this.charsSniffed += n2 - n;
        this.sniff();
    }
    
    public void sniff(final CharSequence charSequence, final int n, final int n2) {
        this.charBuffer.reset(charSequence, n, n2);
        this.charsSniffed += n2 - n;
        this.sniff();
    }
    
    public int getParseLength() {
        return this.charsSniffed;
    }
    
    private void sniff() {
        // The loop ends as soon as isHtml becomes true, so a detected document is never rescanned.
        while (!this.isHtml && this.charBuffer.hasNextSet()) {
            this.charBuffer.populateNextSet(this.charSet);
            this.toCharLowerCase(this.charSet);
            // A match on any one marker settles the answer, and the rest of the buffer is left
            // unread.
            if (EUMHtmlParserHelper.arrayEquals(HtmlSniffer.HTML_BEGIN, this.charSet) || EUMHtmlParserHelper.arrayEquals(HtmlSniffer.HTML_END, this.charSet) || EUMHtmlParserHelper.arrayEquals(HtmlSniffer.TABLE_START, this.charSet) || EUMHtmlParserHelper.arrayEquals(HtmlSniffer.TABLE_END, this.charSet) || EUMHtmlParserHelper.arrayEquals(HtmlSniffer.FORM_START, this.charSet) || EUMHtmlParserHelper.arrayEquals(HtmlSniffer.FORM_END, this.charSet) || EUMHtmlParserHelper.arrayEquals(HtmlSniffer.INPUT_START, this.charSet) || EUMHtmlParserHelper.arrayEquals(HtmlSniffer.BODY_BEGIN, this.charSet) || EUMHtmlParserHelper.arrayEquals(HtmlSniffer.BODY_END, this.charSet)) {
                this.setHtml(true);
                return;
            }
            // Captured at most once, because docType must still be null, and only during the
            // leading-lines phase.
            if (this.firstFewLines && this.docType == null && EUMHtmlParserHelper.arrayEquals(this.charSet, HtmlSniffer.DOC_TYPE_BEGIN)) {
                final String stringUntilNext = this.charBuffer.getStringUntilNext('>');
                // The text up to the next '>' is kept only if it begins with one of the two
                // prefixes; otherwise scanning moves on to the next window.
                if (!stringUntilNext.startsWith(HtmlSniffer.docTypePrefixes[0]) && !stringUntilNext.startsWith(HtmlSniffer.docTypePrefixes[1])) {
                    continue;
                }
                this.docType = "" + stringUntilNext;
            }
            else {
                // After the leading lines, a window that matches no marker needs no further work.
                if (!this.firstFewLines) {
                    continue;
                }
                // Any letter before the first line break ends the leading-lines phase
                char[] charSet;
                for (int length = (charSet = this.charSet).length, i = 0; i < length; ++i) {
                    final char c = charSet[i];
                    // A CR or LF stops this window's check, so letters after the break do not end
                    // the phase.
                    if (c == '\r' || c == '\n') {
                        break;
                    }
                    if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
                        continue;
                    }
                    this.firstFewLines = false;
                }
            }
        }
    }
    
    /**
     * Only ASCII 'A' to 'Z' are changed; every other character, including non-ASCII letters, is
     * left as it is.
     */
    private void toCharLowerCase(final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            final char c = array[i];
            if (c >= 'A' && c <= 'Z') {
                array[i] = EUMHtmlParserHelper.toCharLowerCase(array[i]);
            }
        }
    }
    
    public boolean isHtml() {
        return this.isHtml;
    }
    
    /**
     * Setting false makes later sniff calls resume scanning the windows.
     */
    public void setHtml(final boolean isHtml) {
        this.isHtml = isHtml;
    }
    
    static {
        // Each string is put through toXorChars and then xorDecode once, at class load, to build
        // the doctype prefixes and the marker arrays.
        docTypePrefixes = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
        DOC_TYPE_BEGIN = xorDecode(toXorChars("")).toCharArray();
        HTML_BEGIN = xorDecode(toXorChars("")).toCharArray();
        HTML_END = xorDecode(toXorChars("")).toCharArray();
        BODY_BEGIN = xorDecode(toXorChars("")).toCharArray();
        BODY_END = xorDecode(toXorChars("")).toCharArray();
        TABLE_START = xorDecode(toXorChars("")).toCharArray();
        TABLE_END = xorDecode(toXorChars("")).toCharArray();
        FORM_START = xorDecode(toXorChars("")).toCharArray();
        FORM_END = xorDecode(toXorChars("")).toCharArray();
        INPUT_START = xorDecode(toXorChars("")).toCharArray();
    }
    
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        // Only a one-character input gets this extra XOR with 'O'; longer strings pass through
        // unchanged.
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= 'O';
        }
        return charArray;
    }
    
    // Decodes an encoded string constant with a repeating five-character XOR key
    private static String xorDecode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            // The key cycles every five positions: index 7 gives 7 % 5 = 2 and uses '%'. The array
            // is altered in place.
            array[i] ^= (i % 5 == 0) ? 'Y' : ((i % 5 == 1) ? '=' : ((i % 5 == 2) ? '%' : ((i % 5 == 3) ? 'i' : 'O')));
        }
        return new String(array).intern();
    }
}
