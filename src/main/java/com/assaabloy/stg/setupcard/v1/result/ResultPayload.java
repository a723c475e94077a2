package com.assaabloy.stg.setupcard.v1.result;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * The record an updater leaves in its result data object after applying a setup card, BER
 * encoded: ResultPayload ::= SEQUENCE { result Result, ... }, Result ::= SEQUENCE { success
 * BOOLEAN, ... }.
 */
public class ResultPayload {

    private Result result;

    public static class Result {
        public boolean success;
    }

    public Result getResult() {
        return result;
    }

    /**
     * withTag false means the outer SEQUENCE tag has already been read and the stream starts at
     * its length. A stream that ends early throws EOFException; any other malformed record throws
     * IOException.
     */
    public void decode(InputStream is, boolean withTag) throws IOException {
        InputStream in = withTag ? is : new SequenceInputStream(new ByteArrayInputStream(new byte[]{0x30}), is);
        ASN1Primitive payload = new ASN1InputStream(in).readObject();
        if (payload == null) {
            throw new EOFException();
        }
        try {
            ASN1Sequence resultSequence = ASN1Sequence.getInstance(ASN1Sequence.getInstance(payload).getObjectAt(0));
            Result decoded = new Result();
            decoded.success = ASN1Boolean.getInstance(resultSequence.getObjectAt(0)).isTrue();
            result = decoded;
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            throw new IOException("not a result payload", e);
        }
    }
}
