/*
 * Holds one POJO method definition with its data gatherer configs, tests calls against that
 * definition and logs the extracted values. A caller checks matches, then calls gatherAndLog,
 * which writes a header with the config name, optionally the current thread, one line per gatherer
 * and a closing line. Instances are built through the package constructor that takes a
 * ConstructorAccessMarker, and the static setConfigName and setVerbose helpers fill the private
 * fields. The text framing each log line comes from stringTable, built once in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs the data gathered for each configured data gatherer of a method definition.
 */
class MethodDataGathererCallback implements ContextHolder {
    POJOMethodDefinition definition;
    /**
     * Sized for one entry; gatherAndLog walks this list in order, writing one log line per config.
     */
    List<MethodInvocationDataGathererConfig> dataGathererConfigs;
    private String configName;
    private boolean verbose;
    final DebugDataInterceptor owner;
    /**
     * Filled once in the static initializer; entries 0 to 8 are read by gatherAndLog and toString.
     */
    private static final String[] stringTable;


    private MethodDataGathererCallback(DebugDataInterceptor anOwner) {
        owner = anOwner;
        definition = new POJOMethodDefinition();
        dataGathererConfigs = new ArrayList<MethodInvocationDataGathererConfig>(1);
    }

    public boolean matches(Object receiver, String className, String methodName, Object[] args, Throwable throwable, Object returnValue) {
        return MethodDataGatherer.matchesDefinitionWithResult(definition, receiver, className, methodName, args, throwable, returnValue);
    }

    /**
     * Synchronized on this callback so concurrent calls on the same instance do not mix their
     * header, data and closing lines with each other's.
     */
    public synchronized void gatherAndLog(Object receiver, String className, String methodName, Object[] args, Throwable throwable, Object returnValue) {
        // Read once per call, so a change during the loop does not alter this run; when true only
        // the first config is logged.
        boolean singleIteration = AgentRuntime.singleIteration;
        DebugDataInterceptor.logger.info(stringTable[0] + configName + stringTable[3]);
        if (verbose) {
            DebugDataInterceptor.logger.info("\t" + ThreadUtils.formatThread(Thread.currentThread()));
        }
        for (final MethodInvocationDataGathererConfig dataGathererConfig : dataGathererConfigs) {
            final String data = MethodDataGatherer.extractDataAsString(
                    receiver, className, methodName,
                    args, throwable, returnValue,
                    dataGathererConfig);

            DebugDataInterceptor.logger.info(dataGathererConfig.getName() + stringTable[2] + data);
            // The break comes after the data line, so the first gatherer is still logged before
            // stopping.
            if (singleIteration) break;
        }
        DebugDataInterceptor.logger.info(stringTable[1]);
    }

    public String getConfigName() {
        return configName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(stringTable[8]);
        sb.append(stringTable[7]).append(definition);
        sb.append(stringTable[5]).append(dataGathererConfigs);
        sb.append(stringTable[4]).append(configName).append('\'');
        sb.append(stringTable[6]).append(verbose);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Package-visible route to the private constructor; the marker only selects this overload.
     */
    MethodDataGathererCallback(DebugDataInterceptor anOwner, ConstructorAccessMarker marker) {
        this(anOwner);
    }

    /**
     * Static setter that returns the value it stored, so it can be used inside an expression.
     */
    static String setConfigName(MethodDataGathererCallback callback, String configName) {
        callback.configName = configName;
        return configName;
    }

    static boolean setVerbose(MethodDataGathererCallback callback, boolean verbose) {
        callback.verbose = verbose;
        return verbose;
    }

    static {
        String [] strings = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        };
        int bitShift = 0;
        stringTable = new String[strings.length];
        stringTable[bitShift++] = decodeString(strings[0].toCharArray());
        stringTable[bitShift++] = decodeString(strings[1].toCharArray());
        stringTable[bitShift++] = decodeString(strings[2].toCharArray());
        stringTable[bitShift++] = decodeString(strings[3].toCharArray());
        stringTable[bitShift++] = decodeString(strings[4].toCharArray());
        stringTable[bitShift++] = decodeString(strings[5].toCharArray());
        stringTable[bitShift++] = decodeString(strings[6].toCharArray());
        stringTable[bitShift++] = decodeString(strings[7].toCharArray());
        stringTable[bitShift++] = decodeString(strings[8].toCharArray());
    }

    /**
     * XORs each char in place with a key picked by its position modulo 5, so the keys repeat every
     * five chars, then interns the result.
     */
    private static String decodeString(char[] charBuf) {
        int len = charBuf.length;
        char[] charArray = charBuf;
        for (int i = 0; i < len; i++) {
            int bitMask = 42;
            switch (i % 5) {
                case 0: bitMask = 2; break;
                case 1: bitMask = 82; break;
                case 2: bitMask = 81; break;
                case 3: bitMask = 121; break;
                default : bitMask = 42; break;
            }
            charArray[i] = (char) (charArray[i] ^ bitMask);
        }
        return new String(charArray).intern();
    }
}
