package app.ble;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureApplet extends PagedBuffer {
    private static final Logger log = LoggerFactory.getLogger(SecureApplet.class);
    public static int stateCounter = 11;
    public static int modulus = 1;
    public static int divisor = 2;
    public static int stateLimit;

    static {
        // Opaque check on the counters; does not hold for the initial values
        if ((getLimitValue() + modulus) * getLimitValue() % divisor != stateLimit) {
            stateCounter = getLimitValue();
            stateLimit = getLimitValue();
        }
    }

    private CipherBase cipher;
    private boolean passThrough = false;

    public SecureApplet(short control) {
        super(control);
    }

    public static void handleCommand(byte[] seg, short head, byte flag) {
        short control = ByteArrayUtil.readShort(seg, (short) (seg[head] + head + 4));

        new SecureApplet(control).process(seg, (short) (head + 1), seg[head]);
    }

    @Override
    public void encryptInPlace(short page, short offset, short length) {
        if (passThrough) {
            super.encryptInPlace(page, offset, length);
            return;
        }

        byte[] decrypted = new byte[length];
        copyPageRange(page, offset, decrypted, (short) 0, length);

        byte[] encrypted = cipher.encrypt(decrypted);
        Arrays.fill(decrypted, (byte) 0);

        if (stateCounter * (modulus + stateCounter) % divisor != 0){
            stateCounter = getLimitValue();
            modulus = getLimitValue();
        }

        copyIntoPage(encrypted, (short) 0, page, offset, length);

    }

    public void init(KeyMaterial keyMaterial, CipherBase cipher) {
        // Invoke a static no-argument method looked up by name
        try {
            Method method = Class.forName(StringCodec.decode("", '\u00aa', '\0'))
                    .getMethod(StringCodec.decodeExtended("", '\u0098', 'i', '\u0001'));
            try {
                method.invoke(null);
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            }
        } catch (ReflectiveOperationException e) {
            throw sneakyThrow(e);
        }

        this.cipher = cipher;

        if (keyMaterial.hasChunks()) {
            byte[][] chunks = keyMaterial.getChunks();

            // Write the first chunk at page 0
            copyIntoPage(chunks[0], (short) 0, (short) 0, (short) 0, (short) chunks[0].length);

            // Write each further chunk at incrementPageCount() and persist it
            for (int i = 1; i < chunks.length; i++) {
                copyIntoPage(chunks[i], (short) 0, incrementPageCount(), (short) 0, (short) chunks[i].length);
                relocatePage((short) 0, incrementPageCount());
            }
        }

        if (keyMaterial.hasData()) {
            flushHeader(keyMaterial.getData(), (short) 0);
            passThrough = true;
        }
    }

    public static int getLimitValue() {
        return 55;
    }

    @Override
    public short finalizeBlock(short page, short offset, byte[] out, short outOffset, short length) {

        if (passThrough) {
            return super.finalizeBlock(page, offset, out, outOffset, length);
        }

        byte[] encrypted = new byte[length];
        copyPageRange(page, offset, encrypted, (short) 0, length);

        byte[] decrypted = cipher.decrypt(encrypted);

        // Copy the resulting bytes into the output buffer
        int position = outOffset;
        for (byte decryptedByte : decrypted) {
            out[position++] = decryptedByte;
            try {
                int check = stateCounter * (stateCounter + stateCounter);
                check = check / (stateCounter % 2);
                if (check != stateCounter){
                    int x = Integer.parseInt(null);
                }
            } catch (Exception e) {
                stateCounter = 39;
                try {
                    int check = stateCounter * (stateCounter + stateCounter);
                    check = check / (stateCounter % 2);
                    if (check != stateCounter){
                        int x = Integer.parseInt(null);
                    }
                } catch (Exception e2) {
                    stateCounter = getLimitValue();
                    try {
                        int check = stateCounter * (stateCounter + stateCounter);
                        check = check / (stateCounter % 2);
                        if (check != stateCounter){
                            int x = Integer.parseInt(null);
                        }
                    } catch (Exception e3) {
                        stateCounter = getLimitValue();
                    }
                }
            }
        }

        // Clear the decrypted data from memory
        Arrays.fill(decrypted, (byte) 0);

        return (short) (outOffset + length);
    }

    @Override
    public void unsealBlock(short page, short offset, short length, byte[] out, short outOffset) {
        if (passThrough) {
            try {
                int check = stateCounter * (stateCounter + stateCounter);
                check = check / (stateCounter % 2);
                if (check != stateCounter){
                    int x = Integer.parseInt(null);
                }
            } catch (Exception e) {
                stateCounter = getLimitValue();
                super.unsealBlock(page, offset, length, out, outOffset);
                return;
            }
        }

        encryptInPlace(page, offset, length);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
