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
  private final Logger log = Logger.getLogger(encodedStrings[16]);
  private static final String newline;
  public static volatile int maxLoggerAttempts = 20;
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
  private ConcurrentMap<Long, AppAgentOperationStatus> operationStatuses = new ConcurrentHashMap(1);

  private volatile Operation currentOperation = null;
  private static final long UPLOAD_CHECK_SECONDS = 10L;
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

    if (tempCounter != 0)
    {
      BciEngineState.stateFlag = !BciEngineState.stateFlag;
    }
  }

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
  public boolean startUpload(AppAgentOperation appAgentOperation) {
    if (this.currentOperation != null) {
      this.log.warn(encodedStrings[13] + appAgentOperation + encodedStrings[14]);

      return false; }
    Operation operation;
    NameValuePair[] properties = appAgentOperation.getProperties();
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
    int i = StringUtils.toIntDefault((String)nameValues.get(encodedStrings[10]), 5);

    if ((!validateLogger(str2, appAgentOperation)) || (!validateLevel(str1, appAgentOperation))) {
      return true;
    }

    Logger localLogger = Logger.getRootLogger().getLoggerRepository().exists(str2);
    Level localLevel = Level.toLevel(str1);
    operation = new Operation(System.currentTimeMillis(), i * 60 * 1000, OperationInfo.OperationType.UPLOAD_LOGS, appAgentOperation.getId(), appAgentOperation);

    operation.setLabel(str2);
    operation.setLogLevel(localLogger.getLevel());
    this.currentOperation = operation;

    localLogger.setLevel(localLevel);
    String str3 = String.format(encodedStrings[12], new Object[] { str2, str1, Integer.valueOf(i) });
    this.log.info(str3);

    return true;
  }

  private boolean validateLogger(String paramString, AppAgentOperation appAgentOperation)
  {
    if (StringUtils.isEmpty(paramString)) {
      this.log.error(encodedStrings[4] + appAgentOperation + encodedStrings[6]);
      markFailed(appAgentOperation.getId());
      return false;
    }

    Logger localLogger = Logger.getRootLogger().getLoggerRepository().exists(paramString);
    if (localLogger == null) {
      try {
        boolean created = this.loggerAttempts < maxLoggerAttempts;
        if (created) {
          localLogger = createLogger(paramString);
          this.loggerAttempts += 1;
        }
        if ((!created) || (tempCounter != 0))
        {
          this.log.error(encodedStrings[0] + this.loggerAttempts + encodedStrings[8] + paramString + encodedStrings[5]);
          markFailed(appAgentOperation.getId());
          return false;
        }
      }
      catch (Exception localException)
      {
        this.log.error(encodedStrings[7] + paramString + encodedStrings[3], localException);
        markFailed(appAgentOperation.getId());
        return false;
      }
    }

    if (localLogger == null) {
      this.log.error(encodedStrings[1] + paramString + encodedStrings[2] + appAgentOperation + encodedStrings[6]);
      markFailed(appAgentOperation.getId());
      return false;
    }

    return true;
  }

  private boolean validateLevel(String paramString, AppAgentOperation appAgentOperation)
  {
    if (StringUtils.isEmpty(paramString)) {
      this.log.error(encodedStrings[39] + appAgentOperation + encodedStrings[6]);
      markFailed(appAgentOperation.getId());

      return false;
    }

    String str = paramString.toUpperCase();
    if ((str.equals(encodedStrings[43])) || (str.equals(encodedStrings[38])) || (str.equals(encodedStrings[42])) || (str.equals(encodedStrings[41])) || (str.equals(encodedStrings[40])) || (str.equals(encodedStrings[45])) || (str.equals(encodedStrings[44])) || (str.equals(encodedStrings[46]))) {
      return true;
    }
    this.log.error(encodedStrings[37] + paramString + encodedStrings[47] + appAgentOperation + encodedStrings[6]);
    markFailed(appAgentOperation.getId());

    return false;
  }

  private void markFailed(long id)
  {
    if (id != -1L)
      this.operationStatuses.put(Long.valueOf(id), AppAgentOperationStatus.FAILED);
  }

  private Logger createLogger(String paramString)
  {
    Logger localLogger = Logger.getLogger(paramString);
    AgentRollingFileAppender localRollingFileAppender = new AgentRollingFileAppender();
    localRollingFileAppender.setName(encodedStrings[34]);
    PatternLayout localPatternLayout = new PatternLayout();
    localPatternLayout.setConversionPattern(encodedStrings[36]);
    localRollingFileAppender.setLayout(localPatternLayout);
    localRollingFileAppender.setFile(encodedStrings[33]);
    localRollingFileAppender.setMaxFileSize(encodedStrings[35]);
    localRollingFileAppender.setMaxBackupIndex(5);
    localLogger.addAppender(localRollingFileAppender);
    localLogger.setAdditivity(false);
    localLogger.setLevel(Level.OFF);
    localRollingFileAppender.activateOptions();

    return localLogger;
  }

  public void start()
  {
    if (this.uploadCheck == null) {
      this.uploadCheck = ConfigurationRegistry.getRegistry().getSlice(new UploadCheckTask(this), UPLOAD_CHECK_SECONDS, UPLOAD_CHECK_SECONDS, AgentTimeUnit.SECONDS);
    }
  }

  public void stop()
  {
    if (this.uploadCheck != null) {
      this.uploadCheck.cancel(false);
      this.uploadCheck = null;
    }
    Operation operation = this.currentOperation;
    if (operation != null) {
      restoreLevel(operation);
      this.currentOperation = null;
    }
  }

  public void cancelUpload(long operationId)
  {
    Operation operation = this.currentOperation;
    if ((operation != null) && (operation.getCorrelationId() == operationId)) {
      restoreLevel(operation);
      this.currentOperation = null;
    }
  }

  // once the operation's time is up: the logger gets its level back, the logs are uploaded and the operation ends
  void checkUpload()
  {
    Operation operation = this.currentOperation;
    if ((operation == null) || (System.currentTimeMillis() < operation.getStartTime() + operation.getTimeoutMillis())) {
      return;
    }
    restoreLevel(operation);
    boolean uploaded = uploadLogs();
    this.operationStatuses.put(Long.valueOf(operation.getCorrelationId()), uploaded ? AppAgentOperationStatus.SUCCESSFUL : AppAgentOperationStatus.FAILED);
    this.currentOperation = null;
  }

  private void restoreLevel(Operation operation)
  {
    if (operation.getLabel() != null) {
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
      LoggerAdapter localLoggerAdapter = new LoggerAdapter(this.log);
      return sendArchive(str1, str3, encodedStrings[32], localLoggerAdapter, l);
    }
    catch (Throwable localThrowable)
    {
      this.log.error(encodedStrings[31], localThrowable);
    }
    return false;
  }

  protected boolean sendArchive(String paramString1, String paramString2, String paramString3, AgentLogger paramAgentLogger, long paramLong)
  {
    return sendArchiveWithParams(paramString1, paramString2, paramString3, paramAgentLogger, paramLong, null, null, null);
  }

  protected boolean sendArchiveWithParams(String paramString1, String paramString2, String paramString3, AgentLogger paramAgentLogger, long paramLong, String paramString4, String paramString5, String paramString6)
  {
    try
    {
      List localObject2 = new ArrayList();
      ((List)localObject2).add(new NameValuePair(encodedStrings[61], paramString3));
      ((List)localObject2).add(new NameValuePair(encodedStrings[58], String.valueOf(paramLong)));
      if (paramString4 != null) {
        ((List)localObject2).add(new NameValuePair(encodedStrings[63], paramString4));
        ((List)localObject2).add(new NameValuePair(encodedStrings[64], paramString5));

        ((List)localObject2).add(new NameValuePair(encodedStrings[62], paramString6));
      }

      LogUploadRequest localUploadRequest = RequestFactoryProvider.getProvider().createUploadRequest(this.controllerHost, this.controllerPort, this.machineId, paramAgentLogger, (List)localObject2);

      File localFile = new File(paramString2);
      localUploadRequest.attachFile(localFile);
      ResultInfo localResultInfo = localUploadRequest.execute();
      if ((localResultInfo.isError()) || (localResultInfo.isFailed())) {
        if ((paramString4 != null) || (paramString5 != null)) {
          paramAgentLogger.error(String.format(encodedStrings[59], new Object[] { paramString4, paramString5, paramString6, localResultInfo.getMessage() }));
        }

        paramAgentLogger.error(encodedStrings[57] + localResultInfo.getMessage());
        if (tempCounter == 0) return false; 
      }
      return true;
    } finally {
      try {
        FileUtils.deleteDirectory(new File(paramString1));
      } catch (IOException localIOException7) {
        paramAgentLogger.warn(encodedStrings[60], localIOException7);
      }
    }

  }

  private String[] createArchive()
  {
    File localFile = null;
    try {
      StringBuilder localStringBuilder = new StringBuilder();

      if (this.logsDir == null) {
        localStringBuilder.append(this.installDir).append(File.separator).append(encodedStrings[17]).append(File.separator).append(getNodeIdentifier());

        if (tempCounter != 0) {
          localStringBuilder.append(this.logsDir);
        }
      }
      else
      {
        localStringBuilder.append(this.logsDir);
      }
      String str1 = localStringBuilder.toString();
      File localFile1 = new File(str1);

      SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat(encodedStrings[30]);
      SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat(encodedStrings[29]);
      Date localDate = new Date();
      String str2 = localSimpleDateFormat1.format(localDate);
      String str3 = localSimpleDateFormat2.format(localDate);
      localFile = new File(str1, encodedStrings[25] + str2 + "" + str3);

      FileUtils.copyDirectory(localFile1, localFile, this.copyFilter, true);

      localStringBuilder.setLength(0);
      localStringBuilder.append(localFile.getAbsolutePath()).append(File.separator).append(this.componentName).append("").append(this.componentNodeName).append("").append(this.applicationName).append("").append(str2).append("").append(str3).append("").append(encodedStrings[18]).append(encodedStrings[19]);

      String str4 = localStringBuilder.toString();
      StringBuilder localStringBuilder1 = new StringBuilder();
      ZipArchiver localZipArchiver = new ZipArchiver(str4, localStringBuilder1, new LoggerAdapter(this.log));
      localStringBuilder1.append(String.format(encodedStrings[23], new Object[] { new Date() })).append(newline);

      File[] localObject1 = localFile.listFiles(this.prefixFilter);
      KernelLoader.getKernel().addFilesToArchive(localObject1, localZipArchiver, localFile, this.entryFilter);

      File[] arrayOfFile1 = localFile.listFiles(this.logFileFilter);
      localZipArchiver.writeFiles(arrayOfFile1, 131072000, encodedStrings[22]);

      File[] arrayOfFile2 = localFile.listFiles(this.zipFilter);
      localZipArchiver.writeFiles(arrayOfFile2, 220200960, encodedStrings[21]);

      File[] arrayOfFile3 = localFile.listFiles(this.jarFilter);
      localZipArchiver.writeFilesByDate(arrayOfFile3, 131072000, encodedStrings[26], WRITE_MODE);

      File[] arrayOfFile4 = localFile.listFiles(this.textFilter);
      localZipArchiver.writeFilesByDate(arrayOfFile4, 131072000, encodedStrings[24], WRITE_MODE);

      collectFiles(localZipArchiver);
      localZipArchiver.finishArchive();
      this.log.info(encodedStrings[20] + str4 + "");

      return new String[] { localFile.getAbsolutePath(), str4 };
    } catch (Throwable localThrowable) {
      this.log.error(encodedStrings[28], localThrowable);

      if (null != localFile) {
        try {
          FileUtils.deleteDirectory(localFile);
        } catch (IOException localIOException1) {
          this.log.warn(encodedStrings[27], localIOException1);
        }
      }
    }return null;
  }

  private void collectFiles(ZipArchiver archiver) {
    Map containerMap = new HashMap();
    try {
      String str1 = this.dataDir + File.separator + encodedStrings[50];

      File localFile1 = new File(str1 + File.separator + encodedStrings[49]);
      if (localFile1.exists()) {
        containerMap.put(localFile1, encodedStrings[49]);
      }
      File localFile2 = new File(str1 + File.separator + encodedStrings[56]);
      if (localFile2.exists()) {
        containerMap.put(localFile2, encodedStrings[54]);
      }
      File localFile3 = new File(str1 + File.separator + encodedStrings[53] + File.separator + encodedStrings[51]);

      if (localFile3.exists()) {
        containerMap.put(localFile3, encodedStrings[51]);
      }
      File localFile4 = new File(this.installDir + File.separator + encodedStrings[50] + File.separator + getNodeIdentifier() + File.separator + encodedStrings[48]);

      if (localFile4.exists()) {
        containerMap.put(localFile4, encodedStrings[48]);
      }
      File localFile5 = new File(this.installDir + File.separator + encodedStrings[50] + File.separator + getNodeIdentifier() + File.separator + encodedStrings[56]);

      if (localFile5.exists()) {
        containerMap.put(localFile5, encodedStrings[56]);
      }
      File localFile6 = new File(this.installDir + File.separator + encodedStrings[50]);
      if (localFile6.isDirectory()) {
        File[] arrayOfFile = localFile6.listFiles(new ContainerFileFilter(this));

        if (null != arrayOfFile) {
          File[] arrayOfFile2 = arrayOfFile; int i = arrayOfFile.length;
          for (int j = 0; j < i; j++) {
            File localFile7 = arrayOfFile2[j];
            containerMap.put(localFile7, localFile7.getName());

            if (tempCounter != 0) {
              break;
            }
          }

        }

      }

      File localFile7 = new File(str1 + File.separator + encodedStrings[55]);

      if (localFile7.exists()) {
        containerMap.put(localFile7, encodedStrings[55]);
      }

      StringBuilder localObject1 = archiver.getBuilder();
      localObject1.append(encodedStrings[52]).append(newline);
      archiver.writeEntries(containerMap);
    }
    catch (Exception localException)
    {
      throw new RuntimeException(localException);
    }
  }

  private String getNodeIdentifier() {
    if (this.kernelContext != null) {
      return this.kernelContext.getNodeDirName();
    }
    return this.fallbackNodeId;
  }

  // Decodes an obfuscated string with a five-character repeating XOR key.
  private static String xorString(char[] ac)
  {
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

  private static char[] xorChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
      arrayOfChar[0] ^= 0x63;
    return arrayOfChar; }
}
