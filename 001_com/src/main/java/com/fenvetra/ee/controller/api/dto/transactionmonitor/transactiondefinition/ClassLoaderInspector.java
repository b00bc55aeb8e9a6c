/*
 * Prints to standard output the class loader of MatchPointDiscoveryConfig, the class loader of
 * System.out's class, and the current thread's context class loader.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class ClassLoaderInspector {
    public static void main(String[] args) {
        System.out.println(MatchPointDiscoveryConfig.class.getClassLoader());
        System.out.println(System.out.getClass().getClassLoader());
        System.out.println(Thread.currentThread().getContextClassLoader());
    }
}
