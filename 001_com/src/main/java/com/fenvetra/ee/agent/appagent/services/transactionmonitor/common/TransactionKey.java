package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.ObjectEquality;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.spi.Accumulator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TransactionKey implements TransactionInfo, TransactionRuleDefinition {
    static Accumulator accumulator = new ConcurrentLong(0L);
    public static final TransactionKey EMPTY = new TransactionKey();
    private TransactionKey parent;
    private String name;
    private List<ExitPointMatch> matches;
    private boolean enabled;
    private boolean caseSensitive;
    private String key;
    private String pattern;
    private long timeout;
    private boolean regex;
    private String tag;
    private final long id;
    private int cachedHash;
    private String cachedName;
    private boolean included;
    private WeakReference<SnapshotExitCall> exitCall;
    private String extraLabel;
    private String correlationId;
    private String correlationHeader;
    private long requestId;
    private String parentKey;
    private boolean errorReported;
    private AtomicInteger refCount;
    /**
     * The request guid of the keyed transaction and what its correlation headers carry: the diagnostics flag, the
     * visible match point, the position key and the skip value.
     */
    private String guid;
    private boolean diagnosticsEnabled;
    private String visibleMatchPoint;
    private String positionKey;
    private String skipValue;
    private static final String[] strings;

    /**
     * A key of a running transaction, handed to where it goes on (another thread, an exit call): it keeps the
     * transaction's exit point chain (a copy when deepCopy) and the correlation values its headers are built from.
     */
    public TransactionKey(TransactionContext tx, boolean case_sensitive, boolean deepCopy, String transactionName) {
        this.id = accumulator.incrementAndGet();
        this.cachedHash = 0;
        this.cachedName = null;
        this.refCount = new AtomicInteger(1);
        this.caseSensitive = case_sensitive;
        this.name = transactionName;
        if (deepCopy) {
            List<ExitPointMatch> tmpMatches = new ArrayList<ExitPointMatch>(tx.getExitPoints().size());
            for (ExitPointMatch t : tx.getExitPoints()) {
                List<String> tmpArguments = (null != t.getArguments()) ? new ArrayList<String>(t.getArguments()) : null;
                ExitPointMatch tMatch = new ExitPointMatch(t.getName(), tmpArguments, t.getDisplayName(), t.getType());
                tmpMatches.add(tMatch);
            }
            this.matches = tmpMatches;
        } else {
            this.matches = tx.getExitPoints();
        }
        this.guid = tx.getRequestGUID();
        this.correlationId = tx.getCorrelationId();
        this.correlationHeader = tx.getCorrelationHeader();
        this.diagnosticsEnabled = tx.isDiagnosticsEnabled();
        this.visibleMatchPoint = tx.getVisibleMatchPoint();
        this.positionKey = tx.getPositionKey();
        this.skipValue = tx.getSkipValue();
    }

    /** A key of a transaction split off under its request guid and business transaction id. */
    public TransactionKey(TransactionContext tx, String guid, boolean deepCopy, long requestId) {
        this(tx, false, deepCopy, null);
        this.guid = guid;
        this.requestId = requestId;
    }

    public TransactionKey() {
        this.id = accumulator.incrementAndGet();
        this.cachedHash = 0;
        this.cachedName = null;
        this.refCount = new AtomicInteger(1);
    }

    /** The id of the business transaction the keyed transaction belongs to. */
    public long getRequestId() {
        return this.requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /** The key of the transaction the keyed one continues from, and whether its errors were reported. */
    public String getParentKey() {
        return this.parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public boolean isErrorReported() {
        return this.errorReported;
    }

    public void setErrorReported(boolean errorReported) {
        this.errorReported = errorReported;
    }

    public String getGuid() {
        return this.guid;
    }

    public boolean isDiagnosticsEnabled() {
        return this.diagnosticsEnabled;
    }

    public String getVisibleMatchPoint() {
        return this.visibleMatchPoint;
    }

    public String getPositionKey() {
        return this.positionKey;
    }

    public String getSkipValue() {
        return this.skipValue;
    }

    public String getCorrelationId() {
        return this.correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getCorrelationHeader() {
        return this.correlationHeader;
    }

    public void setCorrelationHeader(String header) {
        this.correlationHeader = header;
    }

    public void setCorrelation(String val, String header) {
        this.correlationId = val;
        this.correlationHeader = header;
    }

    public SnapshotExitCall getExitCall() {
        return (this.exitCall != null) ? this.exitCall.get() : null;
    }

    public void setExitCall(SnapshotExitCall call) {
        this.exitCall = new WeakReference<SnapshotExitCall>(call);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(final String newTag) {
        tag = newTag;
    }

    public String getName() {
        return name;
    }

    public void setName(final String newName) {
        cachedHash = 0;
        name = newName;
    }

    public List<ExitPointMatch> getEntries() {
        return matches;
    }

    public void setRules(final List<ExitPointMatch> rules) {
        cachedHash = 0;
        matches = rules;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enable) {
        enabled = enable;
    }

    public String getKey() {
        return this.key;
    }

    public void setDescription(final String description) {
        cachedHash = 0;
        key = description;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setPattern(final String newPattern) {
        pattern = newPattern;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(final long newTimeout) {
        timeout = newTimeout;
    }

    public TransactionKey getParent() {
        return parent;
    }

    public void setParent(final TransactionKey newParent) {
        parent = newParent;
    }

    @Override
    public int hashCode() {
        if (cachedHash != 0) {
            return cachedHash;
        }
        if (name != null) {
            cachedHash = name.hashCode();
        }
        if (matches != null && !matches.isEmpty()) {
            for (final ExitPointMatch t : matches) {
                cachedHash = 31 * cachedHash + t.hashCode();
            }
        }
        if (this.key != null) {
            cachedHash = 31 * cachedHash + key.hashCode();
        }
        return cachedHash;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof TransactionKey) {
            TransactionKey other = (TransactionKey) object;
            return this.id == other.id;
        }
        if (object instanceof ExitPointDefinition) {
            ExitPointDefinition other = (ExitPointDefinition) object;
            return ObjectEquality.areStringEqual(name, other.getName()) && ObjectEquality.areCollectionEqual(this.matches, other.getEntries()) && ObjectEquality.areStringEqual(key, other.getKey());
        }
        return false;
    }


    public void reset() {
    }


    public String getDescription() {
        if (this.matches == null || this.matches.isEmpty()) {
            return name;
        } else {
            if (this.cachedName == null) {
                this.cachedName = CorrelationHeaders.createHeaderFromCallInfo(this);
            }
            return this.cachedName;
        }
    }


    public boolean isCaseSensitive() {
        return this.caseSensitive;
    }


    public boolean isRegex() {
        return this.regex;
    }


    public boolean isIncluded() {
        return this.included;
    }


    public void setIncluded(boolean included) {
        this.included = included;
    }

    @Override
    public String toString() {
        StringBuilder instant = new StringBuilder();
        instant.append(strings[1]).append(this.name).append("");
        instant.append(strings[5]).append(this.timeout).append("");
        instant.append(strings[4]);
        if (null != this.matches) {
            for (int l = 0; l < this.matches.size(); ++l) {
                ExitPointMatch match = this.matches.get(l);
                if (l > 0) {
                    instant.append(strings[8]);
                }
                instant.append(match.toString());
            }
        }
        instant.append("");
        instant.append(strings[7]).append(this.key).append(strings[0]).append(this.enabled).append("");
        instant.append(strings[6]).append(this.pattern).append("");
        instant.append(strings[2]).append(this.caseSensitive).append("");
        instant.append(strings[3]);
        return instant.toString();
    }


    public void setRefCount(int inServlet) {
        this.refCount.set(inServlet);
    }


    public int decrementRefCount() {
        return this.refCount.decrementAndGet();
    }


    public int getRefCount() {
        return this.refCount.get();
    }

    static {
        String[] decoded = new String[9];
        int i = 0;
        char[] toCharArray;
        final int length = (toCharArray = "".toCharArray()).length;
        char[] array;
        char c;
        for (int length2 = (array = toCharArray).length, b = 0; b < length2; ++b) {
            c = array[b];
            switch (b % 5) {
                case 0: {
                    c ^= '<';
                    break;
                }
                case 1: {
                    c ^= ')';
                    break;
                }
                case 2: {
                    c ^= '^';
                    break;
                }
                case 3: {
                    c ^= 'A';
                    break;
                }
                default: {
                    c ^= '\u000e';
                    break;
                }
            }
            array[b] = c;
        }
        decoded[i++] = new String(toCharArray).intern();
        char[] toCharArray2;
        final int length3 = (toCharArray2 = "".toCharArray()).length;
        char[] array2;
        char c2;
        for (int length4 = (array2 = toCharArray2).length, b2 = 0; b2 < length4; ++b2) {
            c2 = array2[b2];
            switch (b2 % 5) {
                case 0: {
                    c2 ^= '<';
                    break;
                }
                case 1: {
                    c2 ^= ')';
                    break;
                }
                case 2: {
                    c2 ^= '^';
                    break;
                }
                case 3: {
                    c2 ^= 'A';
                    break;
                }
                default: {
                    c2 ^= '\u000e';
                    break;
                }
            }
            array2[b2] = c2;
        }
        decoded[i++] = new String(toCharArray2).intern();
        char[] toCharArray3;
        final int length5 = (toCharArray3 = "".toCharArray()).length;
        char[] array3;
        char c3;
        for (int length6 = (array3 = toCharArray3).length, b3 = 0; b3 < length6; ++b3) {
            c3 = array3[b3];
            switch (b3 % 5) {
                case 0: {
                    c3 ^= '<';
                    break;
                }
                case 1: {
                    c3 ^= ')';
                    break;
                }
                case 2: {
                    c3 ^= '^';
                    break;
                }
                case 3: {
                    c3 ^= 'A';
                    break;
                }
                default: {
                    c3 ^= '\u000e';
                    break;
                }
            }
            array3[b3] = c3;
        }
        decoded[i++] = new String(toCharArray3).intern();
        char[] toCharArray4;
        final int length7 = (toCharArray4 = "".toCharArray()).length;
        char[] array4;
        char c4;
        for (int length8 = (array4 = toCharArray4).length, b4 = 0; b4 < length8; ++b4) {
            c4 = array4[b4];
            switch (b4 % 5) {
                case 0: {
                    c4 ^= '<';
                    break;
                }
                case 1: {
                    c4 ^= ')';
                    break;
                }
                case 2: {
                    c4 ^= '^';
                    break;
                }
                case 3: {
                    c4 ^= 'A';
                    break;
                }
                default: {
                    c4 ^= '\u000e';
                    break;
                }
            }
            array4[b4] = c4;
        }
        decoded[i++] = new String(toCharArray4).intern();
        char[] toCharArray5;
        final int length9 = (toCharArray5 = "".toCharArray()).length;
        char[] array5;
        char c5;
        for (int length10 = (array5 = toCharArray5).length, b5 = 0; b5 < length10; ++b5) {
            c5 = array5[b5];
            switch (b5 % 5) {
                case 0: {
                    c5 ^= '<';
                    break;
                }
                case 1: {
                    c5 ^= ')';
                    break;
                }
                case 2: {
                    c5 ^= '^';
                    break;
                }
                case 3: {
                    c5 ^= 'A';
                    break;
                }
                default: {
                    c5 ^= '\u000e';
                    break;
                }
            }
            array5[b5] = c5;
        }
        decoded[i++] = new String(toCharArray5).intern();
        char[] toCharArray6;
        final int length11 = (toCharArray6 = "".toCharArray()).length;
        char[] array6;
        char c6;
        for (int length12 = (array6 = toCharArray6).length, b6 = 0; b6 < length12; ++b6) {
            c6 = array6[b6];
            switch (b6 % 5) {
                case 0: {
                    c6 ^= '<';
                    break;
                }
                case 1: {
                    c6 ^= ')';
                    break;
                }
                case 2: {
                    c6 ^= '^';
                    break;
                }
                case 3: {
                    c6 ^= 'A';
                    break;
                }
                default: {
                    c6 ^= '\u000e';
                    break;
                }
            }
            array6[b6] = c6;
        }
        decoded[i++] = new String(toCharArray6).intern();
        char[] toCharArray7;
        final int length13 = (toCharArray7 = "".toCharArray()).length;
        char[] array7;
        char c7;
        for (int length14 = (array7 = toCharArray7).length, b7 = 0; b7 < length14; ++b7) {
            c7 = array7[b7];
            switch (b7 % 5) {
                case 0: {
                    c7 ^= '<';
                    break;
                }
                case 1: {
                    c7 ^= ')';
                    break;
                }
                case 2: {
                    c7 ^= '^';
                    break;
                }
                case 3: {
                    c7 ^= 'A';
                    break;
                }
                default: {
                    c7 ^= '\u000e';
                    break;
                }
            }
            array7[b7] = c7;
        }
        decoded[i++] = new String(toCharArray7).intern();
        char[] toCharArray8;
        final int length15 = (toCharArray8 = "".toCharArray()).length;
        char[] array8;
        char c8;
        for (int length16 = (array8 = toCharArray8).length, b8 = 0; b8 < length16; ++b8) {
            c8 = array8[b8];
            switch (b8 % 5) {
                case 0: {
                    c8 ^= '<';
                    break;
                }
                case 1: {
                    c8 ^= ')';
                    break;
                }
                case 2: {
                    c8 ^= '^';
                    break;
                }
                case 3: {
                    c8 ^= 'A';
                    break;
                }
                default: {
                    c8 ^= '\u000e';
                    break;
                }
            }
            array8[b8] = c8;
        }
        decoded[i++] = new String(toCharArray8).intern();
        char[] toCharArray9;
        final int length17 = (toCharArray9 = "".toCharArray()).length;
        char[] array9;
        char c9;
        for (int length18 = (array9 = toCharArray9).length, b9 = 0; b9 < length18; ++b9) {
            c9 = array9[b9];
            switch (b9 % 5) {
                case 0: {
                    c9 ^= '<';
                    break;
                }
                case 1: {
                    c9 ^= ')';
                    break;
                }
                case 2: {
                    c9 ^= '^';
                    break;
                }
                case 3: {
                    c9 ^= 'A';
                    break;
                }
                default: {
                    c9 ^= '\u000e';
                    break;
                }
            }
            array9[b9] = c9;
        }
        decoded[i] = new String(toCharArray9).intern();
        strings = decoded;
    }
}
