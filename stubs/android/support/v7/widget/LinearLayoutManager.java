package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for recyclerview-v7's LinearLayoutManager: the framework's copy.
 */
public class LinearLayoutManager extends com.android.internal.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
