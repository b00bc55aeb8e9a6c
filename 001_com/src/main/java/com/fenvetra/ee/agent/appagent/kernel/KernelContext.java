/*
 * Gives services one runtime view of the agent. Class lookups go to the ServiceLookup, directory
 * and kernel queries are read from the IAgentKernel on each call, and the configuration registry
 * is captured once at construction. The metric service and event reporter start as null and are
 * filled by setters after construction, so readers must handle null until then.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventReporter;
import com.fenvetra.ee.agent.appagent.kernel.spi.Handler;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceLookup;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.IAgentKernel;

import java.lang.instrument.Instrumentation;

public class KernelContext
        implements AgentRuntime
{
    private final ServiceLookup gateway;
    private final Instrumentation instrumentation;
    private final IAgentKernel agentKernel;
    private MetricService extensionContext;
    private EventReporter lifecycleListener;
    private final SliceProvider configuration;

    public KernelContext(ServiceLookup gateway, Instrumentation inst, IAgentKernel agentKernel)
    {
        this.gateway = gateway;
        this.instrumentation = inst;
        this.agentKernel = agentKernel;
        // The registry is read once here, so a registry installed later in ConfigurationRegistry
        // is not seen through this context.
        this.configuration = ConfigurationRegistry.getRegistry();
    }

    public Instrumentation getInstrumentation()
    {
        return this.instrumentation;
    }

    public void refreshExtensionClassLoader() {
        // This needs the kernel to have built its extension class loader, which DefaultAgentKernel
        // does in start().
        this.agentKernel.refreshExtensionClassLoader();
    }

    public Handler getComponentFor(Class scope)
    {
        // What an unregistered class yields depends on the ServiceLookup implementation.
        return this.gateway.findByClass(scope);
    }

    public String getInstallDir()
    {
        // This reads through to the kernel on each call rather than caching the value.
        return this.agentKernel.getInstallDir();
    }

    public String getAgentRuntimeDir() {
        return this.agentKernel.getAgentRuntimeDir();
    }

    public String getNodeDirName()
    {
        // Read through on each call, so a later setNodeDirName on the kernel is reflected here.
        return this.agentKernel.getNodeDirName();
    }

    public IKernel getKernel()
    {
        return this.agentKernel;
    }

    public MetricService getMetricService() {
        // This returns the value stored by setExtensionContext, and null before it is called.
        return this.extensionContext;
    }

    public void setExtensionContext(MetricService context) {
        this.extensionContext = context;
    }

    public void setLifecycleListener(EventReporter listener)
    {
        this.lifecycleListener = listener;
    }

    public EventReporter getEventReporter() {
        // This returns the value stored by setLifecycleListener, and null before it is called.
        return this.lifecycleListener;
    }

    public SliceProvider getConfiguration()
    {
        return this.configuration;
    }
}
