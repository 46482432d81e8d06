/*
 * Decodes a station state update from the server: a packed position long, turned back into a
 * class_2338 by method_10092, then the station type and its state as ints.
 */
package com.talneno.forge.client.network.packets;

import net.minecraft.class_2338;
import net.minecraft.class_2540;

/**
 * Обновление состояния станции.
 * Порядок полей: long(pos), int(stationType), int(state).
 */
public record S2CStationStatePacket(class_2338 pos, int stationType, int state) {
    public static final int PACKET_ID = 2;

    public static S2CStationStatePacket read(class_2540 buf) {
        class_2338 pos = class_2338.method_10092(buf.readLong());
        int stationType = buf.readInt();
        int state = buf.readInt();
        return new S2CStationStatePacket(pos, stationType, state);
    }
}
