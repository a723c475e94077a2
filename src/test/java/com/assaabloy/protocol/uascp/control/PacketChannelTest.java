/*
 * Tests PacketChannel against a fake serial line. Line records what the host writes and returns
 * queued 256-byte reply frames one byte per read, with the CRC bytes swapped into the adapter's
 * order. The first test sends one request and reassembles a two-packet reply. The second checks
 * that a corrupted frame, a packet out of sequence and a NACK status each raise their own
 * exception.
 */
package com.assaabloy.protocol.uascp.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.exception.adapter.PacketCrcError;
import com.assaabloy.protocol.uascp.exception.adapter.PacketSegmentationFault;
import com.assaabloy.protocol.uascp.exception.client.ClientNoDataRx;

import cylinder.version.DataChannel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;

public class PacketChannelTest {

    /** The adapter's side of the line: takes what is written, hands queued bytes back one by one. */
    private static class Line implements DataChannel {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        final ArrayDeque<Byte> toRead = new ArrayDeque<>();

        /**
         * count and index give the packet's place in a multi-packet reply, e.g. count 2 with index
         * 1 and then index 2.
         */
        void reply(Packet.CMD cmd, int count, int index, Packet.STA status, byte[] payload) {
            Packet packet = new Packet(new Debug(this));
            packet.build(cmd, count, index, status, payload);
            byte[] frame = packet.getBuffer().clone();
            // the adapter sends its CRC low byte first
            byte high = frame[254];
            frame[254] = frame[255];
            frame[255] = high;
            for (byte b : frame) {
                toRead.add(b);
            }
        }

        @Override public void flush() {}
        @Override public void writeLong(long arg) {}
        @Override public void writeString(String arg) {}
        @Override public void writeBytes(byte[] arg) { written.write(arg, 0, arg.length); }
        /**
         * Returns 0 when nothing is queued, otherwise exactly one byte.
         */
        @Override public int readBytes(byte[] buf) {
            if (toRead.isEmpty()) {
                return 0;
            }
            buf[0] = toRead.poll();
            return 1;
        }
    }

    @Test
    public void requestSendsOneFrameAndReassemblesTheReply() {
        Line line = new Line();
        // Two packets of one reply; the channel joins their payloads, {1, 2} and then {3, 0x90,
        // 0x00}, into five bytes.
        line.reply(Packet.CMD.SEND_CMD_TO_CLIENT, 2, 1, Packet.STA.ACK, new byte[]{1, 2});
        line.reply(Packet.CMD.SEND_CMD_TO_CLIENT, 2, 2, Packet.STA.ACK, new byte[]{3, (byte) 0x90, 0x00});
        PacketChannel channel = new PacketChannel(line, new Debug(line));

        byte[] reply = channel.requestWithPayload(Packet.CMD.SEND_CMD_TO_CLIENT, 1000, new byte[]{(byte) 0x81, 0x01});

        assertArrayEquals(new byte[]{1, 2, 3, (byte) 0x90, 0x00}, reply);
        byte[] sent = line.written.toByteArray();
        assertEquals(256, sent.length);
        Packet parsed = new Packet(new Debug(line));
        try {
            // The parser still fills in the command, params and payload before it raises the CRC
            // error, and the assertions below read those values.
            parsed.parse(sent, sent.length);
            fail("the host's big-endian CRC is not the order the parser checks");
        } catch (PacketCrcError expected) {
        }
        assertEquals(Packet.CMD.SEND_CMD_TO_CLIENT, parsed.getCmd());
        // Param1 and param2 are the count and index of the single request packet, both 1.
        assertEquals(1, parsed.getParam1());
        assertEquals(1, parsed.getParam2());
        assertArrayEquals(new byte[]{(byte) 0x81, 0x01}, parsed.getPayload());
    }

    @Test
    public void faultyRepliesAreRefused() {
        Line line = new Line();
        line.reply(Packet.CMD.PING, 1, 1, Packet.STA.ACK, new byte[]{7});
        byte[] frame = new byte[256];
        for (int i = 0; i < 256; i++) {
            frame[i] = line.toRead.poll();
        }
        // Byte 10 lies in the payload, so changing it must break the CRC.
        frame[10] = 8;
        try {
            new Packet(new Debug(line)).parse(frame, frame.length);
            fail("changed payload byte passed the CRC");
        } catch (PacketCrcError expected) {
        }

        // A packet with index 2 of 2 that arrives first is a segmentation fault.
        line.reply(Packet.CMD.PING, 2, 2, Packet.STA.ACK, new byte[0]);
        try {
            new PacketChannel(line, new Debug(line)).receive(Packet.CMD.PING, 1000);
            fail("second packet accepted first");
        } catch (PacketSegmentationFault expected) {
        }

        line.reply(Packet.CMD.PING, 1, 1, Packet.STA.NACK_CLIENT_NO_DATA_RX, new byte[0]);
        try {
            new PacketChannel(line, new Debug(line)).receive(Packet.CMD.PING, 1000);
            fail("NACK status accepted");
        } catch (ClientNoDataRx expected) {
        }
        // Both receives read their whole frame before throwing, so nothing is left queued.
        assertEquals(0, Arrays.asList(line.toRead.toArray()).size());
    }
}
