package com.valdetia.limpiadordememoria.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Botón plano de la ventana principal (the optimize button).
 */
public class FButton extends Button {

    public FButton(Context context) {
        super(context);
    }

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
