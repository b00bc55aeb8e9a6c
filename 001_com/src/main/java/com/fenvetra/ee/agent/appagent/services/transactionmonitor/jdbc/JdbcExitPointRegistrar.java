/*
 * Registers two class-name rules with the snapshot service, so that matching classes are treated
 * as database-connection calls and JDBC-data-source calls. The service is supplied at construction
 * and used only when registerCallTypes runs. The rule patterns come from decoded constants.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameRule;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.constants.CallType;

public class JdbcExitPointRegistrar implements ExitPointRegistrar
{
    private SnapshotService snapshotService;
    private static final String[] strings = new String[]{decodeString("".toCharArray()), decodeString("".toCharArray())};

    public JdbcExitPointRegistrar(SnapshotService snapshotService) {
        this.snapshotService = snapshotService;
    }

    /**
     * Each invocation builds new rules and registers them again; a null service given to the
     * constructor fails here rather than at construction.
     */
    public void registerCallTypes() {
        ClassNameRule conRule = new ClassNameRule(strings[0]);
        this.snapshotService.registerCall(conRule, CallType.DB_CONNECTION);

        ClassNameRule stmtRule = new ClassNameRule(strings[1]);
        this.snapshotService.registerCall(stmtRule, CallType.JDBC_DATASOURCE);
    }

    // Restores an obfuscated string constant.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 3;
                    break;
            }
            // Rewrites the array in place with a key cycled over the index modulo five, then
            // interns the result.
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
