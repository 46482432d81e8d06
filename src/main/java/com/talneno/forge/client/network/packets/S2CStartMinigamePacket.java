/*
 * Decodes the server's request to start a minigame: an int type followed by a length-prefixed JSON
 * parameter string, read in that order into the record.
 */
package com.talneno.forge.client.network.packets;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2540;

/**
 * Запрос у клиента на запуск мини-игры.
 * Порядок полей: int(type), String(json).
 */
public record S2CStartMinigamePacket(int minigameType, String jsonParams) {
    public static final int PACKET_ID = 1;

    public static S2CStartMinigamePacket read(class_2540 buf) {
        // Reading the string first would take bytes of the int as its length.
        int type = buf.readInt();
        String params = readUTF(buf);
        return new S2CStartMinigamePacket(type, params);
    }

    private static String readUTF(class_2540 buf) {
        int utfLen = buf.readUnsignedShort();
        byte[] bytes = new byte[utfLen];
        buf.method_52979(bytes);
        try {
            // A zero length yields a two-byte header alone, which readUTF decodes as an empty
            // string; invalid sequences fall back to UTF-8.
            byte[] full = new byte[utfLen + 2];
            full[0] = (byte) ((utfLen >> 8) & 0xFF);
            full[1] = (byte) (utfLen & 0xFF);
            System.arraycopy(bytes, 0, full, 2, utfLen);
            return new DataInputStream(new ByteArrayInputStream(full)).readUTF();
        } catch (IOException e) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
