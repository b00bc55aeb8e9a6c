/*
 * Builds an XML document of hotspot entries and writes it to a file under the manager's data
 * directory. initialize must run first: it sets the target path and creates the document with its
 * root element. addEntry and addPlainEntry then append child elements, and save may append
 * detector elements before writing everything to a temporary file and moving it over the target.
 * save sets the document to null, so initialize must run again before further entries can be
 * added.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.MethodEntry;
import com.fenvetra.ee.util.SnapshotException;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlDocument;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SnapshotXmlWriter {
    private static final Logger log;
    private static final String TEMP_SUFFIX;
    /**
     * Null until initialize succeeds, and null again after save.
     */
    XmlDocument document;
    /**
     * Holds the full target file path: data directory, separator, then component directory.
     */
    private String directory;
    private final HotspotSnapshotManager config;
    private static final String[] strings;

    static {
        strings = new String[]{decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")),
                decrypt(decrypt("")), decrypt(decrypt("")),
                decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")),
                decrypt(decrypt("")),
                decrypt(decrypt("")),
                decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")),
                decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt(""))};
        TEMP_SUFFIX = decrypt(decrypt(""));
        log = Logger.getLogger(decrypt(decrypt("")));
    }

    public SnapshotXmlWriter(HotspotSnapshotManager config) {
        this.config = config;
    }

    /**
     * Returns false without a data directory, leaving the document unset, or when the XML parser
     * cannot be configured.
     */
    public boolean initialize() {
        String s = this.config.getDataDirectory();
        if (s == null) {
            return false;
        } else {
            this.directory = s + File.separator + this.config.getComponentDirectory();

            try {
                this.document = new XmlDocument();
                this.document.getDocument().appendChild(this.document.getDocument().createElement(strings[19]));
                return true;
            } catch (ParserConfigurationException e) {
                log.error(strings[18], e);
                return false;
            }
        }
    }

    /**
     * addEntry may mark the element and adds per-name statistics. addPlainEntry uses a different
     * element name, with no mark and no statistics.
     */
    public void addEntry(String entryName, String[] names, boolean marked) {
        this.appendEntry(strings[6], entryName, names, marked, true);
    }

    public void addPlainEntry(String entryName, String[] names) {
        this.appendEntry(strings[20], entryName, names, false, false);
    }

    /**
     * Detector elements are added only when HotspotController.traceFlag is set. Locked contexts
     * come first, then every detector in the set, which may be null. A detector that is both
     * locked and in the set is written twice.
     */
    public void save(Set<HotspotDetector> set) {
        int guard = HotspotController.loopGuard;

        try {
            Iterator iterator;
            Map.Entry entry;
            if (HotspotController.traceFlag) {
                iterator = this.config.getContexts().entrySet().iterator();

                while (iterator.hasNext()) {
                    entry = (Map.Entry) iterator.next();
                    if (((HotspotDetector) entry.getValue()).isLocked()) {
                        this.appendLongElement(strings[11], ((HotspotDetector) entry.getValue()).getKey());
                    }

                    if (guard != 0) {
                        break;
                    }
                }

                HotspotDetector detector;
                if (set != null) {
                    iterator = set.iterator();

                    while (iterator.hasNext()) {
                        detector = (HotspotDetector) iterator.next();
                        this.appendLongElement(strings[11], detector.getKey());
                        if (guard != 0) {
                            break;
                        }
                    }
                }
            }

            // write to a temporary file first, then replace the target file with it
            String tempPath = this.directory + TEMP_SUFFIX;
            log.info(strings[8] + tempPath);
            XmlDocument.writeToFile(this.document.getDocument().getDocumentElement(), tempPath);
            // The document is released once written, so later appends fail until initialize runs
            // again.
            this.document = null;
            File target = new File(this.directory);
            File tempFile = new File(tempPath);
            boolean proceed = true;
            // If an existing target cannot be deleted, the temporary file is left in place, a
            // warning is logged and no rename is tried.
            if (target.exists() && !target.delete()) {
                proceed = false;
                log.warn(strings[14] + target.getAbsolutePath() + strings[12] + tempFile.getAbsolutePath() + strings[17]);
            }

            if (proceed) {
                // A failed rename logs a warning and returns; only a nonzero loopGuard lets it
                // fall through to the success message.
                if (!tempFile.renameTo(target)) {
                    log.warn(strings[13] + tempFile.getAbsolutePath() + strings[10] + target.getAbsolutePath());
                    if (guard == 0) {
                        return;
                    }
                }

                log.info(strings[15] + target.getAbsolutePath() + strings[9]);
                return;
            }
        } catch (SnapshotException e) {
            log.error(strings[16], e);
        }

    }

    /**
     * Adds one root-level child carrying the value's string form as its single attribute.
     */
    private void appendLongElement(String tagName, Long value) {
        Element element = this.document.getDocument().createElement(tagName);
        element.setAttribute(strings[7], value.toString());
        this.document.getDocument().getDocumentElement().appendChild(element);
    }

    /**
     * Sets the entry name and the joined names as attributes. With statistics, it builds two lists
     * in the same order as names, one slot per name, from config.findEntry. A name with no entry
     * gets an empty slot in both lists, so positions stay aligned.
     */
    private void appendEntry(String elementName, String entryName, String[] names, boolean marked, boolean withStats) {
        int guard = HotspotController.loopGuard;
        Element element = this.document.getDocument().createElement(elementName);
        element.setAttribute(strings[3], entryName);
        element.setAttribute(strings[2], StringUtils.join(names));
        if (marked) {
            element.setAttribute(strings[5], strings[4]);
        }

        if (withStats) {
            StringBuilder trivial = new StringBuilder();
            StringBuilder countPairs = new StringBuilder();
            String[] nameArray = names;
            int length = names.length;

            for (int index = 0; index < length; ++index) {
                String name = nameArray[index];
                MethodEntry methodEntry = this.config.findEntry(entryName, name);
                // Separators go between names, never before the first, so list positions line up
                // with names.
                if (trivial.length() > 0) {
                    trivial.append("");
                    countPairs.append("");
                }

                trivial.append(methodEntry == null ? "" : (methodEntry.isTrivial() ? "" : ""));
                if (methodEntry != null) {
                    countPairs.append("");
                    // Each signature's Long key and Long count are appended as a pair, with a
                    // separator only between pairs.
                    Iterator iterator = methodEntry.getSignatures().entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        Long key = (Long) entry.getKey();
                        Long value = (Long) entry.getValue();
                        countPairs.append(key.toString()).append("").append(value.toString());
                        if (iterator.hasNext()) {
                            countPairs.append("");
                        }

                        if (guard != 0) {
                            break;
                        }
                    }

                    countPairs.append("");
                }

                // A nonzero loopGuard stops after the first name.
                if (guard != 0) {
                    break;
                }
            }

            element.setAttribute(strings[1], trivial.toString());
            element.setAttribute(strings[0], countPairs.toString());
        }

        this.document.getDocument().getDocumentElement().appendChild(element);
    }

    /**
     * First pass: a one-character input has that character XORed with 47. Longer inputs pass
     * through unchanged.
     */
    private static char[] decrypt(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 47;
        }

        return chars;
    }

    // XOR-decodes a string literal with a repeating five-value key
    private static String decrypt(char[] chars) {
        int length = chars.length;
        char[] data = chars;

        for (int i = 0; (length = length) > i; ++i) {
            char[] buf = data;
            int index = i;
            char current = data[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 47;
            }

            buf[index] = (char) (current ^ key);
        }

        // Interning makes equal decoded strings share one instance.
        return new String(data).intern();
    }
}
