package com.valdetia.limpiadordememoria.library;

import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;

import com.valdetia.limpiadordememoria.Principal;
import com.valdetia.limpiadordememoria.R;

/**
 * Tab change listener of the main screen: the current tab gets its "on" icon and the others their
 * "off" icon, the new tab's content fades in, and opening the apps tab calls
 * Principal.visualizarPublicidad.
 */
public class AnimacionTabHost implements TabHost.OnTabChangeListener {

    private static final int[] ICONOS_ON = {R.drawable.tab1_on, R.drawable.tab2_on, R.drawable.tab3_on, R.drawable.tab4_on};
    private static final int[] ICONOS_OFF = {R.drawable.tab1_off, R.drawable.tab2_off, R.drawable.tab3_off, R.drawable.tab4_off};

    private final Principal principal;
    private final TabHost tabHost;

    public AnimacionTabHost(Principal principal, TabHost tabHost) {
        this.principal = principal;
        this.tabHost = tabHost;
    }

    @Override
    public void onTabChanged(String tabId) {
        int actual = tabHost.getCurrentTab();
        for (int i = 0; i < ICONOS_ON.length; i++) {
            ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.imageView);
            iv.setImageResource(i == actual ? ICONOS_ON[i] : ICONOS_OFF[i]);
        }
        tabHost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(principal, R.anim.fade_in));

        if ("tab4".equals(tabId)) {
            principal.visualizarPublicidad();
        }
    }
}
