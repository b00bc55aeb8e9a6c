/*
 * Holds one name and value with the InterceptorConfig that owns it. toString renders both strings,
 * each followed by a single quote, and ends with a closing bracket.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;

class NameValuePair2
{
   String name;
   String value;
   final InterceptorConfig owner;


    public NameValuePair2(InterceptorConfig config, String name, String value) {
        this.owner = config;
        this.name = name;
        this.value = value;
    }

    public String toString() {
        boolean flag = InterceptorConfig.verbose;
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        sb.append("".intern()).append(this.name).append('\'');
        sb.append("".intern()).append(this.value).append('\'');
        sb.append(']');
        String s = sb.toString();
        if (flag) {
            BciEngineFlags.toggled = !BciEngineFlags.toggled;
        }
        return s;
    }
}
