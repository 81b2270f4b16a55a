/*
 * A grid layout manager that, on large screens, raises the span count so item widths come close to
 * a base width from DeviceUtils. columnCount holds the default count, and computeSpanCount derives
 * the span actually applied from it. Attaching to a window recomputes the span. If the
 * RecyclerView has no width yet, a one-shot global layout listener recomputes once layout has
 * happened.
 */
package com.mivorio.dev588515.app832545;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager
    extends GridLayoutManager
{
    /**
     * Default column count that every recompute starts from. Only the public setSpanCount writes
     * it.
     */
    protected int columnCount;

    /**
     * A weak reference so the manager does not keep a detached RecyclerView alive. It is empty
     * while detached, and computeSpanCount then just returns the default.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int span)
    {
        super(context, span);
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView)
    {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        // Applies the span count computed from columnCount without storing it back, so columnCount
        // stays the default.
        super.setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);
        // A span count set from outside becomes the default that later recomputes start from.
        columnCount = spanCount;
    }

    /**
     * One-shot listener added by computeSpanCount when the RecyclerView's width is still 0.
     */
    protected final class SpanUpdateListener
     implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            final View view = recyclerView;
            // The listener removes itself before recomputing. computeSpanCount may register a new
            // one if the width is still 0, so without removal listeners would pile up on each
            // layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Recomputes from the default column count now that the view has a width.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(columnCount));
        }
    }

    /**
     * Returns the default unchanged when detached, not yet laid out, or not on a large screen.
     * Otherwise it tries the default count and up to 8 more, keeping the one whose item width is
     * nearest the target.
     */
    protected final int computeSpanCount(int defaultSpanCount)
    {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null)
        {
            return defaultSpanCount;
        }

        if (recyclerView.getWidth() == 0)
        {
            // not laid out yet; recompute once the width is known
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return defaultSpanCount;
        }

        Context context = recyclerView.getContext();

        if (!DeviceUtils.isLargeScreen(context))
        {
            return defaultSpanCount;
        }

        int adjustedSpanCount = defaultSpanCount;
        {
            final int recyclerWidth = recyclerView.getWidth();
            // The target item width is the base width split into the default number of columns.
            final int targetItemWidth = DeviceUtils.getBaseWidth(context) / defaultSpanCount;

            int prevDiff = Integer.MAX_VALUE;
            int minDiffWidth = Integer.MAX_VALUE;
            // Example: a width of 1200, a target of 180 and a default of 2 give diffs 420, 220,
            // 120, 60, 20, 9, 30. The count 7 is kept, and the rise to 30 at count 8 ends the
            // loop.
            for(int i = 0; i < 9; i++)
            {
                final int currentSpanCount = defaultSpanCount + i;
                int diffWidth = Math.abs((recyclerWidth / currentSpanCount) - targetItemWidth);
                if(diffWidth < minDiffWidth)
                {
                    minDiffWidth = diffWidth;
                    adjustedSpanCount = currentSpanCount;
                }
                else if(diffWidth > prevDiff)
                {
                    break;
                }
                prevDiff = diffWidth;
            }
        }

        return adjustedSpanCount;
    }
}
