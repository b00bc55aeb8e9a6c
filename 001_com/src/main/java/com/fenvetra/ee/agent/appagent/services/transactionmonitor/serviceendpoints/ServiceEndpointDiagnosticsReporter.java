/*
 * Configures the generic DiagnosticCollector to report service endpoint diagnostics. The
 * constructor passes the context, publisher and event service through, together with a logger, the
 * snapshot payload size limit and fixed numeric settings. The two overrides then decide how
 * reports are labelled. Every event is typed AGENT_DIAGNOSTICS, and every diagnostic record is
 * built by the ConfigurationPublisher with type SERVICE_ENDPOINT.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConstants;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigurationPublisher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DiagnosticCollector;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.Map;

public class ServiceEndpointDiagnosticsReporter extends DiagnosticCollector
{

    /**
     * The logger name is decoded at class load. The same logger reaches the superclass both
     * directly and wrapped in a LoggerAdapter.
     */
    private static final Logger logger = Logger.getLogger(decode(""));

    public ServiceEndpointDiagnosticsReporter(SliceProvider applicationContext,
                                              ConfigurationPublisher configurationPublisher,
                                              EventService eventService) {
        // The trailing numeric arguments evaluate to 10, 10, 300, 300 and 900. Their meaning is
        // defined by the DiagnosticCollector constructor.
        super(applicationContext,
              configurationPublisher,
              eventService,
              new LoggerAdapter(logger),
              logger,
              SnapshotConstants.maxPayloadSize,
              10,
              10,
              5*60,
              5*60,
              15*60);
    }

    @Override
    protected EventType getEventType() {
        return EventType.AGENT_DIAGNOSTICS;
    }

    @Override
    protected ApplicationDiagnosticData buildDiagnosticData(ConfigurationPublisher configurationPublisher,
            String slicePath,
            String code,
            String message,
            Map<String, String> libs) {
        // Only the diagnostic type is fixed here; the path, code, message and libs pass through
        // unchanged.
        return configurationPublisher.createDiagnosticData(slicePath, code, message,
                ApplicationDiagnosticDataType.SERVICE_ENDPOINT, libs);
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with the key for its index % 5, so index 3 uses the fourth key,
        // and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
