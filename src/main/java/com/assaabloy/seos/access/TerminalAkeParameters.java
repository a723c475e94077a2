/*
 * Immutable holder of two key numbers, each paired with a flag telling whether that key is global.
 * A key number and its flag are used together to build a key reference, as in
 * keyNumber.keyReference(isTerminalGlobalKey), so the two values of each side must stay paired.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * Key numbers and global flags of the terminal and the card for a terminal-mode key exchange.
 */
public final class TerminalAkeParameters {

    private final KeyNumber terminalKeyNumber;
    private final boolean terminalGlobalKey;
    private final KeyNumber cardKeyNumber;
    private final boolean cardGlobalKey;

    public TerminalAkeParameters(KeyNumber terminalKeyNumber, boolean terminalGlobalKey, KeyNumber cardKeyNumber, boolean cardGlobalKey) {
        this.terminalKeyNumber = terminalKeyNumber;
        this.terminalGlobalKey = terminalGlobalKey;
        this.cardKeyNumber = cardKeyNumber;
        this.cardGlobalKey = cardGlobalKey;
    }

    public KeyNumber getTerminalKeyNumber() {
        return terminalKeyNumber;
    }

    public boolean getTerminalGlobalKey() {
        return terminalGlobalKey;
    }

    public KeyNumber getCardKeyNumber() {
        return cardKeyNumber;
    }

    public boolean getCardGlobalKey() {
        return cardGlobalKey;
    }
}
