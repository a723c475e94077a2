/*
 * Fetches one diagnostic data object from a Seos session and turns its hex content into readable
 * lines. readDiagnostics opens a session for the first mobile key and reads the object tagged
 * 0xDB. It stores the hex form in diagnosticData and passes it to decodeDiagnostics. Decoding cuts
 * the hex into 8-character chunks with splitString and labels the first 32 as counters, using
 * names from a string-array resource. The rest becomes a bit field whose set bits pick entries
 * from a second string array.
 */
package com.assaabloy.stg.msf.pulse_sdk.seos.diagnostics;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.stg.msf.pulse_sdk.ArrayResourceIds;
import com.assaabloy.stg.msf.pulse_sdk.seos.SeosSDKCommunication;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

/**
 * Reads and decodes diagnostic data from the reader.
 */
public class DiagnosticReader {
    /**
     * Hex text of the last successful read. It stays empty until readDiagnostics gets response
     * data, and a later read without data leaves the old value in place.
     */
    private String diagnosticData = "";
    private final Context context;

    public DiagnosticReader(Context context) {
        this.context = context;
    }

    private String hexToBinary(String hex) {
        // Pads the output of Integer.toBinaryString to four bits per hex digit so bit positions
        // line up across groups, e.g. "0a" gives "1010", formatted to width 8 as "    1010", then
        // "00001010".
        return String.format("%" + (hex.length() * 4) + "s", Integer.toBinaryString(Integer.parseInt(hex, 16))).replace(' ', '0');
    }


    // The first 32 chunks are counters with reversed byte order; the remaining data is a bit field of trouble codes.
    private List<String> decodeDiagnostics(String diagnosticData, Context context) {
        List<String> readDiagnosticList = new ArrayList<>();

        // Each 8-character chunk is four bytes; everything after the first 32 chunks forms the bit
        // field.
        String[] resultSets = splitString(diagnosticData, 8);
        // The label array is indexed directly by chunk number, so it needs an entry for every
        // counter read, up to 32.
        String[] errorCodes = context.getResources().getStringArray(ArrayResourceIds.diagnose_32_error_codes);

        Utils.printLog("readdiagnostic", diagnosticData.length() + " " + resultSets.length + " " + errorCodes.length);

        String diagReg = "";
        for (int i = 0; i < resultSets.length; i++) {
            if (i < 32) {
                // Counters are little-endian: "0a000000" is reversed to "0000000a" and parsed as
                // 10.
                int val = Integer.parseInt(reverseHexPairs(resultSets[i]), 16);
                readDiagnosticList.add(errorCodes[i] + " : " + val);
            } else {
                diagReg = diagReg + resultSets[i];
            }

        }
        Utils.printLog("readdiagnostic", readDiagnosticList.size() + "");
        // Regrouping into 4-digit (16-bit) pieces keeps each parse small, while the bit order
        // across the field follows the hex order.
        String[] resultData = splitString(diagReg, 4);

        Utils.printLog("readdiagnostic2", resultData.length + "");
        String binaryData = "";
        for (int j = 0; j < resultData.length; j++) {
            binaryData = binaryData + hexToBinary(resultData[j]);

        }
        Utils.printLog("Read_Diagnostics", binaryData + "");

        ArrayList<String> indexList = new ArrayList<String>();
        // Collects the position of every '1' in the bit string; e.g. "8001" becomes
        // "1000000000000001", giving positions 0 and 15, which index the trouble code array.
        int index = binaryData.indexOf("1");
        while (index >= 0) {
            indexList.add(index + "");
            index = binaryData.indexOf("1", index + 1);
        }
        String[] trouble = context.getResources().getStringArray(ArrayResourceIds.diag_trouble_codes);
        for (int k = 0; k < indexList.size(); k++) {
            try {
                // Every trouble entry except the last gets a trailing comma, so the entries read
                // as a comma-separated list; a single entry gets none.
                readDiagnosticList.add(indexList.size() > 1 ? k < (indexList.size() - 1) ? trouble[Integer.parseInt(indexList.get(k))] + "," : trouble[Integer.parseInt(indexList.get(k))] : trouble[Integer.parseInt(indexList.get(k))]);
            } catch (Exception e) {
                Utils.printLog("error", "NumberFormatException : " + e);
            }

        }

        return readDiagnosticList;

    }

