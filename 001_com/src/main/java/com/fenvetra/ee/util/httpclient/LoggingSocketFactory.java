/*
 * Socket factory for the Apache Commons HttpClient connection layer that opens plain java.net
 * sockets and writes a debug line for each request, taking every log text from a static fragment
 * table filled once when the class loads. The logger comes from the constructor and is shared by
 * every call. The four-argument overload logs host, port, local address and local port before
 * connecting, and logs the failure message at error level before rethrowing it. The overload
 * taking HttpConnectionParams and the two-argument overload log a fixed fragment and connect
 * directly, with no error logging.
 */
package com.fenvetra.ee.util.httpclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;

import com.fenvetra.ee.util.logging.AgentLogger;

public class LoggingSocketFactory extends DefaultProtocolSocketFactory {
    /**
     * Fragments looked up by index: the log calls use entries 0 to 7 around the connection values,
     * so all eight slots must be filled before any createSocket call, which the static initializer
     * ensures at class load.
     */
    private static final String[] decodedStrings;

    /**
     * Receives the debug and error lines for every socket this factory creates; set once in the
     * constructor.
     */
    private final AgentLogger logger;

    public LoggingSocketFactory(AgentLogger logger) {
        this.logger = logger;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress,
                               int localPort) throws IOException, UnknownHostException {
        // Builds one line from fragments 4, 7, 3 and 5 interleaved with host, port, local address
        // and local port. A null local address is printed as fragment 6 instead of calling
        // toString, which avoids a NullPointerException: host h, port 80, null address and local
        // port 0 give fragment4 h fragment7 80 fragment3 fragment6 fragment5 0.
        logger.debug(decodedStrings[4] + host + decodedStrings[7] + port + decodedStrings[3]
                + (localAddress != null ? localAddress.toString() : decodedStrings[6])
                + decodedStrings[5] + localPort);
        try {
            // In java.net.Socket a null local address means any local address, and local port 0
            // lets the system choose one.
            Socket s = new Socket(host, port, localAddress, localPort);
            return s;
        } catch (IOException e) {
            // Only the exception message is logged; the same exception is rethrown unchanged, so
            // the caller still sees failures such as an unknown host.
            logger.error(decodedStrings[2] + e.getMessage());
            throw e;
        }
    }

    /**
     * Logs fragment 1 and connects with the host, port and local binding; the params argument is
     * not consulted in this body.
     */
    public Socket createSocket(String host, int port, InetAddress localAddress,
                               int localPort, HttpConnectionParams params) throws IOException,
            UnknownHostException, ConnectTimeoutException {
        logger.debug(decodedStrings[1]);
        return new Socket(host, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException,
            IOException {
        // Connects with no local binding, so the system picks the local address and port; fragment
        // 0 is logged first.
        logger.debug(decodedStrings[0]);
        return new Socket(host, port);
    }

    static {
        // Each of the eight entries is built the same way: its characters are XORed with a key
        // chosen by index modulo 5, then turned back into a String and interned. The array is
        // assigned to the final field only after every slot is set.
        String[] astring = new String[8];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Position i uses key i % 5, so characters 0 and 5 share key 72, characters 1 and 6
            // share 60, and so on.
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 60; break;
                case 2: key = 116; break;
                case 3: key = 28; break;
                default: key = 103; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        astring[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 60; break;
                case 2: key = 116; break;
                case 3: key = 28; break;
                default: key = 103; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        astring[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 60; break;
                case 2: key = 116; break;
                case 3: key = 28; break;
                default: key = 103; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        astring[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 60; break;
                case 2: key = 116; break;
                case 3: key = 28; break;
                default: key = 103; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        astring[3] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 60; break;
                case 2: key = 116; break;
                case 3: key = 28; break;
                default: key = 103; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        astring[4] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 60; break;
                case 2: key = 116; break;
                case 3: key = 28; break;
                default: key = 103; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        astring[5] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 60; break;
                case 2: key = 116; break;
                case 3: key = 28; break;
                default: key = 103; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        astring[6] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 60; break;
                case 2: key = 116; break;
                case 3: key = 28; break;
                default: key = 103; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        astring[7] = new String(chars).intern();
        decodedStrings = astring;
    }
}
