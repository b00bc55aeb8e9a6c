/*
 * Streams files into one zip archive at a given path while appending a text index of what was
 * written to a caller-supplied StringBuilder. The constructor opens the output stream.
 * archiveList, archiveFiles, writeFiles, writeFilesByDate and writeEntries then add entries,
 * sharing one 8192-byte copy buffer and the open stream. finishArchive must come last: it adds the
 * index as a final entry and closes the stream. A file that does not fit the byte budget takes the
 * tail branch and sets the truncated flag.
 */
package com.fenvetra.ee.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.commons.io.IOUtils;

/**
 * Writes zip archives with index files
 */
public class ZipArchiver implements ArchiveConstants {

  private AgentLogger logger;
  private String path;
  /**
   * Shared index text: every write method appends lines here, and finishArchive stores the whole
   * of it as the last entry.
   */
  private StringBuilder builder;
  /**
   * Set once any file exceeded the remaining byte budget, including files that are skipped
   * outright; it is never reset.
   */
  private boolean truncated = false;
  /**
   * Descending order for group keys and prefix-group file names, so the largest keys are walked
   * first.
   */
  private ReverseStringComparator reverseOrder = new ReverseStringComparator(this, null);
  /**
   * One copy buffer reused by all write methods, so an instance must not write from two threads at
   * once.
   */
  private byte[] buffer;
  private ZipOutputStream zipOut;
  public static int state;

  private static final String[] MESSAGES = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // Strings are stored XOR-encoded
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 124;
          break;
        case 3:
          key = 117;
          break;
        default:
          key = 57;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Opens the archive at once, so the file at path is created or overwritten before any entry is
   * added.
   */
  public ZipArchiver(String path, StringBuilder sb, AgentLogger logger) {
    this.path = path;
    this.builder = sb;
    this.logger = logger;
    openArchive();
  }

  public String getPath() {
    return path;
  }

  public StringBuilder getBuilder() {
    return builder;
  }

  public boolean isTruncated() {
    return truncated;
  }

  private void openArchive() {
    try {
      buffer = new byte[8192];
      zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
    } catch (Throwable t) {
        logger.error(MESSAGES[6], t);
    }
  }

  public List<String> archiveList(List<String> filePaths) {
    // Null or empty input returns null with nothing written; the budget is 5 MiB, or 5,242,880
    // bytes.
    if (filePaths == null || filePaths.isEmpty()) return null;
    return archiveFiles(filePaths.toArray(new String[filePaths.size()]), 5 * 1024 * 1024);
  }

  /**
   * Given the array of file paths, first validate all of them, collect
   * non-existent ones, and write the existing ones under unique entry names.
   */
  public List<String> archiveFiles(String[] filePaths, int maxArchiveSizeBytes) {
    // Returns null for empty input and also when every path exists; otherwise the list holds each
    // missing path in input order, with null paths skipped rather than reported.
    if (filePaths == null || filePaths.length == 0) return null;
    List<String> notFoundFiles = null;
    TreeMap<String, File> files = new TreeMap<String, File>();
    Set<String> entryNames = new LinkedHashSet<String>();
    for (String filePath : filePaths) {
      if (filePath == null) continue;
      File f = new File(filePath);
      if (!f.exists()) {
        if (notFoundFiles == null) {
          notFoundFiles = new ArrayList<String>();
        }
        notFoundFiles.add(filePath);
        continue;
      }
      String name = f.getName();
      // Make the entry name unique by appending a counter.
      int count = 0;
      // The counter appends cumulatively, so three files named a.log become a.log, a.log0 and
      // a.log01; if a name is still taken after 100 tries, put replaces the earlier file.
      while (count < 100 && entryNames.contains(name)) {
        name += "" + count;
        count++;
      }
      files.put(name, f);
      entryNames.add(name);
    }
    // All files form one group with a fresh budget of zero bytes written, so they are written in
    // writeGroup's order, not in input order.
    writeGroup(maxArchiveSizeBytes, 0, files);

    return notFoundFiles;
  }

  /**
   * Write zip entries by specifying origin and destination file paths
   */
  public void writeEntries(Map<File, String> files) {
    FileInputStream fis = null;
    BufferedInputStream bis = null;
    try {
      // Each value is the entry path inside the zip, while the index line records only the file's
      // own name and its length.
      for (Map.Entry<File, String> e : files.entrySet()) {
        File file = e.getKey();
        String zipFilePath = e.getValue();
        String name = file.getName();
        builder.append(String.format(MESSAGES[8], name, file.length()));
        builder.append(NEWLINE);
        fis = new FileInputStream(file);
        bis = new BufferedInputStream(fis, 8192);
        ZipEntry entry = new ZipEntry(zipFilePath);
        zipOut.putNextEntry(entry);
        int count;
        while ((count = bis.read(buffer, 0, 8192)) != -1) {
          zipOut.write(buffer, 0, count);
        }
        zipOut.flush();
        zipOut.closeEntry();
        // Streams are closed after each entry; the finally block also closes the last pair, which
        // covers a throw midway through an entry.
        closeQuietly(fis);
        closeQuietly(bis);
      }
    } catch (Throwable e) {
        throw new RuntimeException(e);
    } finally {
      if (bis != null) closeQuietly(bis);
      if (fis != null) closeQuietly(fis);
    }
  }

