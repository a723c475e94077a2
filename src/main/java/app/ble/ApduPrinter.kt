/*
 * Turns smart-card command and response APDUs into one-line readable text for logs. Commands go
 * through describeCommand, which builds a reference command for each known operation with
 * SeosApduFactory, compares its header with the printed command's header, and returns on the first
 * match. Commands that match nothing fall back to a label plus their hex. Results go through
 * formatResultBody, which trims the status word's string form and appends its hex and the data
 * length. Each public entry point catches exceptions and returns text holding the stack trace
 * instead of throwing. The fields are fixed values used only to build reference commands.
 */
package app.ble

import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosInputStream
import com.assaabloy.seos.access.domain.SeosObject
import com.assaabloy.seos.access.domain.SeosTag
import com.assaabloy.seos.access.internal.util.BitOperation
import com.assaabloy.seos.access.util.SeosConstants

import java.io.IOException
import java.util.Arrays

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A sequence of the values this function gives, up to the first null.
 */
private fun <T : Any> (() -> T?).asSequence(): Sequence<T> = generateSequence(this)

/**
 * Prints APDUs in a user-friendly format.
 */
internal object ApduPrinter {

    private val LOG: Logger = LoggerFactory.getLogger(ApduPrinter::class.java)

    // Only the header of a reference command is compared, and headerMatchesPrefix ignores the
    // fourth header byte, so this value need not equal the key reference in the command being
    // printed.
    private const val keyRef = 1.toByte()
    // An empty filter list is enough here because the data of the reference select commands is
    // never compared.
    private val adfFilters: Array<ByteArray> = emptyArray()
    // Empty OID used only to build reference activate, deactivate and remove commands, whose data
    // is ignored by the header checks.
    private val emptyOid = Oid(byteArrayOf())

    // When the first GET DATA data byte equals this tag, printing starts at index 2. For example,
    // data 5C 02 AB CD prints ABCD.
    private const val primaryTag = 0x5C
    // When the first GET DATA data byte equals this tag, printing starts at index 1. For example,
    // data 4D 01 02 prints 0102.
    private const val secondaryTag = 0x4D

    private val emptyBytes = ByteArray(0)

    /**
     * Print an APDU.
     */
    @JvmStatic
    fun formatCommand(command: ApduCommand): String {
        // describeCommand can throw, for example when a value is shorter than the 16 hex
        // characters it cuts. The catch then returns text joining DecoderRegistry pieces, the
        // stack trace and the command's hex.
        return try {
            describeCommand(command)
        } catch (e: Exception) {
            command.toHexString()
            (DecoderRegistry.decodeString("", '\u00fe', '\u0004') + StackTraces.stackTraceToString(e)
                    + DecoderRegistry.decode("", 'X', '\u0081', '\u0002')
                    + command.toHexString() + DecoderRegistry.decodeString("", '\u000b', '\u0001'))
        }
    }

    /**
     * Print APDU as bytes.
     */
    @Suppress("unused")
    @JvmStatic
    fun formatCommandBytes(commandBytes: ByteArray): String {
        // ApduCommand.parse can throw on malformed bytes, and that failure lands here.
        // formatCommand already catches failures in describing, so this catch only covers parsing.
        return try {
            formatCommand(ApduCommand.parse(commandBytes))
        } catch (e: Exception) {
            HexUtils.toHex(commandBytes)
            (DecoderRegistry.decodeString("", '\u00a8', '\u0001') + StackTraces.stackTraceToString(e)
                    + DecoderRegistry.decode("", '+', 'm', '\u0002')
                    + HexUtils.toHex(commandBytes) + DecoderRegistry.decodeString("", '\u008b', '\u0005'))
        }
    }

    /**
     * Print result
     */
    @JvmStatic
    fun formatResult(result: ApduResult): String {
        // Unlike the other entry points, this fallback holds only the stack trace and not the
        // response bytes.
        return try {
            formatResultBody(result)
        } catch (e: Exception) {
            (DecoderRegistry.decode("", 'k', 'p', '\u0002') + StackTraces.stackTraceToString(e)
                    + DecoderRegistry.decodeString("", '\u00b0', '\u0002'))
        }

    }

    /**
     * Print response bytes as result.
     */
    @Suppress("unused")
    @JvmStatic
    fun formatResponseBytes(response: ByteArray): String {
        // Building ApduResult from raw bytes can fail. The catch then prints the stack trace and
        // the raw bytes as hex.
        return try {
            val result = ApduResult(response)
            formatResult(result)
        } catch (e: Exception) {
            HexUtils.toHex(response)
            (DecoderRegistry.decodeString("", '\u00df', '\u0001') + StackTraces.stackTraceToString(e)
                    + DecoderRegistry.decodeString("", 'N', '\u0003')
                    + HexUtils.toHex(response) + DecoderRegistry.decodeString("", 'p', '\u0001'))
        }
    }

