package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.util.spi.ResultInfo;

import java.io.File;

/**
 * A request that uploads files to the controller together with name/value parameters.
 */
public interface LogUploadRequest {
    void attachFile(File file);

    ResultInfo execute();
}
