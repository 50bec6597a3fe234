package com.elvolia.util;

import android.support.v7.widget.GridLayoutManager;

/**
 * Every spanPos-th item (positions 0, spanPos, 2 * spanPos, ...) takes spanCnt2 spans, the others
 * spanCnt1. With (4, 1, 3) on a 3-column grid: one full-width item, then a row of three, and so on.
 */
public class MySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private int spanPos, spanCnt1, spanCnt2;

    public MySpanSizeLookup(int spanPos, int spanCnt1, int spanCnt2) {
        super();
        this.spanPos = spanPos;
        this.spanCnt1 = spanCnt1;
        this.spanCnt2 = spanCnt2;
    }

    @Override
    public int getSpanSize(int position) {
        return (position % spanPos == 0 ? spanCnt2 : spanCnt1);
    }
}
