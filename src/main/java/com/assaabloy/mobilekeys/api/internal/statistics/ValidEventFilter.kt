/*
 * Holds a read-only set of strings in events and adds no behaviour.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

internal class ValidEventFilter(val events: Set<String>)
