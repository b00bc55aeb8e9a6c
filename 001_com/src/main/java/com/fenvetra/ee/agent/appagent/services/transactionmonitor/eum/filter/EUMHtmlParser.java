package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter;

public class EUMHtmlParser {

    /**
     * Walks a piece of the response one character at a time; each step shifts the next character into
     * the sniffer's window of characters.
     */
    public static class MyCharBuffer {
        private final HtmlSniffer sniffer;
        private char[] chars;
        private CharSequence sequence;
        private int position;
        private int end;

        public MyCharBuffer(final HtmlSniffer sniffer) {
            this.sniffer = sniffer;
        }

        public void reset(final char[] chars, final int start, final int end) {
            this.chars = chars;
            this.sequence = null;
            this.position = start;
            this.end = end;
        }

        public void reset(final CharSequence sequence, final int start, final int end) {
            this.sequence = sequence;
            this.chars = null;
            this.position = start;
            this.end = end;
        }

        public boolean hasNextSet() {
            return position < end;
        }

        public void populateNextSet(final char[] set) {
            System.arraycopy(set, 1, set, 0, set.length - 1);
            set[set.length - 1] = next();
        }

        /**
         * @return the characters from the current position up to (not including) the next {@code until}
         * character of this piece, which is consumed
         */
        public String getStringUntilNext(final char until) {
            final StringBuilder text = new StringBuilder();
            while (position < end) {
                final char c = next();
                if (c == until) {
                    break;
                }
                text.append(c);
            }
            return text.toString();
        }

        private char next() {
            return chars != null ? chars[position++] : sequence.charAt(position++);
        }
    }
}
