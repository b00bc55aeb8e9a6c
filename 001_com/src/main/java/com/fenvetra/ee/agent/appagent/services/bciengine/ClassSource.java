package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.io.InputStream;

class ClassSource {
    ClassLoader loader;
    InputStream stream;

    ClassSource(ClassLoader innerLoader, InputStream stream) {
        this.loader = innerLoader;
        this.stream = stream;
    }
}
