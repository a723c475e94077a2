package app.ble;

import android.content.ContentResolver;
import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD5Digest;

public class SecretStore extends CipherBase {

    private static final String SEP = DecoderRegistry.decode("", '\r', '\u0081', '\u0000');

    private final Context context;

    public SecretStore(Context context) {
        this.context = context;
    }

    @Override
    public void clearKeyState() {
        try {
            Context context = this.context;
            String fileName = DecoderRegistry.decode("", '\u00e9', '\u0008', '\u0002');
            Method method = Class.forName(StringTransformer.shiftString("", '|', '\u0003')).getMethod(StringTransformer.shiftString("", '\u00fb', '\u0000'), Class.forName(StringTransformer.shuffleString("", '\u00e6', '\u00fb', '\u0002')));
            Object[] args = new Object[]{fileName};
            Object result;
            try {
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            ((Boolean) result).booleanValue();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public byte[] getKey() {
        try {
            Method method = Class.forName(StringTransformer.shiftString("", '\u00ca', '\u0005')).getMethod(StringTransformer.shuffleString("", '\u001f', '|', '\u0001'));
            Object[] args = new Object[0];
            try {
                method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            MD5Digest digest = new MD5Digest();
            byte[] part = this.buildSeedBytes();
            digest.update(part, 0, 16);
            part = this.deriveDoubleKey();
            digest.update(part, 0, 16);
            part = this.loadOrCreateSeed();
            digest.update(part, 0, 16);
            part = new byte[16];
            digest.doFinal(part, 0);
            return part;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public byte[] deriveDoubleKey() {
        try {
            try {
                Double base = (Double) Class.forName(DecoderRegistry.decodeByChar("", '\u00ee', '\u0004')).getDeclaredField(DecoderRegistry.decode("", '\u00a8', '\u0089', '\u0003')).get(null);
                Double other = (Double) Class.forName(DecoderRegistry.decodeByChar("", '\u00f2', '\u0005')).getDeclaredField(DecoderRegistry.decode("", '\'', '\u00df', '\u0000')).get(null);
                // the second value's bits are XOR-ed with the first value's bits
                double mixed = Double.longBitsToDouble(Double.doubleToRawLongBits(other) ^ Double.doubleToRawLongBits(base));
                ByteBuffer buffer = ByteBuffer.allocate(32);

                while (buffer.position() < 16) {
                    buffer.putDouble(base.doubleValue()).putDouble(mixed);
                }

                Class.forName(DecoderRegistry.decodeByChar("", '\u0084', '\u0001')).getMethod(DecoderRegistry.decode("", '\u00fd', '\u0080', '\u0002'), Class.forName(DecoderRegistry.decode("", '\u0093', 'O', '\u0002'))).invoke(buffer, Class.forName(DecoderRegistry.decodeByChar("", '\u00d1', '\u0005')).getField(DecoderRegistry.decode("", '\u0013', 'H', '\u0001')).get(null));
                return Arrays.copyOf(buffer.array(), 16);
            } catch (Exception e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public byte[] loadOrCreateSeed() {
        try {
            FileInputStream stream = null;
            try {
                Context context = this.context;
                String fileName = DecoderRegistry.decodeByChar("", 'U', '\u0001');
                Method method = Class.forName(StringTransformer.shiftString("", '4', '\u0005')).getMethod(StringTransformer.shiftString("", '\u0098', '\u0004'), Class.forName(StringTransformer.shiftString("", '\u009b', '\u0005')));
                Object[] args = new Object[]{fileName};
                try {
                    stream = (FileInputStream) method.invoke(context, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                byte[] seed = new byte[16];
                if (stream.read(seed) != 16) {
                    throw new IOException(DecoderRegistry.decode("", 'X', 'p', '\u0002'));
                }
                return seed;
            } catch (FileNotFoundException e) {
                // no stored seed yet: create a random one and persist it
                byte[] seed = new byte[16];
                (new SecureRandom()).nextBytes(seed);
                this.writeSecret(seed);
                return seed;
            } catch (IOException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private void writeSecret(byte[] secret) {
        try {
            FileOutputStream stream = null;
            try {
                Context context = this.context;
                String fileName = DecoderRegistry.decodeByChar("", '\u00ea', '\u0002');
                Method method = Class.forName(StringTransformer.shiftString("", '\u000f', '\u0005')).getMethod(StringTransformer.shiftString("", '\u00b5', '\u0001'), Class.forName(StringTransformer.shiftString("", '\u00a8', '\u0004')), int.class);
                Object[] args = new Object[]{fileName, 0};
                try {
                    stream = (FileOutputStream) method.invoke(context, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                stream.write(secret);
            } catch (IOException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public String readDeviceId() {
        try {
            ContentResolver resolver = this.context.getContentResolver();
            String key = DecoderRegistry.decodeByChar("", '\u0016', '\u0003');
            Method method = Class.forName(StringTransformer.shuffleString("", '\u00b6', '\u0086', '\u0002')).getMethod(StringTransformer.shiftString("", '\u0088', '\u0004'), Class.forName(StringTransformer.shiftString("", '\u00d3', '\u0000')), Class.forName(StringTransformer.shiftString("", '<', '\u0000')));
            Object[] args = new Object[]{resolver, key};
            Object result;
            try {
                result = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            String id = (String) result;
            if (id.length() % 2 == 0) {
                return id;
            }

            // pad odd-length values so they can be read as hex bytes
            return new StringBuilder(DecoderRegistry.decodeByChar("", 'n', '\u0004')).append(id).toString();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public byte[] buildSeedBytes() {
        String id = this.readDeviceId();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        do {
            byte[] bytes = HexUtils.toBytes(id);
            stream.write(bytes, 0, bytes.length);
        } while (stream.size() < 16);

        return Arrays.copyOf(stream.toByteArray(), 16);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
