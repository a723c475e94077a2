/*
 * Supplies the steps of an asymmetric mutual authentication driven through a terminal, for a
 * template superclass that is given a reset session, a symmetric key pair and an encrypted
 * session. The steps are command creators, each building its command from the response bytes of
 * the step before. Two sequences (the authentication chain and the remote chain) each hold two
 * creators, and a final creator's command yields a SecureChannel2. Terminal-bound steps use the
 * terminal key number and global flag from the parameters, while card-bound steps use the card
 * ones.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.commands.AuthenticatedKeyExchangeCommands;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.CommandCreator;

import java.util.Arrays;
import java.util.List;

import app.ble.SecureChannel2;

class TerminalAsymmetricAuthentication extends MultipleSessionMutualAuthenticationTemplate {

    private final TerminalAkeParameters parameters;

    /**
     * The sessions and key pair go to the template; the parameters are kept so each creator can
     * read the key numbers at the moment it builds its command.
     */
    TerminalAsymmetricAuthentication(Session resetSession, SymmetricKeyPair keyPair, Session encrypedSession, TerminalAkeParameters parameters) {
        super(resetSession, keyPair, encrypedSession);
        this.parameters=parameters;
    }

    @Override
    List<CommandCreator<byte[], byte[]>> authenticationChain() {
        // The first step ignores its input because the exchange starts with no prior data, and the
        // second step feeds the returned bytes into the certificate exchange.
        return Arrays.asList(
                new CommandCreator<byte[], byte[]>() {
                    @Override
                    public Command<byte[]> create(byte[] ignored) {
                        // The opening request carries only the terminal key number and terminal
                        // global flag.
                        return AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy
                                .terminalEphemeralExchangeRequest(
                                        parameters.getTerminalKeyNumber(),
                                        parameters.getTerminalGlobalKey());
                    }
                },

                new CommandCreator<byte[], byte[]>() {
                    @Override
                    public Command<byte[]> create(byte[] response) {
                        // Forwards the previous step's response to the terminal with the terminal
                        // key identity.
                        return AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy
                                .terminalCertificateExchangeRequest(
                                        response,
                                        parameters.getTerminalKeyNumber(),
                                        parameters.getTerminalGlobalKey());
                    }
                });
    }

    @Override
    CommandCreator<SecureChannel2, byte[]> finalCreator() {
        // This creator differs from the chain steps in that its command produces a SecureChannel2
        // rather than raw bytes, which makes it the step that establishes the channel.
        return new CommandCreator<SecureChannel2, byte[]>() {

            @Override
            public Command<SecureChannel2> create(byte[] response) {
                return AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy
                        .terminalSessionCryptoRequest(
                                response,
                                parameters.getTerminalKeyNumber(),
                                parameters.getTerminalGlobalKey());
            }
        };
    }

    @Override
    List<CommandCreator<byte[], byte[]>> remoteChain() {
        // Both remote steps forward the incoming response unchanged as command data, using the
        // card key number and card global flag instead of the terminal ones.
        return Arrays.asList(
                new CommandCreator<byte[], byte[]>() {

                    @Override
                    public Command<byte[]> create(byte[] response) {
                        return AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy
                                .cardEphemeralExchangeForward(
                                        response,
                                        parameters.getCardKeyNumber(),
                                        parameters.getCardGlobalKey());
                    }
                }, new CommandCreator<byte[], byte[]>() {
                    @Override
                    public Command<byte[]> create(byte[] response) {
                        return AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy
                                .cardCertificateExchangeForward(
                                        response,
                                        parameters.getCardKeyNumber(),
                                        parameters.getCardGlobalKey());
                    }
                });
    }
}
