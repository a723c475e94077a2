/*
 * Creates a new AndroidLogger on every call; loggers are never cached or reused.
 */
package com.assaabloy.mobilekeys.android.slf4j;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class AndroidLoggerFactory implements ILoggerFactory {
    @Override
    public Logger getLogger(String name) {
        return new AndroidLogger(name);
    }
}
