/*
 * Runnable that applies every ExitCallListener from the handler source's rules to one class. Each
 * listener receives the same ClassRef, ClassHolder, ExitCallResult and binding. Listeners run in
 * getRules iteration order on whichever thread runs the task. A debug line naming the class is
 * logged before each listener when the dispatcher's logger has debug enabled.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.Iterator;

class TransformTask implements Runnable
    {
        private final ClassRef transaction;
        private final ClassHolder config;
        private final ExitCallResult registry;
        private final InterceptorBinding handlerSource;
private static final String logPrefix;

        private TransformTask(ClassRef transaction, ClassHolder config, ExitCallResult registry, InterceptorBinding handlerSource)
        {
            this.transaction = transaction;
            this.config = config;
            this.registry = registry;
            this.handlerSource = handlerSource;
        }

        public void run()
        {
            boolean stop = AbstractBciInterceptor.stopOnFirst;
            Iterator<ExitCallListener> iterator = this.handlerSource.getRules().iterator();

            while (iterator.hasNext())
            {
                ExitCallListener listener = iterator.next();

                if (AsyncDispatcher.getLogger().isDebugEnabled())
                {
                    AsyncDispatcher.getLogger().debug(logPrefix + this.transaction.getName() + "");
                }

                // A listener that throws ends the loop: later listeners are skipped for this class
                // and the exception leaves run.
                listener.transform(this.transaction, this.config, this.registry, this.handlerSource);

                if (stop)
                {
                    continue;
                }
            }
        }

    /**
     * The owner argument is used only to reach the private constructor and is not stored.
     */
    TransformTask(ClassRef transaction, ClassHolder config, ExitCallResult registry, InterceptorBinding handlerSource, ThreadNamer owner)
    {
        this(transaction, config, registry, handlerSource);
    }

// decodes the obfuscated log prefix
static
{
    // The log prefix is built by XORing every character with a key cycling through five values by
    // index mod 5, then interning the result.
    char[] chars = "".toCharArray();
    int length = chars.length;

    for (int index = 0; length > index; ++index)
    {
        int key;

        switch (index % 5)
        {
            case 0:
                key = 114;
                break;
            case 1:
                key = 30;
                break;
            case 2:
                key = 56;
                break;
            case 3:
                key = 59;
                break;
            default:
                key = 88;
                break;
        }

        chars[index] = (char)(chars[index] ^ key);
    }

    logPrefix = (new String(chars)).intern();
}

    }
