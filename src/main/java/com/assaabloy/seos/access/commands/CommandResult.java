/*
 * Pairs a card status word with the parsed answer and, optionally, the raw answer in hex for
 * toString; the two shorter constructors leave the missing parts null.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * The status word of a command and, on success, its parsed answer.
 */
public class CommandResult<T> {

    private final StatusWord statusWord;
    private final T responseData;
    private final String response;

    public CommandResult(StatusWord statusWord) {
        this(statusWord, null);
    }

    public CommandResult(StatusWord statusWord, T responseData) {
        this(statusWord, responseData, null);
    }

    /**
     * @param response the raw answer as hex, for logging
     */
    public CommandResult(StatusWord statusWord, T responseData, String response) {
        this.statusWord = statusWord;
        this.responseData = responseData;
        this.response = response;
    }

    public T responseData() {
        return responseData;
    }

    /**
     * This is false whenever parsing yielded null, which includes commands typed Void such as
     * putSeosObject, so a successful write still reports no response data.
     */
    public boolean hasResponseData() {
        return responseData != null;
    }

    public StatusWord status() {
        return statusWord;
    }

    /**
     * Returns the same value as status().
     */
    public StatusWord statusWord() {
        return statusWord;
    }

    @Override
    public String toString() {
        return "CommandResult{status=" + statusWord + ", response=" + response + "}";
    }
}
