package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * APDU factory methods for common commands. Use the corresponding APDU command constructor for instructions, which does not have a factory
 * method.
 *
 */
public final class SeosApduFactory {

    private static final byte ACTIVATE_FLAG = 0x00;
    private static final byte ACTIVATE_P1 = 0x02;
    private static final byte AKE_P1 = 0x01;
    private static final byte AKE_P1_WITH_PRIVACY = 0x02;
    private static final byte AKE_P1_WITH_PRIVACY_TERMINAL = (byte) 0x82;
    private static final byte AMR_P1 = 0x0C;
    private static final byte AMR_P2 = 0x03;
    private static final byte CURRENT_FILE_P1 = 0x3F;
    private static final byte CURRENT_FILE_P2 = (byte) 0xFF;
    private static final byte DEACTIVATE_FLAG = 0x01;
    private static final byte EMPTY_PARAM = 0x00;
    private static final byte FILESYSTEM_CLEAR_P1 = 0x01;
    private static final byte FILESYSTEM_INIT_P1 = 0x00;
    private static final byte FULL_OID_TAG = 0x06;
    private static final byte GLOBAL_ACTIVATE_DEACTIVATE_P1 = 0x03;
    private static final byte GLOBAL_ACTIVATE_FLAG = 0x00;
    private static final byte GLOBAL_DEACTIVATE_FLAG = 0x02;
    private static final byte GLOBAL_ONE_TIME_FLAG = 0x01;

    public static final byte INS_AMR = 0x41;
    public static final byte INS_AUTHENTICATE = (byte) 0x87; //NOSONAR
    public static final byte INS_CORE_ADMINISTRATION = 0x15;
    public static final byte INS_FS_OPS = (byte) 0xE6; //NOSONAR
    public static final byte INS_GET_DATA = (byte) 0xCB; //NOSONAR
    public static final byte INS_PUT_DATA = (byte) 0xDB; //NOSONAR
    public static final byte INS_REMOVE = (byte) 0xED;
    public static final byte INS_RESPONSE = (byte) 0xC0;
    public static final byte INS_SELECT_ADF = (byte) 0xA5; //NOSONAR
    public static final byte INS_SELECT_AID = (byte) 0xA4; //NOSONAR
    private static final byte LIST_ADF_P1 = 0x01;
    /**
     * A null Le makes ApduCommand write no Le byte.
     */
    private static final Byte NO_ANSWER_EXPECTED = null;
    private static final byte PROPRIATARY_CLASS = (byte) 0x80;
    private static final byte[] READ_ALL_METADATA_DATA = { 0x06, 0x00 };
    private static final byte RELATIVE_OID_TAG = 0x0D;
    private static final byte REMOVE_P1 = 0x06;
    private static final byte SELECT_ADF_P1 = 0x04;
    private static final byte SELECT_AID_P1 = 0x04;
    private static final byte SELECT_GLOBAL_P1 = 0x07;
    /**
     * This value doubles as the Le 0x00 in ANSWER_EXPECTED, which in a short APDU asks for up to
     * 256 response bytes.
     */
    private static final byte STANDARD_CLASS = 0x00;

    /**
     * Le value used for commands that expect response data.
     *
     * @see ApduCommand#toBytes() for more information
     */
    private static final Byte ANSWER_EXPECTED = STANDARD_CLASS;

    private SeosApduFactory() {
        // private constructor for utility class
    }

