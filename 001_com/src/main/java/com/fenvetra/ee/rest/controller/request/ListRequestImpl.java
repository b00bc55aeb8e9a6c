/*
 * Builds a file upload on AbstractRestClient. The constructors copy each name/value pair into a
 * request parameter, attachFile adds a file's bytes as binary data keyed by its name, and execute
 * sends through send.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Uploads files, each as a binary part named after the file, with the name/value pairs as parameters.
 */
public class ListRequestImpl extends AbstractRestClient implements LogUploadRequest {

    public ListRequestImpl(String host, int port, String path, AgentLogger logger, List<NameValuePair> parameters) {
        super(host, port, path, logger);
        addParameters(parameters);
    }

    public ListRequestImpl(String host, String accountName, String accessKey, AgentLogger logger,
            List<NameValuePair> parameters) {
        // Port 0 is passed and the account name takes the path position; the access key is set
        // only after the base constructor returns.
        super(host, 0, accountName, logger);
        setAccessKey(accessKey);
        addParameters(parameters);
    }

    private void addParameters(List<NameValuePair> parameters) {
        // A null list throws NullPointerException here.
        for (NameValuePair pair : parameters) {
            setParameter(pair.getName(), pair.getValue());
        }
    }

    public void attachFile(File file) {
        try {
            addBinaryData(file.getName(), Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            // A read failure is only logged as a warning with the file's path, so that file is
            // left out and no exception reaches the caller.
            logger.warn(String.valueOf(file), e);
        }
    }

    public ResultInfo execute() {
        return send();
    }
}
