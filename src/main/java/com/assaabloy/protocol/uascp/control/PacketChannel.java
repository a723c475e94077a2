/*
 * Sends and receives command payloads over a DataChannel as packets built and parsed by Packet,
 * and is the Transport that CommandExchange is given for request and response pairs. The
 * constructor opens the medium at once. send splits a payload into numbered packets. receive
 * rebuilds a payload from numbered packets, read byte by byte until the last one, then checks that
 * packet's status and command. setMtu changes only the whole-payload limit checked by send; the
 * chunk size stays 244 bytes.
 */
package com.assaabloy.protocol.uascp.control;

import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.exception.adapter.PacketNack;
import com.assaabloy.protocol.uascp.exception.adapter.PacketReceiveTimeout;
import com.assaabloy.protocol.uascp.exception.adapter.PacketSegmentationFault;
import com.assaabloy.protocol.uascp.exception.adapter.PacketTooBigPayloadSize;
import com.assaabloy.protocol.uascp.exception.adapter.PacketUnexpCmdResp;
import com.assaabloy.protocol.uascp.exception.client.ClientCommunicationError;
import com.assaabloy.protocol.uascp.exception.client.ClientCommunicationPending;
import com.assaabloy.protocol.uascp.exception.client.ClientNoDataRx;

import cylinder.version.DataChannel;

import java.util.Arrays;

