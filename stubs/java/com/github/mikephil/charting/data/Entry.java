/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting), which no registry reachable
 * here serves: one value of a chart and the index of its label. Written from this app's callers.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
