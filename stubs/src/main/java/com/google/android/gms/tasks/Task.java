/* Stand-in for Google Play services tasks: Task. */
package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (the result of an asynchronous call), with the members
 * the app calls. Listeners hear of completion on the main thread.
 */
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
