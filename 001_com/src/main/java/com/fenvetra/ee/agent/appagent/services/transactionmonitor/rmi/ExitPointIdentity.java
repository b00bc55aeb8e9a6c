package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

/**
 * Identifies an exit point by name, optional qualifier and prefix.
 */
public class ExitPointIdentity {
    private final static Logger logger;
    public static ExitPointIdentity defaultInstance;

    private final String name;
    private final String qualifier;
    private final String prefix;
    private final String fullName;

    private final static String defaultName;
    private final static String defaultPrefix;
    private final static String messages[];

    /**
     * Constructs an exit point identity.
     * @param name The name of the exit point
     * @param qualifier An optional qualifier.
     * @param prefix A prefix for this exit point.
     */
    public ExitPointIdentity(String name, String qualifier, String prefix) {
        this.name = name;
        this.qualifier = qualifier;
        this.prefix = prefix;

        if (StringUtils.isEmpty(qualifier)) {
            this.fullName = prefix + messages[0] + name;
        } else {
            this.fullName = prefix + messages[0] + name + "" +
                            qualifier;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(messages[1] + this.toString());
        }
    }

    /**
     * Returns the exit point name.
     * @return exit point name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns optional qualifier for this exit point.
     * @return exit point qualifier.
     */
    public String getQualifier() {
        return qualifier;
    }

    /**
     * Returns the prefix for this exit point.
     * @return exit point prefix.
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Returns full unique identifier for this exit point.
     * @return unique ID for this exit point
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Returns a string representation of this object and its internal state
     * @return this object's string representation.
     */
    @Override
    public String toString() {
        final StringBuilder buff = new StringBuilder();

        buff.append(messages[4]);
        buff.append(this.name).append('\'');
        buff.append(messages[2]);
        buff.append(this.qualifier).append('\'');
        buff.append(messages[3]);
        buff.append(this.prefix).append('\'');
        buff.append('}');

        return buff.toString();
    }

    private static char[] toXorChars(String in) {
        char m[] = in.toCharArray();
        if (m.length == 1)
            m[0] ^= 0x26;
        return m;
    }

    private static String fromXorChars(char[] m) {
        for (int i = 0, length; i < (length = m.length); i++)
        {
            m[i] ^= (i % 5) == 0 ? 'E' : (i % 5) == 1 ? 't' :
                     (i % 5) == 2 ? 0x0c : (i % 5) == 3 ? '@' : 0x26;
        }
        return new String(m).intern();
    }

    static {
        defaultName = fromXorChars(toXorChars(""));
        defaultPrefix = fromXorChars(toXorChars(""));

        messages = new String[]{
                      fromXorChars(toXorChars("")),
                      fromXorChars(toXorChars("")),
                      fromXorChars(toXorChars("")),
                      fromXorChars(toXorChars("")),
                      fromXorChars(toXorChars(""))
                   };
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
        defaultInstance = new ExitPointIdentity(defaultName, null, defaultPrefix);
    }
}
