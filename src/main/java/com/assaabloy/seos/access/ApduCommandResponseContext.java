/*
 * Gathers the response data of one command across several APDU exchanges and turns it into a
 * single result. Each appendAndDecryptResponse call appends the bytes to a shared buffer and
 * returns a partial result while more data is signalled or the command is chained; otherwise it
 * unwraps the buffer through SecureResponseUtil for secured commands and returns the full result.
 * chainAndSecureCommand passes this context's session channel on to CommandParser.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ble.SecureChannel2;

@SuppressWarnings("unused")
class ApduCommandResponseContext extends CommandParser<byte[]> {

  private final static Logger LOGGER = LoggerFactory.getLogger(ApduCommandResponseContext.class);

  private final SecureChannel2 sessionCrypto;
  /**
   * Holds response bytes between calls; it is emptied only after a full result has been built.
   */
  private ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();

  ApduCommandResponseContext(SecureChannel2 sessionCrypto) {
    this.sessionCrypto = sessionCrypto;
  }

  PartialCommandResult<byte[]> appendAndDecryptResponse(ApduCommand apduCommand, ApduResult apduResult) {

    if (apduResult.hasData()) {
      readBuffer.write(apduResult.data(), 0, apduResult.data().length);
    }

    // More data is pending, so the buffer keeps its content for the next call.
    if (apduResult.isMoreDataStatus()) {
      return new PartialCommandResult<byte[]>(new CommandResult<byte[]>(apduResult.status()), PartialCommandResult.State.PARTIAL_RESPONSE);
    }

    if (apduCommand.isChained()) {
      return new PartialCommandResult<byte[]>(new CommandResult<byte[]>(apduResult.status()), PartialCommandResult.State.PARTIAL_COMMAND);
    }

    // A secured command needs a body to unwrap, so an empty buffer fails here before any parsing.
    if (apduCommand.usesSecureMessaging() && readBuffer.size() == 0) {
      throw new SeosException("Secure messaging response body missing");
    }

    byte[] data = null;
    if (apduCommand.usesSecureMessaging()) {
      data = SecureResponseUtil.parseSecureData(sessionCrypto, readBuffer.toByteArray(), apduResult.status(), LOGGER);
    } else {
      data = readBuffer.toByteArray();
    }
    // Reset so the next command starts with an empty buffer.
    readBuffer.reset();

    // An empty body, including a secured one without a cryptogram, is reported as null data rather
    // than a zero-length array.
    return new PartialCommandResult<byte[]>(new CommandResult<byte[]>(apduResult.status(), data.length == 0 ? null : data), PartialCommandResult.State.FULL);
  }

  List<ApduCommand> chainAndSecureCommand(Command command, SelectionResult selectionResult, boolean useSm) {
    return super.chainAndSecureCommand(command, selectionResult, sessionCrypto, useSm);
  }
}
