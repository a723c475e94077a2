package app.ble;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.LorvoTorProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public abstract class TransactionBase implements TaskResultSource {

	private final Codec context;

	private final LorvoTorCallback callback;

	public TransactionBase(Codec context,
					LorvoTorCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public abstract ApiResponse createSession(Codec context);

	public abstract Command2 parseCommand(String commandJson)
		throws ProtocolException;

	@Override
	public Task getTaskResult() {
		ApiResponse response;
		try {
			response = createSession(context);

			while (response.isSuccess() && response.hasMessage()) {
				Command2 command = parseCommand(response.getMessage());
				response = context.sendWithBody(Command2.commandIdOf(command),
					Command2.payloadOf(command), Codec.HttpMethod.POST);
			}
		} catch (SessionException2 e) {
			return new CallbackNotifier(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
		} catch (ProtocolException e) {
			return new CallbackNotifier(callback, new ApiException(e.getErrorCode(), e));
		}

		if (response.isSuccess()) {
			onAbort();
			return new CallbackNotifier(callback);
		} else {
			return new CallbackNotifier(callback, new ApiException(
				InternalErrorCode.fromStatusCode(response.getCode()),
				new StringBuilder(DecoderRegistry.decode("", '\u00d2', '\u0091', '\u0001')).append(response.getCode())
					.append(DecoderRegistry.decodeByChar("", '\u00e2', '\u0002'))
					.append(response.getMessage())
					.toString()));
		}
	}

	public abstract void onAbort();

	public void notifyProgress(ProgressType progressType) {
		if (callback instanceof LorvoTorProgressCallback) {
			((LorvoTorProgressCallback) callback).handleLorvoTorTransactionProgress(
				new ProgressEvent(progressType));
		}
	}

	public static class Command2 {

		private final String payload;

		private final String commandId;

		public Command2(String payload, String commandId) {
			this.payload = payload;
			this.commandId = commandId;
		}

		public String getPayload() {
			return payload;
		}

		public String getCommandId() {
			return commandId;
		}

		public static String commandIdOf(Command2 command) {
			return command.commandId;
		}

		public static String payloadOf(Command2 command) {
			return command.payload;
		}
	}

	public static class ProtocolException extends Exception {

		private final InternalErrorCode errorCode;

		public ProtocolException(String message, InternalErrorCode errorCode) {
			super(message);
			this.errorCode = errorCode;
		}

		public InternalErrorCode getErrorCode() {
			return errorCode;
		}

	}

}
