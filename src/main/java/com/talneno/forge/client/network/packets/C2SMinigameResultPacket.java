/*
 * Builds and sends the client's minigame result: send writes the packet id, minigame type, quality
 * and a length-prefixed JSON string into a fresh buffer, then copies the buffer's bytes into a
 * ForgeNetworking.ForgePayload for ClientPlayNetworking.
 */
package com.talneno.forge.client.network.packets;

import com.talneno.forge.client.network.ForgeNetworking;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;

/**
 * Отправка на сервер результата мини-игры.
 * Порядок полей: byte(packetId=1), int(type), float(quality), String(json).
 */
public class C2SMinigameResultPacket {
    public static final int PACKET_ID = 1;

    public static void send(int minigameType, float quality, String jsonDetails) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_52997(PACKET_ID);
        buf.method_53002(minigameType);
        buf.method_52941(quality);
        writeUTF(buf, jsonDetails);
        // The fresh buffer holds only what was just written, so this array is exactly the message.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        ClientPlayNetworking.send(new ForgeNetworking.ForgePayload(bytes));
    }

    private static void writeUTF(class_2540 buf, String str) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // writeUTF emits a two-byte big-endian length followed by modified UTF-8; text over
            // 65535 encoded bytes throws and takes the catch branch.
            dos.writeUTF(str);
            dos.flush();
            buf.method_52983(baos.toByteArray());
        } catch (IOException e) {
            buf.method_52998(0);
        }
    }
}
