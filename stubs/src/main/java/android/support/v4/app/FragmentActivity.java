/*
 * Stand-in for the old support library's FragmentActivity, which Glide 3.7.0 names in its with(...)
 * overloads and instanceof checks. The app's activities are androidx ones, so no activity is one of
 * these and Glide takes its plain-Activity branch.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
