/*
 * Loads hotspot method settings from XML files in the recorder's data directory. loadConfigDir
 * selects files with FilePrefixFilter and the component name, and hands each one to
 * parseConfigFile. That method registers methods with the recorder's HotspotSnapshotService from
 * three kinds of child elements under the document root: method definitions, name mappings, and
 * context ids, which it re-adds to the recorder.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.Collection;

public class XmlConfigLoader {

    private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));

    /**
     * Returns false only when there is no data directory or it is not an existing, readable
     * directory. It returns true even when no file matches or a file fails to parse. A null from
     * listFiles is treated as no files.
     */
    public boolean loadConfigDir(HotspotSnapshotManager snapshotManager) {
        int temp = HotspotController.loopGuard;
        String configFolder = snapshotManager.getDataDirectory();

        if (configFolder == null) {
            return false;
        }

        File folder = new File(configFolder);
        String componentName = snapshotManager.getComponentDirectory();

        if (!folder.exists() || !folder.canRead() || !folder.isDirectory()) {
            return false;
        }

        File[] files = folder.listFiles(new FilePrefixFilter(this, componentName));

        if (files != null && files.length > 0) {
            for (File file : files) {
                logger.info(strings[0] + file.getAbsolutePath());
                // Parse failures are logged inside parseConfigFile, so one bad file does not stop
                // the others; a nonzero loopGuard stops after the first file.
                this.parseConfigFile(file, snapshotManager.getTracker());

                if (temp != 0) {
                    break;
                }
            }
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    private void parseConfigFile(File inputFile, HotspotSnapshotService tracker) {
        int temp = HotspotController.loopGuard;
        Document document;

        try {
            document = XmlUtil.parseFile(inputFile);
        } catch (Exception e) {
            logger.error(strings[6] + inputFile.getAbsolutePath(), e);
            return;
        }

        // Each definition node supplies a method name (strings[10]), a force flag (strings[8],
        // default false), skip and context-field lists, and a method list (strings[9]).
        Collection<Element> configNodes = XmlUtil.getChildElementsByName(document.getDocumentElement(), strings[1]);

        if (configNodes != null && configNodes.size() > 0) {
            for (Element node : configNodes) {
                String methodName = node.getAttribute(strings[10]);
                boolean forceSnapshot = StringUtils.toBoolean(node.getAttribute(strings[8]), false);
                String skipMethods = node.getAttribute(strings[5]);
                String contextFields = node.getAttribute(strings[4]);

                registration:
                {
                    // A name containing either marker counts as generic, and only the part before
                    // the first strings[7] is registered; if strings[7] is absent, indexOf returns
                    // -1 and substring throws. With loopGuard at zero, a generic node skips
                    // registerMethods.
                    if (methodName.contains(strings[12]) || methodName.contains(strings[2])) {
                        tracker.registerGenericMethods(methodName.substring(0, methodName
                                                                       .indexOf(strings[7])), StringUtils.splitToList(node
                                                                                                                   .getAttribute(strings[9])), forceSnapshot,
                                                      ((skipMethods != null) ? StringUtils.splitToList(skipMethods) : null));
                        if (temp == 0) {
                            break registration;
                        }
                    }
                    tracker.registerMethods(node.getAttribute(strings[10]), StringUtils
                                                                              .splitToList(node.getAttribute(strings[9])), forceSnapshot,
                                                   ((skipMethods != null) ? StringUtils.splitToList(skipMethods)
                                                                                 : null),
                                                   ((contextFields != null) ? StringUtils.splitToList(contextFields, "") : null));
                }

                // Called after every definition node, so the tracker ends up enabled whenever the
                // file holds at least one.
                tracker.setEnabled(true);

                if (temp != 0) {
                    break;
                }
            }
        }

        Collection<Element> mappingNodes = XmlUtil.getChildElementsByName(document.getDocumentElement(), strings[11]);

        if (mappingNodes != null && mappingNodes.size() > 0) {
            for (Element node : mappingNodes) {
                // Each mapping pairs the strings[10] attribute with the strings[9] attribute.
                tracker.addMethodNames(node.getAttribute(strings[10]), node.getAttribute(strings[9]));

                if (temp != 0) {
                    break;
                }
            }
        }

        Collection<Element> entryNodes = XmlUtil.getChildElementsByName(document.getDocumentElement(), strings[13]);

        if (entryNodes != null) {
            // Context ids are resolved against the recorder from TransactionMonitorService8, not
            // against the manager passed to loadConfigDir.
            HotspotSnapshotManager snapshotManager = TransactionMonitorService8.getInstance().getSnapshotService().getHotspotRecorder();

            for (Element node : entryNodes) {
                // Long.valueOf throws NumberFormatException on a non-numeric id, ending the parse;
                // ids with no stored context are skipped.
                HotspotDetector entry = snapshotManager.getContexts().get(Long.valueOf(node.getAttribute(strings[3])));

                if (entry != null) {
                    snapshotManager.addContext(entry);
                }

                if (temp != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Attribute and element names plus log texts, indexed by parseConfigFile and loadConfigDir.
     */
    private static final String[] strings = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    };

    /**
     * A one-character input is XORed with 77; others pass through unchanged.
     */
    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();

        if (result.length == 1) {
            result[0] ^= 77;
        }

        return result;
    }

    /**
     * XORs each character in place with a key by index mod 5 (0:28, 1:'M', 2:10, 3:'W', 4:77) and
     * returns the interned result.
     */
    private static String fromXorChars(char[] input) {
        int len = input.length;

        for (int i = 0; i < len; i++) {
            char val = input[i];

            switch (i % 5) {
                case 0:
                    val ^= 28;
                    break;

                case 1:
                    val ^= 'M';
                    break;

                case 2:
                    val ^= 10;
                    break;

                case 3:
                    val ^= 'W';
                    break;

                default:
                    val ^= 77;
                    break;

            }

            input[i] = val;
        }

        String retval = new String(input);
        retval = retval.intern();
        return retval;
    }

}
