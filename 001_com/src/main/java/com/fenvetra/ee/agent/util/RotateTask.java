/*
 * A scheduled task that asks its RotatingLogWriter to rotate each time it runs. When opening the
 * next file throws FileNotFoundException, it prints a fixed message to standard output, followed
 * by the owner's log directory path, a separator and the file prefix. The task holds no state
 * beyond its owner.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.io.File;
import java.io.FileNotFoundException;

class RotateTask
        implements RunnableTask
{
    final RotatingLogWriter owner;
    private static final String strings;

    static {
        // The message is built once, by XORing each character with one of five keys chosen by
        // index modulo 5.
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        strings = new String(chars).intern();
    }

    RotateTask(RotatingLogWriter owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            // Whether rotate actually started a new file is ignored here.
            this.owner.rotate();
        } catch (FileNotFoundException e) {
            System.out.println(strings + RotatingLogWriter.getLogDirectory(this.owner).getAbsolutePath() + File.separator + RotatingLogWriter.getFilePrefix(this.owner));
        }
    }
}
