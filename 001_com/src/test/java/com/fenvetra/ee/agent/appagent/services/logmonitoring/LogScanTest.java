package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.services.bciengine.AgentContext;
import com.fenvetra.ee.agent.util.LogFileScanner;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Log files scanned in batches through the agent's own scanner. */
public class LogScanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File log(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void scannerReadsOnlyWhileResumedAndSuspendsAfterABatch() throws Exception {
        LogFileScanner scanner = new LogFileScanner(2, 0, new AgentContext(null, null));
        File first = log("INFO one\nWARN two\n");
        // a new scanner waits to be resumed: the file is neither read nor deleted
        assertTrue(scanner.isSuspended());
        scanner.scanFile(first, true);
        assertTrue(first.exists());

        scanner.setSuspended(false);
        scanner.scanFile(first, true);
        assertFalse(first.exists());
        assertFalse(scanner.isSuspended());
        File second = log("INFO three\n");
        scanner.scanFile(second, false);
        // the second file completes the batch of two: matches are reported and the scanner suspends itself
        assertTrue(second.exists());
        assertTrue(scanner.isSuspended());
    }
}
