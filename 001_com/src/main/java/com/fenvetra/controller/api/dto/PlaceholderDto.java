/*
 * Empty package-private class with no members, visible only inside this package.
 */
package com.fenvetra.controller.api.dto;

class PlaceholderDto {

}
