/*
 * Compares each watched file's modification time with the last recorded one and notifies that
 * file's observers. The listener map's lock is held for the whole pass.
 */
package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.spi.EventRecorder;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Tells the observers of the files registered through {@code registerConfigFileChange} that a file changed
 * ({@code recordDuration(file, old timestamp, new timestamp)}) or disappeared ({@code recordEvent(file)}).
 */
final class ConfigPublisher {
    private ConfigPublisher() {
    }

    static void publish(Map<String, List<EventRecorder>> listeners, Map<String, Long> timestamps) {
        synchronized (listeners) {
            for (Map.Entry<String, List<EventRecorder>> entry : listeners.entrySet()) {
                String fileName = entry.getKey();
                Long known = timestamps.get(fileName);
                // A file never recorded counts as 0, so the first pass after registration notifies
                // unless the file is also missing.
                long before = known == null ? 0L : known.longValue();
                long now = new File(fileName).lastModified();
                if (now == before) {
                    continue;
                }
                // The new time is recorded before notifying, so if an observer throws, the change
                // stays stored and is not reported again.
                timestamps.put(fileName, Long.valueOf(now));
                for (EventRecorder observer : entry.getValue()) {
                    // lastModified gives 0 for a missing file, so a vanished file gets
                    // recordEvent. For example, a file going from 1000 to 0 is reported once; the
                    // next pass sees 0 equal to 0 and skips it.
                    if (now == 0L) {
                        observer.recordEvent(fileName);
                    } else {
                        observer.recordDuration(fileName, before, now);
                    }
                }
            }
        }
    }
}