    /**
     * If no data is returned, an APDU without response data and 2 byte status word is returned.
     *
     * @param oid
     *            SEOS application identifier (AID)
     * @param relativeOid
     *            {@code true} if the specified {@code oid} is relative, {@code false} for an absolute OID
     * @return {@link #INS_CORE_ADMINISTRATION Activate ADF} APDU
     */
    public static ApduCommand activateAdfCommand(final byte[] oid, final boolean relativeOid) {
        // Activate and deactivate ADF differ only in P2: 0x00 activates and 0x01 deactivates. Both
        // send the OID in tag-length form.
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, ACTIVATE_P1, ACTIVATE_FLAG, createOidData(oid, relativeOid),
            NO_ANSWER_EXPECTED);
    }

    /**
     * Activate global applications.
     *
     * @return {@link #INS_CORE_ADMINISTRATION Activate global ADFs} APDU
     */
    public static ApduCommand activateGlobal() {
        // The global commands share P1 0x03, and P2 picks the mode: 0x00 activates, 0x01 activates
        // one time and 0x02 deactivates. They carry neither data nor Le.
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, GLOBAL_ACTIVATE_DEACTIVATE_P1, GLOBAL_ACTIVATE_FLAG, NO_ANSWER_EXPECTED);
    }

    /**
     * One-time activation of global applications.
     *
     * @return {@link #INS_CORE_ADMINISTRATION Activate global ADFs one-time} APDU
     */
    public static ApduCommand activateGlobalOneTime() {
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, GLOBAL_ACTIVATE_DEACTIVATE_P1, GLOBAL_ONE_TIME_FLAG, NO_ANSWER_EXPECTED);
    }

    /**
     * Creates an administrative SELECT ADF command with the given application identifiers in a Tag-Length-Value (TLV) structure.
     *
     * @param oids
     *            SEOS application identifiers (AID)
     * @return {@link #INS_CORE_ADMINISTRATION SELECT ADF with Tag/Length/Value command data} APDU
     * @see #selectAdfCommand(byte, byte[][])
     */
    public static ApduCommand adminSelectAdfCommand(final byte[][] oids) {
        // The three-argument write declares no IOException, so no try block is needed here, unlike
        // in selectAdfCommand.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // Every OID gets the absolute tag. An empty array leaves the data empty, so the APDU has
        // no Lc, and a null or empty OID throws IllegalArgumentException.
        for (final byte[] oid : oids) {
            final byte[] seosOidData = createOidData(oid, false);
            buffer.write(seosOidData, 0, seosOidData.length);
        }
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, SELECT_ADF_P1, EMPTY_PARAM, buffer.toByteArray(), ANSWER_EXPECTED);
    }

    /**
     * @param p2
     *            P2 parameter of the command
     * @return {@link #INS_AUTHENTICATE Authenticated Key Exchange (AKE)} APDU
     */
    public static ApduCommand akeCommand(final byte p2) {
        // The AKE command carries no data; P1 is fixed at 0x01 and P2 comes from the caller.
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, AKE_P1, p2, ANSWER_EXPECTED);
    }

    /**
     * @return {@link #INS_AMR Authentication method reference} APDU
     */
    public static ApduCommand amrCommand() {
        // AMR carries neither data nor Le.
        return new ApduCommand(STANDARD_CLASS, INS_AMR, AMR_P1, AMR_P2, NO_ANSWER_EXPECTED);
    }

    /**
     * @return {@link #INS_FS_OPS Clear file system} APDU
     */
    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand(PROPRIATARY_CLASS, INS_FS_OPS, FILESYSTEM_CLEAR_P1, EMPTY_PARAM, NO_ANSWER_EXPECTED);
    }

    /**
     *
     * @param oid
     *            SEOS application identifier (AID)
     * @param relativeOid
     *            {@code true} if the specified {@code oid} is relative, {@code false} for an absolute OID
     * @return OID data containing the relative or absolute {@code oid} using tag and length (TL)
     */
    private static byte[] createOidData(final byte[] oid, final boolean relativeOid) {
        // Tag 0x06 is the ASN.1 OBJECT IDENTIFIER tag and 0x0D is RELATIVE-OID. Example: a 3-byte
        // absolute OID becomes 06 03 followed by its 3 bytes.
        final byte[] seosOidTag = new byte[] { relativeOid ? RELATIVE_OID_TAG : FULL_OID_TAG };

        // Length is written as a single byte after the tag
        if ((oid == null) || (oid.length <= 0)) {
            throw new IllegalArgumentException("No data supplied");
        }
        return new FluentOutputStream().write(seosOidTag).write((byte) oid.length).write(oid).toByteArray();
    }

    /**
     *
     * @param oid
     *            SEOS application identifier (AID)
     * @param relativeOid
     *            {@code true} if the specified {@code oid} is relative, {@code false} for an absolute OID
     * @return {@link #INS_CORE_ADMINISTRATION DeActivate ADF} APDU
     */
    public static ApduCommand deactivateAdfCommand(final byte[] oid, final boolean relativeOid) {
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, ACTIVATE_P1, DEACTIVATE_FLAG, createOidData(oid, relativeOid),
            NO_ANSWER_EXPECTED);
    }

    /**
     * Deactivate global applications.
     *
     * @return {@link #INS_CORE_ADMINISTRATION Deactivate global ADFs} APDU
     */
    public static ApduCommand deactivateGlobalCommand() {
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, GLOBAL_ACTIVATE_DEACTIVATE_P1, GLOBAL_DEACTIVATE_FLAG, NO_ANSWER_EXPECTED);
    }

    /**
     * Using this GENERAL AUTHENTICATE command the terminal can invoke an asymmetric verification.
     *
     * @param p2
     *            P2 parameter of the command
     * @return {@link #INS_AUTHENTICATE General Authenticate} APDU
     */
    public static ApduCommand generalAuthenticateEcc(final byte p2) {
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, AKE_P1_WITH_PRIVACY, p2, ANSWER_EXPECTED);
    }

    /**
     * Using this GENERAL AUTHENTICATE command in terminal mode the terminal can invoke an asymmetric verification.
     *
     * @param p2
     *            P2 parameter of the command
     * @return {@link #INS_AUTHENTICATE General Authenticate} APDU
     */
    public static ApduCommand generalAuthenticateEccTerminalMode(final byte p2) {
        // Uses P1 0x82 instead of AKE_P1; P2 comes from the caller.
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, AKE_P1_WITH_PRIVACY_TERMINAL, p2,
                ANSWER_EXPECTED);
    }

    /**
     * @param p2Param
     *            P2 parameter of the command
     * @param data
     *            Command data
     * @return {@link #INS_AUTHENTICATE GET CHALLENGE (General Authenticate)} APDU
     */
    public static ApduCommand getChallengeCommand(final byte p2Param, final byte[] data) {
        // GET CHALLENGE and mutual authentication share one shape: CLA 0x00, INS 0x87, P1 0x00,
        // with P2 and the data from the caller.
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, EMPTY_PARAM, p2Param, data, ANSWER_EXPECTED);
    }

    /**
     *
     * @param tagList
     *            A list of DO tags
     * @return {@link #INS_GET_DATA Retrieve one or more data objects} APDU
     */
    public static ApduCommand getDataCommand(final byte[] tagList) {
        return new ApduCommand(STANDARD_CLASS, INS_GET_DATA, CURRENT_FILE_P1, CURRENT_FILE_P2, tagList, ANSWER_EXPECTED);
    }

    /**
     * Fetches the remaining response data from the card using the "GET RESPONSE" command.
     *
     * @param bytesRemaining
     *            Status word holding the number of response bytes remaining on the card
     * @return {@link #INS_RESPONSE GET RESPONSE} APDU
     */
    public static ApduCommand getResponseCommand(final StatusWord bytesRemaining) {
        // Le is taken from the bytes-remaining status word, so the card is asked for the amount it
        // reported.
        return new ApduCommand(STANDARD_CLASS, INS_RESPONSE, EMPTY_PARAM, EMPTY_PARAM, bytesRemaining.bytesRemaining());
    }

    /**
     * Initialize (or Reset) filesystem
     *
     * @param key
     *            Command data
     * @return {@link #INS_FS_OPS Initialize file system} APDU
     */
    public static ApduCommand initializeFileSystemCommand(final byte[] key) {
        return new ApduCommand(PROPRIATARY_CLASS, INS_FS_OPS, FILESYSTEM_INIT_P1, EMPTY_PARAM, key, NO_ANSWER_EXPECTED);
    }

    /**
     * Lists application identifiers (AIDs) together with metadata information for each application.
     *
     * @param onlyActive
     *            sets flag bit 0
     * @param embeddedApplication
     *            sets flag bit 1
     * @return {@link #INS_CORE_ADMINISTRATION List ADF metadata} APDU
     */
    public static ApduCommand listAdfCommand(final boolean onlyActive, final boolean embeddedApplication) {
        // Example: onlyActive true and embeddedApplication false give P2 0x01, and both true give
        // 0x03.
        int flags = BitOperation.setBit(EMPTY_PARAM, 0, onlyActive);
        flags = BitOperation.setBit(flags, 1, embeddedApplication);
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, LIST_ADF_P1, (byte) flags, READ_ALL_METADATA_DATA,
            ANSWER_EXPECTED);
    }

    /**
     * @param verificationKeyReference
     *            Reference of the key to be used for the verification
     * @param data
     *            data to be verified
     * @return {@link #INS_AUTHENTICATE Mutual authentication} APDU
     */
    public static ApduCommand mutualAuthenticationCommand(final byte verificationKeyReference, final byte[] data) {
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, EMPTY_PARAM, verificationKeyReference, data, ANSWER_EXPECTED);
    }

    /**
     * @return {@link #INS_PUT_DATA Put data object} APDU
     */
    public static ApduCommand putDataCommand() {
        // This is built without data; the caller supplies it through setData, and until then the
        // APDU has no Lc.
        return new ApduCommand(STANDARD_CLASS, INS_PUT_DATA, CURRENT_FILE_P1, CURRENT_FILE_P2, NO_ANSWER_EXPECTED);
    }

    /**
     * This command is used to remove an application from the file system.
     *
     * @param application
     *            SEOS application
     * @return {@link #INS_REMOVE Remove} APDU
     */
    public static ApduCommand removeApplicationCommand(final Oid application) {
        return new ApduCommand(STANDARD_CLASS, INS_REMOVE, REMOVE_P1, EMPTY_PARAM, application.tlvEncode(), NO_ANSWER_EXPECTED);
    }

    /**
     * Creates a select ADF command containing the input APP IDs and key reference in a Tag-Length-Value (TLV) structure.
     *
     * @param keyRef
     *            Reference key
     * @param oids
     *            Object identifiers excluding AID tags
     * @return {@link #INS_SELECT_ADF Core operation SELECT ADF} APDU
     */
    public static ApduCommand selectAdfCommand(final byte keyRef, final byte[][] oids) {
        byte[] data;

        // OutputStream.write(byte[]) declares IOException, but a ByteArrayOutputStream does not
        // raise it, so the catch only rewraps a declared checked exception.
        try {
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            for (final byte[] oid : oids) {
                buffer.write(createOidData(oid, false));
            }
            data = buffer.toByteArray();
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        }
        return new ApduCommand(PROPRIATARY_CLASS, INS_SELECT_ADF, SELECT_ADF_P1, keyRef, data, ANSWER_EXPECTED);
    }

    /**
     * {@see #selectGlobalAdfCommand()}
     *
     * @param selectionKeyReference
     *            selection key reference
     * @return {@link #INS_SELECT_ADF SELECT ADF} APDU expecting response data
     */
    public static ApduCommand selectGlobalAdfWithResponseCommand(final byte selectionKeyReference) {
        // Unlike selectGlobalAdfCommand, this uses P1 0x07, puts the key reference in P2 and asks
        // for response data.
        return new ApduCommand(PROPRIATARY_CLASS, INS_SELECT_ADF, SELECT_GLOBAL_P1, selectionKeyReference, ANSWER_EXPECTED);
    }

    /**
     * Select application AID bytes.
     *
     * @param aid
     *            Application Identifier (AID)
     * @return {@link #INS_SELECT_AID Select AID} APDU
     */
    public static ApduCommand selectAidCommand(final byte[] aid) {
        // The AID is sent as raw data with no tag or length, unlike the OID-based SELECT ADF
        // commands; P2 is 0x00.
        return new ApduCommand(STANDARD_CLASS, INS_SELECT_AID, SELECT_AID_P1, STANDARD_CLASS, aid, ANSWER_EXPECTED);
    }

    /**
     * Selects the global ADF without expecting response data.
     *
     * @return {@link #INS_SELECT_ADF SELECT GLOBAL ADF} APDU
     */
    public static ApduCommand selectGlobalAdfCommand() {
        return new ApduCommand(PROPRIATARY_CLASS, INS_SELECT_ADF, EMPTY_PARAM, EMPTY_PARAM, NO_ANSWER_EXPECTED);
    }
}
