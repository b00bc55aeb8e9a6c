package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.agent.appagent.kernel.ControllerConfigAgent;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotScheduler;
import com.fenvetra.ee.agent.appagent.services.snapshot.TransactionSnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackController;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.DefaultCallStackManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.ThresholdCallStackManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter$Type;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricAggregate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.TransactionMetrics2;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.RollingLogFile;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.ZipArchiver;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The part of the kernel that differs by agent type; chosen by {@code KernelLoader} from the agent type.
 * The methods that are not abstract do what the Java agent does; the kernels of other agent types override them.
 */
public abstract class AgentBase {
    public abstract AgentType getAgentType();

    public abstract String getAgentDescription();

    public abstract String getInstallPath();

    /**
     * Enables the services again after the controller or the configuration re-enabled the agent.
     */
    public abstract void enable(Object registrationState, Logger logger);

    /**
     * Disables the services while the controller or the configuration disables the agent.
     */
    public abstract void disable();

    /**
     * Takes the controller clock agent after each of its ticks.
     */
    public abstract void register(ControllerConfigAgent controllerAgent);

    /**
     * The exit point type of the agent's database calls.
     */
    public TransactionExitPointType getCurrentExitPointType() {
        return TransactionExitPointType.JDBC;
    }

    public TransactionMetrics2 createMetrics(Object agentId) {
        return new TransactionMetrics2(JavaAgent.getInstance().getKernel().getLifeCycleManager().getMetricService().getMetricCollection());
    }

    public TransactionMetrics2 createMetrics(Object agentId, long currentTime) {
        return new TransactionMetrics2(JavaAgent.getInstance().getKernel().getLifeCycleManager().getMetricService().getMetricCollection(), currentTime);
    }

    /**
     * The aggregate of the memory metric of a transaction, for agent types that report one; none here.
     */
    public MetricAggregate createMetricAggregate(List<ExitPointMatch> matches) {
        return null;
    }

    public RequestCounter getCounter(RequestCounter$Type type) {
        return new RequestCounter(type);
    }

    /**
     * With a performance check the call stacks are bounded by thresholds, otherwise they are all kept.
     */
    public CallStackController createCallStackController(SliceProvider scheduler, SnapshotScheduler gate, EventService eventService, boolean perfCheck) {
        return perfCheck ? new ThresholdCallStackManager(scheduler, gate, eventService) : new DefaultCallStackManager(scheduler, gate, eventService);
    }

    public RollingLogFile createKernel(String logsDir, String name) {
        return new RollingLogFile(new File(logsDir, name));
    }

    /**
     * Adds the files accepted by the filter, in the given files and directories, under their path relative to the base.
     */
    public void addFilesToArchive(File[] files, ZipArchiver archiver, File baseDir, FileFilter entryFilter) {
        if (files == null) {
            return;
        }
        Map<File, String> entries = new LinkedHashMap<File, String>();
        String base = baseDir.getAbsolutePath();
        for (File file : files) {
            File[] accepted = file.isDirectory() ? file.listFiles(entryFilter) : new File[]{file};
            for (File entry : accepted == null ? new File[0] : accepted) {
                String path = entry.getAbsolutePath();
                entries.put(entry, (path.startsWith(base) ? path.substring(base.length() + 1) : entry.getName()).replace(File.separatorChar, '/'));
            }
        }
        archiver.writeEntries(entries);
    }

    /**
     * Hands the interceptor registry to the agent type's own instrumentation; the Java agent has none beside it.
     */
    public void registerInterceptorRegistry(com.fenvetra.ee.agent.appagent.services.bciengine.AgentContext registry, boolean enabled) {
    }

    /**
     * Lets the kernel of the agent type follow the snapshot service; the Java agent's service stands alone.
     */
    public void registerComponent(TransactionSnapshotService snapshotService) {
    }

    public void onSnapshotFinished(CallStackController callStackController, TransactionContext context) {
    }

    /**
     * Tells the agent type's native side that the business transactions changed; the Java agent has none.
     */
    public void notifyConfigurationChanged() {
    }

    /**
     * Applies the error configuration of agent types that detect errors outside the Java agent's error service.
     */
    public void applyErrorConfiguration(ErrorConfiguration errorConfiguration, Logger logger) {
    }
}
