/*
 * Abstract subclass of Action that adds no members of its own.
 */
package com.fenvetra.controller.api.dto;

public abstract class CustomAction extends Action
{
}
