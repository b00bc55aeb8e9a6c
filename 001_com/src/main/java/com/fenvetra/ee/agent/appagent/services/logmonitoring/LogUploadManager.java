/*
 * Runs an upload-logs operation sent by the controller. startUpload validates a logger name and
 * level from the operation's properties, raises that log4j logger to the level for a number of
 * minutes, and stores the operation as the only current one. start() schedules an UploadCheckTask
 * every ten seconds, and checkUpload() ends an operation once its time is up: it restores the
 * saved level, zips a copy of the logs directory with extra data files, sends the archive to the
 * controller, and records SUCCESSFUL or FAILED by operation id in operationStatuses. stop() and
 * cancelUpload() restore the level and drop the operation without recording a status.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.kernel.RequestFactoryProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.LogOperations;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.MonitorDelegate;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.Operation;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.OperationInfo;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.controller.api.dto.AppAgentOperation;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.controller.request.LogUploadRequest;
import com.fenvetra.ee.util.ZipArchiver;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.ResultInfo;
import com.fenvetra.util.org.apache.log4j.AgentRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.io.FileUtils;

public class LogUploadManager
  implements LogMonitor, LogOperations, MonitorDelegate
{
  /**
   * This instance field can read the static table because static initialization has finished
   * before any constructor runs.
   */
  private final Logger log = Logger.getLogger(encodedStrings[16]);
  /**
   * Appended after each line written into the archive index.
   */
  private static final String newline;
  /**
   * Shared cap on how many unknown loggers validateLogger may create. It is volatile so a change
   * made on another thread is seen.
   */
  public static volatile int maxLoggerAttempts = 20;
  /**
   * Counts loggers created by this instance. It is never reset, so the cap holds for the
   * instance's whole life.
   */
  private int loggerAttempts = 0;
  private String controllerHost;
  private String machineId;
  private int controllerPort;
  private String dataDir;
  private String installDir;
  private final AgentRuntime kernelContext;
  private final String fallbackNodeId;
  private String logsDir;
  private String componentName;
  private String applicationName;
  private String componentNodeName;
  /**
   * Results by operation id, filled by markFailed and checkUpload and read through
   * getOperationStatuses.
   */
  private ConcurrentMap<Long, AppAgentOperationStatus> operationStatuses = new ConcurrentHashMap(1);

  /**
   * At most one operation at a time, and startUpload refuses a new one while this is set. Readers
   * copy it to a local first, so a concurrent clear cannot null it between the check and the use.
   */
  private volatile Operation currentOperation = null;
  /**
   * Used both as the first delay and as the period of the scheduled check.
   */
  private static final long UPLOAD_CHECK_SECONDS = 10L;
  /**
   * Null while no check is scheduled, which lets start() run more than once without scheduling
   * twice.
   */
  private PendingResult uploadCheck;
  private FileFilter prefixFilter = new LogFileNameFilter(this);

  private final FileFilter entryFilter = new EntryFileFilter(this);
  private FileFilter zipFilter = new ZipFileFilter(this);
  private FileFilter jarFilter = new JarFileFilter(this);
  private FileFilter textFilter = new TextFileFilter(this);
  private FileFilter logFileFilter = new LogFileFilter(this);
  private FileFilter copyFilter = new CopyFileFilter(this);

  public static int tempCounter;

  // the date format that groups the jar and text files of the archive into folders
  private static final SimpleDateFormat WRITE_MODE = new SimpleDateFormat(xorString(xorChars("")));

  /**
   * Holds 65 entries, indexed 0 to 64. Each use is tied to its text only by index, so reordering
   * entries changes every message, key and path that refers to them.
   */
  private static final String[] encodedStrings = {
    xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
    xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
    xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
    xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
    xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")) };

  static
  {
    newline = System.getProperty(xorString(xorChars("")));
  }

  /**
   * Takes every directory and controller setting from the runtime. With fallbackNodeId null,
   * getNodeIdentifier always asks the runtime for the node directory name.
   */
  public LogUploadManager(AgentRuntime anAgentRuntime)
  {
    this.dataDir = anAgentRuntime.getAgentRuntimeDir();
    this.installDir = anAgentRuntime.getInstallDir();
    this.fallbackNodeId = null;
    this.kernelContext = anAgentRuntime;
    this.logsDir = anAgentRuntime.getKernel().getLogsDir();
    this.componentName = anAgentRuntime.getKernel().getConfigManager().getIConfigChannel().getComponentName();
    this.applicationName = anAgentRuntime.getKernel().getConfigManager().getIConfigChannel().getApplicationName();
    this.componentNodeName = anAgentRuntime.getKernel().getConfigManager().getIConfigChannel().getComponentNodeName();
    this.controllerHost = anAgentRuntime.getKernel().getConfigManager().getIConfigChannel().getControllerHost();
    this.machineId = anAgentRuntime.getKernel().getConfigManager().getIConfigChannel().getMachineID();
    this.controllerPort = anAgentRuntime.getKernel().getConfigManager().getIConfigChannel().getControllerPort();

    // The shared BciEngineState flag is toggled only when tempCounter is non-zero.
    if (tempCounter != 0)
    {
      BciEngineState.stateFlag = !BciEngineState.stateFlag;
    }
  }

  /**
   * Builds the manager without a runtime, so getNodeIdentifier returns the fallbackNodeId given
   * here.
   */
  public LogUploadManager(String dataDir, String installDir, String fallbackNodeId, String logsDir, String componentName, String applicationName, String componentNodeName, String controllerHost, int controllerPort, String machineId)
  {
    this.dataDir = dataDir;
    this.installDir = installDir;
    this.fallbackNodeId = fallbackNodeId;
    this.kernelContext = null;
    this.logsDir = logsDir;
    this.componentName = componentName;
    this.applicationName = applicationName;
    this.componentNodeName = componentNodeName;
    this.controllerHost = controllerHost;
    this.machineId = machineId;
    this.controllerPort = controllerPort;
  }
  /**
   * Returns false only when an operation is already running. A validation failure still returns
   * true, with FAILED recorded under the operation id.
   */
  public boolean startUpload(AppAgentOperation appAgentOperation) {
    if (this.currentOperation != null) {
      this.log.warn(encodedStrings[13] + appAgentOperation + encodedStrings[14]);

      return false; }
    Operation operation;
    NameValuePair[] properties = appAgentOperation.getProperties();
    // With no properties, the operation gets no logger label, so restoreLevel has nothing to undo
    // when it ends.
    if ((properties == null) || (properties.length == 0))
    {
      operation = new Operation(OperationInfo.OperationType.UPLOAD_LOGS, appAgentOperation.getId());
      if (appAgentOperation.getActionGUID() != null) {
        operation.setActionGuid(appAgentOperation.getActionGUID());
      }
      this.currentOperation = operation;

      this.log.info(encodedStrings[11]);
      if (tempCounter == 0) return true;
    }
    Map nameValues = NameValuePair.convertNameValuePairsToMap(properties);
    String str1 = (String)nameValues.get(encodedStrings[15]);
    String str2 = (String)nameValues.get(encodedStrings[9]);
    // The duration is in minutes and defaults to 5 when the property is missing or not a number.
    int i = StringUtils.toIntDefault((String)nameValues.get(encodedStrings[10]), 5);

    // The logger is checked first and the level only if the logger passes, so a single FAILED
    // entry is recorded.
    if ((!validateLogger(str2, appAgentOperation)) || (!validateLevel(str1, appAgentOperation))) {
      return true;
    }

    // The logger exists at this point, either found or just created by validateLogger.
    Logger logger = Logger.getRootLogger().getLoggerRepository().exists(str2);
    Level level = Level.toLevel(str1);
    // Minutes become milliseconds in int arithmetic: 5 gives 5 * 60 * 1000 = 300000. Values above
    // 35791 minutes wrap around.
    operation = new Operation(System.currentTimeMillis(), i * 60 * 1000, OperationInfo.OperationType.UPLOAD_LOGS, appAgentOperation.getId(), appAgentOperation);

    // The label and the logger's current level are saved before setLevel changes it, so
    // restoreLevel can put the level back later.
    operation.setLabel(str2);
    operation.setLogLevel(logger.getLevel());
    this.currentOperation = operation;

    logger.setLevel(level);
    String str3 = String.format(encodedStrings[12], new Object[] { str2, str1, Integer.valueOf(i) });
    this.log.info(str3);

    return true;
  }

  /**
   * An empty name fails and an existing logger passes. An unknown name is created only while
   * loggerAttempts is below maxLoggerAttempts. With the default of 20, the 21st unknown name is
   * refused.
   */
  private boolean validateLogger(String loggerName, AppAgentOperation appAgentOperation)
  {
    if (StringUtils.isEmpty(loggerName)) {
      this.log.error(encodedStrings[4] + appAgentOperation + encodedStrings[6]);
      markFailed(appAgentOperation.getId());
      return false;
    }

    Logger logger = Logger.getRootLogger().getLoggerRepository().exists(loggerName);
    if (logger == null) {
      try {
        boolean created = this.loggerAttempts < maxLoggerAttempts;
        if (created) {
          logger = createLogger(loggerName);
          // The counter grows only after createLogger returns, so a creation that throws does not
          // use up an attempt.
          this.loggerAttempts += 1;
        }
        if ((!created) || (tempCounter != 0))
        {
          this.log.error(encodedStrings[0] + this.loggerAttempts + encodedStrings[8] + loggerName + encodedStrings[5]);
          markFailed(appAgentOperation.getId());
          return false;
        }
      }
      catch (Exception e)
      {
        this.log.error(encodedStrings[7] + loggerName + encodedStrings[3], e);
        markFailed(appAgentOperation.getId());
        return false;
      }
    }

    // Last guard in case the logger is still null after the steps above.
    if (logger == null) {
      this.log.error(encodedStrings[1] + loggerName + encodedStrings[2] + appAgentOperation + encodedStrings[6]);
      markFailed(appAgentOperation.getId());
      return false;
    }

    return true;
  }

  /**
   * The check ignores case because the name is upper-cased first, so "debug" and "DEBUG" are
   * treated alike. Anything outside the eight accepted names fails.
   */
  private boolean validateLevel(String levelName, AppAgentOperation appAgentOperation)
  {
    if (StringUtils.isEmpty(levelName)) {
      this.log.error(encodedStrings[39] + appAgentOperation + encodedStrings[6]);
      markFailed(appAgentOperation.getId());

      return false;
    }

    String str = levelName.toUpperCase();
    if ((str.equals(encodedStrings[43])) || (str.equals(encodedStrings[38])) || (str.equals(encodedStrings[42])) || (str.equals(encodedStrings[41])) || (str.equals(encodedStrings[40])) || (str.equals(encodedStrings[45])) || (str.equals(encodedStrings[44])) || (str.equals(encodedStrings[46]))) {
      return true;
    }
    this.log.error(encodedStrings[37] + levelName + encodedStrings[47] + appAgentOperation + encodedStrings[6]);
    markFailed(appAgentOperation.getId());

    return false;
  }

  /**
   * An id of -1 means no id, so nothing is recorded for it.
   */
  private void markFailed(long id)
  {
    if (id != -1L)
      this.operationStatuses.put(Long.valueOf(id), AppAgentOperationStatus.FAILED);
  }

  /**
   * Gives the new logger its own rolling file appender with five backups. Additivity is false, so
   * its events do not reach parent appenders. The level starts at OFF, so it writes nothing until
   * startUpload raises it.
   */
  private Logger createLogger(String loggerName)
  {
    Logger logger = Logger.getLogger(loggerName);
    AgentRollingFileAppender appender = new AgentRollingFileAppender();
    appender.setName(encodedStrings[34]);
    PatternLayout layout = new PatternLayout();
    layout.setConversionPattern(encodedStrings[36]);
    appender.setLayout(layout);
    appender.setFile(encodedStrings[33]);
    appender.setMaxFileSize(encodedStrings[35]);
    appender.setMaxBackupIndex(5);
    logger.addAppender(appender);
    logger.setAdditivity(false);
    logger.setLevel(Level.OFF);
    // Called last so the appender opens its file with the settings above.
    appender.activateOptions();

    return logger;
  }

  /**
   * The task first runs ten seconds after this call, then every ten seconds.
   */
  public void start()
  {
    if (this.uploadCheck == null) {
      this.uploadCheck = ConfigurationRegistry.getRegistry().getSlice(new UploadCheckTask(this), UPLOAD_CHECK_SECONDS, UPLOAD_CHECK_SECONDS, AgentTimeUnit.SECONDS);
    }
  }

  public void stop()
  {
    if (this.uploadCheck != null) {
      // Passing false lets a check that is already running finish instead of being interrupted.
      this.uploadCheck.cancel(false);
      this.uploadCheck = null;
    }
    // The logger gets its old level back, but no status is written for the dropped operation.
    Operation operation = this.currentOperation;
    if (operation != null) {
      restoreLevel(operation);
      this.currentOperation = null;
    }
  }

  public void cancelUpload(long operationId)
  {
    Operation operation = this.currentOperation;
    // Only an operation with a matching correlation id is cancelled, and no status is recorded.
    if ((operation != null) && (operation.getCorrelationId() == operationId)) {
      restoreLevel(operation);
      this.currentOperation = null;
    }
  }

  // once the operation's time is up: the logger gets its level back, the logs are uploaded and the operation ends
  void checkUpload()
  {
    Operation operation = this.currentOperation;
    // An operation started at 1000 with a 300000 ms timeout returns here until the clock reaches
    // 301000.
    if ((operation == null) || (System.currentTimeMillis() < operation.getStartTime() + operation.getTimeoutMillis())) {
      return;
    }
    restoreLevel(operation);
    // This must run while currentOperation is still set, because uploadLogs reads the correlation
    // id from it.
    boolean uploaded = uploadLogs();
    this.operationStatuses.put(Long.valueOf(operation.getCorrelationId()), uploaded ? AppAgentOperationStatus.SUCCESSFUL : AppAgentOperationStatus.FAILED);
    // The operation is cleared only after the upload, so startUpload keeps refusing new operations
    // while the upload runs.
    this.currentOperation = null;
  }

  private void restoreLevel(Operation operation)
  {
    if (operation.getLabel() != null) {
      // The saved level may be null, which in log4j makes the logger inherit its parent's level
      // again.
      Logger.getLogger(operation.getLabel()).setLevel(operation.getLogLevel());
    }
  }

  public Operation getCurrentOperation()
  {
    return this.currentOperation;
  }

  public void setCurrentOperation(Operation operation) {
    this.currentOperation = operation;
  }

  public ConcurrentMap<Long, AppAgentOperationStatus> getOperationStatuses() {
    return this.operationStatuses;
  }

  /**
   * Returns false when the archive cannot be built or anything throws. With no current operation,
   * or an id of -1, it returns true without sending, and then nothing deletes the copy directory.
   */
  public boolean uploadLogs() {
    try {
      String[] arrayOfString = createArchive();
      if (arrayOfString == null) {
        return false;
      }
      if (this.currentOperation == null) {
        return true;
      }
      long l = this.currentOperation.getCorrelationId();
      if (l == -1L) {
        return true;
      }
      String str1 = arrayOfString[0];
      String str2 = encodedStrings[32];
      String str3 = arrayOfString[1];
      LoggerAdapter loggerAdapter = new LoggerAdapter(this.log);
      // The first path, the copy directory, is deleted after sending. The second path is the zip
      // that gets attached.
      return sendArchive(str1, str3, encodedStrings[32], loggerAdapter, l);
    }
    catch (Throwable t)
    {
      this.log.error(encodedStrings[31], t);
    }
    return false;
  }

  /**
   * Sends with no extra parameters, so only the upload parameter and the operation id go out.
   */
  protected boolean sendArchive(String archiveDir, String archivePath, String uploadParam, AgentLogger logger, long operationId)
  {
    return sendArchiveWithParams(archiveDir, archivePath, uploadParam, logger, operationId, null, null, null);
  }

  /**
   * The three extra pairs are added only when firstExtraParam is non-null. The controller's answer
   * counts as failure when it reports an error or a failure.
   */
  protected boolean sendArchiveWithParams(String archiveDir, String archivePath, String uploadParam, AgentLogger logger, long operationId, String firstExtraParam, String secondExtraParam, String thirdExtraParam)
  {
    try
    {
      List nameValuePairs = new ArrayList();
      nameValuePairs.add(new NameValuePair(encodedStrings[61], uploadParam));
      nameValuePairs.add(new NameValuePair(encodedStrings[58], String.valueOf(operationId)));
      if (firstExtraParam != null) {
        nameValuePairs.add(new NameValuePair(encodedStrings[63], firstExtraParam));
        nameValuePairs.add(new NameValuePair(encodedStrings[64], secondExtraParam));

        nameValuePairs.add(new NameValuePair(encodedStrings[62], thirdExtraParam));
      }

      LogUploadRequest uploadRequest = RequestFactoryProvider.getProvider().createUploadRequest(this.controllerHost, this.controllerPort, this.machineId, logger, nameValuePairs);

      File archiveFile = new File(archivePath);
      uploadRequest.attachFile(archiveFile);
      ResultInfo resultInfo = uploadRequest.execute();
      if ((resultInfo.isError()) || (resultInfo.isFailed())) {
        if ((firstExtraParam != null) || (secondExtraParam != null)) {
          logger.error(String.format(encodedStrings[59], new Object[] { firstExtraParam, secondExtraParam, thirdExtraParam, resultInfo.getMessage() }));
        }

        logger.error(encodedStrings[57] + resultInfo.getMessage());
        if (tempCounter == 0) return false; 
      }
      return true;
    } finally {
      try {
        FileUtils.deleteDirectory(new File(archiveDir));
      } catch (IOException e) {
        logger.warn(encodedStrings[60], e);
      }
    }

  }

  /**
   * Returns the copy directory and the zip path, or null after any Throwable, in which case the
   * partial copy is deleted.
   */
  private String[] createArchive()
  {
    File copyDir = null;
    try {
      StringBuilder pathBuilder = new StringBuilder();

      // Without a logs directory, the source is a subdirectory of the install directory named
      // after the node.
      if (this.logsDir == null) {
        pathBuilder.append(this.installDir).append(File.separator).append(encodedStrings[17]).append(File.separator).append(getNodeIdentifier());

        if (tempCounter != 0) {
          pathBuilder.append(this.logsDir);
        }
      }
      else
      {
        pathBuilder.append(this.logsDir);
      }
      String str1 = pathBuilder.toString();
      File sourceDir = new File(str1);

      SimpleDateFormat leadingFormat = new SimpleDateFormat(encodedStrings[30]);
      SimpleDateFormat trailingFormat = new SimpleDateFormat(encodedStrings[29]);
      Date now = new Date();
      String str2 = leadingFormat.format(now);
      String str3 = trailingFormat.format(now);
      // Both date parts come from the same Date, so the copy directory and the zip carry the same
      // timestamp.
      copyDir = new File(str1, encodedStrings[25] + str2 + "" + str3);

      // Only files that pass copyFilter are copied, with their dates kept. Every later listing
      // reads the copy, never the source.
      FileUtils.copyDirectory(sourceDir, copyDir, this.copyFilter, true);

      pathBuilder.setLength(0);
      // The zip's name joins the component, node and application names with the two date parts,
      // and it is placed inside the copy directory.
      pathBuilder.append(copyDir.getAbsolutePath()).append(File.separator).append(this.componentName).append("").append(this.componentNodeName).append("").append(this.applicationName).append("").append(str2).append("").append(str3).append("").append(encodedStrings[18]).append(encodedStrings[19]);

      String str4 = pathBuilder.toString();
      StringBuilder archiveIndex = new StringBuilder();
      ZipArchiver archiver = new ZipArchiver(str4, archiveIndex, new LoggerAdapter(this.log));
      // The index gets a dated header line before any files are added.
      archiveIndex.append(String.format(encodedStrings[23], new Object[] { new Date() })).append(newline);

      File[] prefixedFiles = copyDir.listFiles(this.prefixFilter);
      // Prefixed files are added by the kernel, with entryFilter deciding which entries go in.
      KernelLoader.getKernel().addFilesToArchive(prefixedFiles, archiver, copyDir, this.entryFilter);

      File[] arrayOfFile1 = copyDir.listFiles(this.logFileFilter);
      archiver.writeFiles(arrayOfFile1, 131072000, encodedStrings[22]);

      File[] arrayOfFile2 = copyDir.listFiles(this.zipFilter);
      archiver.writeFiles(arrayOfFile2, 220200960, encodedStrings[21]);

      File[] arrayOfFile3 = copyDir.listFiles(this.jarFilter);
      // Jar and text files are grouped into folders by date using the shared WRITE_MODE format.
      archiver.writeFilesByDate(arrayOfFile3, 131072000, encodedStrings[26], WRITE_MODE);

      File[] arrayOfFile4 = copyDir.listFiles(this.textFilter);
      archiver.writeFilesByDate(arrayOfFile4, 131072000, encodedStrings[24], WRITE_MODE);

      // Extra files must be written before finishArchive closes the zip.
      collectFiles(archiver);
      archiver.finishArchive();
      this.log.info(encodedStrings[20] + str4 + "");

      return new String[] { copyDir.getAbsolutePath(), str4 };
    } catch (Throwable t) {
      this.log.error(encodedStrings[28], t);

      if (null != copyDir) {
        try {
          FileUtils.deleteDirectory(copyDir);
        } catch (IOException e) {
          this.log.warn(encodedStrings[27], e);
        }
      }
    }return null;
  }

  /**
   * Maps each existing file to its name inside the archive. The name may differ from the file's
   * own name, as with the second data file. Any exception is rethrown unchecked, and createArchive
   * turns that into a null result.
   */
  private void collectFiles(ZipArchiver archiver) {
    // Files are the keys, so adding the same path twice keeps only the last name. A HashMap also
    // means the order of entries is not fixed.
    Map containerMap = new HashMap();
    try {
      String str1 = this.dataDir + File.separator + encodedStrings[50];

      File dataFile = new File(str1 + File.separator + encodedStrings[49]);
      if (dataFile.exists()) {
        containerMap.put(dataFile, encodedStrings[49]);
      }
      File renamedDataFile = new File(str1 + File.separator + encodedStrings[56]);
      if (renamedDataFile.exists()) {
        containerMap.put(renamedDataFile, encodedStrings[54]);
      }
      File nestedDataFile = new File(str1 + File.separator + encodedStrings[53] + File.separator + encodedStrings[51]);

      if (nestedDataFile.exists()) {
        containerMap.put(nestedDataFile, encodedStrings[51]);
      }
      File nodeFile = new File(this.installDir + File.separator + encodedStrings[50] + File.separator + getNodeIdentifier() + File.separator + encodedStrings[48]);

      if (nodeFile.exists()) {
        containerMap.put(nodeFile, encodedStrings[48]);
      }
      File otherNodeFile = new File(this.installDir + File.separator + encodedStrings[50] + File.separator + getNodeIdentifier() + File.separator + encodedStrings[56]);

      if (otherNodeFile.exists()) {
        containerMap.put(otherNodeFile, encodedStrings[56]);
      }
      File containerDir = new File(this.installDir + File.separator + encodedStrings[50]);
      if (containerDir.isDirectory()) {
        // Each file in the install directory's container folder that passes ContainerFileFilter is
        // stored under its own name.
        File[] arrayOfFile = containerDir.listFiles(new ContainerFileFilter(this));

        if (null != arrayOfFile) {
          File[] arrayOfFile2 = arrayOfFile; int i = arrayOfFile.length;
          for (int j = 0; j < i; j++) {
            File containerFile = arrayOfFile2[j];
            containerMap.put(containerFile, containerFile.getName());

            if (tempCounter != 0) {
              break;
            }
          }

        }

      }

      File extraDataFile = new File(str1 + File.separator + encodedStrings[55]);

      if (extraDataFile.exists()) {
        containerMap.put(extraDataFile, encodedStrings[55]);
      }

      StringBuilder archiveIndex = archiver.getBuilder();
      // A heading line goes into the index before the collected entries are written.
      archiveIndex.append(encodedStrings[52]).append(newline);
      archiver.writeEntries(containerMap);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Uses the runtime's node directory name when a runtime was given, otherwise the fallbackNodeId
   * from the constructor.
   */
  private String getNodeIdentifier() {
    if (this.kernelContext != null) {
      return this.kernelContext.getNodeDirName();
    }
    return this.fallbackNodeId;
  }

  // Decodes an obfuscated string with a five-character repeating XOR key.
  private static String xorString(char[] ac)
  {
    // The key repeats every five characters: index 7 uses 69 because 7 % 5 is 2. The array is
    // changed in place.
    for (int i = 0; i < ac.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 69;
          break;
        case 3:
          key = 70;
          break;
        default:
          key = 99;
          break;
      }
      ac[i] = ((char)(ac[i] ^ key));
    }
    return new String(ac).intern();
  }

  /**
   * A one-character string is XORed with 0x63 here before xorString applies its own key. Longer
   * strings pass through unchanged.
   */
  private static char[] xorChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
      arrayOfChar[0] ^= 0x63;
    return arrayOfChar; }
}
