package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/**
 * Throwable carrying a category and an error code.
 */
public final class LoggerInterceptorException extends Throwable
{
    private final String category;
    /**
     * Error code of this exception.
     */
    private int errorCode;

    /**
     * @param category  cannot be null.
     * @param cause this can be null.
     * @param msg   cannot be null, can be zero length.
     * @param errorCode the error code of this exception
     */
    public LoggerInterceptorException(String category,
                                      LoggerInterceptorException cause,
                                      String msg,
                                      int errorCode)
    {
        super(msg, cause);
        assert category != null;
        assert msg != null;
        this.category = category;
        this.errorCode = errorCode;
    }

    /**
     * The first part of the string representation, indicates the type of error
     *
     * @return  retrieves the category.
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * Retrieve the error code associated with this exception.
     *
     * @return  error code.
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * @return  the category, followed by the message if it is not empty
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getCategory());
        String msg = getMessage();
        assert msg != null : LABELS[1];
        if (msg.length() != 0)
        {
            sb.append(LABELS[0]);
            sb.append(msg);
        }
        return sb.toString();
    }

    private static final String[] LABELS;

    static
    {
        String[] labels = {"", ""};
        char[] carr = labels[0].toCharArray();
        for (int i = 0, carrLength = carr.length; i < carrLength; i++) {
            carr[i] = (char) (carr[i] ^ (i % 5 == 0 ? 123 : i % 5 == 1 ? 124 : i % 5 == 2 ? 34 : i % 5 == 3 ? 73 : 54));
        }

        labels[0] = (new String(carr).intern());
        carr = labels[1].toCharArray();
        for (int i1 = 0, carrLength = carr.length; i1 < carrLength; i1++) {
            carr[i1] = (char) (carr[i1] ^ (i1 % 5 == 0 ? 123 : i1 % 5 == 1 ? 124 : i1 % 5 == 2 ? 34 : i1 % 5 == 3 ? 73 : 54));
        }
        labels[1] = (new String(carr).intern());
        LABELS = labels;
    }
}
