/*
 * Writes leveled log lines to a DataChannel and formats byte arrays as hex for them. A message is
 * written when the configured level's ordinal is at least the message level's, so setting PACKET
 * writes API, PROCEDURE and PACKET messages and drops LOW_LEVEL ones.
 */
package com.assaabloy.protocol.uascp.debug;

import cylinder.version.DataChannel;

/*
* DISABLE - story
* API - story + PUBLIC API
* PROCEDURE - story (+ API) + PROCEDURES
* PACKET - story (+ API) + PROCEDURES + PACKETS
* LOW_LEVEL - story (+ API) + PROCEDURES + PACKETS + BUFFERS
* */

public class Debug {

    public enum DebugLevel{
        DISABLE,
        API,
        PROCEDURE,
        PACKET,
        LOW_LEVEL,
    }

    private DebugLevel level    = DebugLevel.DISABLE;
    private DataChannel writer  = null;

    public Debug (DataChannel writer){

        this.writer = writer;
    }

    public String toHex(byte[] rawBuffer){

        // With logging disabled, formatting is skipped and an empty string is returned; otherwise
        // {0x0A, 0xFF} becomes "0A FF " with a trailing space.
        if ( level != DebugLevel.DISABLE ) {

            int length = rawBuffer.length;
            String hex = "";

            for (int indx = 0; indx < length; indx++)
                hex = hex.concat(String.format("%02X ", rawBuffer[indx]));
            return hex;
        }else
            return "";
    }

    public void setLevel(DebugLevel newLevel) {
        this.level = newLevel;
    }

    public void log(DebugLevel level, String message){

        if ( this.level.ordinal() >= level.ordinal() ) {

            String output = "";

            // DISABLE has no case, so a message logged at DISABLE passes the check at any
            // configured level and is written as an empty string.
            switch (level) {
                case API:           output = "> " + message; break;
                case PROCEDURE:     output = "-> " + message; break;
                case PACKET:        output = "--> " + message; break;
                case LOW_LEVEL:     output = "---> " + message; break;
            }

            writer.writeString(output);
        }
    }
}
