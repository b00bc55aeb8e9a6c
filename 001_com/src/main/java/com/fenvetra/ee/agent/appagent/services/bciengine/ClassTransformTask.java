package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.util.AgentLogger2;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;

import java.util.concurrent.CountDownLatch;

class ClassTransformTask implements RunnableTask {
    private static final String[] strings;
    private ClassTransformer3 transformer;
    private byte[] originalBytes;
    private CountDownLatch completionLatch;
    private String className;
    private Class<?> targetClass;
    private ClassLoader classLoader;
    private byte[] transformedBytes;
    private Logger logger;
    private AgentLogger2 errorReporter;
    private Counter completionCallback;
    private String description;

    ClassTransformTask() {
    }

    ClassTransformTask(ClassTransformer3 transformer, ClassLoader classLoader, String className, Class<?> targetClass, byte[] originalBytes, CountDownLatch completionLatch, Logger logger, AgentLogger2 errorReporter, Counter completionCallback) {
        this.transformer = transformer;
        this.classLoader = classLoader;
        this.className = className;
        this.targetClass = targetClass;
        this.originalBytes = originalBytes;
        this.completionLatch = completionLatch;
        this.logger = logger;
        this.errorReporter = errorReporter;
        this.completionCallback = completionCallback;
        this.description = String.format(strings[5], className);
    }

    byte[] getTransformedBytes() {
        return this.transformedBytes;
    }

    public void run() {
        try {
            if (this.logger != null && this.logger.isTraceEnabled()) {
                this.logger.trace(String.format(strings[2], this));
            }

            if (this.transformer != null) {
                this.transformedBytes = this.transformer.transform2(this.classLoader, this.className, this.targetClass, this.originalBytes);
                if (this.logger != null && this.logger.isTraceEnabled()) {
                    this.logger.trace(String.format(strings[4], this, this.transformedBytes == null ? strings[1] : strings[0]));
                }
            }
        } catch (Throwable error) {
            String message;
            this.errorReporter.warn(message = String.format(strings[3], error, this));
            if (this.logger != null) {
                this.logger.error(message, error);
            }
        }

        this.completionCallback.incrementAndGet();
        this.completionLatch.countDown();
    }

    @Override
    public String toString() {
        return this.description;
    }

    static {
        String[] decoded = new String[6];
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
                key = 17;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 31;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 3;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        decoded[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
                key = 17;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 31;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 3;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        decoded[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
                key = 17;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 31;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 3;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        decoded[2] = (new String(chars)).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
                key = 17;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 31;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 3;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        decoded[3] = (new String(chars)).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
                key = 17;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 31;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 3;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        decoded[4] = (new String(chars)).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
                key = 17;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 31;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 3;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        decoded[5] = (new String(chars)).intern();
        strings = decoded;
    }
}
