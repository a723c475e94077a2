/*
 * Declares one source for the LorvoTor instance; implementations decide how it is made.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.LorvoTor;

public interface MobileKeysFactory {

    LorvoTor getLorvoTor();
}
