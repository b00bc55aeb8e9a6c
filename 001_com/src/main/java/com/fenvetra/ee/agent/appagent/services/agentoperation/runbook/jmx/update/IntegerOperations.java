package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

public class IntegerOperations implements ArithmeticOperation {

    private static final String[] MESSAGES;

    static {
        String[] encoded = {"", "", "", ""};
        String[] messages = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int length = chars.length;
            for (int index = 0; length > index; index++) {
                char current = chars[index];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 26;
                        break;
                }
                chars[index] = (char) (current ^ key);
            }
            messages[entry] = new String(chars).intern();
        }

        MESSAGES = messages;
    }

    /**
     * Add a value to the a provided value.
     * @param value - provided value.
     * @param delta - the value that should be added.
     * @param maxValue - the value that should not be exceeded in result of the operation.
     * @param result - operation result in which error is saved if one occurs.
     * @return the sum value + delta, null if an error occurred.
     */
    public static Integer addChecked(Integer value, Integer delta, Integer maxValue, OperationResult result) {

        final int result_ = value + delta;

        // if the result goes out of the max bound
        if (result_ > maxValue) {
            String errorMessage = String.format(MESSAGES[3], result_, maxValue);
            result.setSuccess(false);
            result.setErrorMessage(errorMessage);
            return null;
        } else if (result_ < value) { // if overflow occurred
            String errorMessage = String.format(MESSAGES[2], value, result_);
            result.setSuccess(false);
            result.setErrorMessage(errorMessage);
            return null;
        }

        return (result_);
    }

    /**
     * Subtract a value from the a provided value.
     * @param value - provided value.
     * @param delta - the value that should be subtracted.
     * @param minValue - the value that should not be exceeded in result of the operation.
     * @param result - operation result in which error is saved if one occurs.
     * @return the difference value - delta, null if an error occurred.
     */
    public static Integer subtractChecked(Integer value, Integer delta, Integer minValue, OperationResult result) {

        final int result_ = value - delta;

        // if the result goes out of the min bound
        if (result_ < minValue) {
            String errorMessage = String.format(MESSAGES[0], result_, minValue);
            result.setSuccess(false);
            result.setErrorMessage(errorMessage);
            return null;
        } else if (result_ > value) { // if underflow occurred
            String errorMessage = String.format(MESSAGES[1], value, result_);
            result.setSuccess(false);
            result.setErrorMessage(errorMessage);
            return null;
        }

        return (result_);
    }
}
