/*
 * Derives an identifier and a key from a SymmetricKeyPair's MAC key and a 16-bit value s. derive()
 * chains CMAC outputs over a fixed input (s, the diversifier, the constant 176 and a one-byte
 * counter starting at 1) until at least derivedLength bytes exist. It then splits the first 22
 * bytes: the identifier is s's two bytes followed by material bytes 0 to 5, and the key is bytes 6
 * to 21.
 */
package lorvotor;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.ByteUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

public class KeyDerivation {
    private static final int derivedLength = 22;
    private static final byte[] diversifier = HexUtils.toBytes("000000000000000000 02 00");

    private KeyDerivation() {
    }

    public static DerivedKeys derive(SymmetricKeyPair symmetricKeyPair, short s) {
        FluentOutputStream fluentOutputStream = new FluentOutputStream();
        byte b = (byte) 1;
        // Concatenate counter-mode CMAC blocks until enough key material is available.
        while (fluentOutputStream.size() < derivedLength) {
            fluentOutputStream.write(symmetricKeyPair.macKey().cmac(new FluentOutputStream().write(ByteUtils.shortToByteArray(s)).write(diversifier).write(ByteUtils.shortToByteArray((short) 176)).write(b).toByteArray()));
            b = (byte) (b + 1);
        }
        byte[] material = fluentOutputStream.toByteArray();
        return new DerivedKeys(new FluentOutputStream().write(ByteUtils.shortToByteArray(s)).write(Arrays.copyOfRange(material, 0, 6)).toByteArray(), Arrays.copyOfRange(material, 6, 22));
    }

    public static class DerivedKeys {
        private final byte[] identifier;
        private final byte[] key;

        public DerivedKeys(byte[] identifier, byte[] key) {
            this.identifier = ArrayUtils.copy(identifier);
            this.key = ArrayUtils.copy(key);
        }

        public byte[] getIdentifier() {
            return ArrayUtils.copy(identifier);
        }

        public byte[] getKey() {
            return ArrayUtils.copy(key);
        }
    }
}
