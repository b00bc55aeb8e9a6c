package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/*
 * Bounded add/subtract for Short attributes. The bound is a short, so the int arithmetic of
 * IntegerOperations reports every result outside the short range as out of bound.
 */
public class ShortOperations implements ArithmeticOperation {
    public static Short addChecked(Short value, Short delta, Short maxValue, OperationResult result) {
        Integer sum = IntegerOperations.addChecked(value.intValue(), delta.intValue(), maxValue.intValue(), result);
        return sum == null ? null : sum.shortValue();
    }

    public static Short subtractChecked(Short value, Short delta, Short minValue, OperationResult result) {
        Integer difference = IntegerOperations.subtractChecked(value.intValue(), delta.intValue(), minValue.intValue(), result);
        return difference == null ? null : difference.shortValue();
    }
}
