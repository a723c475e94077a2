/*
 * Walks a string one UTF-16 char at a time and returns each char as an unsigned int in the range 0
 * to 65535. Callers must check hasRemaining before each nextChar, because reading past the end
 * throws StringIndexOutOfBoundsException.
 */
package app.ble;

public final class CharCursor {
	private int position;
	public static final int HIGH_SURROGATE_START = 55296;
	public static final int LOW_SURROGATE_START = 56320;
	public static final int PRIVATE_USE_START = 57344;
	public static final int LOW_SURROGATE_BASE = 56320;
	private final int limit;
	private final String source;

	public CharCursor(String input) {
		this.source = input;
		int length = input.length();
		this.limit = length;
	}

	public boolean hasRemaining() {
		return this.position < this.limit;
	}

	public int nextChar() {
		char letterAt = this.source.charAt(this.position);
		this.position++;
		return letterAt & 0xFFFF;
	}
}
