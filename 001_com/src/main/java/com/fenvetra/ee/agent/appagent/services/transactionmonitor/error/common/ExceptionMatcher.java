package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.ee.util.spi.StatusInfo;

import java.util.ArrayList;

public class ExceptionMatcher
{
    public static final String WILDCARD = "*";
    public static final String SEPARATOR = ":";

    private String pattern;
    private ArrayList<StringMatch> matches = new ArrayList<StringMatch>();
    private ExceptionTreeNode root = new ExceptionTreeNode();
    boolean hasMatchPattern;
    boolean hasNestedPath;

    public boolean addPattern(String pattern, StringMatch match)
    {
        this.pattern = pattern;
        this.matches.add(match);
        if (StringUtils.safeEquals(this.pattern, WILDCARD))
            return true;
        
        StatusInfo exceptionTree = StringUtils.tokenizer(pattern, SEPARATOR);

        // Set hasMatchPattern if the match passed in is not null and its
        // pattern is not empty
        hasMatchPattern = (match != null && !match.isEmptyPattern());
        hasNestedPath |= (exceptionTree.getPriority() > 1);
        ExceptionTreeNode current = this.root;
        // skip the root token
        exceptionTree.getLabel();
        while (exceptionTree.isRunning())
        {
            String nextException = exceptionTree.getLabel();
            if (current.hasChild(nextException) == false)
                current.addChild(nextException, new ExceptionTreeNode());
            current = current.getChild(nextException);
        }

        // Attach the message match to the last node of the path
        current.setMatch(match);
        return false;
    }

    public boolean matchesAny(Throwable throwable)
    {
        if (throwable == null)
            return false;

        while (throwable != null)
        {
            String exceptionMessage = throwable.getMessage();

            for (StringMatch matchAgainst: this.matches)
            {
                if (matchAgainst.matchString(exceptionMessage))
                    return true;
            }

            // For the wildcard pattern, only the top-level exception is checked
            if (StringUtils.safeEquals(this.pattern, WILDCARD))
                return false;

            throwable = throwable.getCause();
        }

        return false;
    }

    public boolean matchesCause(Throwable ex)
    {
        if (StringUtils.safeEquals(this.pattern, WILDCARD))
            return true;
        
        String exceptionMessage = ex.getMessage();

        // Define the current node we are matching
        ExceptionTreeNode current = this.root;

        // First off, if the root node matches the exception, then we return it
        if (current.hasMatch() && current.getMatch().matchString(exceptionMessage))
            return true;

        // Loop through the parents of this exception
        return matchCauseChain(ex, current, exceptionMessage);
    }

    /**
     * Loop through the cause chain of this exception
     * @return True if the exception matches
     */
    private boolean matchCauseChain(Throwable ex, ExceptionTreeNode current, String exceptionMessage)
    {
        while (ex != null)
        {
            Throwable cause = ex.getCause();
            if (cause == null)
                return false;
            String causeName = TypeNames.getClassName(cause.getClass());

            // Search the exception tree for an answer.
            if (current.hasChild(causeName)) {
                ExceptionTreeNode next = current.getChild(causeName);
                if (next.hasMatch()) {
                    StringMatch match = next.getMatch();
                    if (match.matchString(exceptionMessage))
                        return true;
                }
                if (matchCauseChain(cause, next, exceptionMessage))
                    return true;
            }
            ex = cause;
        }

        return false;
    }
}
