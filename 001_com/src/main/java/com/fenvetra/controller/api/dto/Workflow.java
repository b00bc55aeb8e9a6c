/*
 * Persistent object that adds no fields or methods to its parent.
 */
package com.fenvetra.controller.api.dto;

public class Workflow extends APersistentObject
{
}
