/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), which no registry reachable
 * here serves. The stand-in chart draws no legend, so there is nothing to turn off.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
