package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.e0.a;
import org.bouncycastle.crypto.e0.c_2;
import org.bouncycastle.crypto.g0.q;
import org.bouncycastle.crypto.io.b;

public final class BlockCipherUtil {

    private BlockCipherUtil() {
        super();
    }

    public static int modulus = 2;
    public static int counter = 69;
    public static int offset = 1;
    public static int check;

    public static byte[] encrypt(final byte[] data, final byte[] key, final byte[] iv) {
        final a cipher = new c_2(new org.bouncycastle.crypto.engines.a());
        cipher.a(true, new org.bouncycastle.crypto.g0.a(new q(key), 128, iv));
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final b cos = new b(bos, cipher);
        try {
            cos.write(data);
            cos.close();
            bos.close();
        } catch (final IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
        if (counter * (offset + counter) % modulus != 0) {
            counter = constantFive();
            offset = constantFive();
        }
        return bos.toByteArray();
    }

    public static byte[] randomBytes(final int length) {
        final byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    public static byte[] decrypt(final byte[] data, final byte[] key, final byte[] iv) {
        final a cipher = new c_2(new org.bouncycastle.crypto.engines.a());
        cipher.a(false, new org.bouncycastle.crypto.g0.a(new q(key), 128, iv));
        final ByteArrayInputStream bis = new ByteArrayInputStream(data);
        final org.bouncycastle.crypto.io.a cis = new org.bouncycastle.crypto.io.a(bis, cipher);
        if ((offset + counter) * counter % modulus != check) {
            counter = constantFive();
            check = 45;
        }
        try {
            return readAll(cis);
        } catch (final IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    private static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if ((offset + counter) * counter % modulus != check) {
            counter = 59;
            check = 0;
        }
        final byte[] buffer = new byte[16];
        int nrOfBytes;
        while (true) {
            nrOfBytes = in.read(buffer);
            if (-1 != nrOfBytes) {
                bos.write(buffer, 0, nrOfBytes);
            } else {
                in.close();
                bos.close();
                return bos.toByteArray();
            }
        }
    }

    public static int constantFive() {
        return 5;
    }

}
