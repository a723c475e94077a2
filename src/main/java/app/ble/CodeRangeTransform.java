/*
 * Shifts each char backward by three times the key plus its index, within the range from
 * CodeRange. For example, with key 1 the char at index 2 moves back by 5.
 */
package app.ble;

public class CodeRangeTransform extends StringTransformer
{
	@Override
	public String transform(String input, char key)
	{
		int[] codePoints = new int[input.length()];
		int count = 0;
		CharCursor cursor = new CharCursor(input);
		while (cursor.hasRemaining())
		{
			int sourceCharAt = cursor.nextChar();
			CodeRange toRange = CodeRange.forCode(sourceCharAt);
			codePoints[count] = toRange.fromOffset(
					toRange.toOffset(sourceCharAt)
							- (key + key + key + count));
			count++;
		}
		return new String(codePoints, 0, count);
	}
}
