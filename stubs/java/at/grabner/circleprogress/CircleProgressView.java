/*
 * Stand-in for Circle-Progress-View (at.grabner.circleprogress), which no registry reachable here
 * serves. A View that draws an arc for its value, from 0 to 100, and the value as text. Written
 * from this app's callers.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float valor;

    /**
     * Unlike the real library, which also reads its own styled XML attributes (colours, value and
     * more), this stub passes them only to View, and its colours and stroke width are fixed.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getValue() {
        return valor;
    }

    public void setValue(float valor) {
        this.valor = valor;
        invalidate();
    }

    /**
     * Moves the value from one number to another over the given milliseconds.
     */
    public void setValueAnimated(float desde, float hasta, long duracion) {
        ValueAnimator animador = ValueAnimator.ofFloat(desde, hasta);
        animador.setDuration(duracion);
        animador.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setValue((Float) animation.getAnimatedValue());
            }
        });
        animador.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float densidad = getResources().getDisplayMetrics().density;
        float grosor = 12 * densidad;
        float radio = Math.min(getWidth(), getHeight()) / 2f - grosor;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF circulo = new RectF(cx - radio, cy - radio, cx + radio, cy + radio);

        pincel.setStyle(Paint.Style.STROKE);
        pincel.setStrokeWidth(grosor);
        pincel.setColor(Color.LTGRAY);
        canvas.drawArc(circulo, 0, 360, false, pincel);
        pincel.setColor(0xFF1E88E5);
        canvas.drawArc(circulo, -90, 360 * Math.min(valor, 100) / 100, false, pincel);

        pincel.setStyle(Paint.Style.FILL);
        pincel.setColor(Color.DKGRAY);
        pincel.setTextSize(radio / 2);
        pincel.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(Math.round(valor) + "%", cx, cy - (pincel.descent() + pincel.ascent()) / 2, pincel);
    }
}
