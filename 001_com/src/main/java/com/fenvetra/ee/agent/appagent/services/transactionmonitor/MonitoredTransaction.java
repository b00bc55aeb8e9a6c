/*
 * Holds one business transaction definition as the agent tracks it. Its identity is the component
 * id, entry point type, internal name, match criteria and a numeric id kept in a TimingSnapshot.
 * It also carries a kernel metrics object and per-transaction settings such as data gatherer ids,
 * a custom match point, and background and active flags. The id drives two things: refreshMetrics
 * re-reads metric enablement from the registry whenever an id constructor or setId2 sets it, and
 * equality treats an id of 0 on the other side as matching any id. Static helpers convert single
 * objects and lists to and from BusinessTransaction.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MetricsRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.TransactionMetrics2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchCriteria;
import com.fenvetra.ee.util.HashUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.javaspecific.MutableLong;
import com.fenvetra.ee.util.spi.Accumulator;
import com.fenvetra.ee.util.spi.TimingSnapshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonitoredTransaction {
    // Stores information about a transaction being monitored by the system.
    // It converts to and from a BusinessTransaction.

    private static final Accumulator clock = new ConcurrentLong(0);

    private final long componentId;
    private final TransactionEntryPointType entryPointType;
    private final String internalName;
    private final MatchCriteria matchCriteria;
    /**
     * The transaction id lives in this holder's start-time slot, where getId, setId2 and the id
     * constructors read and write it. getDisplayName prints the holder itself rather than the
     * long.
     */
    private TimingSnapshot idHolder = new MutableLong();
    /**
     * Left null by the three-argument constructor, which never calls createMetrics.
     */
    private TransactionMetrics2 metrics;
    /**
     * Only stored for named transactions; toBusinessTransaction copies its id onto the match rule.
     */
    private CustomMatchPointDefinition customMatchPoint;
    /**
     * Set from the edition in the four-argument constructor only. toBusinessTransaction takes its
     * background value from BackgroundTaskChecker, not from this field.
     */
    private boolean background;

    /**
     * Reflects creation order, starting at 1 for the first instance, not wall-clock time.
     */
    private long timestamp = MonitoredTransaction.clock.incrementAndGet();

    /**
     * Replaced together with configIdSet by setDataGathererConfigIds.
     */
    private long[] dataGathererConfigIds;
    private Set<Long> configIdSet;

    private List<ExitPointMatch> dataGatherers;

    /**
     * Whether metrics are recorded for this id; written by refreshMetrics or directly through
     * setMetricsEnabled.
     */
    private boolean metricsEnabled;

    private boolean active = true;
    /**
     * How the call stack of a transaction of this business transaction is attached when it ended with errors but
     * without a snapshot.
     */
    private CallStackMode errorCallStackMode = CallStackMode.DEFAULT;
    /**
     * The entry point type provider the transaction tracker hands to the transactions it starts or joins.
     */
    private EntryPointTypeProvider typeProvider;

    /**
     * Creates a new wrapper.
     *
     * @param componentId    the component ID.
     * @param entryPointType the type of transaction to which this mapping is to correspond.
     * @param internalName   the internal name of the transaction.
     * @param matchCriteria  the set of criteria to match on.
     */
    public MonitoredTransaction(long componentId, TransactionEntryPointType entryPointType, String internalName, MatchCriteria matchCriteria) {
        // setId2(0) stores an id of 0, so hasId stays false until a real id is assigned. It also
        // refreshes the metrics flag for that id before the metrics object is created.
        boolean cond = shortCircuit;
        this.setId2(0);
        this.componentId = componentId;
        this.entryPointType = entryPointType;
        this.internalName = internalName;
        this.matchCriteria = matchCriteria;
        this.metrics = KernelLoader.getKernel().createMetrics(TransactionMonitorService8.getMetricOwner());

        // Background defaults to true unless the agent runs the lite edition.
        this.background = !AgentManager.getInstance().isLiteEdition();

        if (BciEngineState.flagEnabled) shortCircuit = !cond;
    }

    /*
    * A 'surrogate' transaction that carries only an id.
    * */
    public MonitoredTransaction(long id) {
        // Writes the id directly; the refreshMetrics call below then reads the registry flag for
        // it.
        this.idHolder.setStartTime(id);
        // A component id of -1 and a null name, type and criteria mark an object that carries only
        // an id. With a null name, isUnnamed is false and getDisplayName prints only the id
        // holder.
        componentId = -1;
        entryPointType = null;
        internalName = null;
        matchCriteria = null;
        metrics = KernelLoader.getKernel().createMetrics(TransactionMonitorService8.getMetricOwner(), id);
        refreshMetrics();
    }

    /**
     * Creates a new wrapper.
     *
     * @param componentId the component ID.
     * @param entryPointType the type of this transaction.
     * @param id the transaction ID.
     * @param internalName the internal name.
     * @param matchCriteria the set of criteria to match on.
     */
    public MonitoredTransaction(long componentId, TransactionEntryPointType entryPointType, long id,
                                String internalName, MatchCriteria matchCriteria) {
        this.componentId = componentId;
        this.entryPointType = entryPointType;
        this.idHolder.setStartTime(id);
        this.internalName = internalName;
        this.matchCriteria = matchCriteria;
        // Metrics are created for this specific id, unlike in the four-argument constructor.
        this.metrics = KernelLoader.getKernel().createMetrics(TransactionMonitorService8.getMetricOwner(), id);
        refreshMetrics();
    }

    /**
     * Builds a transaction with an empty MatchCriteria and no metrics. The id is whatever the
     * fresh MutableLong holds, and refreshMetrics is not called.
     */
    public MonitoredTransaction(final long componentId, final TransactionEntryPointType entryPointType,
                                final String internalName) {
        this.componentId = componentId;
        this.entryPointType = entryPointType;
        this.internalName = internalName;
        matchCriteria = new MatchCriteria();
    }

    public long getComponentId() { return componentId; }
    public TransactionEntryPointType getEntryPointType() { return entryPointType; }
    public void setTypeProvider(EntryPointTypeProvider typeProvider) { this.typeProvider = typeProvider; }
    public MatchCriteria getMatchCriteria() { return matchCriteria; }
    public String getInternalName() { return internalName; }
    /**
     * Returns the same value as getInternalName.
     */
    public String getName() { return internalName; }
    /**
     * With the name checkout and a holder that prints as 7, the result is checkout[7]. With a null
     * name, only the holder's text is returned.
     */
    public String getDisplayName() {
        String idStr = String.valueOf(idHolder);
        return internalName != null ? (internalName + '[' + idStr + ']') : idStr;
    }

    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder();
        b.append(strings[2])
                .append(getDisplayName())
                .append(strings[1])
                .append(entryPointType)
                .append(strings[0])
                .append(componentId)
                .append("");
        return b.toString();
    }

    /**
     * Every id change goes through refreshMetrics so that isMetricsEnabled follows the new id.
     */
    public void setId2(long id) {
        idHolder.setStartTime(id);
        refreshMetrics();
    }

    public long getId() {
        return idHolder.getStartTime();
    }

    public long getBusinessTransactionId() { return getId(); }

    public TransactionMetrics2 getMetrics() { return metrics; }
    /**
     * @return the thresholds the threshold manager computed for this transaction for the current minute
     */
    public BTCurrentMinuteThresholds getThresholds() {
        // Not cached; each call queries the threshold manager with this object.
        return TransactionMonitorService8.getAgentContext().getThresholdManager().getMinuteThresholds(this);
    }

    /**
     * Copies the identity fields into a new BusinessTransaction. Data gatherer ids, the active
     * flag and metrics are not carried over.
     */
    public BusinessTransaction toBusinessTransaction() {
        BusinessTransaction twin = new BusinessTransaction();
        twin.setId(idHolder.getStartTime());
        twin.setInternalName(internalName);
        twin.setMatchCriteria(matchCriteria);
        twin.setComponentId(componentId);
        twin.setEntryPointType(entryPointType);
        twin.setBackground(BackgroundTaskChecker.isBackgroundTask(this));

        // Writes the custom match point id onto this object's own match rule, after the criteria
        // has been handed to the twin. Nothing happens when the criteria, its rule or the match
        // point is null.
        if (matchCriteria != null && matchCriteria.getMatchRule() != null && customMatchPoint != null) {
            matchCriteria.getMatchRule().setId(customMatchPoint.getId());
        }

        return twin;
    }

    /**
     * Keeps the collection's iteration order; an empty collection gives an empty list.
     */
    public static List<BusinessTransaction> toBusinessTransactions(Collection<MonitoredTransaction> monitoredTransactions) {
        boolean cond = shortCircuit;
        List<BusinessTransaction> businessTransactions = new ArrayList<BusinessTransaction>();
        for (MonitoredTransaction monitoredTransaction : monitoredTransactions) {
            businessTransactions.add(monitoredTransaction.toBusinessTransaction());
            if (cond) continue;
        }

        return businessTransactions;
    }

    public long[] getDataGathererConfigIds() {

        return dataGathererConfigIds;
    }

    /**
     * A null array yields an empty configIdSet, while getDataGathererConfigIds still returns null.
     * Duplicates collapse: {5, 5, 7} keeps three array entries but a two-element set.
     */
    public void setDataGathererConfigIds(long[] dataGathererConfigIds) {
        boolean cond = shortCircuit;

        this.dataGathererConfigIds = dataGathererConfigIds;
        Set<Long> set = new HashSet<Long>();
        int i = 0;

        while (dataGathererConfigIds != null && i < dataGathererConfigIds.length) {
            set.add(dataGathererConfigIds[i]);
            i += 1;

            if (cond) continue;
        }

        configIdSet = set;
    }

    /**
     * Unlike fromBusinessTransaction, this list form does not copy data gatherer config ids, so
     * getConfigIdSet stays null on the results.
     */
    public static List<MonitoredTransaction> fromBusinessTransactions(List<BusinessTransaction> businessTransactions) {
        boolean cond = shortCircuit;
        List<MonitoredTransaction> transactions = new ArrayList<MonitoredTransaction>();
        for (BusinessTransaction businessTransaction : businessTransactions) {
            transactions.add(new MonitoredTransaction(businessTransaction.getComponentId(),
                    businessTransaction.getEntryPointType(),
                    businessTransaction.getId(),
                    businessTransaction.getInternalName(),
                    businessTransaction.getMatchCriteria()));
            if (cond) continue;
        }
        return transactions;
    }

    /**
     * Uses the id constructor, so metrics are created for the id and the metrics flag is
     * refreshed; the data gatherer ids are then copied.
     */
    public static MonitoredTransaction fromBusinessTransaction(BusinessTransaction tx) {
        MonitoredTransaction monitored = new MonitoredTransaction(tx.getComponentId(),
                tx.getEntryPointType(),
                tx.getId(),
                tx.getInternalName(),
                tx.getMatchCriteria());
        monitored.setDataGathererConfigIds(tx.getDataGathererConfigIds());

        return monitored;
    }

    @Override
    public int hashCode() {
        // Hashes name, entry point type and component id; the numeric id is not part of the hash.
        return HashUtil.hashEntryPointWithId(internalName, entryPointType, componentId);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MonitoredTransaction)) {
            return false;
        }

        // The other object's id of 0 acts as a wildcard. If this id is 42, another transaction
        // with id 0 and the same name and type is equal, while one with id 43 is not. Only the
        // other side's id is tested for 0, and the component id is never compared.
        MonitoredTransaction that = (MonitoredTransaction) obj;

        // The component ID is not compared.
        if ((that.getId() != 0) && (!(idHolder.getStartTime() == (that.getId())))) {
            return false;
        }
        // Two null names count as equal; a null name and a non-null name never do.
        if (((internalName == null) && (that.getInternalName() != null))
                || ((internalName != null) && (that.getInternalName() == null))) {
            return false;
        }
        if (internalName != null) {
            if (!internalName.equals(that.getInternalName())) {
                return false;
            }
        }
        // Entry point types are compared by reference.
        if (entryPointType != that.getEntryPointType()) {
            return false;
        }
        return true;
    }

    /**
     * An id of 0 means no id; the detection task skips transactions without one.
     */
    public boolean hasId() {
        return (getId()) != 0;
    }

    public CustomMatchPointDefinition getCustomMatchPoint() {
        return customMatchPoint;
    }

    /**
     * Ignored for the unnamed transaction, so its match point stays null and toBusinessTransaction
     * leaves its match rule id alone.
     */
    public void setCustomMatchPoint(CustomMatchPointDefinition customMatchPoint) {
        if (!isUnnamed()) {
            this.customMatchPoint = customMatchPoint;
        }
    }

    public void setBackground(final boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDataGatherers(final List<ExitPointMatch> dataGatherers) {
        this.dataGatherers = dataGatherers;
    }

    public List<ExitPointMatch> getDataGatherers() {
        return dataGatherers;
    }

    public Set<Long> getConfigIdSet() {
        return configIdSet;
    }

    /**
     * True only for a non-null name equal to the fixed entry in the class's string table.
     */
    public boolean isUnnamed() {
        return this.internalName != null && this.internalName.equals(strings[3]);
    }

    /**
     * Leaves metricsEnabled unchanged while the service has no metrics registry.
     */
    private void refreshMetrics() {
        MetricsRegistry metricsRegistry = TransactionMonitorService8.getInstance().getMetricsRegistry();
        if (metricsRegistry != null) {
            this.metricsEnabled = metricsRegistry.isEnabledFor(idHolder.getStartTime());
        }
    }

    public boolean isMetricsEnabled() {
        return metricsEnabled;
    }

    public void setMetricsEnabled(boolean metricsEnabled) {
        this.metricsEnabled = metricsEnabled;
    }

    /**
     * Only writes when the value changes; the flag is read back through isEnabled.
     */
    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
        }
    }

    public boolean isEnabled() {
        return active;
    }

    /**
     * Defaults to CallStackMode.DEFAULT until setErrorCallStackMode replaces it.
     */
    public CallStackMode getErrorCallStackMode() {
        return errorCallStackMode;
    }

    public void setErrorCallStackMode(final CallStackMode errorCallStackMode) {
        this.errorCallStackMode = errorCallStackMode;
    }

    public static boolean shortCircuit;

    private static final String[] strings = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    // Decodes an obfuscated string.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