  /**
   * Close failures are swallowed and are logged only when debug logging is on.
   */
  private void closeQuietly(Closeable c) {
    try {
      c.close();
    } catch (IOException x) {
      if (logger.isDebugEnabled()) {
          logger.debug(MESSAGES[7], x);
      }
    }
  }

  /**
   * Write a list of files to zip, the files are grouped by the part of their
   * name that follows the index base path
   */
  public void writeFiles(File[] files, int maxArchiveSizeBytes, String indexBasePath) {
    TreeMap<String, TreeMap<String, File>> filesByFolder;
    // With no files, a header block with the base path and an empty count is written and no entry
    // is added.
    if (files == null || files.length <= 0) {
      builder.append(MESSAGES[0]).append(NEWLINE);
      builder.append(indexBasePath).append(NEWLINE);
      builder.append(MESSAGES[10]).append("").append(NEWLINE);
      builder.append(MESSAGES[0]).append(NEWLINE);
      return;
    }
    builder.append(MESSAGES[0]).append(NEWLINE);
    builder.append(indexBasePath).append(MESSAGES[9]).append(NEWLINE);
    builder.append(MESSAGES[10]).append(files.length).append(NEWLINE);
    builder.append(MESSAGES[0]).append(NEWLINE);
    // Groups are keyed in descending order, so writeGroups spends the byte budget on the largest
    // key first.
    filesByFolder = new TreeMap<String, TreeMap<String, File>>(reverseOrder);
    for (File f : files) {
        String n = f.getName();
        groupByPrefix(f, filesByFolder, n, indexBasePath);
    }
    builder.append(MESSAGES[0]).append(NEWLINE);
    // One budget covers all groups, so later groups may take the tail or skip branch.
    writeGroups(filesByFolder, maxArchiveSizeBytes);
  }

  /**
   * Write a list of files to zip, the files are grouped by their last-modified date
   */
  public void writeFilesByDate(File[] files, int maxArchiveSizeBytes, String indexBasePath, SimpleDateFormat df) {
    TreeMap<String, TreeMap<String, File>> filesByFolder;

    if (files == null || files.length <= 0) {
      builder.append(MESSAGES[0]).append(NEWLINE);
      builder.append(indexBasePath).append(NEWLINE);
      builder.append(MESSAGES[10]).append("").append(NEWLINE);
      builder.append(MESSAGES[0]).append(NEWLINE);
    } else {
      builder.append(MESSAGES[0]).append(NEWLINE);
      builder.append(indexBasePath).append(MESSAGES[9]).append(NEWLINE);
      builder.append(MESSAGES[10]).append(files.length).append(NEWLINE);
      builder.append(MESSAGES[0]).append(NEWLINE);
      filesByFolder = new TreeMap<String, TreeMap<String, File>>(reverseOrder);
      for (File f : files) groupByDate(f, filesByFolder, df);
      builder.append(MESSAGES[0]).append(NEWLINE);
      writeGroups(filesByFolder, maxArchiveSizeBytes);
    }
    if (BciEngineState.active) {
      state++;
    }
  }

  private void groupByPrefix(File f, Map<String, TreeMap<String, File>> fileGroups, String name, String prefix) {
      int idx = name.indexOf("", prefix.length() + 1);
      if (idx == -1) return;
      String dateFolderPrefix = name.substring(prefix.length() + 1, idx);
      TreeMap<String, File> filesPerDate = fileGroups.get(dateFolderPrefix);
      if (filesPerDate == null) {
          filesPerDate = new TreeMap<String, File>(reverseOrder);
          fileGroups.put(dateFolderPrefix, filesPerDate);
      }
      // A second file with the same name replaces the first in its group.
      filesPerDate.put(f.getName(), f);
  }

  /**
   * Put file into the right date folder, which groups files last modified on
   * the same date.
   */
  private void groupByDate(File f, Map<String, TreeMap<String, File>> fileGroups, SimpleDateFormat df) {
    // Files whose modification times format to the same text share a group, so a coarser pattern
    // makes fewer and larger groups.
    String dateFolderPrefix = df.format(new Date(f.lastModified()));
    TreeMap<String, File> filesPerDate = fileGroups.get(dateFolderPrefix);
    if (filesPerDate == null) {
      // Date groups use natural name order, unlike prefix groups, which sort descending.
      filesPerDate = new TreeMap<String, File>();
      fileGroups.put(dateFolderPrefix, filesPerDate);
    }
    filesPerDate.put(f.getName(), f);
  }

