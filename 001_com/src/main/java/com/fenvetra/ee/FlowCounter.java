package com.fenvetra.ee;

public class FlowCounter {
    public static int value;
}
