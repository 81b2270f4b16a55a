/*
 * Converts the dp gap to pixels once, at construction, and hands the same value to every item.
 */
package com.mivorio.dev588515.app832545;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Gives each item the same space, in dp, on every side.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private final int space;

	public SpaceItemDecoration(Context context, float dp) {
		// The cast truncates: 2.5 dp at density 1.5 is 3.75 px and becomes 3.
		space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(space, space, space, space);
	}
}
