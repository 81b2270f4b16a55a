package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for recyclerview-v7's RecyclerView (not served on Maven Central): the framework's own
 * copy in com.android.internal.widget, whose Adapter, ViewHolder, LayoutManager, Recycler and
 * State are inherited member types.
 */
public class RecyclerView extends com.android.internal.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hands the framework's call on to the overload typed with this RecyclerView.
     */
    public abstract static class ItemDecoration
            extends com.android.internal.widget.RecyclerView.ItemDecoration {
        /**
         * Final, unlike the library; a parent of another class throws ClassCastException.
         */
        @Override
        public final void getItemOffsets(Rect outRect, View view,
                com.android.internal.widget.RecyclerView parent, State state) {
            getItemOffsets(outRect, view, (RecyclerView) parent, state);
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
