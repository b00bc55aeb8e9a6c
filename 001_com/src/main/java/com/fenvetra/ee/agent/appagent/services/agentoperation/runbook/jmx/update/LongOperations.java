package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

public class LongOperations implements ArithmeticOperation {

    private static final String[] MESSAGES;

    static {
        String[] encoded = {"", "", "", ""};
        String[] messages = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();

            int index = 0;
            int length = chars.length;

            while (length > index) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index += 1;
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
    public static Long addChecked(Long value, Long delta, Long maxValue, OperationResult result) {

        final long result_ = value + delta;

        // if the result goes out of the max bound
        if (result_ > maxValue) {
            String errorMessage = String.format(MESSAGES[2], result_, maxValue);
            result.setSuccess(false);
            result.setErrorMessage(errorMessage);
            return null;
        } else if (result_ < value) { // if overflow occurred
            String errorMessage = String.format(MESSAGES[3], value, result_);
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
    public static Long subtractChecked(Long value, Long delta, Long minValue, OperationResult result) {

        final long result_ = value - delta;

        // if the result goes out of the min bound
        if (result_ < minValue) {
            String errorMessage = String.format(MESSAGES[1], result_, minValue);
            result.setSuccess(false);
            result.setErrorMessage(errorMessage);
            return null;
        } else if (result_ > value) { // if underflow occurred
            String errorMessage = String.format(MESSAGES[0], value, result_);
            result.setSuccess(false);
            result.setErrorMessage(errorMessage);
            return null;
        }

        return (result_);
    }

}
