/*
 * Device stand-in for Robolectric: TabHost.TabSpec runs its real code, beside TabHostReal.
 */
package com.valdetia.limpiadordememoria.dispositivo;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class TabSpecReal {
}
