package com.fenvetra.monitoring.agent;

import com.fenvetra.ee.util.ProcessingException;
import com.fenvetra.ee.util.StringUtils;

/**
 * Renders the text templates the controller sends (such as the end-user-monitoring script): first the values are
 * put in the numbered slots {@code {0}}, {@code {1}}, ... of the template, then the {@code ${name}} placeholders
 * left are read from the system properties.
 */
public final class TemplateProcessor {
    private static final TemplateProcessor instance = new TemplateProcessor();

    private TemplateProcessor() {
    }

    public static TemplateProcessor getInstance() {
        return instance;
    }

    /**
     * @return the template with each numbered slot replaced by its value (an absent value by nothing)
     */
    public String fillTemplate(String template, String... values) throws ProcessingException {
        if (template == null) {
            throw new ProcessingException("no template");
        }
        String result = template;
        for (int i = 0; i < values.length; i++) {
            result = result.replace("{" + i + "}", values[i] == null ? "" : values[i]);
        }
        return result;
    }

    public String render(String template) throws ProcessingException {
        if (template == null) {
            throw new ProcessingException("no template");
        }
        return StringUtils.expandPlaceholders(template);
    }
}
