package com.assaabloy.mobilekeys.api.session;

public interface SessionBase {

    void close();

    boolean isSessionOpen();
}
