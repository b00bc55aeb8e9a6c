/*
 * Builds a transaction name from a call record's name plus the leaf namer's suffix, shortens it
 * and passes it by reflection to a method on the target object. Failing to fetch the suffix only
 * logs at debug and keeps the bare record name. Each AgentException from the reflective call that
 * is not suppressed is counted, and once the count reaches 30 appendSuffix returns at once. The
 * method name, parameter types, messages and logger are all set in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class SqlTransactionNamer {
    private static final Logger logger;
    private static final String methodName;
    private static final Class[] paramTypes;
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_ALT = 4;
    private static final int MAX_SUFFIX_LENGTH = 64;
    /**
     * Shared by all callers; it only grows and is reset only when the class loads.
     */
    private static int errorCount;
    private static final int MAX_ERRORS = 30;
    public static int counter;
    private static final String[] strings;

    /**
     * Appends the leaf transaction name to the call record's name and hands the
     * result to the target object through reflection.
     */
    static void appendSuffix(Object target, TransactionContext callRecord) {
        try {
            // The literal 30 equals MAX_ERRORS.
            if (SqlTransactionNamer.errorCount >= 30) {
                return;
            }
            String callRecordName = callRecord.getName();
            String suffixName = null;
            String name = callRecordName;
            try {
                final TransactionMonitorService8 transactionMonitorService = TransactionMonitorService8.getInstance();
                final SqlInvestigatorService sqlInvestigatorService = transactionMonitorService.getSqlInvestigatorService();
                final TransactionNamer leafTransactionNamer = sqlInvestigatorService.getLeafTransactionNamer();
                suffixName = leafTransactionNamer.getSuffixName();
            } catch (Exception e) {
                SqlTransactionNamer.logger.debug(e);
            }
            if (suffixName != null) {
                name = callRecordName + "" + suffixName;
            }
            // A 64-character name passes unchanged, while a 65-character name is cut to its first
            // 63 characters.
            if (name.length() > 64) {
                name = name.substring(0, 63);
            }
            // Must match paramTypes: a four-slot String array with the name in slot 1 and the rest
            // null, then a short 0.
            final Object[] params = { new String[] { null, name, null, null }, (short) 0 };
            ReflectionHelper.invokeMethodSafe(target, SqlTransactionNamer.methodName, SqlTransactionNamer.paramTypes, params);
            if (SqlTransactionNamer.logger.isDebugEnabled()) {
                SqlTransactionNamer.logger.debug(SqlTransactionNamer.strings[2] + name + SqlTransactionNamer.strings[0]);
            }
        }
        catch (AgentException ae) {
            // Errors are logged for counts 1 through 29; the increment to 30 is not logged and
            // later calls return early. Suppressed exceptions are not counted.
            if (!ae.isSuppressed() && ++SqlTransactionNamer.errorCount < 30) {
                SqlTransactionNamer.logger.error(SqlTransactionNamer.strings[1], ae);
            }
        }
    }

    // First step of decoding the class's constant strings.
    private static char[] toXorChars(final String asciiText) {
        // Only single-character input is changed here, XORed with 'C' before decode applies its
        // key; longer input passes through unchanged.
        final char[] toXorChars = asciiText.toCharArray();
        if (toXorChars.length == 1) {
            toXorChars[0] ^= 'C';
        }
        return toXorChars;
    }

    // Second step: XORs each character with a repeating five-value key.
    private static String decode(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= (char)((i % 5 == 0) ? 67 : ((i % 5 == 1) ? 79 : ((i % 5 == 2) ? 24 : ((i % 5 == 3) ? 20 : 67))));
        }
        return new String(array).intern();
    }
    
    static {
        String temp2 = "";
        methodName = decode(toXorChars(temp2));
        final String[] strings2 = { null, null, null };
        temp2 = "";
        strings2[0] = decode(toXorChars(temp2));
        temp2 = "";
        strings2[1] = decode(toXorChars(temp2));
        temp2 = "";
        strings2[2] = decode(toXorChars(temp2));
        strings = strings2;
        temp2 = "";
        logger = Logger.getLogger(decode(toXorChars(temp2)));
        // Describes the reflective target method's signature: a String array and a primitive
        // short.
        paramTypes = new Class[] { String[].class, Short.TYPE };
        SqlTransactionNamer.errorCount = 0;
    }
}
