// Plain stand-in for Google Play services' Task (sign-in services cannot be had here).
// An already completed task: a result, or the exception it failed with.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (failure != null) {
            if (exceptionType.isInstance(failure)) {
                throw exceptionType.cast(failure);
            }
            // Play services throws RuntimeExecutionException here, not a plain RuntimeException.
            throw new RuntimeException(failure);
        }
        return result;
    }
}
