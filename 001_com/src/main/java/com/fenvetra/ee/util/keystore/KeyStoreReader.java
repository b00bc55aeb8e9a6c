package com.fenvetra.ee.util.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.io.IOException;

/**
 * Reads the client key store used for the secure connection to the controller.
 */
public final class KeyStoreReader {
    private KeyStoreReader() {
    }

    /**
     * @param path     the key store file, absolute or relative to the base directory; none means no key store
     * @param password the key store password, or null
     * @return the key store, or null when no path is given
     * @throws FileNotFoundException when the file does not exist
     */
    public static KeyStore load(String path, String password, String baseDir)
            throws IOException, GeneralSecurityException {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(baseDir, path);
        }
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        String name = file.getName().toLowerCase();
        KeyStore keyStore = KeyStore.getInstance(name.endsWith(".p12") || name.endsWith(".pfx")
                ? "PKCS12" : KeyStore.getDefaultType());
        InputStream in = new FileInputStream(file);
        try {
            keyStore.load(in, password == null ? null : password.toCharArray());
        } finally {
            in.close();
        }
        return keyStore;
    }
}