  /**
   * Given a map of date folder groups, for each group, add files into the
   * current zip archive.
   */
  private void writeGroups(Map<String, TreeMap<String, File>> fileGroups, int maxArchiveSize) {
    // The running total carries from one group into the next instead of restarting at zero.
    long totalWritten = 0;
    for (String folder : fileGroups.keySet()) {
      TreeMap<String, File> filesByName = fileGroups.get(folder);
      totalWritten = writeGroup(maxArchiveSize, totalWritten, filesByName);
    }
    builder.append(MESSAGES[0]).append(NEWLINE);
  }

  /**
   * Writes one group: first the largest key, which is removed from the caller's map, then the rest
   * in map order. With natural order, keys a, b and c are written as c, a, b. Returns the new
   * running total.
   */
  private long writeGroup(int maxArchiveSizeBytes, long totalWritten, TreeMap<String, File> filesByName) {
    if (filesByName.isEmpty()) return totalWritten;

    String fileKey = filesByName.lastKey();
    File file = filesByName.remove(fileKey);

    FileInputStream fis = null;
    BufferedInputStream bis = null;
    RandomAccessFile raf = null;
    Iterator<String> it = filesByName.keySet().iterator();
    do {
      try {
        // A file is written whole only if it fits. With a 100-byte budget and 60 bytes written, a
        // 30-byte file brings the total to 90; a following 25-byte file falls to the tail branch
        // with 10 bytes remaining; any file after that reaches the skip branch.
        if (totalWritten + file.length() <= maxArchiveSizeBytes) {
          // Write the entire file
          totalWritten += file.length();
          fis = new FileInputStream(file);
          bis = new BufferedInputStream(fis, 8192);
          ZipEntry entry = new ZipEntry(file.getName());
          zipOut.putNextEntry(entry);
          int count;
          while ((count = bis.read(buffer, 0, 8192)) != -1) {
            zipOut.write(buffer, 0, count);
          }
          zipOut.flush();
          zipOut.closeEntry();
          builder.append(String.format(MESSAGES[1], file.getName(), file.length()));
          builder.append(NEWLINE);
        } else {
          // The flag is set even when none of the file gets written.
          truncated = true;
          // Write the very tail of the file
          long remaining = maxArchiveSizeBytes - totalWritten;
          if (remaining > 0) {
            totalWritten += remaining;
            raf = new RandomAccessFile(file, "");
            // Seeking to length minus remaining places the read at the last remaining bytes, which
            // follow a header line and a separator inside the entry.
            raf.seek(raf.length() - remaining);
            ZipEntry entry = new ZipEntry(fileKey);
            zipOut.putNextEntry(entry);
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(MESSAGES[3], remaining, raf.length()));
            zipOut.write(sb.toString().getBytes());
            zipOut.write(NEWLINE.getBytes());
            zipOut.write(MESSAGES[0].getBytes());
            zipOut.write(NEWLINE.getBytes());
            zipOut.flush();
            int count;
            while ((count = raf.read(buffer, 0, 8192)) != -1) {
              zipOut.write(buffer, 0, count);
            }
            zipOut.flush();
            zipOut.closeEntry();
            builder.append(String.format(MESSAGES[4], file.getName(), file.length()));
            builder.append(NEWLINE);
          } else {
            // With the budget used up, only the file name is noted in the index.
            builder.append(MESSAGES[2]).append(file.getName()).append(NEWLINE);
          }
        }
      } catch (Exception e) {
          throw new RuntimeException(e);
      } finally {
        IOUtils.closeQuietly(bis);
        IOUtils.closeQuietly(fis);
        try {
          if (raf != null) {
            raf.close();
            raf = null;
          }
        } catch (IOException e) {
          // ignored
        }
      }
      // The iterator was created after the first key was removed, so it visits only the remaining
      // files.
      if (it.hasNext()) {
        fileKey = it.next();
        file = filesByName.get(fileKey);
      } else {
        file = null;
      }
    } while (file != null);

    return totalWritten;
  }

  /**
   * Must be called once, after all writes: it adds the index entry, then finishes and closes the
   * stream, so any later write fails.
   */
  public void finishArchive() {
    ZipEntry entry = new ZipEntry(MESSAGES[5]);
    try {
      zipOut.putNextEntry(entry);
      zipOut.write(builder.toString().getBytes());
      zipOut.write(NEWLINE.getBytes());
      zipOut.write(MESSAGES[0].getBytes());
      zipOut.write(NEWLINE.getBytes());
      zipOut.flush();
      zipOut.finish();
      zipOut.close();
    } catch (IOException e) {
      // Only the stack trace is printed, so the caller is not told whether the index entry or the
      // close failed.
      e.printStackTrace();
    }
  }

}