    // Builds the cut-down status text, then the status hex, then the optional size text, in that
    // order.
    private fun formatResultBody(apduResult: ApduResult): String {
        // The size text is added only when the result carries data. Otherwise nothing follows the
        // status hex.
        val size = if (apduResult.hasData()) {
            String.format(DecoderRegistry.decode("", '.', '\u00c8', '\u0003'), apduResult.data().size)
        } else {
            ""
        }
        // The status word's toString is cut between two markers from DecoderRegistry. If either
        // marker is missing, indexOf gives -1 and substring throws, so formatResult returns its
        // exception text instead.
        val status = apduResult.status().toString()
        val build = StringBuilder()
        build.append(status.substring(status.indexOf(DecoderRegistry.decode("", '\u00c8', ';', '\u0000')),
            status.indexOf(DecoderRegistry.decodeString("", '\u00c2', '\u0000')))
            .replace(DecoderRegistry.decodeString("", '\u00d2', '\u0000'), "")
            .replace(DecoderRegistry.decodeString("", '\u00e3', '\u0004'), "")
            .replace(DecoderRegistry.decodeString("", 'k', '\u0002'), DecoderRegistry.decode("", '\u00b9', '~', '\u0002')))
        // Appends the raw status word hex after the readable status name.
        build.append(DecoderRegistry.decodeString("", '\u0018', '\u0002')).append(apduResult.status().toHexString())
            .append(DecoderRegistry.decodeString("\t", '\u0010', '\u0005'))
        // The size text is appended outside the builder, so it is empty when there is no data.
        return build.toString() + size
    }

