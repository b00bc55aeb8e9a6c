package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.RequestFactoryProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelContext;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.agent.commonservices.NotificationSink;
import com.fenvetra.ee.util.spi.ResultInfo;

/**
 * One configuration exchange with the controller: registers the node while it is not registered, then sends
 * the configuration request that the registered components fill in, and hands them the response.
 * Scheduled every reload interval; a change of the interval property runs it at once.
 */
class ConfigReloadTask implements RunnableTask, NotificationSink {
    private final XmlConfigManager configManager;
    private final KernelContext kernelContext;

    ConfigReloadTask(XmlConfigManager configManager, KernelContext kernelContext) {
        this.configManager = configManager;
        this.kernelContext = kernelContext;
    }

    public void run() {
        AgentConfigManager channel = this.configManager.configChannel;
        try {
            channel.attachConfigurationListener(this.kernelContext);
            if (!channel.isInitialized()) {
                return;
            }
            LoggerAdapter logger = new LoggerAdapter(XmlConfigManager.log);
            RequestContext request = RequestFactoryProvider.getProvider().createRegistrationRequest(
                    channel.getControllerHost(), channel.getControllerPort(), channel.machineID, logger);
            for (AgentComponent component : channel.handlers.values()) {
                component.populateRequest(request);
            }
            ResultInfo result = request.send();
            if (result == null || result.isValid() || result.isError()) {
                XmlConfigManager.log.warn(result == null ? null : result.getMessage());
                return;
            }
            RequestContext response = RequestFactoryProvider.getProvider().parseRegistrationResponse(result, logger);
            if (response == null) {
                return;
            }
            for (AgentComponent component : channel.handlers.values()) {
                component.applyResponse(response);
            }
        } catch (Exception e) {
            XmlConfigManager.log.warn(e.toString(), e);
        }
    }

    public void log(String key, String value) {
        run();
    }
}
