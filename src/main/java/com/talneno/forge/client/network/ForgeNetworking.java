/*
 * Sets up one custom-payload type whose body is just the raw packet bytes, registered with the
 * same codec for both server-to-client and client-to-server play traffic. A global receiver wraps
 * each received byte array in a buffer and hands it to ForgePacketHandler through the client's
 * executor.
 */
package com.talneno.forge.client.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Регистрация сетевого канала клиента (Fabric Networking API).
 */
public class ForgeNetworking {

    /** Обёртка custom-payload: весь payload канала — сырые байты. */
    public record ForgePayload(byte[] data) implements class_8710 {
        /**
         * One channel talneno:forge carries every packet; the first payload byte picks the packet
         * type.
         */
        public static final class_8710.class_9154<ForgePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("talneno", "forge"));
        /**
         * The encoder writes the array with no length prefix, so the decoder has to take every
         * readable byte left in the buffer as the payload.
         */
        public static final class_9139<class_2540, ForgePayload> CODEC = class_9139.method_56438(
                (value, buf) -> buf.method_52983(value.data()),
                buf -> { byte[] b = new byte[buf.readableBytes()]; buf.method_52979(b); return new ForgePayload(b); }
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public static void register() {
        // Codec регистрируется для обоих направлений.
        PayloadTypeRegistry.playS2C().register(ForgePayload.ID, ForgePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ForgePayload.ID, ForgePayload.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(ForgePayload.ID, (payload, context) -> {
            var buf = new class_2540(Unpooled.wrappedBuffer(payload.data()));
            // Only the wrapping happens in the receiver itself, and ForgePacketHandler.handle
            // reads from this buffer once it runs on the client's executor.
            context.client().execute(() -> ForgePacketHandler.handle(context.client(), buf));
        });
    }
}