    // Checks run in a fixed order and the first match returns. Most checks compare only the first
    // three header bytes, so if two reference commands share those bytes, the one checked earlier
    // always wins.
    private fun describeCommand(command: ApduCommand): String {
        // The combined case is tested first; otherwise a command that is both chained and
        // secure-messaged would get only one of the two labels.
        val chainedSecureMessagingStr = if (command.usesSecureMessaging() && command.isChained) {
            DecoderRegistry.decodeString("", '\u00cf', '\u0002')
        } else if (command.isChained) {
            DecoderRegistry.decodeString("", 'D', '\u0000')
        } else if (command.usesSecureMessaging()) {
            DecoderRegistry.decodeString("", '\u00ce', '\u0003')
        } else {
            ""
        }

        // Reference commands are rebuilt through SeosApduFactory on every call. Only their headers
        // are used.
        val selectApplet = SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid())
        if (headerMatchesPrefix(selectApplet, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decode("", '\u00cc', 'q', '\u0001') + HexUtils.toHex(command.data)
        }

        val selectProductionAdf = SeosApduFactory.selectAdfCommand(keyRef, adfFilters)
        if (headerMatchesPrefix(selectProductionAdf, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decode("", '.', '\u00d5', '\u0003') + formatObjects(command.data)
        }

        val listProductionAdf = SeosApduFactory.listAdfCommand(false, false)
        if (headerMatchesPrefix(listProductionAdf, command)) {
            // The fourth header byte (P2) picks a label from its bits 0 and 1: both set, only bit
            // 0, only bit 1, or neither, which gives an empty label.
            val p2 = command.header[3]
            var resp: String
            if (BitOperation.isBitSet(p2, 0) && BitOperation.isBitSet(p2, 1)) {
                resp = DecoderRegistry.decodeString("", '\u00e3', '\u0004')
            } else if (BitOperation.isBitSet(p2, 0)) {
                resp = DecoderRegistry.decodeString("", '[', '\u0005')
            } else if (BitOperation.isBitSet(p2, 1)) {
                resp = DecoderRegistry.decodeString("", '\u00d1', '\u0002')
            } else {
                resp = ""
            }
            return chainedSecureMessagingStr + DecoderRegistry.decodeString("", '\u0010', '\u0005') + resp
        }

        val readGlobalWithResponse = SeosApduFactory.selectGlobalAdfWithResponseCommand(keyRef)
        if (headerMatchesPrefix(readGlobalWithResponse, command)) {
            // The format string receives the prefix label and P2 as its arguments.
            return String.format(
                DecoderRegistry.decodeString("", '+', '\u0004'),
                chainedSecureMessagingStr, command.header[3])
        }

        val readGlobal = SeosApduFactory.selectGlobalAdfCommand()
        if (headerMatchesPrefix(readGlobal, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decodeString("", '\u0011', '\u0003')
        }

        val challenge = SeosApduFactory.getChallengeCommand(keyRef, ByteArray(0))
        if (headerMatchesPrefix(challenge, command)) {
            var reader = ""
            // parseTlv gives null for missing or unparsable data, and then the reader label stays
            // empty. TAG_A is tested before TAG_B, so TAG_A wins when both are present.
            val tlvMaybe = parseTlv(command)
            if (tlvMaybe != null) {
                if (tlvMaybe.hasTag(TlvContainer.TAG_A)) {
                    reader = DecoderRegistry.decode("", '\u00c3', '\u00ca', '\u0000')
                } else if (tlvMaybe.hasTag(TlvContainer.TAG_B)) {
                    reader = DecoderRegistry.decodeString("", '\u00f7', '\u0000')
                }
            }
            return String.format(DecoderRegistry.decode("", '\u00b5', '\u0099', '\u0001'),
                chainedSecureMessagingStr, reader, command.header[3], HexUtils.toHex(command.data))
        }

        val getData = SeosApduFactory.getDataCommand(emptyBytes)
        if (headerMatchesPrefix(getData, command)) {
            var object_ = ""
            // The hasData guard keeps data[0] from failing on empty data. When the first byte
            // matches neither tag, only the GET DATA label is printed.
            if (hasData(command)) {
                val data = command.data
                // Kotlin bytes are signed, but both tags are below 0x80, so toInt compares them
                // correctly.
                if (data[0].toInt() == primaryTag) {
                    object_ = DecoderRegistry.decode("", '\u00ac', 'T', '\u0002') + HexUtils.toHex(Arrays.copyOfRange(data, 2, data.size))
                } else if (data[0].toInt() == secondaryTag) {
                    object_ = DecoderRegistry.decodeString("", '\t', '\u0005') + HexUtils.toHex(Arrays.copyOfRange(data, 1, data.size))
                }
            }
            return chainedSecureMessagingStr + DecoderRegistry.decode("", '\u00b6', '\u00c5', '\u0000') + object_
        }

        val putData = SeosApduFactory.putDataCommand()
        if (headerMatchesPrefix(putData, command)) {
            var data = ""
            // formatObject returns an empty string when there is no data or the object cannot be
            // read. The data label is added only when there is text to follow it.
            val formattedObject = formatObject(command)
            if (!formattedObject.isEmpty()) {
                data = DecoderRegistry.decodeString("", '\u008f', '\u0005') + formattedObject
            }
            return chainedSecureMessagingStr + DecoderRegistry.decodeString("", 'n', '\u0003') + data
        }

        val amr = SeosApduFactory.amrCommand()
        if (headerMatchesPrefix(amr, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decodeString("", '\u0099', '\u0003') + HexUtils.toHex(command.data)
        }

        val removeApp = SeosApduFactory.removeApplicationCommand(emptyOid)
        if (headerMatchesPrefix(removeApp, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decodeString("", ';', '\u0003') + formatObjects(command.data)
        }

        // The reference is built with the BYTES_REMAINING status word only to get a header. The
        // expected length is printed only when le is not null.
        val getResponse = SeosApduFactory.getResponseCommand(StatusWord.BYTES_REMAINING)
        if (headerMatchesPrefix(getResponse, command)) {
            var data = ""
            if (command.le != null) {
                data = String.format(DecoderRegistry.decodeString("", '4', '\u0003'), command.le)
            }
            return chainedSecureMessagingStr + DecoderRegistry.decode("", '\u008e', '<', '\u0003') + data
        }

        // From here on, headerMatches compares the whole header including P2. The activate and
        // deactivate variants are told apart only by the exact header.
        val selectSeos1ADF = SeosApduFactory.activateAdfCommand(emptyOid.seosData(), false)
        if (headerMatches(selectSeos1ADF, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decode("", '#', '\u00dd', '\u0002') + formatObjects(command.data)
        }
        val selectSeos2ADF = SeosApduFactory.activateGlobal()
        if (headerMatches(selectSeos2ADF, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decodeString("", '\u008e', '\u0003')
        }
        val selectSeos2ADFOneTime = SeosApduFactory.activateGlobalOneTime()
        if (headerMatches(selectSeos2ADFOneTime, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decode("", '\u00b9', '\u0011', '\u0003')
        }

        val deselectSeos1ADF = SeosApduFactory.deactivateAdfCommand(emptyOid.seosData(), false)
        if (headerMatches(deselectSeos1ADF, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decode("", 'e', '/', '\u0001') + formatObjects(command.data)
        }
        val deselectSeos2ADF = SeosApduFactory.deactivateGlobalCommand()
        if (headerMatches(deselectSeos2ADF, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decode("", '\u00d6', '\u008c', '\u0003')
        }

        // Both tag 0xA0 and TAG_A must be present. Otherwise pk stays empty.
        val ake = SeosApduFactory.akeCommand(keyRef)
        if (headerMatchesPrefix(ake, command)) {
            var pk = ""
            val tlvMaybe = parseTlv(command)
            if (tlvMaybe != null) {
                if (tlvMaybe.hasTag(SeosTag(0xA0)) && tlvMaybe.hasTag(TlvContainer.TAG_A)) {
                    // Only the first 16 hex characters (8 bytes) of each value are printed. A
                    // shorter value makes substring throw, which formatCommand catches.
                    val sac = HexUtils.toHex(tlvMaybe.getValue(SeosTag(0xA0))).substring(0, 16)
                    val nr = HexUtils.toHex(tlvMaybe.getValue(TlvContainer.TAG_A)).substring(0, 16)
                    pk = (DecoderRegistry.decodeString("", '\b', '\u0002') + sac
                            + DecoderRegistry.decode("", '\u00b2', 'V', '\u0002') + nr
                            + DecoderRegistry.decodeString("", '\u0098', '\u0000'))
                }
            }
            return String.format(DecoderRegistry.decode("", '3', 'n', '\u0003'), chainedSecureMessagingStr, pk, command.header[3])
        }

        // TAG_A is checked before TAG_C, and either way the first 8 bytes of the value are shown
        // as hex.
        val eccMutual = SeosApduFactory.generalAuthenticateEcc(keyRef)
        if (headerMatchesPrefix(eccMutual, command)) {
            var req = ""
            val tlvMaybe = parseTlv(command)
            if (tlvMaybe != null) {
                if (tlvMaybe.hasTag(TlvContainer.TAG_A)) {
                    val nt = HexUtils.toHex(tlvMaybe.getValue(TlvContainer.TAG_A)).substring(0, 16)
                    req = DecoderRegistry.decodeString("", 'j', '\u0005') + nt + DecoderRegistry.decode("", '\u0088', '0', '\u0002')
                } else if (tlvMaybe.hasTag(TlvContainer.TAG_C)) {
                    val nt = HexUtils.toHex(tlvMaybe.getValue(TlvContainer.TAG_C)).substring(0, 16)
                    req = DecoderRegistry.decodeString("", '\u001a', '\u0000') + nt + DecoderRegistry.decodeString("", '\u001f', '\u0002')
                }
            }
            return String.format(DecoderRegistry.decodeString("", '\u00ba', '\u0001'), chainedSecureMessagingStr, req, command.header[3])
        }

        // This is checked after eccMutual. If both reference commands share their first three
        // header bytes, terminal-mode commands are labelled by the eccMutual branch.
        val eccMutualTerminal = SeosApduFactory.generalAuthenticateEccTerminalMode(keyRef)
        if (headerMatchesPrefix(eccMutualTerminal, command)) {
            var term = ""
            val tlvMaybe = parseTlv(command)
            if (tlvMaybe != null) {
                // The whole data hex is compared against one fixed string before any tag is
                // checked. This only runs when the data also parsed as TLV.
                if (DecoderRegistry.decode("", '\u0086', '\u00cb', '\u0003') == HexUtils.toHex(command.data)) {
                    term = DecoderRegistry.decodeString("", '\u00b4', '\u0002')
                } else if (tlvMaybe.hasTag(TlvContainer.TAG_A)) {
                    term = (DecoderRegistry.decodeString("", 'X', '\u0000')
                            + HexUtils.toHex(tlvMaybe.getValue(TlvContainer.TAG_A)).substring(0, 16)
                            + DecoderRegistry.decode("", '\u001f', '\u00d8', '\u0003'))
                } else if (tlvMaybe.hasTag(TlvContainer.TAG_C)) {
                    term = (DecoderRegistry.decode("", '=', '\u0018', '\u0003')
                            + HexUtils.toHex(tlvMaybe.getValue(TlvContainer.TAG_C)).substring(0, 16)
                            + DecoderRegistry.decodeString("", '\u00d9', '\u0004'))
                }
            }
            return String.format(DecoderRegistry.decodeString("", '\u00b7', '\u0004'),
                chainedSecureMessagingStr, term, command.header[3])
        }
        val selectAdmin = SeosApduFactory.adminSelectAdfCommand(adfFilters)
        if (headerMatchesPrefix(selectAdmin, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decodeString("", '\u00cd', '\u0003') + formatObjects(command.data)
        }

        val clearFileSystem = SeosApduFactory.clearFileSystemCommand()
        if (headerMatchesPrefix(clearFileSystem, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decode("", '\u0097', '\u00cd', '\u0000')
        }

        // Empty data is enough for the reference because only its header is compared. The printed
        // command's data is shown as plain hex.
        val initializeFileSystem = SeosApduFactory.initializeFileSystemCommand(ByteArray(0))
        if (headerMatchesPrefix(initializeFileSystem, command)) {
            return chainedSecureMessagingStr + DecoderRegistry.decodeString("", '\u0007', '\u0004') + HexUtils.toHex(command.data)
        }

        // A command that matches no reference is printed as a label plus its full hex, with the
        // chaining or secure-messaging prefix still applied.
        return chainedSecureMessagingStr + DecoderRegistry.decodeString("", '\u00bd', '\u0000') + command.toHexString()
    }

    // Returns false for both null and empty data. Callers use it before indexing data or parsing
    // it.
    private fun hasData(command: ApduCommand): Boolean {
        return command.data != null && command.data.isNotEmpty()
    }

    // At call sites the first argument is the factory-built reference and the second is the
    // printed command. The reference is copied with the printed command's secure-messaging and
    // chaining flags, then whole headers are compared.
    private fun headerMatches(command: ApduCommand, reference: ApduCommand): Boolean {
        val command_ = command.copyWithoutData(reference.usesSecureMessaging(), reference.isChained)
        return Arrays.equals(reference.header, command_.header)
    }

    // Tries a full header match first, then falls back to the first three header bytes. For
    // example, headers 00 A4 04 00 and 00 A4 04 0C match, because only the fourth byte differs.
    private fun headerMatchesPrefix(command: ApduCommand, reference: ApduCommand): Boolean {
        val command_ = command.copyWithoutData(reference.usesSecureMessaging(), reference.isChained)
        if (Arrays.equals(reference.header, command_.header)) {
            return true
        }
        val header1 = byteArrayOf(command_.header[0], command_.header[1], command_.header[2])
        val reference1 = byteArrayOf(reference.header[0], reference.header[1], reference.header[2])
        return Arrays.equals(reference1, header1)
    }

    // Any parsing exception is turned into null, so callers treat bad TLV the same as missing
    // data.
    private fun parseTlv(command: ApduCommand): TlvContainer? {
        if (hasData(command)) {
            try {
                return TlvContainer.parse(command.data)
            } catch (e: Exception) {
                return null
            }

        }
        return null
    }

    // Only IOException is caught here. Any other failure while reading the object propagates up to
    // formatCommand's catch.
    private fun parseObject(command: ApduCommand): SeosObject? {
        if (hasData(command)) {
            try {
                return SeosInputStream(command.data).readObject()
            } catch (e: IOException) {
                return null
            }

        }
        return null
    }

    // The sequence is lazy and is consumed inside joinToString, so an IOException thrown while
    // reading any object is still caught here. Reading stops at the first null returned by the
    // reader, and each object is described by SeosDescriber.
    private fun formatObjects(bytes: ByteArray): String {
        return try {
            val inputStream = SeosInputStream(bytes)
            SeosObjectReader(inputStream)
                .asSequence()
                .map(SeosDescriber)
                .joinToString(DecoderRegistry.decode("", '\u0013', 'ã', '\u0000'))
        } catch (e: IOException) {
            DecoderRegistry.decodeString("", '\u00ac', '\u0000')
        }
    }

    // The description holds the object's tag number and its data as hex. It is empty when
    // parseObject gives null.
    private fun formatObject(command: ApduCommand): String {
        val object_ = parseObject(command)
        var description = ""
        if (object_ != null) {
            description = String.format(DecoderRegistry.decodeString("", '`', '\u0005'), object_.seosTag().tag(), HexUtils.toHex(object_.seosData()))
        }
        return description
    }

    // Encodes the OID as TLV bytes and lets BouncyCastle parse them back into an
    // ASN1ObjectIdentifier, whose id is the dotted-number form.
    internal fun oidToString(oid: Oid): String {
        return ASN1ObjectIdentifier.getInstance(oid.tlvEncode()).id
    }
}
