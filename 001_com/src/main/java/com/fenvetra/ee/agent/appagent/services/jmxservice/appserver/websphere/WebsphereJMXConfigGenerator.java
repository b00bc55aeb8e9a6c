package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.XmlDocument;
import com.fenvetra.ee.util.XmlUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * The WebsphereJMXConfigGenerator class reads a properties file, connects to the Websphere JMX server and writes a
 * configuration XML file used by the Websphere appserver agent.
 */
public class WebsphereJMXConfigGenerator implements ConfigGenerator {
    // The stream's output facility for all logging
    private PrintStream logWriter = null;

    // The configuration stream
    private BufferedInputStream configStream = null;

    // Names of the classes loaded for accessing the JMX server
    private static final String mbeanServerClassName;

    private static final String mbeanClientClassName;

    private static final String mbeanQueryClassName;

    // The mbean client used to access the Websphere JMX server
    private static Object mbeanClient = null;

    // The mbeanServerClass is used for accessing the MBeanServer class
    private static Class mbeanServerClass = null;

    // The object name pattern used for querying the server and for naming the written mbean elements.
    private static final String objectNamePattern;

    // The tag name of the mbean elements read from the input file and written to the output file.
    private static final String mbeanTagName;

    // The key of the name attribute of an mbean element.
    private static final String nameAttrKey;

    // The name of the method used for getting the type name of a value.
    private static final String typeAttrKey;

    // The key of the attribute that holds the object name pattern.
    private static final String attrNameKey;

    // The name of the method used for getting the value passed to the type operation.
    private static final String operationArgType;

    // The name of the root element written when reading an input file.
    private static final String rootElementName;

    // The keys and values of the text elements written for each parameter.
    private static final String paramKey;

    private static final String paramFilterKey;

    private static final String propertyNameKey;

    private static final String propertyValueKey;

    private static final String propertyExtraKey;

    // The name of an operation element.
    private static final String operationElement;

    // The key of the text attribute of child elements.
    private static final String textAttrKey;

    // The key of the escaped text attribute of child elements.
    private static final String escapedTextAttrKey;

    // The name of an xml services element.
    private static final String elementName;

    // The name of the child element in a basic mbean info xml element.
    private static final String childElementName;

    // The name of the attributes element below the services element.
    private static final String attributesElementName;

    // The name of the child list element in a basic mbean info xml element.
    private static final String childListElement;

    // The name of the elements that hold a type value.
    private static final String typeAttrName;

    // The type names whose values are written.
    private static final String firstAcceptedType;

    private static final String secondAcceptedType;

    private static final String thirdAcceptedType;

    private static final String fourthAcceptedType;

    // The name of the operations element in a basic mbean info xml element.
    private static final String operationsElementName;

    // Key of the attribute holding the name of the agent.
    private static final String agentNameAttrKey;

    // These two arrays hold the parameter details for the query operation
    private String[] queryOperationArgs = new String[] { messages[25] };

    private Object[] queryOperationValues = new Object[] { null };

    // These two arrays hold the parameter details for the attribute operation
    private String[] attrArgNames = new String[] { messages[24], messages[23] };

    private Object[] attrArgValues = new Object[] { null, trueValue };

    // These two arrays hold the (empty) parameter details for reflective method calls
    private Class[] parameterTypes = new Class[0];

    private Object[] parameterValues = new Object[0];

    // These two arrays hold the parameter details for getting the type of an mbean
    private String[] typeArgNames = new String[] { messages[27], messages[23] };

    private String[] typeArgKeys = new String[] { messages[26] };

    // Attribute defined using Properties
    private String jmxServerName = null;

    private String jmxPort = null;

    private boolean useAgentName;

    private String inputFile = null;

    private String agentNameValue = null;

    private String outputNameValue = null;

    private String securityEnabled = null;

    private String securityUser = null;

    private String securityPassword = null;

    private String trustStoreFile = null;

    private String trustStorePassword = null;

    private String securityProviderValue = null;

    private String keyStoreType = null;

    private String keyStoreFile = null;

    private String keyStorePassword = null;

    // The Boolean value of 'true' passed into the operation calls.
    private static final Boolean trueValue;

    // Maps names read from the input file to the names written into the output file.
    private static final Map<String, String> valueNameMap;

    // The name of the operation used for getting the type of a value
    private static final String typeOperationName;

