/*
 * Abstract base that installs one ServletInterceptor rule per given class name, each matched on
 * ServletNames.ENTRY_METHOD. The constructor builds the InterceptorManager from the subclass's
 * getLogger. installRules publishes its rules between begin and commit, so they commit as one
 * batch. A ReportingException skips the commit and is logged through the same logger, under this
 * class's simple name plus a decoded suffix.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletNames;
import org.apache.log4j.Logger;

public abstract class WebServiceRuleInstaller {

    private InterceptorManager instrumenter;
    /**
     * A single decoded string appended to the class name when a failure is reported.
     */
    private final static String encodedStrings;
    BciEngine context;

    /**
     * With no class names, begin and commit still run, with no rules between them.
     */
    protected void installRules(String... classNames) {
        boolean debug = BaseWebServiceExitCall.verbose;
        try {
            instrumenter.begin();
            for (String className : classNames) {
                ClassPatternMatcher matcher = new ClassPatternMatcher(className, ServletNames.ENTRY_METHOD);
                InterceptorBinding2 rule = new InterceptorBinding2(matcher, ServletInterceptor.class);
                instrumenter.publishRule(rule);
                if (debug) {
                    break;
                }
            }
            instrumenter.commit();
        } catch (ReportingException ex) {
            ex.logAndReport(getLogger(), getClass().getSimpleName() + encodedStrings);
        }
    }

    /**
     * Called from this base constructor, before the subclass constructor body runs, so an
     * implementation must not depend on fields assigned there.
     */
    protected abstract Logger getLogger();

    public WebServiceRuleInstaller(BciEngine context) {
        this.context = context;
        instrumenter = new InterceptorManager(getLogger(), context);
    }

     static{
        // Runs once, when the class loads, so the suffix is ready before any installRules call.
        encodedStrings = decodeXor(toXorChars(""));
    }

    private static char[] toXorChars(String str){
        char[]ac=str.toCharArray();
        return ac;
    }

    // Reverses the rotating five-key XOR applied to the stored string.
    private static String decodeXor(char[]ac){
        for(int t=0,len=ac.length;len>t;t++){
            final char st=ac[t];
            int key;
            switch(t%5){
                case 0:{
                    key=22;
                    break;
                }
                case 1:{
                    key=40;
                    break;
                }
                case 2:{
                    key=113;
                    break;
                }
                case 3:{
                    key=5;
                    break;
                }
                default:{
                    key=119;
                    break;
                }
            }
            ac[t]=(char)(st^key);
        }
        return new String(ac).intern();
    }
 }
