/*
 * Device stand-in for Robolectric: TabHost runs its real code. Robolectric's own TabHost shadow
 * keeps the tab specs to itself and leaves the TabWidget empty, while the app reads each tab's
 * indicator from it.
 */
package com.valdetia.limpiadordememoria.dispositivo;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class TabHostReal extends ShadowViewGroup {
}
