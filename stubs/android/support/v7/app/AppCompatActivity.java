package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat-v7's AppCompatActivity (not served on Maven Central): a FragmentActivity
 * whose support action bar hands on to the framework's action bar.
 */
public class AppCompatActivity extends FragmentActivity {
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // Fresh wrapper per call, unlike appcompat.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