    public static String reverseHexPairs(String input) {

        // Length is rounded down to even, so an odd trailing hex digit is dropped.
        char[] chars = new char[input.length() / 2 * 2];
        for (int i = 0; i < chars.length / 2; i++) {
            // Byte i of the input goes to byte slot n-1-i, which reverses the byte order but keeps
            // the digit order inside each pair: "a1b2c3d4" becomes "d4c3b2a1".
            chars[(chars.length / 2 - 1 - i) * 2] = input.charAt(2 * i);
            chars[(chars.length / 2 - 1 - i) * 2 + 1] = input.charAt(2 * i + 1);
        }
        return new String(chars);
    }

    private void setDiagnosticData(String diagnosticData) {
        this.diagnosticData = diagnosticData;
    }

    /**
     * Retrieve the last read diagnostic data.
     *
     * @return hex string of diagnostic data, empty string if none has been read.
     */
    public String getDiagnosticData() {
        return diagnosticData;
    }


    public List<String> readDiagnostics(SeosSDKCommunication seosCommunication) throws LorvoTorException {
        // Only the first key in the list is used; an empty list makes get(0) throw.
        MobileKey mobileKey = seosCommunication.getLorvoTor().listLorvoTor().get(0);
        Session session = null;
        MobileKeyIdentifier mobileKeyIdentifier = mobileKey.getIdentifier();

        List<String> readDiagnosticList = null;
        try {
            session = seosCommunication.getSessionParameters(mobileKeyIdentifier);
            // The result is not checked; the command is sent regardless.
            session.isOpen();
            DataObject dbTag = SeosObjects.dataObject(new SeosTag(0xDB));
            // Requests the data object with tag 0xDB through the session.
            CommandResult response = session.execute(Commands.getSeosObject(dbTag));

            Utils.printLog("Read_Diagnostics", "responseData:" + response.responseData());
            Utils.printLog("Read_Diagnostics", "hasresponseData:" + response.hasResponseData());
            Utils.printLog("Read_Diagnostics", "status:" + response.status());
            Utils.printLog("Read_Diagnostics", "statusWord:" + response.statusWord());


            // Without response data nothing is stored or decoded, and the method returns null
            // rather than an empty list.
            if (response.hasResponseData()) {
                Utils.printLog("Read_Diagnostics", "hasResponseData");
                session.close();

                Utils.printLog("Read_Diagnostics", response.toString());
                // The response data is cast to DataObject and its raw bytes are hex-encoded in
                // lowercase, then stored and decoded.
                String s = Hex.toHexString(((DataObject) response.responseData()).seosData());
                Utils.printLog("Read_Diagnostics", "dbtag:" + Hex.toHexString(((DataObject) response.responseData()).seosData()));
                setDiagnosticData(s);
                readDiagnosticList = decodeDiagnostics(s, context);

            }


        } catch (SessionException e) {
            // Session failures are rethrown unchecked, so callers only declare LorvoTorException.
            throw new RuntimeException(e);
        } finally {
            // Runs whenever a session was obtained, whether the read succeeded, returned no data
            // or failed.
            if (session != null) {
                session.close();
            }
        }

        return readDiagnosticList;

    }


    /**
     * Splits the string into chunks of the specified length; the last chunk holds the remainder.
     *
     * @param text        string
     * @param splitLength int length
     * @return String[] array
     */
    public String[] splitString(final String text, final int splitLength) {
        // Chunk count rounds up: a 10-character text split by 4 gives ceil(2.5) = 3 chunks,
        // "abcd", "efgh" and "ij".
        int arrayLength = (int) Math.ceil(((text.length() / (double) splitLength)));
        String[] result = new String[arrayLength];
        // Empty text returns an empty array here, before result[length] would be indexed at -1.
        if (arrayLength == 0) {
            return result;
        }

        int j = 0;
        int length = result.length - 1;
        for (int i = 0; i < length; i++) {
            result[i] = text.substring(j, j + splitLength);
            j += splitLength;
        }
        // The last chunk takes whatever is left, which may be shorter than splitLength.
        result[length] = text.substring(j);

        return result;
    }


}