public class PacketChannel
        implements Transport {

    private DataChannel medium;
    private Debug debug;
    /**
     * Upper bound, in bytes, on a whole payload passed to send; starts at 244 and is not applied
     * by receive.
     */
    private int mtu;

    public PacketChannel(DataChannel medium, Debug debug) {

        this.medium = null;
        this.debug = null;
        this.mtu = 244;

        this.debug = debug;
        this.medium = medium;

        // The medium and debug log are used during construction, so both must be non-null and
        // ready before this call.
        this.open();
    }

    public void open() {
        this.medium.writeLong(2l);
        this.debug.log(Debug.DebugLevel.LOW_LEVEL, "Opened communication medium...");
    }

    @Override
    public void close() {
        this.medium.flush();
        this.debug.log(Debug.DebugLevel.LOW_LEVEL, "Closed communication medium...");
    }

    @Override
    public void setMtu(int mtu){

        this.mtu = mtu;

        this.debug.log(Debug.DebugLevel.PACKET, "MTU set to: " + mtu + ".");
    }

    @Override
    public int send(Packet.CMD cmd, byte[] rawPayload)
            throws PacketTooBigPayloadSize {

        // The limit applies to the whole payload, not to each packet; a null payload fails here
        // with a NullPointerException.
        if ( rawPayload.length > this.mtu ) throw new PacketTooBigPayloadSize(this.mtu, rawPayload.length);

        debug.log(Debug.DebugLevel.PACKET, "Sending command: " + cmd.toString() + " with payload: " + debug.toHex(rawPayload));

        /* Divide payload into packets of at most 244 bytes */
        int m_payloadSubsets     = (int)(Math.ceil(rawPayload.length / 244.0));
        // An empty payload gives ceil(0) = 0 subsets; forcing 1 means a command with no payload
        // still produces one packet with an empty payload.
        if ( m_payloadSubsets == 0 ) m_payloadSubsets = 1;

        debug.log(Debug.DebugLevel.PACKET, "Payload divided to " + m_payloadSubsets + " packet(s).");

        // One Packet is reused for every chunk; build runs before each getBuffer, so each write
        // carries only the current chunk.
        Packet m_PacketBuffer = new Packet(this.debug);

        for (int indx = 1; indx <= m_payloadSubsets; ++indx) {

            // Example: a 500-byte payload (after setMtu(600)) gives 3 packets covering bytes
            // 0-244, 244-488 and 488-500, the last holding 12 bytes.
            int m_payloadStart  = (indx - 1) * 244;
            int m_payloadEnd    = m_payloadStart + Math.min(244, (rawPayload.length - m_payloadStart));
            byte[]  m_payloadSub= Arrays.copyOfRange(rawPayload, m_payloadStart, m_payloadEnd);

            // Each packet carries the total count and its 1-based index, the same fields that
            // receive reads as param1 and param2, and status ACK.
            m_PacketBuffer.build(cmd, m_payloadSubsets, indx, Packet.STA.ACK, m_payloadSub);

            debug.log(Debug.DebugLevel.LOW_LEVEL, "Sending packet: " + debug.toHex(m_PacketBuffer.getBuffer()));

            medium.writeBytes( m_PacketBuffer.getBuffer() );

        }

        // Returns the number of packets written, which is at least 1.
        return m_payloadSubsets;
    }

    @Override
    public byte[] request(Packet.CMD cmd, int payloadSize) throws PacketTooBigPayloadSize,
            PacketSegmentationFault,
            ClientCommunicationError,
            PacketUnexpCmdResp,
            ClientCommunicationPending,
            ClientNoDataRx,
            PacketNack,
            PacketReceiveTimeout{

        // Delegates the whole exchange to CommandExchange, passing this channel as its transport.
        return CommandExchange.request(this, cmd, payloadSize);
    }


    @Override
    public byte[] requestWithPayload(Packet.CMD cmd, int payloadSize, byte[] rawCommand) throws PacketTooBigPayloadSize,
                                                                                            PacketSegmentationFault,
                                                                                            ClientCommunicationError,
                                                                                            PacketUnexpCmdResp,
                                                                                            ClientCommunicationPending,
                                                                                            ClientNoDataRx,
                                                                                            PacketNack,
                                                                                            PacketReceiveTimeout {
        return CommandExchange.requestWithPayload(this, cmd, payloadSize, rawCommand);
    }

    @Override
    public byte[] receive(Packet.CMD cmd, long timeout_ms) throws    PacketReceiveTimeout,
                                                                    ClientCommunicationError,
                                                                    PacketUnexpCmdResp,
                                                                    ClientCommunicationPending,
                                                                    ClientNoDataRx,
                                                                    PacketNack,
                                                                    PacketSegmentationFault {

        debug.log(Debug.DebugLevel.PACKET, "Receiving payload with timeout of " + timeout_ms + " ms...");

        int m_packetSubsets     = 1;
        byte[] single_byte      = new byte[1];
        int packetSize 			= 0;
        byte[] receivedPayload  = new byte[0];
        Packet m_packetBuffer   = new Packet(this.debug);
        // The timeout covers the whole multi-packet reception from here, not each packet; because
        // the check sits at the loop end, at least one read happens even with a zero timeout.
        long t0 = System.currentTimeMillis();

        do {
            // Uses a single-byte buffer; a count of 0 or less means nothing arrived, and the loop
            // keeps polling until the deadline.
            packetSize = medium.readBytes(single_byte);

            if (packetSize > 0)
                if (m_packetBuffer.parse(single_byte, packetSize)) {

                    // Packets must arrive in order from index 1; getting index 2 while expecting 1
                    // throws PacketSegmentationFault with "Expected 1 received 2".
                    if ( m_packetBuffer.getParam2() != m_packetSubsets )
                        throw new PacketSegmentationFault(m_packetSubsets, m_packetBuffer.getParam2());
                    else
                        debug.log(Debug.DebugLevel.PACKET, "Received packet " + m_packetBuffer.getParam2() + " of " + m_packetBuffer.getParam1() + ".");

                    debug.log(Debug.DebugLevel.LOW_LEVEL, "Received packet: " + debug.toHex(m_packetBuffer.getBuffer()));

                    byte[] m_newReceivedPayload = m_packetBuffer.getPayload();

                    // Appends this packet's payload to the bytes gathered so far, copying into a
                    // new array each time.
                    byte[] merged = new byte[receivedPayload.length + m_newReceivedPayload.length];
                    System.arraycopy(receivedPayload, 0, merged, 0, receivedPayload.length);
                    System.arraycopy(m_newReceivedPayload, 0, merged, receivedPayload.length, m_newReceivedPayload.length);

                    receivedPayload = merged;

                    /* Check if it was last packet */
                    if ( m_packetBuffer.getParam2() == m_packetBuffer.getParam1() ) {

                        // Status and command are checked only on the last packet; earlier packets
                        // are accepted on their index alone.
                        debug.log(Debug.DebugLevel.PACKET, "Received last packet.");

                        /* Status */

                        if ( m_packetBuffer.getStatus() == Packet.STA.NACK_CLIENT_COMM_ERROR )
                            throw new ClientCommunicationError();

                        // The three client NACK statuses have their own exceptions and are tested
                        // before the generic non-ACK case. All status tests run before the command
                        // test, so a NACK that also has a different command reports the NACK.
                        if ( m_packetBuffer.getStatus() == Packet.STA.NACK_CLIENT_COMM_PENDING )
                            throw new ClientCommunicationPending();

                        if ( m_packetBuffer.getStatus() == Packet.STA.NACK_CLIENT_NO_DATA_RX )
                            throw new ClientNoDataRx();

                        if ( m_packetBuffer.getStatus() != Packet.STA.ACK )
                            throw new PacketNack(m_packetBuffer.getStatus());

                        /* Command */
                        if ( m_packetBuffer.getCmd() != cmd )
                            throw new PacketUnexpCmdResp(cmd, m_packetBuffer.getCmd());

                        debug.log(Debug.DebugLevel.PACKET, "Received payload is: " + debug.toHex(receivedPayload));

                        return receivedPayload;

                    } else {

                        // Resetting the parser stops bytes of this packet from mixing into the
                        // next one, and the expected index moves up by one.
                        m_packetBuffer.reset();
                        m_packetSubsets++;
                    }
                }
        } while ((System.currentTimeMillis() - t0) < timeout_ms);

        // Reached when the deadline passes without a complete last packet; any partial payload
        // gathered so far is dropped.
        throw  new PacketReceiveTimeout(timeout_ms);
    }
}
