/*
 * Accepts only regular, readable files whose names begin with a fixed prefix. The owning
 * XmlConfigLoader is stored but not used by the filter.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import java.io.File;
import java.io.FileFilter;

class FilePrefixFilter implements FileFilter {
    final String prefix;
    final XmlConfigLoader owner;

    FilePrefixFilter(XmlConfigLoader owner, String prefix) {
        this.owner = owner;
        this.prefix = prefix;
    }

    public boolean accept(File file) {
        return file.canRead() && file.isFile() && file.getName().startsWith(prefix);
    }
}
