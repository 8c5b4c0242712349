/*
 * Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting), which no registry
 * reachable here serves: the entries of a pie chart with their colours. Written from this app's
 * callers.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    private final List<Entry> valores;
    private int[] colores = {0xFF888888};
    private float sliceSpace;

    public PieDataSet(List<Entry> valores, String etiqueta) {
        this.valores = valores;
    }

    public List<Entry> getValores() {
        return valores;
    }

    public float getYValueSum() {
        float suma = 0;
        for (Entry e : valores) {
            suma += e.getVal();
        }
        return suma;
    }

    /**
     * Slice i takes colour i, repeating when there are fewer colours than entries.
     */
    public int getColor(int i) {
        return colores[i % colores.length];
    }

    public void setColors(int[] colores) {
        this.colores = colores;
    }

    /**
     * The gap between slices, in degrees.
     */
    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    /**
     * How far a touched slice is raised; this stand-in does not simulate touch selection.
     */
    public void setSelectionShift(float shift) {
    }
}
