package com.valdetia.limpiadordememoria;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador de las páginas de la ventana principal. getItem returns the same instance that was
 * added, so a caller can update a page that the pager shows.
 */
public class PaginaPrincipalAdaptador extends FragmentPagerAdapter {

    private final List<Fragment> paginas = new ArrayList<>();

    public PaginaPrincipalAdaptador(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        paginas.add(fragment);
    }

    @Override
    public Fragment getItem(int i) {
        return paginas.get(i);
    }

    @Override
    public int getCount() {
        return paginas.size();
    }
}
