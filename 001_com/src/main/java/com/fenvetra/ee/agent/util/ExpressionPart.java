package com.fenvetra.ee.agent.util;

/**
 * The {@code ${a.b.c}} part of a template: reads the dotted chain of fields from the root object and appends
 * the value to the result so far.
 */
class ExpressionPart implements TemplatePart {
    private final String[] chain;
    private final String expression;

    ExpressionPart(String expression) {
        this.expression = expression;
        this.chain = expression.split("\\.");
    }

    public Object apply(Object root, Object result) throws EvaluationException {
        Object value = root;
        for (String field : chain) {
            if (value == null) {
                break;
            }
            try {
                value = ReflectionHelper.getFieldValueChecked(value, field, true);
            } catch (AgentException e) {
                throw new EvaluationException(expression, e);
            }
        }
        return result == null ? value : result.toString() + value;
    }
}