    private static final String queryOperationName;

    private static final String queryAttrName;

    // The name of the operation used for getting the values of a type.
    private static final String nullAttrValue;

    // The fixed values written for each parameter.
    private static final String propertyNameDefault;

    private static final String propertyExtraDefault;

    private static final String propertyValueDefault;

    private static final String[] messages;

    // String constants are stored encoded and decoded at class load.
    static {
        attrNameKey = xorDecode(toChars(""));
        operationArgType = xorDecode(toChars(""));
        mbeanQueryClassName = xorDecode(toChars(""));
        nullAttrValue = xorDecode(toChars(""));
        propertyValueKey = xorDecode(toChars(""));
        mbeanServerClassName = xorDecode(toChars(""));
        queryOperationName = xorDecode(toChars(""));
        typeAttrName = xorDecode(toChars(""));
        mbeanClientClassName = xorDecode(toChars(""));
        propertyNameDefault = xorDecode(toChars(""));
        typeOperationName = xorDecode(toChars(""));
        queryAttrName = xorDecode(toChars(""));
        propertyNameKey = xorDecode(toChars(""));
        elementName = xorDecode(toChars(""));
        propertyValueDefault = xorDecode(toChars(""));
        fourthAcceptedType = xorDecode(toChars(""));
        childListElement = xorDecode(toChars(""));
        paramKey = xorDecode(toChars(""));
        propertyExtraDefault = xorDecode(toChars(""));
        operationElement = xorDecode(toChars(""));
        typeAttrKey = xorDecode(toChars(""));
        rootElementName = xorDecode(toChars(""));
        nameAttrKey = xorDecode(toChars(""));
        mbeanTagName = xorDecode(toChars(""));
        thirdAcceptedType = xorDecode(toChars(""));
        secondAcceptedType = xorDecode(toChars(""));
        propertyExtraKey = xorDecode(toChars(""));
        firstAcceptedType = xorDecode(toChars(""));
        objectNamePattern = xorDecode(toChars(""));
        paramFilterKey = xorDecode(toChars(""));
        escapedTextAttrKey = xorDecode(toChars(""));
        attributesElementName = xorDecode(toChars(""));
        childElementName = xorDecode(toChars(""));
        textAttrKey = xorDecode(toChars(""));
        operationsElementName = xorDecode(toChars(""));
        agentNameAttrKey = xorDecode(toChars(""));

        String[] strings = new String[77];
        strings[0] = xorDecode(toChars(""));
        strings[1] = xorDecode(toChars(""));
        strings[2] = xorDecode(toChars(""));
        strings[3] = xorDecode(toChars(""));
        strings[4] = xorDecode(toChars(""));
        strings[5] = xorDecode(toChars(""));
        strings[6] = xorDecode(toChars(""));
        strings[7] = xorDecode(toChars(""));
        strings[8] = xorDecode(toChars(""));
        strings[9] = xorDecode(toChars(""));
        strings[10] = xorDecode(toChars(""));
        strings[11] = xorDecode(toChars(""));
        strings[12] = xorDecode(toChars(""));
        strings[13] = xorDecode(toChars(""));
        strings[14] = xorDecode(toChars(""));
        strings[15] = xorDecode(toChars(""));
        strings[16] = xorDecode(toChars(""));
        strings[17] = xorDecode(toChars(""));
        strings[18] = xorDecode(toChars(""));
        strings[19] = xorDecode(toChars(""));
        strings[20] = xorDecode(toChars(""));
        strings[21] = xorDecode(toChars(""));
        strings[22] = xorDecode(toChars(""));
        strings[23] = xorDecode(toChars(""));
        strings[24] = xorDecode(toChars(""));
        strings[25] = xorDecode(toChars(""));
        strings[26] = xorDecode(toChars(""));
        strings[27] = xorDecode(toChars(""));
        strings[28] = xorDecode(toChars(""));
        strings[29] = xorDecode(toChars(""));
        strings[30] = xorDecode(toChars(""));
        strings[31] = xorDecode(toChars(""));
        strings[32] = xorDecode(toChars(""));
        strings[33] = xorDecode(toChars(""));
        strings[34] = xorDecode(toChars(""));
        strings[35] = xorDecode(toChars(""));
        strings[36] = xorDecode(toChars(""));
        strings[37] = xorDecode(toChars(""));
        strings[38] = xorDecode(toChars(""));
        strings[39] = xorDecode(toChars(""));
        strings[40] = xorDecode(toChars(""));
        strings[41] = xorDecode(toChars(""));
        strings[42] = xorDecode(toChars(""));
        strings[43] = xorDecode(toChars(""));
        strings[44] = xorDecode(toChars(""));
        strings[45] = xorDecode(toChars(""));
        strings[46] = xorDecode(toChars(""));
        strings[47] = xorDecode(toChars(""));
        strings[48] = xorDecode(toChars(""));
        strings[49] = xorDecode(toChars(""));
        strings[50] = xorDecode(toChars(""));
        strings[51] = xorDecode(toChars(""));
        strings[52] = xorDecode(toChars(""));
        strings[53] = xorDecode(toChars(""));
        strings[54] = xorDecode(toChars(""));
        strings[55] = xorDecode(toChars(""));
        strings[56] = xorDecode(toChars(""));
        strings[57] = xorDecode(toChars(""));
        strings[58] = xorDecode(toChars(""));
        strings[59] = xorDecode(toChars(""));
        strings[60] = xorDecode(toChars(""));
        strings[61] = xorDecode(toChars(""));
        strings[62] = xorDecode(toChars(""));
        strings[63] = xorDecode(toChars(""));
        strings[64] = xorDecode(toChars(""));
        strings[65] = xorDecode(toChars(""));
        strings[66] = xorDecode(toChars(""));
        strings[67] = xorDecode(toChars(""));
        strings[68] = xorDecode(toChars(""));
        strings[69] = xorDecode(toChars(""));
        strings[70] = xorDecode(toChars(""));
        strings[71] = xorDecode(toChars(""));
        strings[72] = xorDecode(toChars(""));
        strings[73] = xorDecode(toChars(""));
        strings[74] = xorDecode(toChars(""));
        strings[75] = xorDecode(toChars(""));
        strings[76] = xorDecode(toChars(""));
        messages = strings;

        trueValue = new Boolean(true);

        valueNameMap = new HashMap<String, String>();
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));

        // The services element name is kept as it is.
        valueNameMap.put(elementName, elementName);

        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
        valueNameMap.put(xorDecode(toChars("")), xorDecode(toChars("")));
    }

    /**
     * The WebsphereJMXConfigGenerator constructor.
     *
     * @param configFileName The configuration properties file name.
     */
    public WebsphereJMXConfigGenerator(String configFileName) {
        loadConfig(configFileName);
    }

    /**
     * Execute the ConfigGenerator. The tasks of the ConfigGenerator are:
     * <UL>
     * <LI> Write information regarding the start of the generator.
     * <LI> Create an mbean client to query.
     * <LI> Generate the configuration XML file.
     * </UL>
     */
    public void execute() {
        writeHeader();
        generateXml();
    }

    /**
     * Write out header information at the beginning of the processing and connect to the mbean server.
     */
    private void writeHeader() {
        logWriter.println(messages[41]);
        connectMBeanServer();
    }

    /**
     * Terminate the processing of this program. The configuration and log streams are closed, a message is written
     * when <CODE>returnCode</CODE> is 1 and the JVM is exited with the given code.
     *
     * @param returnCode The return code for this program execution
     */
    private void exit(final int returnCode) {
        try {
            // Close the configuration stream
            if (null != configStream) {
                configStream.close();
                configStream = null;
            }

            // Close the log output stream
            if (null != logWriter) {
                logWriter.close();
                logWriter = null;
            }
        } catch (Exception e) {
            String message = messages[73] + e.getMessage();
            if (null != logWriter) {
                logWriter.println(message);
            } else {
                System.err.println(message);
                return;
            }
        } finally {
            if (returnCode == 1) {
                // Write a standard out message indicating that the program has terminated.
                System.out.println(messages[74]);
            }
            System.exit(returnCode);
        }
    }

    /**
     * Load the configuration from a specific properties file. Upon correctly reading the configuration file this method
     * will set the following attributes:
     * <UL>
     * <LI> JMX host name and port <BR>
     * <LI> Input and output file names or the agent name.
     * <LI> Security settings, if enabled.
     * </UL>
     *
     * @param configFileName The file name to use as a configuration properties file.
     */
    private void loadConfig(String configFileName) {
        System.out.println(messages[44] + configFileName);
        try {
            // If the configFileName is not a readable file then immediately fail.
            Properties p = new Properties();
            File config = new File(configFileName);
            if (!config.canRead()) {
                System.err.println(messages[59]);
                exit(1);
            }

            // Load the specified properties file.
            configStream = new BufferedInputStream(new FileInputStream(config));
            p.load(configStream);

            // Find the desired log output directory
            String logDir = p.getProperty(messages[60]);
            if (isBlank(logDir)) {
                System.err.println(messages[50]);
                exit(1);
            } else {
                // Open the log output stream
                String logFileName = logDir + File.separator + messages[66];
                File logFile = new File(logFileName);
                logWriter = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile)));
            }

            // Get the JMX host and port from which to monitor JMX MBeans
            jmxServerName = p.getProperty(messages[55]);
            if (isBlank(jmxServerName)) {
                logWriter.println(messages[45]);
                exit(1);
            }
            jmxPort = p.getProperty(messages[70]);
            if (isBlank(jmxPort)) {
                logWriter.println(messages[54]);
                exit(1);
            }

            // Determine whether to query the server or read an input file
            String useAgentNameValue = p.getProperty(messages[62]);
            useAgentName = messages[49].equals(useAgentNameValue);

            if (!useAgentName) {
                inputFile = p.getProperty(messages[53]);
                if (isBlank(inputFile)) {
                    logWriter.println(messages[57]);
                    exit(1);
                }

                outputNameValue = p.getProperty(messages[56]);
                if (isBlank(outputNameValue)) {
                    logWriter.println(messages[42]);
                    exit(1);
                }
            } else {
                // The agent name is only read when it is used.
                agentNameValue = p.getProperty(messages[47]);
                if (isBlank(agentNameValue)) {
                    logWriter.println(messages[48]);
                    exit(1);
                }
            }

            // Determine whether security settings are needed to access JMX
            securityEnabled = p.getProperty(messages[64]);
            if (isBlank(securityEnabled)) {
                logWriter.println(messages[68]);
                exit(1);
            }

            boolean useSSL = Boolean.parseBoolean(securityEnabled);
            if (useSSL == true) {
                securityUser = p.getProperty(messages[65]);
                if (isBlank(securityUser)) {
                    logWriter.println(messages[51]);
                    exit(1);
                }

                securityPassword = p.getProperty(messages[69]);
                if (isBlank(securityPassword)) {
                    logWriter.println(messages[72]);
                    exit(1);
                }

                trustStoreFile = p.getProperty(messages[9]);
                if (isBlank(trustStoreFile)) {
                    logWriter.println(messages[63]);
                    exit(1);
                }

                trustStorePassword = p.getProperty(messages[19]);
                if (isBlank(trustStorePassword)) {
                    logWriter.println(messages[43]);
                    exit(1);
                }

                securityProviderValue = p.getProperty(messages[21]);
                if (isBlank(securityProviderValue)) {
                    logWriter.println(messages[46]);
                    exit(1);
                }

                keyStoreType = p.getProperty(messages[10]);
                if (isBlank(keyStoreType)) {
                    logWriter.println(messages[67]);
                    exit(1);
                }

                keyStoreFile = p.getProperty(messages[20]);
                if (isBlank(keyStoreFile)) {
                    logWriter.println(messages[61]);
                    exit(1);
                }

                keyStorePassword = p.getProperty(messages[18]);
                if (isBlank(keyStorePassword)) {
                    logWriter.println(messages[71]);
                    exit(1);
                }
            }

            // Write out an informational message regarding the configuration file used.
            logWriter.println(messages[58] + configFileName);

        } catch (Exception e) {
            if (null != logWriter) {
                logWriter.println(messages[52] + configFileName);
                e.printStackTrace(logWriter);
                exit(1);
            } else {
                System.err.println(messages[52] + configFileName);
                e.printStackTrace();
                exit(1);
            }
        }
    }

    /** connectMBeanServer - Create an mbeanClient to be used for accessing the Websphere mbean server. */
    private void connectMBeanServer() {
        try {
            mbeanServerClass = Class.forName(mbeanServerClassName);
            Class mbeanClientClass = Class.forName(mbeanClientClassName);

            // Create the necessary JMX properties
            Properties connectProp = new Properties();
            connectProp.setProperty((String)mbeanServerClass.getField(messages[22]).get(mbeanServerClass), jmxServerName);
            connectProp.setProperty((String)mbeanServerClass.getField(messages[13]).get(mbeanServerClass), jmxPort);
            connectProp.setProperty((String)mbeanServerClass.getField(messages[14]).get(mbeanServerClass),
                    (String)mbeanServerClass.getField(messages[11]).get(mbeanServerClass));
            connectProp.setProperty((String)mbeanServerClass.getField(messages[15]).get(mbeanServerClass),
                    securityEnabled);

            // Set the security properties for accessing the secured Websphere JMX server.
            boolean useSSL = Boolean.parseBoolean(securityEnabled);
            if (useSSL == true) {
                Security.setProperty(messages[20], keyStoreFile);
                Security.setProperty(messages[18], keyStorePassword);

                // Set up the properties to use for getting the Websphere mbean client
                connectProp.setProperty((String)mbeanServerClass.getField(messages[8]).get(mbeanServerClass), securityUser);
                connectProp.setProperty((String)mbeanServerClass.getField(messages[12]).get(mbeanServerClass),
                        securityPassword);
                connectProp.setProperty(messages[9], trustStoreFile);
                connectProp.setProperty(messages[19], trustStorePassword);
                connectProp.setProperty(messages[21], securityProviderValue);
                connectProp.setProperty(messages[10], keyStoreType);
            }

            // Use the properties to obtain the mbean client.
            Method factoryMethod = mbeanClientClass.getMethod(messages[17], Properties.class);
            mbeanClient = factoryMethod.invoke(mbeanClientClass, connectProp);

            logWriter.println(messages[7]);
        } catch (Exception e) {
            logWriter.println(messages[16]);
            e.printStackTrace(logWriter);
            exit(1);
        }
    }

    /**
     * generateXml - Generate the configuration XML document, either from the mbeans of the server or from an input
     * XML file, and write it to the output file.
     */
    private void generateXml() {
        this.logWriter.println(messages[2]);
        String outputName = null;
        try {
            // We will populate the servicesXmlDocument and then render to a file
            XmlDocument servicesXmlDoc = new XmlDocument();

            // Query the server for the object names matching the pattern.
            Class mbeanQueryClass = Class.forName(mbeanQueryClassName);
            Method queryMethod = mbeanServerClass.getMethod(messages[1], ObjectName.class, mbeanQueryClass);

            ObjectName objectNamePatternObj = new ObjectName(objectNamePattern);
            Object result = queryMethod.invoke(mbeanClient, objectNamePatternObj, null);

            // Use the first matching object name.
            ObjectName destObjectName = null;
            if (null != result) {
                Iterator iter = ((Set)result).iterator();
                if (iter.hasNext()) {
                    ObjectName objectName = (ObjectName)iter.next();
                    destObjectName = objectName;
                } else {
                    logWriter.println(messages[4]);
                    exit(1);
                }
            } else {
                logWriter.println(messages[5]);
                exit(1);
            }

            // The method used for invoking operations on the mbean.
            Method operationMethod = null;

            // Either query the server for the values or read them from the input file.
            if (useAgentName) {
                outputName = agentNameValue;
                operationMethod = mbeanServerClass.getMethod(messages[6], ObjectName.class, String.class,
                        Object[].class, String[].class);

                // Create the services element and its attributes element and add them to the document.
                Element servicesElem = servicesXmlDoc.createElement(elementName);
                Element attributesElem = servicesXmlDoc.createElement(attributesElementName);
                servicesElem.appendChild(attributesElem);
                servicesXmlDoc.getDocument().appendChild(servicesElem);

                String agentName = findAgentName();
                System.out.println(agentNameAttrKey + agentName);
                if (null != agentName) {
                    servicesElem.setAttribute(agentNameAttrKey, agentName);
                }

                Object typeValue = operationMethod.invoke(mbeanClient, destObjectName, queryOperationName,
                        queryOperationValues, queryOperationArgs);

                Object catNameValue = operationMethod.invoke(mbeanClient, destObjectName, queryAttrName, attrArgValues,
                        attrArgNames);

                // Group the values by type, then write one element for each of the queried values.
                Map<String, List<String>> mbeanGroups = collectGroups(catNameValue, destObjectName, operationMethod);
                int catLen = Array.getLength(typeValue);
                for (int catIdx = 0; catIdx < catLen; catIdx++) {
                    Object catValue = Array.get(typeValue, catIdx);
                    writeMBean(catValue, servicesXmlDoc, attributesElem, mbeanGroups);
                }
            } else {
                outputName = outputNameValue;
                // The root element is the parent of all other elements.
                Element rootElem = servicesXmlDoc.createElement(rootElementName);
                servicesXmlDoc.getDocument().appendChild(rootElem);
                Element mbeanListElem = servicesXmlDoc.createChildElement(elementName, rootElem);
                writeMBeans(new File(inputFile), servicesXmlDoc, mbeanListElem, objectNamePattern);
            }

            // Save the document into the output file.
            servicesXmlDoc.writeToFile(outputName);
            logWriter.println(messages[3] + outputName);
            System.out.println(messages[3] + outputName);
        } catch (Exception e) {
            logWriter.println(messages[0] + outputName + e.getMessage());
            e.printStackTrace(logWriter);
            exit(1);
        }
    }

    /**
     * Look-up the name of the agent using the mbean server connected to.
     *
     * @return <CODE>java.lang.String</CODE> - The agent name, or null if none was found.
     */
    private String findAgentName() {
        String agentName = null;
        try {
            Class serverClass = mbeanServerClass;
            Method queryMethod = serverClass.getMethod(messages[1], ObjectName.class, QueryExp.class);
            ObjectName filterObject = new ObjectName(messages[32]);

            // Get the set of all matching object names
            Object result = queryMethod.invoke(mbeanClient, filterObject, null);
            Iterator destIter = ((Set)result).iterator();
            while (destIter.hasNext()) {
                ObjectName destObjectName = (ObjectName)destIter.next();
                // Use the first non-null value found.
                Method lookupMethod = serverClass.getMethod(messages[33], ObjectName.class, String.class);
                Object agentValue = lookupMethod.invoke(mbeanClient, destObjectName, messages[35]);
                if (null != agentValue) {
                    agentName = (String)agentValue;
                    break;
                }
            }
        } catch (Exception e) {
            logWriter.println(messages[34] + e);
        }
        return agentName;
    }

    /**
     * The writeMBeans method reads a referenced XML file and writes an mbean element into the document for each
     * non-blank value listed in its mbean elements.
     *
     * @param xmlFile The XML file to read.
     * @param servicesXmlDoc The document to which new elements should be appended.
     * @param svr The element which will be the parent of newly created elements.
     * @param objectNamePattern The value written to each newly created mbean element.
     */
    private void writeMBeans(File xmlFile, XmlDocument servicesXmlDoc, Element svr, String objectNamePattern) {
        try {
            NodeList mbeanNodes = XmlUtil.parseFile(xmlFile).getElementsByTagName(mbeanTagName);
            Map<String, String> tmpMap = Collections.emptyMap();

            if (null != mbeanNodes) {
                int mbeanCount = mbeanNodes.getLength();
                for (int mbeanIdx = 0; mbeanIdx < mbeanCount; mbeanIdx++) {
                    Node mbeanNode = mbeanNodes.item(mbeanIdx);
                    Map<String, String> mbeanAttrs = XmlUtil.getAttributes((Element)mbeanNode);
                    String itemName = mbeanAttrs.get(nameAttrKey);
                    Node attrList = XmlUtil.getChild(mbeanNode, childElementName);

                    // Each child node of the list element holds one value.
                    Node typeListNode = XmlUtil.getChild(mbeanNode, childListElement);
                    NodeList childNodes = typeListNode.getChildNodes();
                    int chiildCount = childNodes.getLength();
                    for (int chiildIdx = 0; chiildIdx < chiildCount; chiildIdx++) {
                        Node childNode = childNodes.item(chiildIdx);
                        String preDefValue = childNode.getTextContent();
                        if ((!isBlank(preDefValue))) {
                            Element mbean = servicesXmlDoc.createChildElement(mbeanTagName, svr);
                            mbean.setAttribute(attrNameKey, objectNamePattern);

                            // Some names are replaced by the ones in the name map.
                            String attrKey = valueNameMap.get(itemName);
                            if (null == attrKey) {
                                mbean.setAttribute(nameAttrKey, itemName);
                            } else {
                                mbean.setAttribute(nameAttrKey, attrKey);
                            }

                            mbean.setAttribute(textAttrKey, preDefValue);
                            String escapedPreDefValue = preDefValue.replace('>', '|');
                            mbean.setAttribute(escapedTextAttrKey, escapedPreDefValue);
                            Element typeProps = servicesXmlDoc.createChildElement(operationsElementName, mbean);
                            NodeList paramValues = attrList.getChildNodes();
                            int paramCount = paramValues.getLength();

                            // Write an operation element for each non-blank parameter value.
                            for (int paramIdx = 0; paramIdx < paramCount; paramIdx++) {
                                Node paramNode = paramValues.item(paramIdx);
                                String paramValue = paramNode.getTextContent();
                                if (!isBlank(paramValue)) {
                                    Element propertyElem = servicesXmlDoc.createChildElement(operationElement, typeProps);
                                    servicesXmlDoc.addTextElement(propertyElem, paramKey, paramValue, tmpMap);
                                    servicesXmlDoc.addTextElement(propertyElem, paramFilterKey, paramValue, tmpMap);
                                    servicesXmlDoc.addTextElement(propertyElem, propertyValueKey, propertyValueDefault, tmpMap);
                                    servicesXmlDoc.addTextElement(propertyElem, propertyNameKey, propertyNameDefault, tmpMap);
                                    servicesXmlDoc.addTextElement(propertyElem, propertyExtraKey, propertyExtraDefault, tmpMap);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logWriter.println(messages[28] + e.getMessage());
            e.printStackTrace(logWriter);
            exit(1);
        }
    }

    /**
     * Groups the given values by the type name that is looked up for each of them on the mbean.
     *
     * @param catNameValue The array of values to group.
     * @param objectName The ObjectName of the mbean the operations are invoked on.
     * @param operationMethod The method used for invoking operations on the mbean.
     * @return <CODE>java.util.Map</CODE> - A Map with type names as keys and lists of values as values.
     */
    private Map<String, List<String>> collectGroups(Object catNameValue, ObjectName objectName, Method operationMethod) {
        Map<String, List<String>> mbeanGroups = new HashMap<String, List<String>>();
        Object[] methodParams = new Object[4];
        try {
            int catLen = Array.getLength(catNameValue);
            if (catLen > 0) {
                Object arraysOfOne = Array.newInstance(Array.get(catNameValue, 0).getClass(), 1);
                Object[] typeObjectValue = new Object[2];
                Object[] keyValues = new Object[1];
                for (int catIdx = 0; catIdx < catLen; catIdx++) {
                    Object catObj = Array.get(catNameValue, catIdx);
                    Array.set(arraysOfOne, 0, catObj);
                    Array.set(typeObjectValue, 0, arraysOfOne);
                    Array.set(typeObjectValue, 1, trueValue);

                    Array.set(methodParams, 0, objectName);
                    Array.set(methodParams, 1, nullAttrValue);
                    Array.set(methodParams, 2, typeObjectValue);
                    Array.set(methodParams, 3, typeArgNames);

                    Object typeValue = operationMethod.invoke(mbeanClient, methodParams);
                    if ((null == typeValue) || (Array.getLength(typeValue) < 1)) {
                        logWriter.println(messages[76] + catObj);
                        continue;
                    }

                    Object typeAttrValue = Array.get(typeValue, 0);
                    Array.set(keyValues, 0, (String)(String)ReflectionHelper.invokeMethod(typeAttrValue, operationArgType, parameterTypes,
                            parameterValues));
                    Array.set(methodParams, 1, typeOperationName);
                    Array.set(methodParams, 2, keyValues);
                    Array.set(methodParams, 3, typeArgKeys);
                    Object urlValue = operationMethod.invoke(mbeanClient, methodParams);

                    String typeValueValue = (String)(String)ReflectionHelper.invokeMethod(urlValue, typeAttrKey, parameterTypes,
                            parameterValues);

                    // Each type name collects the list of its values.
                    if (!mbeanGroups.containsKey(typeValueValue)) {
                        mbeanGroups.put(typeValueValue, new ArrayList<String>());
                    }
                    List<String> elementList = mbeanGroups.get(typeValueValue);
                    elementList.add(catObj.toString());
                }
            }
        } catch (Exception e) {
            logWriter.println(messages[75] + e.getMessage());
            e.printStackTrace(logWriter);
            exit(1);
        }
        return mbeanGroups;
    }

    /**
     * Write the definition of the element that groups together mbeans by name.
     *
     * @param myMbean The value to write to the XML document
     * @param servicesXmlDoc The document to which new elements should be appended.
     * @param mbeanList The element which will be the parent of newly created elements.
     * @param preDefValues The grouped values by type name.
     */
    private void writeMBean(Object myMbean, XmlDocument servicesXmlDoc, Element mbeanList,
            Map<String, List<String>> preDefValues) {
        try {
            String mbeanName = (String)(String)ReflectionHelper.invokeMethod(myMbean, typeAttrKey, parameterTypes,
                    parameterValues);
            Element mbeanElem = servicesXmlDoc.createChildElement(mbeanTagName, mbeanList);
            mbeanElem.setAttribute(nameAttrKey, mbeanName);

            // First write the basic mbean info
            Element attrListElem = servicesXmlDoc.createChildElement(childElementName, mbeanElem);

            // Iterate over each of the attributes in this mbean and write the ones of an accepted type
            Object mbeanAttrValues = ReflectionHelper.invokeMethod(myMbean, messages[37], parameterTypes, parameterValues);
            Map<String, String> tmpMap = Collections.emptyMap();
            int attrValueCount = Array.getLength(mbeanAttrValues);
            for (int i = 0; i < attrValueCount; i++) {
                Object attrElem = Array.get(mbeanAttrValues, i);

                // Get the class name from which the type name is taken.
                String attrJavaClass = (String)(String)ReflectionHelper.invokeMethod(attrElem, messages[39], parameterTypes,
                        parameterValues);
                int classIdx = attrJavaClass.indexOf(messages[40]);
                String attrKeyName = attrJavaClass.substring(classIdx + 5, attrJavaClass.indexOf("", classIdx));

                if ((firstAcceptedType.equalsIgnoreCase(attrKeyName)) || (secondAcceptedType.equalsIgnoreCase(attrKeyName))
                        || (thirdAcceptedType.equalsIgnoreCase(attrKeyName)) || (fourthAcceptedType.equalsIgnoreCase(attrKeyName))) {
                    String typeAttrValue = (String)(String)ReflectionHelper.invokeMethod(attrElem, messages[36], parameterTypes,
                            parameterValues);
                    servicesXmlDoc.addTextElement(attrListElem, typeAttrName, typeAttrValue, tmpMap);
                }
            }

            // Write the values for each of the possible text child elements.
            Element attrsElem = servicesXmlDoc.createChildElement(childListElement, mbeanElem);
            List<String> attrNames = preDefValues.get(mbeanName);
            if (null != attrNames) {
                for (String attrNameValue : attrNames) {
                    servicesXmlDoc.addTextChild(attrsElem, textAttrKey, attrNameValue);
                }
            }
        } catch (Exception e) {
            logWriter.println(messages[38] + e.getMessage());
            e.printStackTrace(logWriter);
            exit(1);
        }
    }

    /**
     * The main entry point for the WebsphereJMXConfigGenerator class.
     *
     * @param args The program argument containing the configuration properties file name.
     */
    public static void main(String args[]) {
        WebsphereJMXConfigGenerator jmxGenerator = null;
        try {
            // Check the command-line argument to make sure it is of the right format
            if ((null == args) || (args.length != 1)) {
                System.err.println(messages[31]);
                System.exit(1);
            }

            String configFileName = args[0];
            System.out.println(configFileName);
            if (isBlank(configFileName)) {
                System.err.println(messages[30]);
                System.exit(1);
            }

            jmxGenerator = new WebsphereJMXConfigGenerator(configFileName);
            jmxGenerator.execute();
        } catch (Throwable t) {
            System.err.println(messages[29]);
            t.printStackTrace();

            // Release the resources and exit.
            if (null != jmxGenerator) {
                jmxGenerator.exit(1);
            }
        }
    }

    private static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();

        // Strings shorter than two characters are additionally masked.
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0x0f);

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            char xor;
            switch (i % 5) {
                case 0:
                    xor = 0x37;
                    break;
                case 1:
                    xor = 0x7e;
                    break;
                case 2:
                    xor = 0x1c;
                    break;
                case 3:
                    xor = 0x3a;
                    break;
                default:
                    xor = 0x0f;
                    break;
            }
            chars[i] = (char)(chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

}
