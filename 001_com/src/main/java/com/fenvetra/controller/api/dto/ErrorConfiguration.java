/*
 * Holds error-detection settings: exception names and message patterns to ignore, logger names and
 * logger message patterns to ignore, flags for capturing logger error and fatal messages and for
 * marking a transaction as an error on them, stack-trace and root-cause frame limits, HTTP error
 * code ranges, redirect pages and custom logger definitions. Every member is a bean accessor, and
 * the DotNet and Php subtypes reuse these fields unchanged.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class ErrorConfiguration implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Exception names are plain strings; this class only stores them.
     */
    private String[] ignoreExceptions;
    private StringMatch[] ignoreExceptionMsgPatterns;
    private String[] ignoreLoggerNames;
    private StringMatch[] ignoreLoggerMsgPatterns;
    /**
     * Both logger flags start false in a fresh instance.
     */
    private boolean captureLoggerErrorAndFatalMessages;
    private boolean markTransactionAsErrorOnErrorMessageLog;
    /**
     * Both limits start at 0 in a fresh instance, and this class enforces no range on them.
     */
    private int stackTraceLineLimit;
    private int maxFramesInRootCause;
    /**
     * Each HttpErrorReturnCode carries its own lower and upper bounds and a disable flag.
     */
    private HttpErrorReturnCode[] httpErrorReturnCodes;
    private ErrorRedirectPage[] errorRedirectPages;
    /**
     * Holds CustomLoggerDefinition entries; each pairs a method definition with an exception
     * parameter index.
     */
    private CustomLoggerDefinition[] customerLoggerDefinitions;

    public String[] getIgnoreExceptions()
    {
        return ignoreExceptions;
    }

    /**
     * Arrays are stored by reference here and in the other setters, so the caller's later edits
     * show through the getters.
     */
    public void setIgnoreExceptions(String[] ignoreExceptions)
    {
        this.ignoreExceptions = ignoreExceptions;
    }

    public StringMatch[] getIgnoreExceptionMsgPatterns()
    {
        return ignoreExceptionMsgPatterns;
    }

    public void setIgnoreExceptionMsgPatterns(StringMatch[] ignoreExceptionMsgPatterns)
    {
        this.ignoreExceptionMsgPatterns = ignoreExceptionMsgPatterns;
    }

    public String[] getIgnoreLoggerNames()
    {
        return ignoreLoggerNames;
    }

    public void setIgnoreLoggerNames(String[] ignoreLoggerNames)
    {
        this.ignoreLoggerNames = ignoreLoggerNames;
    }

    public StringMatch[] getIgnoreLoggerMsgPatterns()
    {
        return ignoreLoggerMsgPatterns;
    }

    public void setIgnoreLoggerMsgPatterns(StringMatch[] ignoreLoggerMsgPatterns)
    {
        this.ignoreLoggerMsgPatterns = ignoreLoggerMsgPatterns;
    }

    public boolean isCaptureLoggerErrorAndFatalMessages()
    {
        return captureLoggerErrorAndFatalMessages;
    }

    public void setCaptureLoggerErrorAndFatalMessages(boolean captureLoggerErrorAndFatalMessages)
    {
        this.captureLoggerErrorAndFatalMessages = captureLoggerErrorAndFatalMessages;
    }

    public boolean isMarkTransactionAsErrorOnErrorMessageLog()
    {
        return markTransactionAsErrorOnErrorMessageLog;
    }

    public void setMarkTransactionAsErrorOnErrorMessageLog(boolean markTransactionAsErrorOnErrorMessageLog)
    {
        this.markTransactionAsErrorOnErrorMessageLog = markTransactionAsErrorOnErrorMessageLog;
    }

    public int getStackTraceLineLimit()
    {
        return stackTraceLineLimit;
    }

    public void setStackTraceLineLimit(int stackTraceLineLimit)
    {
        this.stackTraceLineLimit = stackTraceLineLimit;
    }

    public int getMaxFramesInRootCause()
    {
        return maxFramesInRootCause;
    }

    public void setMaxFramesInRootCause(int maxFramesInRootCause)
    {
        this.maxFramesInRootCause = maxFramesInRootCause;
    }

    public HttpErrorReturnCode[] getHttpErrorReturnCodes()
    {
        return httpErrorReturnCodes;
    }

    public void setHttpErrorReturnCodes(HttpErrorReturnCode[] httpErrorReturnCodes)
    {
        this.httpErrorReturnCodes = httpErrorReturnCodes;
    }

    public ErrorRedirectPage[] getErrorRedirectPages()
    {
        return errorRedirectPages;
    }

    public void setErrorRedirectPages(ErrorRedirectPage[] errorRedirectPages)
    {
        this.errorRedirectPages = errorRedirectPages;
    }

    public CustomLoggerDefinition[] getCustomerLoggerDefinitions()
    {
        return customerLoggerDefinitions;
    }

    public void setCustomerLoggerDefinitions(CustomLoggerDefinition[] customerLoggerDefinitions)
    {
        this.customerLoggerDefinitions = customerLoggerDefinitions;
    }

    /**
     * Builds a new instance on each call, with every array null and every number 0.
     * PhpErrorConfiguration declares its own static getDefaultValue, which hides this one when
     * called through that class.
     */
    public static ErrorConfiguration getDefaultValue()
    {
        return new ErrorConfiguration();
    }
}
