package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ble.SecureChannel2;

/**
 * Collects the responses to one command sent as a chain of APDUs and parses the reassembled data
 * once the last one arrives. chainAndSecureCommand must run first for each command.
 */
class SingleCommandResponseParser<T> extends CommandParser<T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(SingleCommandResponseParser.class);
	private ByteArrayOutputStream readBuffer = new ByteArrayOutputStream(); //NOSONAR
	private final boolean requireSecureMessaging;
	private final SecureChannel2 sessionCrypto;
	/**
	 * -1 means no command has been chained yet; chainAndSecureCommand sets it to the chunk count.
	 */
	private int responsesToProcess = -1;

	SingleCommandResponseParser(SecureChannel2 sessionCrypto, boolean requireSecureMessaging) { //NOSONAR
		this.sessionCrypto = sessionCrypto;
		this.requireSecureMessaging = requireSecureMessaging;
	}

	/**
	 * Decryption happens only when the session requires it, a channel exists and the command
	 * supports it; otherwise the buffer is parsed as plain data.
	 */
	private boolean useSecureMessaging(Command<T> command) {
		return requireSecureMessaging && sessionCrypto != null && command.supportsSecureMessaging();
	}

	/**
	 * Append the APDU data to the read buffer and possibly decrypt and parse it.
	 * Decryption is only attempted if the read buffer contains all the data expected by APDU chaining
	 *
	 * @param command
	 *            Command that was sent to card
	 * @param result
	 *            APDU response from the card
	 * @return PartialCommandResult that will contain either a fully parsed result or an empty result (if there is a bytes remaining response
	 *         status)
	 */
	PartialCommandResult<T> appendAndDecryptResponse(Command<T> command, ApduResult result) {
		if (responsesToProcess == -1) {
			throw new IllegalStateException("response parser is uninitialized");
		}

		// Data is appended before the status is checked, so bytes that arrive with a
		// bytes-remaining status stay in the buffer.
		if (result.hasData()) {
			readBuffer.write(result.data(), 0, result.data().length);
		}

		// Anything but more data and valid status is interpreted as an error
		if (!result.isValidStatus()) {
			// An error or bytes-remaining response returns without decrementing the counter, so it
			// does not count toward the expected chunks.
			return new PartialCommandResult<>(new CommandResult<>(result.status()),
					result.isMoreDataStatus() ? PartialCommandResult.State.PARTIAL_RESPONSE : PartialCommandResult.State.FULL);
		}

		responsesToProcess--;

		// Example: a command split into 3 APDUs gives PARTIAL_RESPONSE for the first two valid
		// responses and a parsed result on the third.
		if (responsesToProcess <= 0) {
			// we have received all our responses.
			final T commandResponse = command
					.parseResponse((useSecureMessaging(command)) ? SecureResponseUtil.parseSecureData(sessionCrypto, readBuffer.toByteArray(), result.status(), LOGGER)
							: readBuffer.toByteArray());

			return new PartialCommandResult<>(new CommandResult<>(result.status(), commandResponse, result.toHexString()),
					PartialCommandResult.State.FULL);
		}

		// we have not received all our responses, indicate that that this is a PARTIAL_RESPONSE.
		return new PartialCommandResult<>(new CommandResult<>(result.status()),
				PartialCommandResult.State.PARTIAL_RESPONSE);
	}

	/**
	 * Chain and possibly encrypt the APDU command data.
	 *
	 * @param command
	 *            Command to send to card
	 * @param result
	 *            Result from previous command (SELECT)
	 * @return a List of APDU commands to send to the card
	 */
	List<ApduCommand> chainAndSecureCommand(Command<T> command, SelectionResult result) {
		List<ApduCommand> chunkList = super.chainAndSecureCommand(command, result, sessionCrypto, requireSecureMessaging);

		// A fresh buffer per command keeps data from the previous exchange out of this one, and
		// the counter is reset to the chunk count at the same time.
		readBuffer = new ByteArrayOutputStream(); //NOSONAR
		responsesToProcess = chunkList.size();
		return chunkList;
	}
}
