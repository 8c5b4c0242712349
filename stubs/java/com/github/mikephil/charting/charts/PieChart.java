/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting), which no registry
 * reachable here serves. A View that draws one slice per entry, sized by its share of the sum, in
 * the data set's colours, with its hole, centre text and description, and each slice's value
 * through the formatter unless values are off. Written from this app's callers.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {

    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private boolean usePercentValues;
    private String description;
    private boolean drawHole = true;
    private boolean holeTransparent;
    private float holeRadius = 50;
    private float transparentCircleRadius = 55;
    private float rotationAngle = 270;
    private String centerText;
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * With percent values each slice shows its share of the sum, not its own value.
     */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setHoleColorTransparent(boolean holeTransparent) {
        this.holeTransparent = holeTransparent;
    }

    /**
     * Hole radius in percent of the chart's radius.
     */
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    /**
     * Radius, in percent of the chart's radius, of the half-transparent ring drawn around the hole.
     */
    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    /**
     * Angle in degrees, clockwise from three o'clock, where the first slice starts.
     */
    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    /**
     * Turning the chart by touch is not simulated by this stand-in.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
    }

    /**
     * Size of the centre text, in dp.
     */
    public void setCenterTextSize(float centerTextSize) {
        this.centerTextSize = centerTextSize;
    }

    /**
     * Raising touched slices is not simulated by this stand-in, so there is nothing to clear.
     */
    public void highlightValues(Object[] resaltados) {
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float densidad = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radio = Math.min(cx, cy) - 2 * densidad;
        if (data == null || radio <= 0) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float suma = dataSet.getYValueSum();
        float hueco = drawHole ? radio * holeRadius / 100 : 0;

        // Slices are arcs of a stroke that covers the ring between the hole and the edge, so the
        // hole stays really transparent.
        pincel.setStrokeWidth(radio - hueco);
        float medio = (radio + hueco) / 2;
        RectF anillo = new RectF(cx - medio, cy - medio, cx + medio, cy + medio);
        pincel.setTextAlign(Paint.Align.CENTER);
        float angulo = rotationAngle;
        for (int i = 0; i < dataSet.getValores().size() && suma > 0; i++) {
            float valor = dataSet.getValores().get(i).getVal();
            float barrido = valor / suma * 360;
            pincel.setStyle(Paint.Style.STROKE);
            pincel.setColor(dataSet.getColor(i));
            float espacio = dataSet.getValores().size() > 1 ? dataSet.getSliceSpace() : 0;
            canvas.drawArc(anillo, angulo + espacio / 2, Math.max(barrido - espacio, 0), false, pincel);
            if (data.isDrawValues()) {
                double mitad = Math.toRadians(angulo + barrido / 2);
                pincel.setStyle(Paint.Style.FILL);
                pincel.setColor(data.getValueTextColor());
                pincel.setTextSize(data.getValueTextSize() * densidad);
                canvas.drawText(data.formatear(usePercentValues ? valor / suma * 100 : valor),
                        cx + medio * (float) Math.cos(mitad), cy + medio * (float) Math.sin(mitad), pincel);
            }
            angulo += barrido;
        }

        float circulo = radio * transparentCircleRadius / 100;
        if (drawHole && circulo > hueco) {
            pincel.setStyle(Paint.Style.STROKE);
            pincel.setStrokeWidth(circulo - hueco);
            pincel.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, (circulo + hueco) / 2, pincel);
        }
        pincel.setStyle(Paint.Style.FILL);
        if (drawHole && !holeTransparent) {
            pincel.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hueco, pincel);
        }
        if (centerText != null) {
            pincel.setColor(centerTextColor);
            pincel.setTextSize(centerTextSize * densidad);
            canvas.drawText(centerText, cx, cy - (pincel.descent() + pincel.ascent()) / 2, pincel);
        }
        if (description != null) {
            pincel.setColor(Color.BLACK);
            pincel.setTextSize(12 * densidad);
            pincel.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 4 * densidad, getHeight() - 4 * densidad, pincel);
        }
    }
}
