package com.braveno.app.ui.views;

import android.support.v7.widget.RecyclerView;

/** The home list's decoration: the items draw their own dividers, so it adds no offsets. */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {
}
