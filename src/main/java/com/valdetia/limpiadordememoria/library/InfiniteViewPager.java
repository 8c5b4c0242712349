package com.valdetia.limpiadordememoria.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager over an InfinitePagerAdapter. It starts in the middle of the repeated range, so the
 * first page can be swiped both ways, and its current item is the real page.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        int mitad = adapter.getCount() / 2;
        setCurrentItem(mitad - mitad % getRealCount());
    }

    /**
     * Returns the real page, from 0 to the wrapped adapter's count minus one.
     */
    @Override
    public int getCurrentItem() {
        return super.getCurrentItem() % getRealCount();
    }

    /**
     * Takes a real page, or any position, and moves to the nearest position that shows it: from
     * the last page, the last page plus one is the first page, one step forward.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int n = getRealCount();
        int paso = ((item - getCurrentItem()) % n + n) % n;
        if (paso > n / 2) {
            paso -= n;
        }
        super.setCurrentItem(super.getCurrentItem() + paso, smoothScroll);
    }

    private int getRealCount() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getRealCount() : adapter.getCount();
    }
}
