/*
 * Turns a source string into parts, with literal text as SuffixAppender and each ${...} body as
 * ExpressionPart, and evaluates them in order, passing each part the root object and the previous
 * part's result. parse wraps tokenize with a static cache keyed by source and remembers failures
 * through the FAILED sentinel. tokenize tracks state 0 between parts, 1 in literal text and 2
 * inside an expression. Both tokenize and evaluate read the shared static Flags.enabled, and
 * BciEngineState.flipped links them: tokenize may toggle it and evaluate checks it.
 */
package com.fenvetra.ee.agent.util;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

import java.util.ArrayList;
import java.util.List;

public class Template {
    // XOR key for the encoded strings below, applied per character (modulo 5)
    static final char[] keys = new char[]{
            (char) (';'), (char) ('^'), (char) ('t'), (char) ('4'), (char) ('&')};

    /**
     * keys is declared above, so it is set before this line and the strings table call
     * restoreString.
     */
    protected static Logger log = Logger.getLogger(restoreString(prepareKey("")));
    private static final byte KIND_LITERAL = 1;
    private static final byte KIND_EXPRESSION = 2;
    private TemplatePart[] parts;
    /**
     * Identity sentinel cached for sources that failed to parse; parse throws instead of returning
     * it, so its null parts are never evaluated.
     */
    private static final Template FAILED = new Template(null);
    private static TrackedConcurrentMap<String, Template> cache = new TrackedConcurrentMap();
    private String source;
    /**
     * Volatile, so every thread sees it once the first EvaluationException has set it.
     */
    private volatile boolean broken;
    private static final String[] strings = new String[]{
            restoreString(prepareKey("")), // 0
            restoreString(prepareKey("")), // 1
            restoreString(prepareKey("")), // 2
            restoreString(prepareKey("")), // 3
            restoreString(prepareKey("")), // 4
            restoreString(prepareKey("")), // 5
            restoreString(prepareKey("")), // 6
            restoreString(prepareKey(""))  // 7
    };

    private Template(TemplatePart[] parts) {
        this.parts = parts;
    }

    public static Template parse(String source) throws TemplateSyntaxException {
        if (log.isDebugEnabled()) {
            log.debug(strings[3] + source);
        }

        // A cached FAILED entry makes later calls for the same source throw at once without
        // tokenizing again; that exception gets an extra true argument, unlike the one from the
        // first failure.
        Template template = (Template) cache.get(source);
        if (template == null) {
            try {
                template = tokenize(source);
                cache.put(source, template);
            } catch (TemplateSyntaxException tse) {
                cache.put(source, FAILED);

                throw tse;

            }

        } else if (template == FAILED) {
            throw new TemplateSyntaxException(source, strings[4], true);
        }


        return template;
    }

    /**
     * With Flags.enabled false, "ab${x}c" yields literal "ab", expression "x" and literal "c"; an
     * empty source yields no parts.
     */
    public static Template tokenize(String source)
            throws TemplateSyntaxException {
        boolean flag = Flags.enabled;
        char[] text = source.toCharArray();

        int state = 0;
        StringBuilder partBuffer = new StringBuilder();

        List parts = new ArrayList();
        for (int pos = -1; ++pos < text.length; ) {
            // The length check needs at least one character after "{", so a trailing "${", as in
            // "a${", is read as literal text.
            if ((text[pos] == '$') && (pos < text.length - 2) && (text[(pos + 1)] == '{')) {
                if (state == (byte) 2) {
                    throw new TemplateSyntaxException(source, strings[1]);
                }

                // Flushes pending literal text; state 0 with an empty buffer adds nothing.
                if ((partBuffer.length() > 0) && (state == (byte) 1)) {
                    parts.add(createPart((byte) state, partBuffer.toString()));

                    partBuffer = new StringBuilder();
                }

                state = (byte) 2;

                // skip the "${" opener
                pos++;

                if (!flag) continue;

                BciEngineState.flipped = !BciEngineState.flipped;
            }

            // A closing brace outside an expression is an error, so "}" cannot appear as literal
            // text; inside one it ends the expression, even an empty one as in "${}".
            if (text[pos] == '}') {
                if (state != (byte) 2) {
                    throw new TemplateSyntaxException(source, strings[0]);
                }

                parts.add(createPart((byte) state, partBuffer.toString()));

                partBuffer = new StringBuilder();

                state = (byte) 0;

                if (!flag) continue;

            }

            if (state == (byte) 0) {
                state = (byte) 1;
            }

            partBuffer.append(text[pos]);


            if (flag) {
                break;
            }


        }


        // Leftover text in state 2 means an expression was never closed, as in "${x". Leftover
        // literal text becomes the last part and raises the same error only when Flags.enabled is
        // set.
        if (partBuffer.length() > 0) {
            if (state == (byte) 1) {
                parts.add(createPart((byte) state, partBuffer.toString()));
                if (flag) {
                    throw new TemplateSyntaxException(source, strings[2]);
                }
            } else {
                throw new TemplateSyntaxException(source, strings[2]);
            }

        }


        TemplatePart[] parts2 = (TemplatePart[]) CollectionUtils2.toTypedArray(parts, new TemplatePart[parts.size()]);
        return new Template(parts2);
    }

    private static TemplatePart createPart(byte kind, String source) {
        TemplatePart part = null;
        switch (kind) {
            case 1:
                part = new SuffixAppender(source);

                break;
            case 2:
                part = new ExpressionPart(source);
                break;
        }

        return part;
    }

    /**
     * The first part receives null as the previous result, and with no parts the result is null;
     * when Flags.enabled is set, only the first part runs.
     */
    public Object evaluate(Object root)
            throws EvaluationException {
        boolean flag = Flags.enabled;
        Object result = null;
        try {
            for (TemplatePart part : this.parts) {
                result = part.apply(root, result);
                if (flag) break;
            }
            if (log.isDebugEnabled()) {
                log.debug(strings[6] + this.source + strings[7] + String.valueOf(result));
            }
        } catch (EvaluationException ee) {
            // The first failure reports repeated as false and later ones as true.
            ee.setRepeated(this.broken);
            this.broken = true;

            throw ee;
        }

        // After a successful evaluation, a set flipped flag stores the inverse of the
        // Flags.enabled value read on entry.
        if (BciEngineState.flipped) {
            Flags.enabled = !flag;
        }

        return result;
    }


    public String toString() {
        return super.toString() + strings[5] + this.source;
    }


    /**
     * Only one-character keys are XORed with 0x26 before restoreString; keys of other lengths pass
     * through unchanged.
     */
    private static char[] prepareKey(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length == 1) {
            keyChars[0] = (char) (keyChars[0] ^ 0x26);
        }
        return keyChars;
    }

    private static String restoreString(char[] enclosure) {
        for (int i = 0; i < enclosure.length; i++)
            enclosure[i] = (char) (enclosure[i] ^ keys[(i % 5)]);
        return new String(enclosure).intern();
    }
}
