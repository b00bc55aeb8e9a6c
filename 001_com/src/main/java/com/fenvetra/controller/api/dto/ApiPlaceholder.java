/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.fenvetra.controller.api.dto;

class ApiPlaceholder {
}
