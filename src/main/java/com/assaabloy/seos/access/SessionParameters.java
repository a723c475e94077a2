/*
 * Holds the fixed settings for one session: secure messaging, authentication and privacy keysets,
 * card selection, test vectors, key encryption key handling and terminal privacy. The nested
 * Builder collects these through chained setters. Its build() works out whether secure messaging
 * is required, then calls the package-private constructor, which rejects a missing privacy keyset
 * or selection. Most getters are package-private; only getKekKeyPair is public.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

public class SessionParameters {

	private final boolean secureMessagingDisabled;
	private final boolean requireSecureMessaging;
	private final boolean useTestVectors;
	private final AuthenticationKeyset authenticationKeyset;
	private final boolean useDynamicKek;
	private final boolean terminalPrivacyDisabled;
	private final PrivacyKeyset privacyKeyset;
	private final Select select;
	private final SymmetricKeyPair kekKeyPair;

	/**
	 * The privacy keyset and selection are checked before any field is set, so no instance exists
	 * without them; the authentication keyset and key pair may be null.
	 */
	SessionParameters(boolean secureMessagingDisabled, boolean requireSecureMessaging,
			boolean useTestVectors, Select select, AuthenticationKeyset authenticationKeyset,
			boolean useDynamicKek, boolean terminalPrivacyDisabled, PrivacyKeyset privacyKeyset, SymmetricKeyPair kekKeyPair) {

		if (privacyKeyset == null) {
			throw new IllegalArgumentException("Privacy credential is required");
		}
		if (select == null) {
			throw new IllegalArgumentException("Select is required");
		}

		this.secureMessagingDisabled = secureMessagingDisabled;
		this.requireSecureMessaging = requireSecureMessaging;
		this.useTestVectors = useTestVectors;
		this.authenticationKeyset = authenticationKeyset;
		this.useDynamicKek = useDynamicKek;
		this.terminalPrivacyDisabled = terminalPrivacyDisabled;
		this.privacyKeyset = privacyKeyset;
		this.select = select;
		this.kekKeyPair = kekKeyPair;
	}

	AuthenticationKeyset getAuthenticationKeyset() {
		return authenticationKeyset;
	}

	public SymmetricKeyPair getKekKeyPair() {
		return kekKeyPair;
	}

	PrivacyKeyset getPrivacyKeyset() {
		return privacyKeyset;
	}

	Select getSelect() {
		return select;
	}

	boolean isRequireSecureMessaging() {
		return requireSecureMessaging;
	}

	boolean isSecureMessagingDisabled() {
		return secureMessagingDisabled;
	}

	boolean isTerminalPrivacyDisabled() {
		return terminalPrivacyDisabled;
	}

	/**
	 * True only when an asymmetric keyset is present; a null keyset or any other keyset type gives
	 * false.
	 */
	boolean isUseAkeAuthentication() {
		return authenticationKeyset != null && authenticationKeyset instanceof AsymmetricAuthenticationKeyset;
	}

	boolean isUseDynamicKek() {
		return useDynamicKek;
	}

	boolean isUseTestVectors() {
		return useTestVectors;
	}

	public static class Builder {

		private AuthenticationKeyset authenticationKeyset;
		private SymmetricKeyPair kekKeyPair;
		private PrivacyKeyset privacyKeyset;
		/**
		 * Boxed so that null can mean "never set"; build() then decides the requirement from
		 * whether an authentication keyset is present.
		 */
		private Boolean requireSecureMessaging;
		private Select select;
		private boolean disableTerminalPrivacy = false;
		private boolean useTestVectors = false;
		private boolean useDynamicKek = false;

		public SessionParameters build() {

			final boolean secureMessagingDisabled = this.requireSecureMessaging != null;
			boolean requireSecureMessaging = Boolean.TRUE.equals(this.requireSecureMessaging);

			// Example: with no explicit setting and a keyset given, secure messaging is required;
			// with neither, it is not. After disableSecureMessaging() the value is false and no
			// keyset is needed. An explicit true without a keyset is refused.
			if (this.requireSecureMessaging == null) {
				// If not explicitly set assume that secure messaging is required if a keyset is set.
				requireSecureMessaging = (authenticationKeyset != null);
			} else if (requireSecureMessaging == true && authenticationKeyset == null) {
				throw new IllegalArgumentException("Secure messaging requires an authentication credential");
			}

			// The builder itself does not check the privacy keyset or selection; if either is
			// missing, this constructor throws IllegalArgumentException.
			return new SessionParameters(secureMessagingDisabled, requireSecureMessaging, useTestVectors,
					select, authenticationKeyset, useDynamicKek, disableTerminalPrivacy, privacyKeyset, kekKeyPair);
		}

		/**
		 * Sets the flag to an explicit false, so build() succeeds even without an authentication
		 * keyset.
		 */
		public Builder disableSecureMessaging() {
			requireSecureMessaging = false;
			return this;
		}

		public Builder disableTerminalPrivacy() {
			disableTerminalPrivacy = true;
			return this;
		}

		public Builder enableTestVectors() {
			useTestVectors = true;
			return this;
		}

		public Builder setAuthenticationKeyset(AuthenticationKeyset authenticationKeyset) {
			this.authenticationKeyset = authenticationKeyset;
			return this;
		}

		public Builder setPrivacyKeyset(PrivacyKeyset privacyKeyset) {
			this.privacyKeyset = privacyKeyset;
			return this;
		}

		public Builder setSelection(Select select) {
			this.select = select;
			return this;
		}

		/**
		 * Each call replaces any earlier pair, so only the last keys passed are kept.
		 */
		public Builder setStaticKeyEncryptionKey(SymmetricKey ekKey, SymmetricKey ikKey) {
			this.kekKeyPair = new SymmetricKeyPair(ekKey, ikKey);
			return this;
		}
	}
}
