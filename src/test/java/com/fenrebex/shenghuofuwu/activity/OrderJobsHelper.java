package com.fenrebex.shenghuofuwu.activity;

import android.view.View;

/** Shared bits of the cart / order / payment tests (J8–J13). */
final class OrderJobsHelper {

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private OrderJobsHelper() {
    }
}
