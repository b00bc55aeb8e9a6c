/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenvetra.ee.agent.commonservices;

class EmptyHolder {
}
