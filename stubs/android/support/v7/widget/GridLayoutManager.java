package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for recyclerview-v7's GridLayoutManager over the framework's copy; the window
 * attach and detach calls are handed on to overloads typed with the stand-in RecyclerView.
 */
public class GridLayoutManager extends com.android.internal.widget.GridLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public final void onAttachedToWindow(com.android.internal.widget.RecyclerView view) {
        onAttachedToWindow((RecyclerView) view);
    }

    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
    }

    @Override
    public final void onDetachedFromWindow(com.android.internal.widget.RecyclerView view,
            com.android.internal.widget.RecyclerView.Recycler recycler) {
        onDetachedFromWindow((RecyclerView) view, recycler);
    }

    public void onDetachedFromWindow(RecyclerView view,
            com.android.internal.widget.RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
    }
}
