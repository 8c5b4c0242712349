/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), which no registry
 * reachable here serves. A view laid over the activity: the mask colour with a clear circle over
 * the target, the content text in its colour and the dismiss text. A touch dismisses it when
 * dismiss on touch is set; the dismiss text always does. Written from this app's callers.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private final Paint borrador = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView contenido;
    private final TextView descartar;
    private View target;
    private int maskColour = 0xDD000000;
    private boolean dismissOnTouch;
    private Runnable alDescartar;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        // A software layer lets the clear circle show the activity underneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        borrador.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        int margen = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout textos = new LinearLayout(context);
        textos.setOrientation(LinearLayout.VERTICAL);
        textos.setPadding(margen, margen, margen, margen);
        contenido = new TextView(context);
        contenido.setTextSize(20);
        descartar = new TextView(context);
        descartar.setTextSize(18);
        descartar.setTypeface(Typeface.DEFAULT_BOLD);
        descartar.setPadding(0, margen, 0, 0);
        descartar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textos.addView(contenido);
        textos.addView(descartar);
        addView(textos, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Lays this view over the activity; the runnable runs once it is dismissed.
     */
    void show(Activity activity, Runnable alDescartar) {
        this.alDescartar = alDescartar;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        alDescartar.run();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        // Touches never reach the activity while the showcase is shown.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColour);
        if (target != null) {
            int[] propio = new int[2];
            int[] objetivo = new int[2];
            getLocationInWindow(propio);
            target.getLocationInWindow(objetivo);
            canvas.drawCircle(objetivo[0] - propio[0] + target.getWidth() / 2f, objetivo[1] - propio[1] + target.getHeight() / 2f,
                    Math.max(target.getWidth(), target.getHeight()) / 2f, borrador);
        }
    }

    public static class Builder {

        private final MaterialShowcaseView vista;

        public Builder(Activity activity) {
            vista = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            vista.target = target;
            return this;
        }

        public Builder setContentText(CharSequence texto) {
            vista.contenido.setText(texto);
            return this;
        }

        public Builder setContentTextColor(int color) {
            vista.contenido.setTextColor(color);
            vista.descartar.setTextColor(color);
            return this;
        }

        public Builder setMaskColour(int color) {
            vista.maskColour = color;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            vista.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissText(CharSequence texto) {
            vista.descartar.setText(texto);
            return this;
        }

        public MaterialShowcaseView build() {
            return vista;
        }
    }
}
