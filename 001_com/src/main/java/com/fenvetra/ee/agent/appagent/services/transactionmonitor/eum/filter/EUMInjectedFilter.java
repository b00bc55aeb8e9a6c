/*
 * Wraps each HTTP response passing through the chain so that the characters written through its
 * writer or output stream are sniffed for HTML. Once HTML is seen, the end-user-monitoring header
 * from the agent delegate is written just before that chunk. After the chain returns, the footer
 * is appended and the output flushed. One OutputDelegate per response holds the sniffer and the
 * header and footer flags, and the writer and the stream share it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.appdynamics.apm.appagent.api.IEndUserMonitoringDelegate;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Filter added to web applications (see EUMFilterInjector / FilterProxyInstaller): it wraps the response so the
 * end-user-monitoring header goes in front of the first HTML output and the footer after the last.
 * It is defined in the application's class loader (EumInjector), so it uses only the public agent API and the
 * classes of this package.
 */
public class EUMInjectedFilter implements Filter {

    public void init(FilterConfig filterConfig) {
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // Non-HTTP responses, responses already wrapped by this filter, and requests with no EUM
        // delegate registered pass through unchanged.
        if (!(response instanceof HttpServletResponse) || response instanceof MyHttpServletResponse
                || AgentDelegate.getEndUserMonitoringDelegate() == null) {
            chain.doFilter(request, response);
            return;
        }
        MyServletResponseWrapper wrapper = new MyServletResponseWrapper((HttpServletResponse) response);
        chain.doFilter(request, wrapper);
        // The footer is added only after the whole chain has written its output; if the chain
        // throws, finishResponse is skipped and no footer is written.
        wrapper.finishResponse();
    }

    /**
     * A response whose output gets the header and footer.
     */
    public interface MyHttpServletResponse {
        void finishResponse() throws IOException;
    }

    /**
     * Watches the characters written: once they are seen to be HTML, the header is due (once); the footer is due
     * at the end of an HTML response that had its header.
     */
    public static class OutputDelegate {
        private final HtmlSniffer sniffer = new HtmlSniffer();
        /**
         * headerDone is set as soon as HTML is detected, even when no header text is returned, so
         * the header is decided at most once per response.
         */
        private boolean headerDone;
        private boolean footerDone;

        public boolean isSniffing() {
            return !headerDone;
        }

        public String headerBefore(char[] chars, int off, int len) {
            if (headerDone) return null;
            // The sniffer is fed the range off to off+len of this chunk. The header goes in front
            // of the whole chunk in which HTML is first recognized, not directly in front of the
            // tag.
            sniffer.sniff(chars, off, off + len);
            return header();
        }

        public String headerBefore(CharSequence text, int off, int len) {
            if (headerDone) return null;
            sniffer.sniff(text, off, off + len);
            return header();
        }

        private String header() {
            if (!sniffer.isHtml()) return null;
            headerDone = true;
            IEndUserMonitoringDelegate eum = AgentDelegate.getEndUserMonitoringDelegate();
            // Null means nothing is inserted, which happens unless the delegate reports a valid
            // transaction and asks for the header.
            return eum != null && eum.isValidTransaction() && eum.doInjectHeader() ? eum.getHeader() : null;
        }

        public String footer() {
            // A response never recognized as HTML gets no footer, and footerDone keeps a second
            // call from writing it twice.
            if (!headerDone || footerDone) return null;
            footerDone = true;
            IEndUserMonitoringDelegate eum = AgentDelegate.getEndUserMonitoringDelegate();
            return eum != null && eum.isValidTransaction() && eum.doInjectFooter() ? eum.getFooter() : null;
        }
    }

    public static class MyPrintWriter extends PrintWriter {
        private final OutputDelegate delegate;

        public MyPrintWriter(Writer out, OutputDelegate delegate) {
            super(out);
            this.delegate = delegate;
        }

        @Override
        public void write(int c) {
            write(new char[] { (char) c }, 0, 1);
        }

        @Override
        public void write(char[] buf, int off, int len) {
            // super.write sends the header straight to the wrapped writer, so the header text is
            // not fed back to the sniffer.
            String header = delegate.headerBefore(buf, off, len);
            if (header != null) super.write(header, 0, header.length());
            super.write(buf, off, len);
        }

        @Override
        public void write(String s, int off, int len) {
            String header = delegate.headerBefore(s, off, len);
            if (header != null) super.write(header, 0, header.length());
            super.write(s, off, len);
        }

        void writeFooter() {
            String footer = delegate.footer();
            // flush pushes the footer and any buffered output through to the container's writer.
            if (footer != null) super.write(footer, 0, footer.length());
            flush();
        }
    }

    public static class MyServletOutputStream extends ServletOutputStream {
        private final ServletOutputStream out;
        private final OutputDelegate delegate;
        private final String encoding;

        public MyServletOutputStream(ServletOutputStream out, OutputDelegate delegate, String encoding) {
            this.out = out;
            this.delegate = delegate;
            this.encoding = encoding;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Bytes are decoded only while the header is still pending; afterwards chunks pass
            // through without decoding, and the original bytes are always written after any
            // header.
            if (delegate.isSniffing()) {
                String text = new String(b, off, len, encoding);
                String header = delegate.headerBefore(text, 0, text.length());
                if (header != null) out.write(header.getBytes(encoding));
            }
            out.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        void writeFooter() throws IOException {
            String footer = delegate.footer();
            if (footer != null) out.write(footer.getBytes(encoding));
            out.flush();
        }
    }

    public static class MyServletResponseWrapper extends HttpServletResponseWrapper implements MyHttpServletResponse {
        private final OutputDelegate delegate = new OutputDelegate();
        private MyPrintWriter writer;
        private MyServletOutputStream stream;

        public MyServletResponseWrapper(HttpServletResponse response) {
            super(response);
        }

        @Override
        public PrintWriter getWriter() throws IOException {
            if (writer == null) {
                // Created once and reused, so repeated getWriter calls share the same delegate
                // state.
                writer = new MyPrintWriter(getResponse().getWriter(), delegate);
            }
            return writer;
        }

        @Override
        public ServletOutputStream getOutputStream() throws IOException {
            if (stream == null) {
                // encoding() is read only here, when the stream is first created, so a later
                // change of the response's character encoding does not affect this stream.
                stream = new MyServletOutputStream(getResponse().getOutputStream(), delegate, encoding());
            }
            return stream;
        }

        // the injected text changes the length
        @Override
        public void setContentLength(int len) {
        }

        private String encoding() {
            String encoding = getResponse().getCharacterEncoding();
            return encoding != null ? encoding : "ISO-8859-1"; // the HTTP default
        }

        public void finishResponse() throws IOException {
            // The footer goes to only one of writer and stream, and the writer wins when both were
            // requested; with neither, nothing is written.
            if (writer != null) writer.writeFooter();
            else if (stream != null) stream.writeFooter();
        }
    }
}
