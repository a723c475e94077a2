package com.assaabloy.mobilekeys.common.invitation;

import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.tools.Base32;
import com.assaabloy.mobilekeys.common.tools.StringUtils;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.StringTokenizer;

public class InvitationCode {
    private static final int CODE_CHARACTERS = 16;
    private static final int CODE_PARTS = 4;
    private static final int CODE_PART_SIZE = CODE_CHARACTERS / CODE_PARTS;
    private static final String PART_SEPARATOR = "-";

    private static final int HALF_BYTE_IN_BITS = 4;

    private final int environment;
    private final byte[] invitationCode;

    private static final int HIGH_BITS_FILTER = 240;
    private static final int LOW_BITS_FILTER = 15;

    private static final int RANDOM_DATA_SEED_LENGTH = 9;

    public InvitationCode(final int environment) {
        // The environment must fit in 4 bits, and 0 would make the first character 0 or 1, which
        // codes leave out, so 1 to 15.
        if (environment < 1 || environment > LOW_BITS_FILTER) {
            throw new IllegalArgumentException("Environment code must be between 1 and " + LOW_BITS_FILTER);
        }

        this.environment = environment;
        invitationCode = randomCodeForEnvironment(environment);
    }

    public InvitationCode(final Environment environment) {
        this(environment.code());
    }


    private void addRndStreamData(final ByteArrayOutputStream outputStream, final int numberOfBytes,
                                  final String invalidBaseStringCode) {
        // Every candidate byte is tested by encoding all bytes accepted so far plus the candidate,
        // because 5-bit Base32 characters straddle byte boundaries, so a new byte can change the
        // last character already produced.
        for (int j = 0; j < numberOfBytes; j++) {
            boolean validte = false;
            int protect = 0;
            while (!validte) {
                protect++;
                final byte[] buffer = outputStream.toByteArray();
                final ByteArrayOutputStream tempOutputStream = new ByteArrayOutputStream();
                tempOutputStream.write(buffer, 0, buffer.length);
                // Adds next random byte to data
                final byte[] dataArray = new byte[1];
                new SecureRandom().nextBytes(dataArray); // random byte array

                tempOutputStream.write(dataArray, 0, 1); // add byte

                if (Base32.encode(tempOutputStream.toByteArray()).matches(invalidBaseStringCode)) {
                    outputStream.write(dataArray, 0, 1);
                    validte = true;
                }
                // protect counts attempts for the current byte, so that byte fails with a
                // RuntimeException once its attempt count passes 100.
                if (protect > 100) {
                    throw new RuntimeException(
                            "Suspected endless loop. Probably due to an invalid regexp string.");
                }
            }
        }
    }

    public static byte[] decode(final String code) {
        if (!validateCodeFormat(code)) {
            throw new IllegalArgumentException("Invalid invitation code format");
        }
        return Base32.decode(code.replace(PART_SEPARATOR, ""));
    }

    public static int environmentFromCode(final String code) {
        // Unlike decode, this does not check the format first. Example: a first byte of 0x3A gives
        // (0x3A & 0xF0) >> 4 = 3.
        return (Base32.decode(code.replace(PART_SEPARATOR, ""))[0] & HIGH_BITS_FILTER) >> HALF_BYTE_IN_BITS;
    }

    private byte getValidEnvByte(final int environment,
                                 final String invalidBaseStringCode) {
        boolean validte = false;
        byte finalByte = 0;
        while (!validte) {

            // nextInt(16) fills the low nibble with 0–15, so environment 3 yields a byte from 0x30
            // to 0x3F.
            finalByte = (byte) ((environment << HALF_BYTE_IN_BITS) + new SecureRandom().nextInt(CODE_CHARACTERS));

            if (Base32.encode(new byte[]{finalByte}).matches(invalidBaseStringCode)) {
                validte = true;
            }
        }

        return finalByte;
    }

    private byte[] randomCodeForEnvironment(final int environment) {

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Adds next random byte to data.  inits first encoding byte combining
        // environment and 4 random bits

        final String invalidBaseStringCode = "[^10IO]*";

        final byte environmentByte = getValidEnvByte(environment, invalidBaseStringCode);

        outputStream.write(environmentByte);
        addRndStreamData(outputStream, RANDOM_DATA_SEED_LENGTH, invalidBaseStringCode);

        return outputStream.toByteArray();
    }

    public static boolean validateCodeFormat(final String code) {
        if (StringUtils.isEmpty(code)) {
            return false;
        }
        // StringTokenizer treats a run of hyphens as one separator and drops empty tokens. Only
        // the number of groups and their lengths are checked, not which characters they contain.
        final StringTokenizer tokens = new StringTokenizer(code, PART_SEPARATOR);
        if (tokens.countTokens() == CODE_PARTS) {
            while (tokens.hasMoreTokens()) {
                if (tokens.nextToken().length() != CODE_PART_SIZE) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    String encoded() {
        return Base32.encode(invitationCode);
    }

    public int environment() {
        return environment;
    }

    public String formatEncoded() {
        final StringBuilder buffer = new StringBuilder();
        final String encoded = encoded();
        for (int i = 0; i < CODE_CHARACTERS; i++) {
            buffer.append(encoded.charAt(i));
            // A hyphen goes after characters 4, 8 and 12 but not after 16, giving
            // XXXX-XXXX-XXXX-XXXX. Only the first 16 encoded characters are used.
            if (((i + 1) < CODE_CHARACTERS) && ((i + 1) % CODE_PART_SIZE) == 0) {
                buffer.append(PART_SEPARATOR);
            }
        }
        return buffer.toString();
    }

}
