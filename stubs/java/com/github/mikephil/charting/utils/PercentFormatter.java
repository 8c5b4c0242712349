/*
 * Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting), which no registry
 * reachable here serves: shows a value as a percentage. Written from this app's callers.
 */
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat formato = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float valor) {
        return formato.format(valor) + " %";
    }
}
