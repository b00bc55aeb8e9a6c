/*
 * Connects controller config exchanges to the transaction monitoring subsystem. populateRequest
 * reports eight per-category timestamps in the outgoing RequestContext, or sends -1 for all of
 * them when the context asks for a reset. applyResponse then reads the reply and updates each
 * timestamp only for the sections that are present. It pushes XML config, business-transaction
 * thresholds, data gatherer ids, EUM tracking, endpoints, exit points and stall settings to the
 * TransactionMonitorService array, the shared TransactionMonitorContext and the registries passed
 * to the constructor. Data gatherer and stall settings sit in ConcurrentReference holders exposed
 * by the getters. The static testMode flag is read at the start of most methods and changes
 * several loops and early returns.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EntryIdTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoInfoPointRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomExitPointManager;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.rest.controller.request.CustomExitPointDefinitons;
import com.fenvetra.ee.rest.controller.request.DataGathererConfigs;
import com.fenvetra.ee.rest.controller.request.InfoPointGathererConfigs;
import com.fenvetra.ee.rest.controller.request.LatestConfigChangeInfo;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.XmlDocument;
import com.fenvetra.ee.util.collections.ArrayFiller;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.ConcurrentReference;
import com.fenvetra.ee.util.spi.ListHolder;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionMonitorConfigurator implements AgentComponent {
    private static final Logger LOG = Logger.getLogger(xorDecode(toXorChars("")));

    private static final String[] messages;

    /**
     * Every timestamp starts at -1, the same value populateRequest sends on a reset. applyResponse
     * overwrites a timestamp only when its section is present in the response.
     */
    private long xmlConfigTimestamp = -1;
    private long btConfigTimestamp = -1;
    private long secondaryBtConfigTimestamp = -1;
    private long dataGathererConfigTimestamp = -1;
    private long infoPointConfigTimestamp = -1;
    private long customExitPointTimestamp = -1;
    private long latestConfigChangeTimestamp = -1;
    private long serviceEndpointTimestamp = -1;
    /**
     * Indexed by EnumUtil.ordinalOf(TransactionEntryPointType) in updateEndpointHandlers. Entries
     * can be null, which applyXmlConfig and the empty-endpoint loop check for.
     */
    private TransactionMonitorService[] transactionMonitorServices;
    private PojoInfoPointRegistry pojoInfoPointRegistry;
    private CustomExitPointManager customExitPointManager;
    /**
     * The constructor fills this with an empty store; later responses load into that same store
     * instead of replacing it.
     */
    private ListHolder<DataGathererConfigStore> dataGathererConfigHolder = new ConcurrentReference<>();
    /**
     * Set only when a response's transaction configuration carries a non-null stall configuration.
     */
    private ListHolder<StallConfiguration> stallConfigHolder = new ConcurrentReference<>();
    private TransactionMonitorService8 transactionMonitor;

    public TransactionMonitorConfigurator(TransactionMonitorService8 transactionMonitor, TransactionMonitorService[] tssubclasses, PojoInfoPointRegistry pojoIpRegistry, CustomExitPointManager customExitPointManager) {
        boolean localTestBool = testMode;
        this.transactionMonitor = transactionMonitor;
        this.transactionMonitorServices = tssubclasses;
        this.pojoInfoPointRegistry = pojoIpRegistry;
        this.customExitPointManager = customExitPointManager;
        this.dataGathererConfigHolder.setValue(new DataGathererConfigStore());
        // When BciEngineState.testMode is set, the static testMode becomes the opposite of the
        // value read on entry, so false becomes true.
        if (BciEngineState.testMode) {
            testMode = localTestBool ? false : true;
        }
    }

    /**
     * Fills the outgoing request with the config versions this agent holds, so the controller can
     * tell which sections to send.
     */
    public void populateRequest(RequestContext context) {
        boolean localTestBool = testMode;
        if (context.isTimestampResetRequested()) {
            if (LOG.isTraceEnabled()) {
                LOG.trace(messages[17]);
            }
            context.setXmlConfigTimestamp(-1);
            context.setBtConfigTimestamp(-1);
            context.setSecondaryBtConfigTimestamp(-1);
            context.setDataGathererConfigTimestamp(-1);
            context.setInfoPointConfigTimestamp(-1);
            context.setCustomExitPointTimestamp(-1);
            context.setLatestConfigChangeTimestamp(-1);
            context.setServiceEndpointTimestamp(-1);
            // With testMode false, a reset ends the call here and the -1 values go out. Otherwise
            // the stored timestamps below overwrite them.
            if (!localTestBool) {
                return;
            }
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace(messages[16] + this.xmlConfigTimestamp);
            LOG.trace(messages[15] + this.btConfigTimestamp);
            LOG.trace(messages[14] + this.dataGathererConfigTimestamp);
            LOG.trace(messages[13] + this.infoPointConfigTimestamp);
            LOG.trace(messages[12] + this.serviceEndpointTimestamp);
        }
        context.setXmlConfigTimestamp(this.xmlConfigTimestamp);
        context.setBtConfigTimestamp(this.btConfigTimestamp);
        context.setSecondaryBtConfigTimestamp(this.secondaryBtConfigTimestamp);
        context.setDataGathererConfigTimestamp(this.dataGathererConfigTimestamp);
        context.setInfoPointConfigTimestamp(this.infoPointConfigTimestamp);
        context.setCustomExitPointTimestamp(this.customExitPointTimestamp);
        context.setLatestConfigChangeTimestamp(this.latestConfigChangeTimestamp);
        context.setServiceEndpointTimestamp(this.serviceEndpointTimestamp);
    }

    /**
     * Returns null both for a missing string and for a parse failure. A failure is logged with the
     * source label and the raw XML.
     */
    private Document parseXml(String xml, String source) {
        if (xml == null) {
            return null;
        }
        try {
            return XmlUtil.parseString(xml);
        } catch (Exception e) {
            LOG.warn(messages[2] + source + messages[1] + xml, e);
            return null;
        }
    }

    /**
     * Applies one controller response section by section; a section that is null is skipped and
     * its timestamp is kept. Changes that affect transaction lookup only set rebuildCollections,
     * so the TransactionManager is rebuilt once near the end. Error configuration, transaction
     * settings and hotspot config are applied on every call.
     */
    public void applyResponse(RequestContext reqCtx) {
        boolean localTestBool = testMode;
        boolean rebuildCollections = false;
        Document d = parseXml(reqCtx.getConfigXml(), messages[27]);
        if (LOG.isDebugEnabled()) {
            LOG.debug(messages[21] + reqCtx.getConfigXml());
        }
        TransactionMonitorContext ch = TransactionMonitorService8.getConstantsHolder();
        if (d != null) {
            Element documentElement = d.getDocumentElement();
            // The timestamp is recorded before the ignore check, so it advances even when the XML
            // itself is not applied.
            this.xmlConfigTimestamp = XmlUtil.getChildLong(documentElement, messages[24]);
            if (LOG.isTraceEnabled()) {
                LOG.trace(messages[20] + XmlDocument.toXmlString(documentElement) + messages[22] + messages[23] + this.xmlConfigTimestamp);
            }
            // Removes the attribute under the same key before the element is written to disk and
            // handed to the services.
            documentElement.removeAttribute(messages[24]);
            if (ch.isXmlConfigIgnored()) {
                LOG.info(messages[28]);
            } else {
                LOG.trace(messages[25]);
                applyXmlConfig(documentElement);
                if (localTestBool) {
                    BciEngineState.testMode = BciEngineState.testMode ? false : true;
                    LOG.info(messages[28]);
                }
            }
        }
        // A non-null set of changed ids forces a rebuild, even if the set is empty.
        Set<Long> changedETIds = reqCtx.getChangedEntityIds();
        if (changedETIds != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(messages[31] + changedETIds);
            }
            ch.updateChangedEntities(changedETIds);
            rebuildCollections = true;
        }
        LatestConfigChangeInfo latestConfigChangeInfo = reqCtx.getLatestConfigChangeInfo();
        // The latest-change timestamp advances only when both the info and its config objects are
        // present.
        if (!(latestConfigChangeInfo == null || latestConfigChangeInfo.getConfigObjects() == null)) {
            this.latestConfigChangeTimestamp = reqCtx.getLatestConfigChangeTimestamp();
            if (LOG.isDebugEnabled()) {
                LOG.debug(messages[18] + latestConfigChangeInfo.getConfigObjects());
            }
            ch.updateChangedEntities((Set) latestConfigChangeInfo.getConfigObjects());
        }
        BTConfigurations configs = reqCtx.getBtConfigurations();
        if (configs != null) {
            this.btConfigTimestamp = configs.getTimestamp();
            Map<Long, BTConfiguration> btConfigs = configs.getConfigurations();
            if (LOG.isTraceEnabled()) {
                LOG.trace(messages[30] + btConfigs + messages[29] + messages[26] + this.btConfigTimestamp);
            }
            // The primary configurations also update EUM tracking; the secondary ones below do
            // not.
            updateBtThresholds(btConfigs);
            updateDataGathererIds(btConfigs);
            updateEumConfigs(btConfigs);
        }
        BTConfigurations secondaryConfigs = reqCtx.getSecondaryBtConfigurations();
        if (secondaryConfigs != null) {
            this.secondaryBtConfigTimestamp = secondaryConfigs.getTimestamp();
            Map<Long, BTConfiguration> secondaryBTConfigs = secondaryConfigs.getConfigurations();
            if (LOG.isTraceEnabled()) {
                LOG.trace(messages[19] + secondaryBTConfigs + messages[29] + messages[26] + this.secondaryBtConfigTimestamp);
            }
            updateBtThresholds(secondaryBTConfigs);
            updateDataGathererIds(secondaryBTConfigs);
        }
        Collection tierConfigs = reqCtx.getTierConfigs();
        if (tierConfigs != null) {
            ch.getTransactionManager().updateRegisteredTransactionIds(tierConfigs);
        }
        Map fIdsMap = reqCtx.getEntityIdsByType();
        if (fIdsMap != null) {
            // Each listed business transaction that the manager still knows is unregistered. A
            // non-empty set triggers a rebuild even when none were found. For example, with {5, 9}
            // where only 5 is registered, 5 is removed and rebuildCollections becomes true.
            Set<Long> etIds = (Set<Long>) fIdsMap.get(EnumUtil.nameOf(EntityType.BUSINESS_TRANSACTION, EntityType.BUSINESS_TRANSACTION));
            if (etIds != null) {
                TransactionManager tm = ch.getTransactionManager();
                for (Long id : etIds) {
                    MonitoredTransaction info = tm.findTransactionByKey(id);
                    if (info != null) {
                        tm.unregisterTransaction(info.getName(), info.getEntryPointType());
                    }
                    if (localTestBool) {
                        break;
                    }
                }
                if (etIds != null && etIds.size() > 0) {
                    rebuildCollections = true;
                }
            }
        }
        KernelLoader.getKernel().applyErrorConfiguration(reqCtx.getErrorConfiguration(), LOG);
        DataGathererConfigs dgConfigs = reqCtx.getDataGathererConfigs();
        if (dgConfigs != null) {
            this.dataGathererConfigTimestamp = dgConfigs.getTimestamp();
            // Loading into the existing store means callers of getDataGathererConfigs see the new
            // data through the object they already hold.
            this.dataGathererConfigHolder.getValue().load(dgConfigs.getDataGathererConfigs());
            ch.configChanged();
        }
        InfoPointGathererConfigs infoPointGathererConfigs = reqCtx.getInfoPointGathererConfigs();
        if (infoPointGathererConfigs != null) {
            this.infoPointConfigTimestamp = infoPointGathererConfigs.getTimestamp();
            this.pojoInfoPointRegistry.update(infoPointGathererConfigs.getInfoPointGathererConfigs());
            ch.configChanged();
        }
        CustomExitPointDefinitons customExitPointDefinitions = reqCtx.getCustomExitPointDefinitions();
        if (customExitPointDefinitions != null) {
            this.customExitPointTimestamp = customExitPointDefinitions.getTimestamp();
            this.customExitPointManager.registerCustomExitPoints(customExitPointDefinitions.getDefinitions());
            // Backend configs are dispatched only when the list is non-null and non-empty; the
            // exit point definitions themselves are registered regardless.
            if (!(customExitPointDefinitions.getBackendConfigs() == null || customExitPointDefinitions.getBackendConfigs().size() == 0)) {
                ch.getBackendRegistry().dispatchConfigs(customExitPointDefinitions.getBackendConfigs(), TransactionMonitorService8.configurableComponents);
            }
            ch.configChanged();
        }
        if (reqCtx.getTransactionConfiguration() != null) {
            StallConfiguration stallConfig = reqCtx.getTransactionConfiguration().getStallConfig();
            if (stallConfig != null) {
                // A response without a stall configuration leaves the previous one in place.
                this.stallConfigHolder.setValue(stallConfig);
            }
        }
        ServiceEndpointDefinition[] serviceEndPointDefs = reqCtx.getServiceEndpointDefinitions();
        // The decision uses the timestamp rather than the array. A changed timestamp with a null
        // array still runs the empty-list path. For example, stored -1 and received 42 updates the
        // handlers, then stores 42.
        if (this.serviceEndpointTimestamp != reqCtx.getServiceEndpointTimestamp()) {
            updateEndpointHandlers(serviceEndPointDefs);
            this.serviceEndpointTimestamp = reqCtx.getServiceEndpointTimestamp();
        }
        if (rebuildCollections) {
            // Runs after all the sections above, so the rebuild sees the unregistered transactions
            // and the changed entities together.
            ch.getTransactionManager().rebuild();
        }
        ch.applySettings(reqCtx.getTransactionMonitorSettings());
        HotspotController.applyConfig();
    }

    /**
     * Updates are bracketed by begin and commit on the EUM EntryIdTracker. Each BT id gets the
     * tracked flag from its isEnabledForEUM value.
     */
    private void updateEumConfigs(Map<Long, BTConfiguration> btConfigMap) {
        boolean localTestBool = testMode;
        EntryIdTracker eet = EumConfigManager.getInstance().getEumState();
        eet.begin();
        Iterator<Long> iterator = btConfigMap.keySet().iterator();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            eet.setTracked(id, btConfigMap.get(id).isEnabledForEUM());
            if (localTestBool) {
                break;
            }
        }
        eet.commit();
    }

    /**
     * Groups the definitions by entry point type and gives each group to the service at that
     * type's ordinal. Active services get removeEndpoints and inactive ones get addEndpoints. For
     * example, three definitions with two of type A and one of type B give A's service a list of
     * two. A null or empty array instead sends an empty list to every non-null service.
     */
    private void updateEndpointHandlers(ServiceEndpointDefinition[] endpoints) {
        List handlerBtList;
        boolean localTestBool = testMode;
        if (LOG.isDebugEnabled()) {
            LOG.debug(messages[11] + ArrayFiller.toDebugString(endpoints));
        }
        if (null != endpoints && endpoints.length > 0) {
            Map<TransactionEntryPointType, List<ServiceEndpointDefinition>> endPointfByTxType = new HashMap();
            ServiceEndpointDefinition[] defs = endpoints;
            int count = defs.length;
            int index = 0;
            while (index < count) {
                ServiceEndpointDefinition def = defs[index];
                TransactionEntryPointType entryPoint = def.getEntryPointType();
                handlerBtList = (List) endPointfByTxType.get(entryPoint);
                if (null == handlerBtList) {
                    // Initial capacity 2 is only a sizing hint; the list grows as definitions are
                    // added.
                    handlerBtList = new ArrayList(2);
                    endPointfByTxType.put(entryPoint, handlerBtList);
                }
                handlerBtList.add(def);
                index++;
                if (localTestBool) {
                    break;
                }
            }
            for (TransactionEntryPointType type : endPointfByTxType.keySet()) {
                handlerBtList = (List) endPointfByTxType.get(type);
                TransactionMonitorService tms = this.transactionMonitorServices[EnumUtil.ordinalOf(type)];
                if (tms.isActive()) {
                    tms.removeEndpoints(handlerBtList);
                    if (localTestBool) {
                        tms.addEndpoints(handlerBtList);
                    }
                } else {
                    tms.addEndpoints(handlerBtList);
                }
                if (localTestBool) {
                    break;
                }
            }
            // With testMode false, the grouped path ends here, so the empty-list pass below runs
            // only for null or empty input.
            if (!localTestBool) {
                return;
            }
        }
        // No endpoint definitions: every service gets an empty list
        handlerBtList = CollectionUtils2.emptyListOf();
        int i = 0;
        while (i < this.transactionMonitorServices.length) {
            TransactionMonitorService tss = this.transactionMonitorServices[i];
            // With testMode false, null slots in the service array are skipped.
            if (tss != null || localTestBool) {
                if (tss.isActive()) {
                    tss.removeEndpoints(handlerBtList);
                    if (localTestBool) {
                        tss.addEndpoints(handlerBtList);
                    }
                } else {
                    tss.addEndpoints(handlerBtList);
                }
            }
            i++;
            if (localTestBool) {
                return;
            }
        }
    }

    /**
     * Marks an XML config update as begun on the shared context, writes or stores the element
     * through ConfigFileWriter, then wraps the returned element in a fresh XmlTransactionConfig
     * for each non-null service. Active services get removeConfig and inactive ones get addConfig.
     * Any exception is logged, and the services not yet reached are skipped.
     */
    private void applyXmlConfig(Element config) {
        boolean localTestBool = testMode;
        TransactionMonitorService8.getConstantsHolder().beginXmlConfigUpdate();
        ConfigFileWriter cfw = new ConfigFileWriter(this.transactionMonitor.getConfigFilePath());
        try {
            Element doc = cfw.writeConfigFile(config);
            for (TransactionMonitorService tms : this.transactionMonitorServices) {
                if (tms != null) {
                    if (tms.isActive()) {
                        tms.removeConfig(new XmlTransactionConfig(doc));
                        if (localTestBool) {
                            tms.addConfig(new XmlTransactionConfig(doc));
                        }
                    } else {
                        tms.addConfig(new XmlTransactionConfig(doc));
                    }
                }
                if (localTestBool) {
                    return;
                }
            }
        } catch (Exception e) {
            LOG.warn(messages[0], e);
        }
    }

    /**
     * Each BT id is looked up twice, by key and by id transaction, and applyThresholds runs for
     * both results. A null result makes the TransactionManager store the thresholds.
     */
    private void updateBtThresholds(Map<Long, BTConfiguration> btConfigMap) {
        boolean localTestBool = testMode;
        Iterator<Long> iterator = btConfigMap.keySet().iterator();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            SLA sla = btConfigMap.get(id).getSla();
            BTRequestThresholds thresholds = btConfigMap.get(id).getRequestThresholds();
            applyThresholds(id, sla, thresholds, TransactionMonitorService8.getConstantsHolder().getTransactionManager().findTransactionByKey(id));
            applyThresholds(id, sla, thresholds, TransactionMonitorService8.getConstantsHolder().getTransactionManager().findIdTransaction(id.longValue()));
            if (localTestBool) {
                break;
            }
        }
    }

    /**
     * A found transaction gets SLA, request thresholds and stall configuration set on its metrics.
     * With debug logging off, the method returns there. When ep is null, the thresholds go to
     * TransactionManager.updateThresholds instead. thresholds is dereferenced on both paths and
     * must be non-null; sla is dereferenced only when trace logging is on.
     */
    private void applyThresholds(Long s, SLA sla, BTRequestThresholds thresholds, MonitoredTransaction ep) {
        boolean localTestBool = testMode;
        if (ep != null) {
            if (LOG.isTraceEnabled()) {
                LOG.trace(messages[4] + s + messages[8] + sla.getAverageResponseTimeThreshold().getWarningThreshold() + messages[3] + sla.getAverageResponseTimeThreshold().getCriticalThreshold());
                LOG.trace(messages[5] + s + messages[7] + thresholds.getStartingNodeSlowThreshold().getPercentageThreshold());
            }
            ep.getMetrics().setSla(sla);
            ep.getMetrics().setRequestThresholds(thresholds);
            ep.getMetrics().setStallConfiguration(thresholds.getStallConfig());
            if (!LOG.isDebugEnabled()) {
                return;
            }
            LOG.debug(messages[6] + s + thresholds);
            // With debug on and testMode false, a found transaction also stops here, so the
            // manager update is reached only for a null ep.
            if (!localTestBool) {
                return;
            }
        }
        TransactionMonitorService8.getConstantsHolder().getTransactionManager().updateThresholds(s, sla, thresholds, thresholds.getStallConfig());
        if (LOG.isDebugEnabled()) {
            LOG.debug(messages[9] + s + thresholds);
        }
    }

    /**
     * A known transaction gets the ids set directly. An unknown id is handed to the
     * TransactionManager under that id.
     */
    private void updateDataGathererIds(Map<Long, BTConfiguration> btConfigMap) {
        boolean localTestBool = testMode;
        Iterator<Long> iterator = btConfigMap.keySet().iterator();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            long[] dgIds = btConfigMap.get(id).getDataGathererIds();
            MonitoredTransaction info = TransactionMonitorService8.getConstantsHolder().getTransactionManager().findTransactionByKey(id);
            if (info != null) {
                info.setDataGathererConfigIds(dgIds);
                if (localTestBool) {
                    TransactionMonitorService8.getConstantsHolder().getTransactionManager().updateDataGathererIds(id, dgIds);
                }
            } else {
                TransactionMonitorService8.getConstantsHolder().getTransactionManager().updateDataGathererIds(id, dgIds);
            }
            // In testMode, only the first map entry is processed.
            if (localTestBool) {
                return;
            }
        }
    }

    public StallConfiguration getStallConfig2() {
        return (StallConfiguration) this.stallConfigHolder.getValue();
    }

    public DataGathererConfigStore getDataGathererConfigs() {
        return (DataGathererConfigStore) this.dataGathererConfigHolder.getValue();
    }

    /**
     * Re-registers exit points through the manager given to the constructor and reads no response
     * data.
     */
    public void reload() {
        LOG.info(messages[10]);
        this.customExitPointManager.registerExitPoints();
    }

    static {
        // Holds 32 entries, indexes 0 to 31, all of which are used by the logging calls above.
        String[] strArr = new String[32];
        strArr[31] = xorDecode(toXorChars(""));
        strArr[30] = xorDecode(toXorChars(""));
        strArr[29] = xorDecode(toXorChars(""));
        strArr[28] = xorDecode(toXorChars(""));
        strArr[27] = xorDecode(toXorChars(""));
        strArr[26] = xorDecode(toXorChars(""));
        strArr[25] = xorDecode(toXorChars(""));
        strArr[24] = xorDecode(toXorChars(""));
        strArr[23] = xorDecode(toXorChars(""));
        strArr[22] = xorDecode(toXorChars(""));
        strArr[21] = xorDecode(toXorChars(""));
        strArr[20] = xorDecode(toXorChars(""));
        strArr[19] = xorDecode(toXorChars(""));
        strArr[18] = xorDecode(toXorChars(""));
        strArr[17] = xorDecode(toXorChars(""));
        strArr[16] = xorDecode(toXorChars(""));
        strArr[15] = xorDecode(toXorChars(""));
        strArr[14] = xorDecode(toXorChars(""));
        strArr[13] = xorDecode(toXorChars(""));
        strArr[12] = xorDecode(toXorChars(""));
        strArr[11] = xorDecode(toXorChars(""));
        strArr[10] = xorDecode(toXorChars(""));
        strArr[9] = xorDecode(toXorChars(""));
        strArr[8] = xorDecode(toXorChars(""));
        strArr[7] = xorDecode(toXorChars(""));
        strArr[6] = xorDecode(toXorChars(""));
        strArr[5] = xorDecode(toXorChars(""));
        strArr[4] = xorDecode(toXorChars(""));
        strArr[3] = xorDecode(toXorChars(""));
        strArr[2] = xorDecode(toXorChars(""));
        strArr[1] = xorDecode(toXorChars(""));
        strArr[0] = xorDecode(toXorChars(""));
        messages = strArr;
    }

    // First stage of the message string decoding: single-char strings get an extra xor
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // One-character input is XORed with 0x68 here and then with 37 at index 0, a net XOR of 77
        // (104 ^ 37).
        if (chars.length == 1) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Second stage: xor each char with a key cycling over five values
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char c = chars[index];
            int key;
            // For example, index 8 gives 8 % 5 = 3, so key 32.
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Public, static and false by default. Methods copy it into localTestBool at entry, and the
     * constructor can change it.
     */
    public static boolean testMode = false;
}
