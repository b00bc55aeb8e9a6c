/*
 * Writes each message as a date, level and text line, flushed at once, to a numbered file named
 * after its directory; nothing is written until open() runs. Writing and rolling hold the instance
 * lock, so rolls fall between lines. A roll closes the full file, hands it to each scanner with
 * deleteAfterScan false, opens the next number, then prunes old files.
 */
package com.fenvetra.ee.agent.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A log kept in numbered files of one directory: a file that grows past the file size is closed and handed to
 * the scanners, and the oldest files go while there are more than the file count or more bytes than the total.
 */
public class RollingLogFile implements AgentLogger2 {
    private final File directory;
    private final List<LogSource> scanners = new ArrayList<LogSource>();
    /**
     * Defaults: 5 files, 1 << 20 = 1,048,576 bytes per file and 5 << 20 = 5,242,880 bytes in all.
     */
    private int maxFileCount = 5;
    private long maxFileSize = 1 << 20;
    private long maxTotalSize = 5 << 20;
    private PrintWriter out;
    private File current;
    private int index;

    public RollingLogFile(File directory) {
        this.directory = directory;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setMaxTotalSize(long maxTotalSize) {
        this.maxTotalSize = maxTotalSize;
    }

    public void addScanner(LogSource scanner) {
        scanners.add(scanner);
    }

    /** Opens the next numbered file after those already in the directory. */
    public synchronized void open() throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException(directory.getPath());
        }
        for (File file : files()) {
            // Index ends one past the highest number found and never shrinks; for example, logs.0
            // and logs.3 lead to logs.4.
            index = Math.max(index, numberOf(file) + 1);
        }
        current = new File(directory, directory.getName() + '.' + index++);
        out = new PrintWriter(new FileWriter(current, true));
    }

    private File[] files() {
        File[] files = directory.listFiles((dir, name) -> name.startsWith(directory.getName() + '.') && numberOf(new File(dir, name)) >= 0);
        files = files != null ? files : new File[0];
        // Numeric order, so logs.10 follows logs.9 and the oldest file comes first.
        Arrays.sort(files, (a, b) -> Integer.compare(numberOf(a), numberOf(b)));
        return files;
    }

    private int numberOf(File file) {
        try {
            return Integer.parseInt(file.getName().substring(directory.getName().length() + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private synchronized void write(String level, String message) {
        if (out == null) {
            return;
        }
        out.println(new Date() + " " + level + " " + message);
        out.flush();
        // Checked after the line is written, so a file can exceed maxFileSize by one line.
        if (current.length() > maxFileSize) {
            roll();
        }
    }

    private void roll() {
        out.close();
        File done = current;
        for (LogSource scanner : scanners) {
            scanner.scanFile(done, false);
        }
        try {
            open();
        } catch (IOException e) {
            // If the next file cannot be opened, out stays null and write drops every later
            // message.
            out = null;
        }
        File[] files = files();
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Deletes the oldest first while too many files or bytes remain, never the newest; for
        // example, seven files of 1 MiB at the defaults lose two, leaving exactly 5 MiB, which is
        // not over the total.
        for (int i = 0; i < files.length - 1 && (files.length - i > maxFileCount || total > maxTotalSize); i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public void info(String message) {
        write("INFO", message);
    }

    public void warn(String message) {
        write("WARN", message);
    }

    public void debug(String message) {
        write("DEBUG", message);
    }

    public void logError(String message) {
        write("ERROR", message);
    }

    public void logException(Throwable e) {
        StringBuilder trace = new StringBuilder(String.valueOf(e));
        for (StackTraceElement element : e.getStackTrace()) {
            trace.append("\n\tat ").append(element);
        }
        write("ERROR", trace.toString());
    }
}
