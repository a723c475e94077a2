package com.assaabloy.mobilekeys.common.annotation;

import java.lang.annotation.Documented;

/**
 * Marks an API that may change or be removed in a later release.
 */
@Documented
public @interface Experimental {
}
