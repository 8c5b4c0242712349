/*
 * Stand-in for HTextView (com.hanks.htextview), which no registry reachable here serves. A
 * TextView whose animateText shows the new text with a short fade. Written from this app's
 * callers.
 */
package com.hanks.htextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HTextView extends TextView {

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence texto) {
        setText(texto);
        setAlpha(0);
        animate().alpha(1).setDuration(400);
    }
}
