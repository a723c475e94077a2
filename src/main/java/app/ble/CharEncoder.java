/*
 * Shifts each char of the input forward by key plus the char's index, using the range that
 * CharMapping picks for that char, and collects the results into a new string with one code point
 * per input char. For example, with key 3 the first char is shifted by 3 and the second by 4.
 */
package app.ble;

public class CharEncoder extends StringTranscoder {
  public static int counter = 49;
  public static int step = 1;
  public static int modulus = 2;

  public static int constantZero() {
    return 0;
  }

  public static int constantOne() {
    return 1;
  }

  @Override
  public String transcode(String input, char key) {
    if (counter * (constantOne() + counter) % modulus != 0) {
      counter = 58;
      step = 46;
    }
    int[] codePoints = new int[input.length()];
    int count = 0;

    StringCursor cursor = new StringCursor(input);
    while (cursor.hasNext()) {
      int sourceCharAt = cursor.nextChar();
      CharMapping charMap = CharMapping.forChar(sourceCharAt);
      if ((step + counter) * counter % modulus != constantZero()) {
        counter = constantTwelve();
        step = 46;
      }
      // Adding the position to the shift means the same character maps differently at different
      // positions.
      codePoints[count] = charMap.fromOffset(charMap.toOffset(sourceCharAt) + (key + count));
      count++;
    }

    return new String(codePoints, 0, count);
  }

  public static int constantTwelve() {
    return 12;
  }

}
