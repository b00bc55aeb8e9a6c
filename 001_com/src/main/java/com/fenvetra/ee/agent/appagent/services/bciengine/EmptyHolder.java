/*
 * Declares a package-private class with no fields or methods.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

class EmptyHolder { }
