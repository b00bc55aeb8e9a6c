/*
 * Holds the settings for a reflective hook call: a class name, start and end method names with
 * their parameter types, one string argument and a class-loader strategy. The settings are read
 * from an XML file in a fixed directory under the kernel install directory. The constructor builds
 * that directory, and initialize must run before any reload, because it stores the agent config
 * that the file name comes from and registers this object with the config manager as a file-change
 * recorder. recordDuration re-reads the file, and recordEvent clears every setting. enabled turns
 * true only once loadFromXml validates both methods, or when the protected settings constructor is
 * used.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventRecorder;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.List;

public class GuidConfig implements GuidConfigSource, EventRecorder {

    private static final Logger LOG = Logger.getLogger(xorDecode(toXorChars("")));

    /**
     * Volatile because transaction threads read it through isEnabled while reload and clear paths
     * write it; it stays false until a load passes validateMethods.
     */
    private volatile boolean enabled = false;

    /**
     * Directory that config file names are resolved against; computed once in the constructor, so
     * a later change of install directory is not seen.
     */
    private String baseDir;

    /**
     * Name registered by initialize; recordDuration compares it with the current property value to
     * decide whether to register a further watch.
     */
    private String configFileName;

    private ConfigData agentConfig;

    private AgentContext agentContext;

    /**
     * The hook settings are written one field at a time by loadFromXml and recordEvent, so a
     * reader on another thread can see a mix of old and new values while either is running.
     */
    private volatile ClassLoaderStrategy classLoaderStrategy;
    private volatile String argument;
    private volatile String className;
    private volatile String startMethodName;
    private volatile Class<?>[] startMethodParamTypes;
    private volatile String endMethodName;
    private volatile Class<?>[] endMethodParamTypes;

    private static final String[] messages = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),};

    /**
     * The kernel must already be reachable from agentContext, because buildConfigPath asks it for
     * the install directory here.
     */
    public GuidConfig(AgentContext agentContext) {
        this.agentContext = agentContext;
        this.baseDir = buildConfigPath();
    }

    /**
     * Does not parse the file itself; the settings are read only when loadFromXml runs, for
     * example through recordDuration.
     */
    public void initialize(ConfigData config) {
        this.agentConfig = config;

        this.configFileName = readConfigFileName();
        registerConfigWatch(configFileName);
    }

    /**
     * Leaves every setting null and enabled false.
     */
    protected GuidConfig() {
    }

    /**
     * Marks the config enabled without calling validateMethods, and leaves the end method name and
     * parameter types null.
     */
    protected GuidConfig(ClassLoaderStrategy classLoaderStrategy, String argument, String className, String startMethodName,
            Class<?>[] startMethodParamTypes) {
        this.classLoaderStrategy = classLoaderStrategy;
        this.argument = argument;
        this.className = className;
        this.startMethodName = startMethodName;
        this.startMethodParamTypes = startMethodParamTypes;
        this.enabled = true;
    }

    public String getArgument() {
        return argument;
    }

    public ClassLoaderStrategy getClassLoaderStrategy() {
        return classLoaderStrategy;
    }

    public String getClassName() {
        return className;
    }

    public String getStartMethodName() {
        return startMethodName;
    }

    public Class<?>[] getStartMethodParamTypes() {
        return startMethodParamTypes;
    }

    public String getEndMethodName() {
        return endMethodName;
    }

    public void setEndMethodName(String endMethodName) {
        this.endMethodName = endMethodName;
    }

    public Class<?>[] getEndMethodParamTypes() {
        return endMethodParamTypes;
    }

    public void setEndMethodParamTypes(Class<?>[] endMethodParamTypes) {
        this.endMethodParamTypes = endMethodParamTypes;
    }

    public void setClassLoaderStrategy(ClassLoaderStrategy classLoaderStrategy) {
        this.classLoaderStrategy = classLoaderStrategy;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setStartMethodName(String startMethodName) {
        this.startMethodName = startMethodName;
    }

    public void setStartMethodParamTypes(Class<?>[] startMethodParamTypes) {
        this.startMethodParamTypes = startMethodParamTypes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A null or missing file returns early and keeps the current settings. Any Throwable is logged
     * and swallowed; fields assigned before the failure keep their new values, and enabled keeps
     * its old value.
     */
    public void loadFromXml(File file) {
        if (file == null || !file.exists())
            return;

        LOG.info((messages[8]) + file.getAbsolutePath());
        try {
            Element root = XmlUtil.parseFile(file).getDocumentElement();
            String strategyString = XmlUtil.getChildText(root, (messages[7]));
            // Enum valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for a null one, and either ends the load here.
            this.classLoaderStrategy = ClassLoaderStrategy.valueOf(strategyString);

            this.className = XmlUtil.getChildText(root, (messages[13]));
            // The start and end method elements use the same child tags for the method name and
            // for the parameter list.
            Element startMethod = XmlUtil.getChildElement(root, (messages[5]));
            this.startMethodName = XmlUtil.getChildText(startMethod, (messages[12]));
            this.startMethodParamTypes = parseClassList(XmlUtil.getChildText(startMethod, (messages[6])));
            Element endMethod = XmlUtil.getChildElement(root, (messages[9]));
            this.endMethodName = XmlUtil.getChildText(endMethod, (messages[12]));
            this.endMethodParamTypes = parseClassList(XmlUtil.getChildText(endMethod, (messages[6])));
            this.argument = XmlUtil.getChildText(root, (messages[10]));

            // Runs last so that enabled reflects the complete new set of settings.
            validateMethods();
        } catch (Throwable t) {
            LOG.info((messages[11]), t);
        }
    }

    /**
     * With an install directory of /opt/agent this yields /opt/agent, the platform separator, and
     * then the fixed subdirectory name.
     */
    private String buildConfigPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.agentContext.getKernel().getInstallDir());
        sb.append(File.separator);
        sb.append((messages[2]));
        return sb.toString();
    }

    /**
     * Falls back to a default name when the property is absent. Because recordDuration calls this
     * again, a changed property value is noticed.
     */
    private String readConfigFileName() {
        String fileName = (String) agentConfig.getProperties().get((messages[3]));
        if (fileName == null)
            fileName = (messages[4]);
        return fileName;
    }

    /**
     * Checks only each method name and the length of its parameter type list. The start method is
     * checked first, and a failure there disables the config without checking the end method.
     */
    private void validateMethods() {

        if (GUIDContextTrackerMethod.getAndValidateTrackerMethod(startMethodName, startMethodParamTypes.length) == null) {
            enabled = false;
            return;
        }

        if (GUIDContextTrackerMethod.getAndValidateTrackerMethod(endMethodName, endMethodParamTypes.length) == null) {
            enabled = false;
            return;
        }

        enabled = true;
    }

    /**
     * A relative path resolves against the JVM working directory; recordDuration passes a path
     * built from baseDir instead.
     */
    public void loadFromPath(String relativePath) {
        File f = new File(relativePath);
        loadFromXml(f);
    }

    /**
     * Splits the text with StringUtils.splitToList and loads each name with Class.forName(String),
     * which uses this class's own loader and not the configured strategy. An unknown name throws
     * ClassNotFoundException, which aborts the whole load.
     */
    private Class[] parseClassList(String sList) throws ClassNotFoundException {
        boolean flag = ClassLoaderStrategy.flag;
        List<String> list = StringUtils.splitToList(sList);
        Class[] result = new Class[list.size()];

        int i = 0;
        for (String s : list) {
            result[i++] = Class.forName(s);

            if (flag)
                break;
        }
        return result;
    }

    /**
     * Registered with the config manager as the recorder for the config file. Only eventName is
     * used, for logging. When the file-name property has changed, the new path is registered as
     * well; the file is then reloaded from baseDir.
     */
    @Override
    public void recordDuration(String eventName, long value, long timestamp) {
        LOG.info((messages[0]) + eventName + (messages[14]));
        String currentConfigFile = readConfigFileName();
        if (!configFileName.equals(currentConfigFile)) {
            registerConfigWatch(currentConfigFile);
        }
        loadFromPath((baseDir + File.separator + currentConfigFile));
    }

    /**
     * Builds the same baseDir plus separator plus name path that recordDuration loads from.
     */
    private void registerConfigWatch(String configFileName) {
        agentContext.getKernel().getConfigManager().registerConfigFileChange((baseDir + File.separator + configFileName), this);
    }

    /**
     * Sets enabled to false before nulling the settings, so GuidMonitor hooks that check isEnabled
     * afterwards return before reading them. A later successful load enables the config again.
     */
    @Override
    public void recordEvent(String eventName) {
        boolean flag = ClassLoaderStrategy.flag;
        LOG.info((messages[0]) + eventName + (messages[1]));
        enabled = false;
        classLoaderStrategy = null;
        argument = null;
        className = null;
        startMethodName = null;
        startMethodParamTypes = null;
        endMethodName = null;
        endMethodParamTypes = null;
        if (BciEngineState.flag == true) {
            ClassLoaderStrategy.flag = !flag;
        }

    }

    /**
     * Turns a string into a fresh char array; a one-character string is XORed with a fixed value,
     * and longer strings are copied unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 121);
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String xorDecode(char[] chars) {
        char[] charArray;
        int flag = (charArray = chars).length;
        char[] buf = charArray;
        for (int max = 0; max < flag; max++) {
            int key;
            // The key is chosen by position modulo 5, so positions 0, 5 and 10 share the first
            // key.
            switch (max % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 121;
                    break;
            }
            buf[max] = (char) (buf[max] ^ key);
        }
        // The input array is overwritten in place, and intern returns the shared canonical String
        // instance.
        String s = new String(buf).intern();
        return s;
    }
}
