package com.assaabloy.stg.msf.config.android.base;

/**
 * Generic interface for callbacks with method arguments of a custom type.
 *
 * @param <T> The type the argument to pass to the callback.
 */
public interface ResultCallback<T> {
    /**
     * Takes the result as its only argument; T sets its type.
     */
    void onResult(T result);
}
