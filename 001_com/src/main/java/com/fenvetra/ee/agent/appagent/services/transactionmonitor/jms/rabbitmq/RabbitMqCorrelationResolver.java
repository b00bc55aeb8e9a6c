/*
 * Picks a CorrelationHandler for an AMQP client class by checking which of two declared fields the
 * class has, and remembers the choice per class. getHandler serves repeat lookups from a bounded
 * cache and otherwise calls createHandler. createHandler tries KEYED_FIELD first, then
 * SERVER_FIELD, and logs the match with the class name and its loader. The static block must run
 * before any lookup, because the field names, the log message parts and the logger name all come
 * from decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.util.collections.BoundedCache;
import org.apache.log4j.Logger;

import java.util.Arrays;

public class RabbitMqCorrelationResolver
{

    private static final Logger log;
    public static final String SERVER_FIELD;
    public static final String KEYED_FIELD;
    /**
     * Keyed by the Class object, so one class name loaded by two class loaders gets two entries;
     * the constructor argument 4 sizes the cache.
     */
    private final BoundedCache<Class, CorrelationHandler> handlerCache = new BoundedCache<Class, CorrelationHandler>(4);
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        KEYED_FIELD = decodeString(toObfuscatedChars(""));
        SERVER_FIELD = decodeString(toObfuscatedChars(""));
        decoded[0] = decodeString(toObfuscatedChars(""));
        decoded[1] = decodeString(toObfuscatedChars(""));
        decoded[2] = decodeString(toObfuscatedChars(""));
        decoded[3] = decodeString(toObfuscatedChars(""));
        decoded[4] = decodeString(toObfuscatedChars(""));
        decoded[5] = decodeString(toObfuscatedChars(""));
        decoded[6] = decodeString(toObfuscatedChars(""));
        decoded[7] = decodeString(toObfuscatedChars(""));
        decoded[8] = decodeString(toObfuscatedChars(""));
        decoded[9] = decodeString(toObfuscatedChars(""));
        strings = decoded;
        log = Logger.getLogger(decodeString(toObfuscatedChars("")));
    }

    /**
     * A failing createHandler throws before put, so a class with neither field is never cached and
     * is checked again on every call.
     */
    public CorrelationHandler getHandler(Class amqpClientClass) throws NoSuchFieldException {
        CorrelationHandler cachedHandler = handlerCache.get(amqpClientClass);
        if (cachedHandler != null) {
            return cachedHandler;
        }
        CorrelationHandler newHandler = createHandler(amqpClientClass);
        handlerCache.put(amqpClientClass, newHandler);
        return newHandler;
    }

    private CorrelationHandler createHandler(Class amqpClientClass) throws NoSuchFieldException {
        int branchFlag = RabbitMqFlags.branchFlag;

        try {
            // getDeclaredField sees only fields declared by this exact class, not inherited ones;
            // its result is unused, and the call only serves as an existence test that throws when
            // the field is absent.
            amqpClientClass.getDeclaredField(KEYED_FIELD);
            boolean debug = log.isDebugEnabled();
            if (debug) {
                log.info(strings[1] + amqpClientClass.getName() + strings[9] + amqpClientClass.getClassLoader() + strings[4]);
            }
            if (!debug || branchFlag != 0) {
                log.info(amqpClientClass.getName() + strings[6] + amqpClientClass.getClassLoader() + strings[0]);
            }
            return new KeyedValueProcessor();
        } catch (NoSuchFieldException e) {
            // fall through to the server field lookup
        }
        
        try {
        	amqpClientClass.getDeclaredField(SERVER_FIELD);
            boolean debug = log.isDebugEnabled();
            if (debug) {
                log.info(strings[5] + amqpClientClass.getName() + strings[9] + amqpClientClass.getClassLoader() + strings[2]);
            }
            if (!debug || branchFlag != 0) {
                log.info(amqpClientClass.getName() + strings[6] + amqpClientClass.getClassLoader() + strings[8]);
            }
            return new ServerCorrelationHandler();
        } catch (NoSuchFieldException e) {
            // The rethrown exception lists every field the class declares, so the log shows which
            // fields the class does have.
            String classFields = Arrays.toString(amqpClientClass.getDeclaredFields());
            throw new NoSuchFieldException(strings[3] + amqpClientClass.getName() + strings[9] + amqpClientClass.getClassLoader() + strings[7] + classFields);
        }
    }

    /**
     * Flips a one-character input through a fixed mask; longer inputs pass through unchanged to
     * decodeString.
     */
    private static char[] toObfuscatedChars(String s) {final char[]x=s.toCharArray();if(x.length== 1)x[0]^=0x2c;return x;}
    /**
     * XORs each character with a repeating five-character key and interns the result, so equal
     * decoded strings share one instance.
     */
    private static String decodeString(char[] c) {final char[]x=c;final int l=x.length;for(int i=0;i<l;i++){x[i]^=("o&:y,").charAt(i%5);}return new String(x).intern();}
}
