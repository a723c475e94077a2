/*
 * Supplies anonymous Command implementations for reading, writing and listing card data objects.
 * Each one builds its APDU through SeosApduFactory, ignores the selection result and allows secure
 * messaging. Answers are parsed with SeosInputStream, which turns known tags into typed objects
 * such as Oid and Metadata.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Factories of the data-object commands.
 */
public final class Commands {

    /**
     * In a list of applications, this object follows an OID: 01 active, 00 not.
     */
    private static final int ADF_STATE_TAG = 0x8A;

    private Commands() {
    }

    /**
     * GET DATA for one object; the answer is parsed to its typed object.
     */
    public static Command<SeosObject> getSeosObject(final DataObject dataObject) {
        // The request is the TLV encoding of the given object, normally a tag with an empty value
        // as made by SeosObjects.dataObject.
        return new Command<SeosObject>() {
            @Override
            public ApduCommand createCommand(SelectionResult selectionResult) {
                return SeosApduFactory.getDataCommand(dataObject.tlvEncode());
            }

            @Override
            public SeosObject parseResponse(byte[] response) {
                return new SeosInputStream(response).readObject();
            }

            @Override
            public boolean supportsSecureMessaging() {
                return true;
            }
        };
    }

    /**
     * PUT DATA of one object.
     */
    public static Command<Void> putSeosObject(final DataObject dataObject) {
        return new Command<Void>() {
            @Override
            public ApduCommand createCommand(SelectionResult selectionResult) {
                // The factory supplies the header, and the object's full TLV encoding becomes the
                // body.
                ApduCommand command = SeosApduFactory.putDataCommand();
                command.setData(dataObject.tlvEncode());
                return command;
            }

            @Override
            public Void parseResponse(byte[] response) {
                return null;
            }

            @Override
            public boolean supportsSecureMessaging() {
                return true;
            }
        };
    }

    /**
     * Lists the applications with their metadata: each OID, then its state and metadata objects.
     */
    public static Command<Map<Oid, Metadata>> listAdf(final boolean onlyActive, final boolean embeddedApplication) {
        return new Command<Map<Oid, Metadata>>() {
            @Override
            public ApduCommand createCommand(SelectionResult selectionResult) {
                return SeosApduFactory.listAdfCommand(onlyActive, embeddedApplication);
            }

            @Override
            public Map<Oid, Metadata> parseResponse(byte[] response) {
                // A LinkedHashMap keeps the applications in the order the card listed them.
                // Objects before the first OID are ignored, as are tags other than state and
                // metadata; a state or metadata object applies to the most recent OID.
                Map<Oid, Metadata> adfs = new LinkedHashMap<>();
                SeosInputStream in = new SeosInputStream(response);
                Oid oid = null;
                for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
                    if (object instanceof Oid) {
                        oid = (Oid) object;
                        adfs.put(oid, null);
                    } else if (oid != null && object.seosTag().tag() == ADF_STATE_TAG) {
                        // The entry is removed and put back because put keeps an existing equal
                        // key object, and Oid equality ignores the active flag; only removal lets
                        // the inactive copy become the key. This OID was the last one added, so it
                        // stays last. For example, a state value of 00 or an empty value gives
                        // Oid.inactive(oid), while 01 keeps the OID active.
                        Metadata metadata = adfs.remove(oid);
                        oid = object.seosData().length > 0 && object.seosData()[0] == 1 ? oid : Oid.inactive(oid);
                        adfs.put(oid, metadata);
                    } else if (oid != null && object instanceof Metadata) {
                        adfs.put(oid, (Metadata) object);
                    }
                }
                return adfs;
            }

            @Override
            public boolean supportsSecureMessaging() {
                return true;
            }
        };
    }
}
