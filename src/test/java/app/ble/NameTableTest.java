/*
 * Checks NameTable resolving names through a StringTable over a NUL-separated byte block, and
 * StringTable refusing an offset past its data. In that block offset 0 is the leading NUL, offset
 * 1 starts .text and offset 7 starts .symtab.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import lorvotor.StringTable;
import org.junit.Test;

public class NameTableTest {

    private final StringTable strings =
            new StringTable(0, "\0.text\0.symtab\0".getBytes(StandardCharsets.US_ASCII));

    @Test
    public void resolvesNamesAtTheOffsetsItHoldsAndSkipsZero() {
        // Offsets 1, 0 and 7 resolve to .text, no name and .symtab: an entry with offset 0 is left
        // null.
        NameTable symbols = new NameTable(7, new int[]{1, 0, 7});
        symbols.resolveNames(strings);
        assertArrayEquals(new String[]{".text", null, ".symtab"}, symbols.getNames());
        // getCount returns the 7 given to the constructor here, and offset 7 reads .symtab.
        assertEquals(".symtab", strings.readStringAt(symbols.getCount()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnOffsetPastTheTable() {
        // 99 lies far past the 15-byte table, so the read must throw IllegalArgumentException.
        strings.readStringAt(99);
    }
}
