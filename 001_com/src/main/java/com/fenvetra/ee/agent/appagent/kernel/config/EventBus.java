/*
 * Routes string values published on named topics to annotated methods of registered objects.
 * register scans a target's methods for @Subscribe and checks that each takes one parameter. It
 * then picks a ValueConverter for that parameter type and queues an EventSubscriber under the
 * topic, deriving the topic from the method name when the annotation gives none. dispatch walks a
 * topic's queue, delivers the value to each subscriber whose accepts() is true, removes the rest
 * afterwards and reports whether any delivery happened. The subscriber map, its queues and the
 * converter cache are concurrent collections.
 */
package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.DefaultAgentKernel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class EventBus {
    private static final Logger logger;
    public static final String methodPrefix;

    /**
     * Maps each topic to its queue of subscribers, with an initial capacity of 256.
     */
    private final ConcurrentHashMap<String, ConcurrentLinkedQueue<EventSubscriber>> subscribers;
    /**
     * Built-in converters keyed by both boxed and primitive type, so int and Integer parameters
     * both resolve. The map is unmodifiable after the constructor.
     */
    private final Map<Class, ValueConverter> converters;
    /**
     * Holds one custom converter instance per converter class, created on first use by
     * findConverter.
     */
    private final ConcurrentMap<Class<? extends ValueConverter>, ValueConverter> converterCache;

    public static boolean bypassFlag;

    private static final String[] stringTable;

    static {
        String[] table = new String[28];
        methodPrefix = decodeString(toXorChars(""));
        table[0] = decodeString(toXorChars(""));
        table[1] = decodeString(toXorChars(""));
        table[2] = decodeString(toXorChars(""));
        table[3] = decodeString(toXorChars(""));
        table[4] = decodeString(toXorChars(""));
        table[5] = decodeString(toXorChars(""));
        table[6] = decodeString(toXorChars(""));
        table[7] = decodeString(toXorChars(""));
        table[8] = decodeString(toXorChars(""));
        table[9] = decodeString(toXorChars(""));
        table[10] = decodeString(toXorChars(""));
        table[11] = decodeString(toXorChars(""));
        table[12] = decodeString(toXorChars(""));
        table[13] = decodeString(toXorChars(""));
        table[14] = decodeString(toXorChars(""));
        table[15] = decodeString(toXorChars(""));
        table[16] = decodeString(toXorChars(""));
        table[17] = decodeString(toXorChars(""));
        table[18] = decodeString(toXorChars(""));
        table[19] = decodeString(toXorChars(""));
        table[20] = decodeString(toXorChars(""));
        table[21] = decodeString(toXorChars(""));
        table[22] = decodeString(toXorChars(""));
        table[23] = decodeString(toXorChars(""));
        table[24] = decodeString(toXorChars(""));
        table[25] = decodeString(toXorChars(""));
        table[26] = decodeString(toXorChars(""));
        table[27] = decodeString(toXorChars(""));
        stringTable = table;
        logger = Logger.getLogger(decodeString(toXorChars("")));
    }

    public EventBus() {
        boolean bypass = bypassFlag;
        this.subscribers = new ConcurrentHashMap<>(256);
        this.converterCache = new ConcurrentHashMap<>();

        Map map = new HashMap(5);
        map.put(String.class, new StringConverter());
        map.put(Integer.class, new IntegerConverter());
        map.put(Integer.TYPE, new IntegerConverter());
        map.put(Boolean.class, new BooleanConverter());
        map.put(Boolean.TYPE, new BooleanConverter());
        this.converters = Collections.unmodifiableMap(map);
        if (bypass) {
            BciEngineState.flag = !BciEngineState.flag;
        }
    }

    public void register(Object target) {
        boolean bypass = bypassFlag;
        Class type = target.getClass();

        Topic topicAnnotation = (Topic) type.getAnnotation(Topic.class);
        String componentName;
        // A non-empty @Topic value on the class names the component; otherwise the simple class
        // name is used.
        if (topicAnnotation != null && !topicAnnotation.value().equals("")) {
            componentName = topicAnnotation.value();
        } else {
            componentName = target.getClass().getSimpleName();
        }

        Method[] methods = null;

        try {
            // Invokes a method of Class, named by stringTable[23], on the target's class to get
            // its method array. If that fails, methods stays null and the finally block supplies
            // getMethods().
            Method declaredMethod = Class.class.getDeclaredMethod(stringTable[23]);
            declaredMethod.setAccessible(true);
            methods = (Method[]) declaredMethod.invoke(target.getClass());
        } catch (NoSuchMethodException exception) {
            logger.info(stringTable[26]);
        } catch (Exception exception) {
            logger.error(stringTable[21], exception);
        } finally {
            // Fall back to the public methods when the reflective lookup failed
            if (methods == null) {
                methods = type.getMethods();
            }
        }

        int length = methods.length;
        for (int index = 0; index < length; index++) {
            Method method = methods[index];
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null || bypass) {
                Class[] parameterTypes = method.getParameterTypes();
                // Each subscriber method must take exactly one parameter. Any other count throws,
                // leaving the subscribers already queued from this target's earlier methods in
                // place.
                if (parameterTypes.length != 1) {
                    throw new RuntimeException(stringTable[24] + method + stringTable[11] + type + stringTable[19] + parameterTypes.length + stringTable[20]);
                }

                Class parameterType = parameterTypes[0];
                // The annotation's converter() chooses the converter; the ValueConverter default
                // means the built-in map is used.
                ValueConverter converter = this.findConverter(parameterType, subscribe.converter());
                if (converter == null) {
                    throw new RuntimeException(stringTable[22] + parameterType + stringTable[17] + method + stringTable[11] + type);
                }

                // An empty or whitespace-only value means the topic is derived from the method
                // name.
                String topic = subscribe.value().trim();
                if (topic.length() == 0) {
                    topic = this.topicFromMethod(method, type);
                }

                String group = subscribe.group().trim();
                EventSubscriber subscriber = new EventSubscriber<>(method, converter, target, group, componentName, null);
                // If two threads race here, putIfAbsent keeps only one queue, and the get below
                // reads whichever one was stored, so no subscriber is lost.
                if (!this.subscribers.containsKey(topic)) {
                    this.subscribers.putIfAbsent(topic, new ConcurrentLinkedQueue<>());
                }

                this.subscribers.get(topic).add(subscriber);
                logger.info(stringTable[18] + topic + stringTable[25] + method + stringTable[27] + type + " " + this.subscribers.get(topic).size());
            }

            if (bypass) {
                break;
            }
        }
    }

    /**
     * Derives a topic from the method name by dropping the prefix and turning
     * upper-case letters into lower-case ones separated by dashes.
     */
    private String topicFromMethod(Method method, Class type) {
        boolean bypass = bypassFlag;
        // A method without methodPrefix cannot have a topic derived from its name, so registration
        // fails.
        if (!method.getName().startsWith(methodPrefix)) {
            throw new RuntimeException(stringTable[16] + method + stringTable[11] + type + stringTable[13] + stringTable[15]);
        }
        StringBuilder builder = new StringBuilder();
        char[] chars = method.getName().toCharArray();

        // Example: methodPrefix followed by "MaxRetries" gives "max-retries". 'M' sits right after
        // the prefix, so it gets no dash; "ax" is copied as is; 'R' becomes "-r".
        for (int index = methodPrefix.length(); index < chars.length; index++) {
            char ch = chars[index];
            if (Character.isLowerCase(ch)) {
                builder.append(ch);
                if (!bypass) {
                    continue;
                }
            }

            if (index > methodPrefix.length()) {
                builder.append('-');
            }
            builder.append(Character.toLowerCase(ch));

            if (bypass) {
                break;
            }
        }

        // Unless DefaultAgentKernel.debugMode is set, each derived topic logs a warning with a
        // RuntimeException attached for its stack trace; nothing is thrown.
        if (!DefaultAgentKernel.debugMode) {
            String message = stringTable[10] + method + stringTable[14] + type + stringTable[12];
            logger.warn(message, new RuntimeException(message));
        }

        return builder.toString();
    }

    private ValueConverter findConverter(Class type, Class<? extends ValueConverter> converterClass) {
        // The default class means no custom converter. The built-in map then returns null for an
        // unsupported type, which register turns into an exception.
        if (converterClass == ValueConverter.class) {
            return this.converters.get(type);
        }
        ValueConverter cached = this.converterCache.get(converterClass);
        if (cached != null) {
            return cached;
        }
        try {
            ValueConverter created = converterClass.newInstance();
            // Creates then re-reads the cache: when two threads create the same converter at once,
            // both use the instance stored first.
            this.converterCache.putIfAbsent(converterClass, created);
        } catch (Exception exception) {
            // On failure the cache stays empty for this class unless another thread filled it, so
            // null is returned and register throws.
            exception.printStackTrace();
        }

        return this.converterCache.get(converterClass);
    }

    public boolean dispatch(String topic, String value) {
        boolean bypass = bypassFlag;
        logger.info(stringTable[2] + topic + stringTable[4] + value);

        boolean delivered = false;
        List stale = null;
        // A topic with no queue is logged at debug level and dispatch returns false.
        ConcurrentLinkedQueue queue = this.subscribers.get(topic);
        if (queue != null) {
            Iterator iterator = queue.iterator();

            do {
                if (!iterator.hasNext()) {
                    break;
                }
                EventSubscriber subscriber = (EventSubscriber) iterator.next();

                try {
                    // On the normal path, an accepting subscriber receives the value and the loop
                    // moves on; a rejecting one falls through and is marked stale.
                    if (subscriber.accepts()) {
                        subscriber.deliver(value);
                        logger.info(stringTable[7] + topic + "" + value + stringTable[0] + subscriber.getName());
                        delivered = true;
                        if (!bypass) {
                            continue;
                        }
                    }

                    logger.info(stringTable[6] + topic + stringTable[9]);
                    if (stale == null) {
                        stale = new ArrayList<>();
                    }

                    stale.add(subscriber);
                } catch (Exception exception) {
                    logger.error(stringTable[5] + topic + stringTable[8] + EventSubscriber.describe(subscriber), exception);
                }
            } while (!bypass);
        } else {
            logger.debug(stringTable[3] + topic + stringTable[1]);
        }

        // Stale subscribers are removed after the walk. Example: a queue of a (accepts) and b
        // (rejects) delivers to a, removes b and returns true.
        if (stale != null) {
            Iterator iterator = stale.iterator();

            do {
                if (!iterator.hasNext()) {
                    break;
                }
                queue.remove((EventSubscriber) iterator.next());
            } while (!bypass);
        }

        boolean result = delivered;
        if (BciEngineState.flag) {
            bypassFlag = !bypass;
        }

        return result;
    }

    /**
     * Only a one-character array is changed, by XOR with 0x28; other lengths are returned
     * unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x28;
        }

        return chars;
    }

    // Reverses the XOR obfuscation of the string table
    private static String decodeString(char[] chars) {
        // XORs each character with one of five keys, chosen by its index modulo 5, and interns the
        // result.
        int length = chars.length;

        for (int index = 0; length > index; index++) {
            char ch = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (ch ^ key);
        }

        return new String(chars).intern();
    }
}
