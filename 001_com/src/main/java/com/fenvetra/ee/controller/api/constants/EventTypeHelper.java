/*
 * Turns an event type constant's name into space-separated words, each with its first letter kept
 * and the rest lowercased.
 */
package com.fenvetra.ee.controller.api.constants;

public class EventTypeHelper
{
    /** Title-cased words of the constant's name: AGENT_EVENT gives "Agent Event". */
    public static String getDisplayName(EventType type)
    {
        if (type == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String word : type.name().split("_")) {
            // Leading or doubled underscores give empty words, skipped so no extra spaces appear:
            // A__B gives "A B".
            if (word.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // English locale keeps lowercasing independent of the default locale.
            sb.append(word.charAt(0)).append(word.substring(1).toLowerCase(java.util.Locale.ENGLISH));
        }
        return sb.toString();
    }
}
