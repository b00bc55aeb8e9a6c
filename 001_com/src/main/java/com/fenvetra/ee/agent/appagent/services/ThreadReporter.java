package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.util.ThreadUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends the state changes and stacks of one thread, with the time of each, to a file of that thread's name.
 */
class ThreadReporter {
    private final File file;

    ThreadReporter(String threadName, String outputPath) {
        this.file = new File(outputPath, threadName.replace(File.separatorChar, '_'));
    }

    void reportTransition(Thread.State from, Thread.State to) {
        write(from + " " + to + '\n');
    }

    void reportThread(Thread thread) {
        write(ThreadUtils.formatStackTrace(thread));
    }

    private void write(String text) {
        try {
            Writer out = new FileWriter(file, true);
            try {
                out.write(System.currentTimeMillis() + " " + text);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
