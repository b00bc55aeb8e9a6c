package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ExitTarget;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.Log4jExceptionInterceptor;

/** Applies the error configuration to the logger hooks: logged errors are captured only when it asks so. */
class ClassDescriptor {

    static void applyConfiguration(ErrorConfiguration errorConfig) {
        boolean capture = errorConfig.isCaptureLoggerErrorAndFatalMessages();
        Log4jExceptionInterceptor.setDisabled(!capture);
        ExitTarget.setDisabled(!capture);
    }
}
