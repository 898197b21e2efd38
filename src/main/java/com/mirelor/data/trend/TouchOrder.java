package com.mirelor.data.trend;

/**
 * Direction of the drag on the trend line: Left and Right ask for the data beyond that edge,
 * None for no load.
 */
public enum TouchOrder {
    None, Left, Right
}
