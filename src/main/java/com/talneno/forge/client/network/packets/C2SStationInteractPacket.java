/*
 * Sends an operator action at a station to the server: after the packet id come the position
 * packed into a long by method_10063, the action code and a length-prefixed string, and the
 * buffer's bytes travel in a ForgeNetworking.ForgePayload. The two-argument send passes an empty
 * string.
 */
package com.talneno.forge.client.network.packets;

import com.talneno.forge.client.network.ForgeNetworking;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/**
 * Отправить серверу действие оператора на станции.
 * Порядок полей: byte(packetId=3), long(pos), int(action), String(data).
 */
public class C2SStationInteractPacket {
    public static final int PACKET_ID = 3;

    public static void send(class_2338 pos, int action) {
        send(pos, action, "");
    }

    public static void send(class_2338 pos, int action, String data) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_52997(PACKET_ID);
        buf.method_52974(pos.method_10063());
        buf.method_53002(action);
        byte[] dataBytes;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Null data is sent as an empty string, so a length prefix is always present.
            dos.writeUTF(data != null ? data : "");
            dos.flush();
            dataBytes = baos.toByteArray();
        } catch (IOException e) {
            // Two zero bytes form a zero length prefix, which keeps the layout intact if encoding
            // fails.
            dataBytes = new byte[] { 0x00, 0x00 };
        }
        buf.method_52983(dataBytes);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        ClientPlayNetworking.send(
                new ForgeNetworking.ForgePayload(bytes));
    }
}
