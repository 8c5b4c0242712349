/*
 * Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting), which no registry
 * reachable here serves: a data set with its labels and how its values are drawn. Written from
 * this app's callers.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

public class PieData {

    private final PieDataSet dataSet;
    private float valueTextSize = 13;
    private int valueTextColor = 0xFF000000;
    private PercentFormatter formatter;
    private boolean drawValues = true;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Text size of the values, in dp.
     */
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    /**
     * A value as it is drawn: through the formatter when one is set.
     */
    public String formatear(float valor) {
        return formatter != null ? formatter.getFormattedValue(valor) : String.valueOf(valor);
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.formatter = formatter;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }
}
