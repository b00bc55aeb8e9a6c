/*
 * Saves a configuration XML element either in memory or on disk, depending on the agent kind
 * reported by AgentManager. Lite agents with no file at configPath and .NET agents hand the
 * serialized XML to InMemoryConfigStore. Otherwise ConfigWriteHook is notified and the element is
 * written to the path given at construction. The same element reference is returned on every path,
 * so callers can keep using it. The log message table is filled in a static block using the two
 * private helpers.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import org.w3c.dom.Element;
import com.fenvetra.ee.ConfigWritable;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.InMemoryConfigStore;
import com.fenvetra.ee.util.SnapshotException;
import com.fenvetra.ee.util.XmlDocument;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;

/**
 * A helper class that writes configuration to disk.
 *
 */
public class ConfigFileWriter implements ConfigWritable {

    /**
     * Path fixed at construction; it is used both for the existence check and as the write target.
     */
    String configPath;
    static Logger LOG = Logger.getLogger(xorDecode(toXorChars("")));

    private static final String[] messages;

    public ConfigFileWriter(String configFilePath){
        this.configPath = configFilePath;
    }

    public Element writeConfigFile(Element doc) throws SnapshotException, IOException {
        // testMode is read once, so one call never sees two different values.
        boolean localTestBool = TransactionMonitorConfigurator.testMode;
        try {
            // Lite agents without a config file and .NET agents keep the XML instead of writing it
            if (AgentManager.getInstance().isLiteEdition() && !new File(this.configPath).exists()) {
                InMemoryConfigStore.store(XmlDocument.toXmlString(doc));
                // With testMode false, the call ends once the XML is stored, and no file is
                // written.
                if (!localTestBool) {
                    return doc;
                }
            }
            if (AgentManager.getInstance().isDotNetAppAgent()) {
                InMemoryConfigStore.store(XmlDocument.toXmlString(doc));
                if (!localTestBool) {
                    return doc;
                }
            }
            // The hook runs before writeToFile, so it sees this writer before the file is touched.
            LOG.info(messages[1] + this.configPath);
            ConfigWriteHook.beforeWrite(this);
            XmlDocument.writeToFile(doc, this.configPath);
        } catch (SnapshotException e) {
            // Only SnapshotException is logged and swallowed here; an IOException reaches the
            // caller.
            LOG.warn(messages[0], e);
        }
        return doc;
    }

    static {
        String[] strArr = new String[2];
        strArr[1] = xorDecode(toXorChars(""));
        strArr[0] = xorDecode(toXorChars(""));
        messages = strArr;
    }

    // First stage of the message string decoding: single-char strings get an extra xor
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // One-character input is XORed twice: first with 0x4a here, then with 77 at index 0 in
        // xorDecode. The net effect is an XOR with 7 (74 ^ 77).
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // Second stage: xor each char with a key cycling over five values
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char c = chars[index];
            int key;
            // The key depends only on position modulo 5. For example, index 7 gives 7 % 5 = 2, so
            // key 64.
            switch (index % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        // Interning returns the canonical instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
