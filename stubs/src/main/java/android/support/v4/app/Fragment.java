/*
 * Stand-in for the old support library's Fragment, which Glide 3.7.0 names in its with(...)
 * overloads and instanceof checks. The app is on androidx: nothing extends or creates this class,
 * so Glide's support-library branch is never taken.
 */
package android.support.v4.app;

public class Fragment {
}
