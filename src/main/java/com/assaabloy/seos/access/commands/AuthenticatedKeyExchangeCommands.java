/*
 * Builds the commands of an authenticated key exchange, grouped by privacy mode; each factory only
 * wraps its arguments in a new command object. Without terminal privacy, one command runs the
 * whole exchange and yields a SecureChannel2. With reverse terminal privacy, the steps alternate
 * between terminal and card, and each step takes the raw byte[] answer of the step before it. The
 * order is: terminal ephemeral request, card ephemeral forward, terminal certificate request, card
 * certificate forward, and then the terminal session-crypto request, which yields the channel.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.KeyNumber;

import app.ble.SecureChannel2;

/**
 * Factories of the key-exchange commands, by the privacy mode of the exchange.
 */
public final class AuthenticatedKeyExchangeCommands {

    /**
     * Private constructors here and in both nested classes keep these holders of static factories
     * from being instantiated.
     */
    private AuthenticatedKeyExchangeCommands() {
    }

    /**
     * The exchange in one command, without terminal privacy.
     */
    public static final class NoTerminalPrivacy {

        private NoTerminalPrivacy() {
        }

        public static Command<SecureChannel2> command(AsymmetricAuthenticationKeyset keyset, boolean useDynamicKek) {
            return new AkeCommand(keyset, useDynamicKek);
        }
    }

    /**
     * The exchange relayed between a terminal session and the card, step by step.
     */
    public static final class ReverseTerminalPrivacy {

        private ReverseTerminalPrivacy() {
        }

        public static Command<byte[]> terminalEphemeralExchangeRequest(KeyNumber terminalKeyNumber, boolean terminalGlobalKey) {
            return new AkeInTerminalModeEphemeralExchangeToTerminal(terminalKeyNumber, terminalGlobalKey);
        }

        public static Command<byte[]> cardEphemeralExchangeForward(byte[] terminalResponse, KeyNumber cardKeyNumber, boolean cardGlobalKey) {
            return new AkeInTerminalModeEphemeralExchangeToCard(terminalResponse, cardKeyNumber, cardGlobalKey);
        }

        public static Command<byte[]> terminalCertificateExchangeRequest(byte[] cardResponse, KeyNumber terminalKeyNumber, boolean terminalGlobalKey) {
            return new AkeInTerminalModeCertificateExchangeToTerminal(cardResponse, terminalKeyNumber, terminalGlobalKey);
        }

        public static Command<byte[]> cardCertificateExchangeForward(byte[] terminalResponse, KeyNumber cardKeyNumber, boolean cardGlobalKey) {
            return new AkeInTerminalModeCertificateExchangeToCard(terminalResponse, cardKeyNumber, cardGlobalKey);
        }

        public static Command<SecureChannel2> terminalSessionCryptoRequest(byte[] cardResponse, KeyNumber terminalKeyNumber, boolean terminalGlobalKey) {
            return new AkeInTerminalModeSessionCryptoToTerminal(cardResponse, terminalKeyNumber, terminalGlobalKey);
        }
    }
}
