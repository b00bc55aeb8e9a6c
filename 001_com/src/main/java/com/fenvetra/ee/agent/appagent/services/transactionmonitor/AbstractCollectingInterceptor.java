/*
 * Collects properties for Thrift exit calls. The base exit-call interceptor asks
 * createInterceptorState for per-call state. captureSnapshotWithCall then gathers name/value pairs
 * from the subclass's addCallProperties plus the target's identity label and sets them on the
 * snapshot exit call. The protected add helpers read values from intercepted objects by
 * reflection, turn byte arrays into Strings and skip null or empty values. They log an
 * AgentException only when it is not suppressed. The static stopAfterFirstValue flag is shared by
 * the helpers and decides whether list loops stop after one element and which later branches still
 * run.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Base exit-call interceptor for Thrift calls. Subclasses supply the call
 * properties through {@link #addCallProperties(Object, Object[], List)}.
 */
public abstract class AbstractCollectingInterceptor
    extends AbstractExitCallInterceptor
{

    private static final Logger log;

    /**
     * Empty parameter-type array passed with noArgs to invokeMethodSafe, so the reflective lookups
     * target no-argument methods.
     */
    private static final Class[] noClasses;

    private static final Object[] noArgs;

    /**
     * Shared handler that createAdditionalInterceptor returns for every call, whatever the
     * arguments.
     */
    private static final CustomExitPointHandler3 defaultResult;

    /**
     * Used as the list separator, as the null label in getLabelOf and as the suffix of debug
     * messages.
     */
    private static final String EMPTY;

    /**
     * Read by captureSnapshotWithCall and the list and address helpers: when true, list loops keep
     * only the first element and branches that would otherwise end the method fall through to the
     * next group of properties.
     */
    public static boolean stopAfterFirstValue;

    public static boolean controlFlag;

    public static boolean verbose;

    /**
     * Property names and log texts, looked up by fixed position (indexes up to 43 are used), so
     * entries must keep their order.
     */
    private static final String[] strings;

    static
    {

        // Each entry goes through toXorChars and then decodeString before being stored; both are
        // static, so they can run in this initializer.
        strings = new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        };
        // The logger name is decoded the same way as the table entries.
        log = Logger.getLogger(decodeString(toXorChars("")));
        noClasses = new Class[0];
        noArgs = new Object[0];
        defaultResult = CustomExitPointHandler3.getInstance();
        EMPTY = "";
    }

    /**
     * Returns no state when the exit point named strings[42] is disabled in the exit point
     * configuration; that is the same name getExitPointName reports. Otherwise the passed-in state
     * is wrapped in a new TransactionNameBuilder.
     */
    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle handle, AbstractExitCallInterceptor state, Object thisObject, String className,
                                              String methodName, Object[] args, int executionTime)
    {
        // no state when this exit point is turned off
        if (TransactionMonitorService8.getInstance().getExitPointConfig().isDisabledName(strings[42]))
        {
            return null;
        }
        return new TransactionNameBuilder(state);
    }

    @Override
    protected boolean isTimingEnabled()
    {
        return true;
    }

    @Override
    protected boolean isBeginHookEnabled()
    {
        return true;
    }

    /**
     * Ignores every argument and hands back the shared defaultResult instance.
     */
    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object thisObject, String className, String methodName, Object[] args, Throwable thrown,
                                                          Object returnValue, TransactionContext3 context, CallNode state)
    {
        return defaultResult;
    }

    /**
     * Begin and end capture are both off and captureSnapshot does nothing, so properties are
     * gathered only in captureSnapshotWithCall.
     */
    @Override
    protected boolean shouldCaptureOnBegin()
    {
        return (false);
    }

    @Override
    protected boolean shouldCaptureOnEnd()
    {
        return (false);
    }

    @Override
    protected void captureSnapshot(
            Object thisObject,
            String klass,
            String method,
            Object[] args,
            Throwable thrown,
            Object returnValue,
            TransactionContext context)
    {
    }

    @Override
    protected void captureSnapshotWithCall(
            Object thisObject,
            String klass,
            String method,
            Object[] args,
            Throwable thrown,
            Object returnValue,
            SnapshotExitCall call)
    {
        // A class name that does not match the snapshot service's pattern gets a named POJO call
        // started for it, with a debug line naming the class.
        final SnapshotService snapshotService = TransactionMonitorService8.getInstance().getSnapshotService();
        if (!snapshotService.matchesPattern(klass))
        {
            snapshotService.startNamedCall(klass, CallType.POJO, strings[31]);
            if (log.isDebugEnabled())
            {
                log.debug(strings[29] + klass + EMPTY);
            }
        }

        // While call properties are not globally disabled, the subclass fills a fresh list, the
        // target's identity label may be added, and the list replaces the call's properties as an
        // exactly sized array.
        if (!TransactionMonitorService7.callPropertiesDisabled)
        {
            List<NameValuePair> propertyList = new ArrayList<NameValuePair>();
            this.addCallProperties(thisObject, args, propertyList);
            // We also pick up the ID of the target object we are calling on
            String id=IdentityLabelRegistry.getLabel(thisObject);
            if(id != EMPTY)
            {
                propertyList.add(new NameValuePair(strings[28], id));
            }
            call.setProperties(propertyList.toArray(new NameValuePair[propertyList.size()]));

            // With the flag false the method ends once properties are set. With it true, or when
            // properties are disabled, execution reaches the debug line that logs the disabled
            // flag.
            if (!stopAfterFirstValue)
            {
                return;
            }
        }

        if (log.isDebugEnabled())
        {
            log.debug
                (strings[30]
                 + TransactionMonitorService7.callPropertiesDisabled);
        }
    }

    /**
     * Subclass hook: append pairs for the target and its arguments to the given list. It is called
     * only while call properties are enabled and may use the helpers below.
     */
    protected abstract void addCallProperties(Object thisObject, Object[] args,
                                              List<NameValuePair> properties);

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return (TransactionExitPointType.THRIFT);
    }

    @Override
    protected String getExitPointName()
    {
        return (strings[42]);
    }

    /**
     * Add the toString() method result to the Call's properties
     */
    protected void addToStringProperty(Object thisObject, List<NameValuePair> properties)
    {
        try
        {
            // Calls a no-argument method named strings[1] on the target through invokeMethodSafe
            // and stores a non-empty result under strings[0].
            String toString=ReflectionHelper.invokeMethodSafe(thisObject, strings[1], noClasses, noArgs).toString();
            if(toString != null && toString.length() > 0)
            {
                properties.add(new NameValuePair(strings[0], toString));
            }
        }
        catch (AgentException e)
        {
            // Suppressed exceptions are dropped silently; any other is logged with the target
            // object.
            if(!e.isSuppressed())
            {
                log.error(strings[2] + thisObject, e);
            }
        }
    }

    /**
     * Add the name and body properties to the collector's properties
     */
    protected void addNameAndBodyProperties(Object thisObject, List<NameValuePair> properties)
    {
        try
        {
            // The name and the body are read by two separate no-argument calls, so an empty name
            // does not block the body. An exception from the first call does skip the body. Body
            // bytes become text with the platform default charset.
            String name=(String) ReflectionHelper.invokeNoArg(thisObject, strings[16]);
            if(name != null && name.length() > 0)
            {
                properties.add(new NameValuePair(strings[17], name.toString()));
            }
            
            byte[] b=(byte[]) ReflectionHelper.invokeNoArg(thisObject, strings[18]);
            if(b !=null && b.length > 0)
            {
                properties.add(new NameValuePair(strings[15], new String(b)));
            }
        }
        catch (AgentException e)
        {
            if(!e.isSuppressed())
            {
                log.error(strings[14] + thisObject, e);
            }
        }
    }
    
    /**
     * Add either the list of values or the header length and name properties
     * to the collector's properties
     */
    protected void addListAndIntProperties(Object thisObject, List<NameValuePair> properties)
    {
        // Copied once so the element loop and the later branch decision see the same value.
        boolean moveOn=stopAfterFirstValue;
        try
        {
            // A true result from the strings[12] method selects the argument-list branch; false
            // goes straight to the header values.
            if((Boolean) ReflectionHelper.invokeMethodSafe(thisObject, strings[12], noClasses, noArgs))
            {
                List<?> argList=(List<?>) ReflectionHelper.invokeNoArg(thisObject, strings[6]);
                if(argList != null && !argList.isEmpty())
                {
                    // There are arguments in the list
                    StringBuilder values = new StringBuilder();
                    for (Object argument : argList)
                    {
                        // Each element is rendered by getLabelOf, so list elements must be
                        // ByteBuffers or null.
                        values.append(EMPTY).append(getLabelOf(argument));
                        if(moveOn)
                        {
                            break;
                        }
                    }
                    if(values.length() > 0)
                    {
                        // remove the first separator character
                        values.deleteCharAt(0);
                    }
                    properties.add(new NameValuePair(strings[10] , values.toString()));
                }
                // When the flag is false the list branch ends the method. When it is true, after
                // at most one element the header values are added as well.
                if(!moveOn)
                {
                    return;
                }
            }
            
            // Header properties: the length goes under strings[8]. The api and method-name bytes
            // are added only as a pair, both non-empty.
            Object header=ReflectionHelper.invokeNoArg(thisObject, strings[9]);
            if(header != null)
            {
                Integer length=(Integer) ReflectionHelper.invokeNoArg(header, strings[5]);
                if(length != null)
                {
                    properties.add(new NameValuePair(strings[8], Integer.toString(length)));
                }
                
                byte[] api=(byte[]) ReflectionHelper.invokeNoArg(header, strings[4]);
                byte[] methodName=(byte[]) ReflectionHelper.invokeNoArg(header, strings[13]);
                if(api != null && api.length > 0 && methodName != null
                        && methodName.length > 0)
                {
                    properties.add(new NameValuePair(strings[11], new String(api)));
                    properties.add(new NameValuePair(strings[7], new String(methodName)));
                }
            }
        }
        catch (AgentException e)
        {
            if(!e.isSuppressed())
            {
                log.error(strings[3] + thisObject, e);
            }
        }
    }
    
    /**
     * Add the length, the host name and the list of calls to the
     * collector's properties
     */
    protected void addThriftHeaderProperties(Object thisObject, List<NameValuePair> properties)
    {
        // Same snapshot of the flag as in addListAndIntProperties: when true, only the first
        // call's api is kept.
        boolean moveOn=stopAfterFirstValue;
        try
        {
            // Length, hostname and call list are read independently; each is added only when
            // present.
            Integer length=(Integer) ReflectionHelper.invokeNoArg(thisObject, strings[5]);
            if(length != null)
            {
                properties.add(new NameValuePair(strings[25], Integer.toString(length)));
            }
            
            byte[] hostname=(byte[]) ReflectionHelper.invokeNoArg(thisObject, strings[27]);
            if(hostname != null && hostname.length > 0)
            {
                properties.add(new NameValuePair(strings[23], new String(hostname)));
            }
            
            List<?> calls=(List<?>) ReflectionHelper.invokeNoArg(thisObject, strings[24]);
            if(calls != null && !calls.isEmpty())
            {
                StringBuilder values=new StringBuilder();
                for (Object call : calls)
                {
                    // A call without api bytes contributes only the separator, so its position in
                    // the joined value stays visible.
                    byte[] api=(byte[]) ReflectionHelper.invokeNoArg(call, strings[22]);
                    values.append(EMPTY).append(api != null ? new String(api) : EMPTY);
                    if(moveOn)
                    {
                        break;
                    }
                }
                if(values.length() > 0)
                {
                    // remove the first separator character
                    values.deleteCharAt(0);
                }
                properties.add(new NameValuePair(strings[21], values.toString()));
            }
            
        }
        catch (AgentException e)
        {
            if(!e.isSuppressed())
            {
                log.error(strings[26] + thisObject, e);
            }
        }
    }

    /**
     * Add the host, address and port properties of the given object
     */
    protected void addSocketAddressProperties(Object thisObject, List<NameValuePair> properties)
    {
        // Starts true so the host-string branch runs unless the strings[32] method returns true
        // while the flag is false. For example, true with the flag false gives the host and IP
        // pair, then the port. False gives the host string and address pair, then the port.
        boolean moveOn = true;
        try
        {
            if ((Boolean) ReflectionHelper.invokeMethodSafe(thisObject, strings[32], noClasses, noArgs))
            {
                byte[] host = (byte[]) ReflectionHelper.invokeNoArg(thisObject, strings[27]);
                byte[] ip = (byte[]) ReflectionHelper.invokeNoArg(thisObject, strings[41]);

                // Host and IP are added only together, each required non-empty.
                if (host != null && host.length > 0 && ip != null && ip.length > 0)
                {
                    properties.add(new NameValuePair(strings[34], new String(host)));
                    properties.add(new NameValuePair(strings[35], new String(ip)));
                }

                if (!stopAfterFirstValue)
                {
                    moveOn = false;
                }
            }

            if (moveOn)
            {
                String hostString = (String) ReflectionHelper.invokeNoArg(thisObject, strings[36]);
                String addressField = (String) ReflectionHelper.invokeNoArg(thisObject, strings[39]);

                if (hostString != null && addressField != null)
                {
                    properties.add(new NameValuePair(strings[40], hostString));
                    properties.add(new NameValuePair(strings[38], addressField));
                }
            }

            // The port is read on every path that reaches here without an exception, whichever
            // branch ran before.
            Integer port = (Integer) ReflectionHelper.invokeNoArg(thisObject, strings[5]);

            if (port != null)
            {
                properties.add(new NameValuePair(strings[37], Integer.toString(port)));
            }
        }
        catch (AgentException e)
        {
            if (!e.isSuppressed())
            {
                log.error(strings[33] + thisObject, e);
            }
        }
    }

    /**
     * Add a String property to the current call node.
     */
    protected void addStringProperty(Object thisObject, List<NameValuePair> properties)
    {
        try
        {
            // Reads a field directly rather than calling a method, and stores it under
            // strings[17], the same key addNameAndBodyProperties uses for the name.
            String value = (String) ReflectionHelper.getFieldValue(thisObject, strings[20]);

            if (value != null)
            {
                properties.add(new NameValuePair(strings[17], value));
            }
        }
        catch (AgentException e)
        {
            if (!e.isSuppressed())
            {
                log.error(strings[19] + thisObject, e);
            }
        }
    }

    protected void addBufferProperty(Object thisObject, List<NameValuePair> properties)
    {
        // Labels the target itself, so it must be a ByteBuffer or null; null yields an EMPTY
        // value.
        properties.add(new NameValuePair(strings[43], getLabelOf(thisObject)));
    }

    /**
     * Renders a ByteBuffer: its backing array as text when short, else its toString().
     */
    protected String getLabelOf(Object thisObject)
    {
        if (thisObject == null) return EMPTY;

        // Uses the whole backing array, not position or limit. A 10-byte backing array gives its
        // bytes as text, a 64-byte one gives ByteBuffer.toString(), and a buffer without an
        // accessible array also gives toString().
        ByteBuffer buffer = (ByteBuffer) thisObject;
        return buffer.hasArray() && buffer.array().length < 50 ? new String(buffer.array()) : buffer.toString();
    }

    /**
     * Only a one-character input is changed, XORed with 93; any other length is returned as is for
     * decodeString.
     */
    private static char[] toXorChars(String t) {final char[] a = t.toCharArray();
if (a.length == 1) {a[0] ^= (char)93;}
return a;}

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] a) {
        final int l = a.length;
        // The input array is changed in place and then wrapped, so callers must not reuse it.
        final char[] a2 = a;
        for (int i = 0; i < l; i++) {
            int key;
            // The key cycles through five values by position, so characters 0 and 5 share a key, 1
            // and 6 share the next, and so on.
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 93;
                    break;
            }
            a2[i] ^= (char) key;
        }
        // Interned, so equal texts share one String instance.
        return new String(a2).intern();
    }
}
