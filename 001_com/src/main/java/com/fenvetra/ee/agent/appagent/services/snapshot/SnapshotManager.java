/*
 * Decides on-demand snapshots in two ways: a shared enabled flag forces a snapshot for every
 * transaction, and otherwise per-key quotas capped by per-key counters limit how many snapshots
 * each key is granted. onConfigChanged sets the flag from a config value, while update, driven by
 * the transaction monitor's observer channel, saves the flag and forces it on when the override
 * starts and restores it when the override ends. applyResponse throws away all quota, counter and
 * name state and rebuilds it from a request context's snapshot definitions. The constructor
 * applies the start mode, adopts an override that is already on, and only then registers for later
 * override changes.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.ConcurrentBoolean;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.ConcurrentReference;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.BooleanCell;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.ListHolder;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class SnapshotManager implements SnapshotStrategy, AgentComponent,
        ConfigChangeListener, Observer {
    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
    /**
     * Quota used when a stored count is 0, for example a lite title whose count part is missing,
     * so such keys get three snapshots.
     */
    public static final int defaultLimit = 3;
    /**
     * When true, shouldSnapshot grants a forced snapshot before looking at any quota.
     */
    private final BooleanCell enabledFlag = new ConcurrentBoolean(false);
    /**
     * Key-to-quota map that is replaced as a whole rather than edited, so shouldSnapshot reads
     * maps that applyResponse has already finished filling.
     */
    private final ListHolder<Map<Long, Integer>> counts = new ConcurrentReference<Map<Long, Integer>>(new HashMap<Long, Integer>());
    /**
     * Per-key count of snapshots already granted; entries are created lazily by shouldSnapshot and
     * reset by applyResponse.
     */
    private final TrackedConcurrentMap<Long, Counter> limits = new TrackedConcurrentMap<Long, Counter>();
    /**
     * Optional snapshot name per key, attached to the decision when present.
     */
    private final TrackedConcurrentMap<Long, String> names = new TrackedConcurrentMap<Long, String>();
    /**
     * Flag value to put back when the override ends; config changes that arrive while the override
     * is active are stored here.
     */
    private boolean savedEnabled;
    /**
     * Whether the monitor's override is on, as last reported through update.
     */
    private boolean active;

    /**
     * The start mode is applied as a config change for the enable key; if the override is already
     * on, update saves and forces the flag. Registering as an observer comes last, so later
     * toggles arrive through update.
     */
    public SnapshotManager(String mode) {
        onConfigChanged(labels[0], labels[1], mode);
        boolean statePresent = TransactionMonitorService8.getInstance().isSnapshotOverrideEnabled();
        if (statePresent) {
            update(null, statePresent);
        }
        TransactionMonitorService8.addChangeObserver(this);
    }

    public SnapshotPolicy getPolicy2() {
        return SnapshotPolicy.ON_DEMAND;
    }

    public void configure(BTConfigurations configs) {
    }

    public void onTransactionDefinitions(Collection<BusinessTransaction> txDefinitions) {
    }

    /**
     * The long argument selects the quota entry. Example with quota 2: the first two calls for a
     * key raise its counter to 1 and 2 and grant a snapshot; the third call sees 2 < 2 fail and
     * returns DISABLED. The read before incrementAndGet stops increments once the quota is used
     * up, and the <= test after it rejects threads that raced past the first check.
     */
    public SnapshotDecision shouldSnapshot(TransactionContext context, long age) {
        if (enabledFlag.getValue()) {
            return new SnapshotDecision(true, SnapshotTimestamps.forced());
        }
        Integer count = counts.getValue().get(age);
        if (count != null) {
            if (count == 0) {
                count = defaultLimit;
            }
            Counter counter = limits.get(age);
            // putIfAbsent settles two threads creating the counter at the same moment: the loser
            // adopts the winner's counter, so every grant is counted on a single counter.
            if (counter == null) {
                counter = new ConcurrentInteger(0);
                Counter prev = limits.putIfAbsent(age, counter);
                if (prev != null) {
                    counter = prev;
                }
            }
            if ((counter.getValue() < count)
                    && (counter.incrementAndGet() <= count)) {
                if (names.get(age) == null) {
                    return new SnapshotDecision(true, SnapshotTimestamps.onDemand());
                }
                return new SnapshotDecision(true, SnapshotTimestamps.onDemand(),
                    names.get(age));
            }
        }
        return SnapshotDecision.DISABLED;
    }

    boolean hasSnapshotEntry(long age) {
        return counts.getValue().get(age) != null;
    }

    public String getSnapshotName(long age) {
        return names.get(age);
    }

    public void populateRequest(RequestContext context) {
    }

    /**
     * Only the key equal to labels[1] is acted on. With SnapshotDecision.counter at 0, an empty
     * value disables; otherwise the value is parsed, and anything other than a case-insensitive
     * "true" gives false.
     */
    public synchronized void onConfigChanged(String prefix, String key, String s) {
        int flag = SnapshotDecision.counter;
        if (key.equals(labels[1])) {
            boolean enable;
            if (StringUtils.isEmpty(s)) {
                enable = false;
                if (flag != 0) {
                    enable = Boolean.parseBoolean(s);
                }
            } else {
                enable = Boolean.parseBoolean(s);
            }
            // While the override is active, and SnapshotDecision.counter is 0, the new value only
            // goes into savedEnabled, so the forced flag stays on and the value takes effect when
            // the override ends.
            if (active) {
                savedEnabled = enable;
                if (flag != 0) {
                    enabledFlag.setValue(enable);
                }
            } else {
                enabledFlag.setValue(enable);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(labels[8] + enable + "");
            }
        }
    }

    /**
     * Names, counters and quotas are cleared first, so keys missing from the new response lose
     * their quota and returning keys start counting from zero. Each on-demand definition is an
     * Object array holding the name at index 0 and the count at index 1; a count that is not an
     * integer throws NumberFormatException.
     */
    public void applyResponse(RequestContext context) {
        int flag = SnapshotDecision.counter;
        names.clear();
        limits.clear();
        counts.setValue(new HashMap<Long, Integer>());
        Map args = context.getOnDemandSnapshotDefinitions();
        if ((args != null) && (args.size() > 0)) {
            Map<Long, Integer> countMap = new HashMap<Long, Integer>();
            for (Iterator<Long> i = args.keySet().iterator(); i.hasNext();) {
                Long time = i.next();
                Object[] arr = (Object[]) args.get(time);
                countMap.put(time, Integer.parseInt(arr[1].toString()));
                names.put(time, (String) arr[0]);
                if (flag != 0) {
                    break;
                }
            }
            counts.setValue(countMap);
        }
        // In the lite edition, a non-empty lite map replaces the quota map built above, while
        // names already added from the on-demand loop stay in the names map.
        if (AgentManager.getInstance().isLiteEdition()) {
            Map liteArgs = context.getLiteSnapshotDefinitions();
            if ((liteArgs != null) && (liteArgs.size() > 0)) {
                Map<Long, Integer> countMap = new HashMap<Long, Integer>();
                for (Iterator<Long> i = liteArgs.keySet().iterator(); i.hasNext();) {
                    Long time = i.next();
                    String title = (String) liteArgs.get(time);
                    String name = stripSuffix(title);
                    int count = parseCount(title);
                    if (logger.isDebugEnabled()) {
                        logger.debug(labels[5] + name + labels[7] + count + "");
                    }
                    countMap.put(time, count);
                    names.put(time, name);
                    if (flag != 0) {
                        break;
                    }
                }
                counts.setValue(countMap);
                if (logger.isDebugEnabled()) {
                    logger.debug(labels[6] + counts + "");
                }
            }
        }
    }

    /**
     * Reads the integer that starts two characters past the last occurrence of labels[4] and
     * returns 0 when labels[4] is absent, which shouldSnapshot treats as defaultLimit. Text after
     * that point that is not an integer throws NumberFormatException.
     */
    public int parseCount(String value) {
        int index = value.lastIndexOf(labels[4]);
        if (index != -1) {
            return Integer.parseInt(value.substring(index + 2));
        }
        return 0;
    }

    /**
     * Any exception from substring is logged as a warning, and the whole value is then returned
     * unchanged.
     */
    public static String stripSuffix(String value) {
        try {
            return value.substring(0, value.indexOf(""));
        } catch (Exception ex) {
            logger.warn(labels[3], ex);
        }
        return value;
    }

    String getName(long age) {
        return names.get(age);
    }

    /**
     * Reacts only to Boolean messages. Example: flag false, override turns on, so savedEnabled
     * becomes false and the flag true; override turns off, so the flag goes back to false. With
     * SnapshotDecision.counter at 0, a true message returns right after forcing the flag.
     */
    public synchronized void update(Observable observable, Object msg) {
        if (msg instanceof Boolean) {
            active = ((Boolean) msg).booleanValue();
            logger.info(String.format(labels[2],
                Boolean.toString(active)));
            if (active) {
                saveAndEnable();
                if (SnapshotDecision.counter == 0) {
                    return;
                }
            }
            restoreEnabled();
        }
    }

    private void saveAndEnable() {
        savedEnabled = enabledFlag.getValue();
        enabledFlag.setValue(true);
    }

    private void restoreEnabled() {
        enabledFlag.setValue(savedEnabled);
    }

    /**
     * Config prefix and key, log texts and the count separator, all built once when the class
     * loads.
     */
    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * A one-character input has that character XORed with 0x7e before decodeString runs; longer
     * input passes through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decodeString(char[] chars) {
        // Each character is XORed with a key picked by its position modulo 5, so running the same
        // loop twice gives back the input; the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
