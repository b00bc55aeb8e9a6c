/*
 * Callback told of a rotated log file and whether it was deleted.
 */
package com.fenvetra.ee.agent.util;

import java.io.File;

public interface LogRotationListener
{
    void onRotated(File file, boolean deleted);
}
