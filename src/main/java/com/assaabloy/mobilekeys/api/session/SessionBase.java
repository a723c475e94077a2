/*
 * A Closeable session whose close declares no checked exception, plus an open check.
 */
package com.assaabloy.mobilekeys.api.session;

import java.io.Closeable;

public interface SessionBase extends Closeable {

    void close();

    boolean isSessionOpen();
}
