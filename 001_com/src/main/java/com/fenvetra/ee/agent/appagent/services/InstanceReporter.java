package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InstanceReporter implements RunnableTask {
    private static final Logger logger = Logger.getLogger(fromObfChars(toObfChars("")));
    public static final int MAX_TRACKED = 10;

    private static final String[] messages =
            {fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars(""))
            };

    public void run() {
        reportAll();
    }

    private void reportAll() {
        boolean guard = InstanceBucket.guard;
        for (Map.Entry bucketEntry : InstanceIndex.getInstance().getBuckets().entrySet()) {
            // Report bucket
            Class clz = (Class) bucketEntry.getKey();
            InstanceBucket bucket = (InstanceBucket) bucketEntry.getValue();
            if (bucket == null && !guard) continue;
            List<WeakReference<TrackedInstance>> max = selectTopInstances(bucket);

            logger.info(messages[1] + clz.getCanonicalName());
            logInstances(max);
            if (guard) break;
        }
    }

    private void logInstances(List<WeakReference<TrackedInstance>> max) {
        boolean guard = InstanceBucket.guard;
        int id = 0;
        int limit = max.size() - 1;
        StringBuilder builder = new StringBuilder();
        builder.append("");
        for (WeakReference<TrackedInstance> weakReference : max) {
            TrackedInstance inst = weakReference.get();
            if (inst == null && !guard) continue;
            builder.append(inst.getRank());
            if (id != limit) builder.append("");
            id++;
            if (guard) break;
        }
        builder.append("");
        logger.info(messages[0] + builder.toString());
    }

    /**
     * Keeps up to {@link #MAX_TRACKED} instances of the bucket, the lowest ranked first.
     */
    public List<WeakReference<TrackedInstance>> selectTopInstances(InstanceBucket<TrackedInstance> bucket) {
        boolean guard = InstanceBucket.guard;
        LinkedList<WeakReference<TrackedInstance>> max = new LinkedList<WeakReference<TrackedInstance>>();
        TrackedInstance min = null;
        for (TrackedInstance t : bucket.getInstances().keySet()) {
            if (min == null) {
                max.addFirst(new WeakReference<TrackedInstance>(t));
                min = t;
                if (!guard) continue;
                BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
            }
            int rank = t.getRank();
            if (max.size() < MAX_TRACKED) {
                if (rank < min.getRank()) {
                    max.addFirst(new WeakReference<TrackedInstance>(t));
                    min = t;
                    if (!guard) continue;
                }
                max.addLast(new WeakReference<TrackedInstance>(t));
                if (!guard) continue;
            }
            if (rank > min.getRank()) {
                max.removeFirst();
                max.add(new WeakReference<TrackedInstance>(t));
                min = t;
            }
            if (guard) break;
        }
        return max;
    }


    private static char[] toObfChars(String plainText) {
        char[] chars = plainText.toCharArray();
        if (chars.length != 1) return chars;
        chars[0] ^= 24;
        return chars;
    }


    private static String fromObfChars(char[] chars)
    {
        for (int i = 0, count = chars.length; i < count; i++) {
            chars[i] ^= ((i % 5 == 0) ? '\u0014' : (i % 5 == 1) ? 'E' : (i % 5 == 2) ? 'y' : (i % 5 == 3) ? '\u000b' : '\u0018');
        }
        return new String(chars).intern();
    }


}
