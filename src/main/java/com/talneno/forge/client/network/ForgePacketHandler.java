/*
 * Decodes server-to-client payloads. The first byte selects a packet, and the matching branch
 * reads that packet's fields in wire order. The parsed values are then passed through
 * client.execute to HUD, minigame, overlay or renderer state. Packets with a named class are
 * parsed by that class, while ids 6 to 13 are read inline here, with strings going through
 * readUtf. Optional trailing fields are detected from the number of readable bytes left, so
 * shorter payloads without them still parse.
 */
package com.talneno.forge.client.network;

import com.talneno.forge.client.gui.BlueprintHud;
import com.talneno.forge.client.minigame.MinigameManager;
import com.talneno.forge.client.minigame.MinigameType;
import com.talneno.forge.client.network.packets.S2CBlueprintActivatePacket;
import com.talneno.forge.client.network.packets.S2CCraftResultPacket;
import com.talneno.forge.client.network.packets.S2CStandContentsPacket;
import com.talneno.forge.client.network.packets.S2CStartMinigamePacket;
import com.talneno.forge.client.network.packets.S2CStationStatePacket;
import com.talneno.forge.client.overlay.OverlayMinigameManager;
import com.talneno.forge.client.weapon.AnvilWorks;
import com.talneno.forge.client.weapon.BellowsAnimator;
import com.talneno.forge.client.weapon.BowlRenderer;
import com.talneno.forge.client.weapon.ClayMoldRenderer;
import com.talneno.forge.client.weapon.ForgeFire;
import com.talneno.forge.client.weapon.ForgeTuyeres;
import com.talneno.forge.client.weapon.QuenchWater;
import com.talneno.forge.client.weapon.StandRenderer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Обработчик входящих пакетов от сервера — клиент мода (Fabric).
 *
 * Каждый пакет начинается с байта packetId, за которым идут его поля.
 */
public class ForgePacketHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("VotiveForge");

    /**
     * Обрабатывает входящий пакет данных.
     * Читает 1-байтный packetId, потом парсит пакет.
     */
    public static void handle(class_310 client, class_2540 buf) {
        // readByte is signed, so an id byte above 0x7F arrives as a negative int and matches no
        // case.
        int packetId = buf.readByte();

        switch (packetId) {
            case S2CStartMinigamePacket.PACKET_ID -> handleStartMinigame(client, buf);

            case S2CStationStatePacket.PACKET_ID -> handleStationState(client, buf);

            case S2CCraftResultPacket.PACKET_ID -> handleCraftResult(client, buf);

            case S2CBlueprintActivatePacket.PACKET_ID -> handleBlueprintActivate(client, buf);

            case S2CStandContentsPacket.PACKET_ID -> handleStandContents(client, buf);

            // From here on, each branch reads all its fields before queuing work, so the lambdas
            // capture only parsed values and never touch buf.
            case 6 -> handleSessionState(client, buf);

            case 7 -> {
                class_2338 pos = class_2338.method_10092(buf.readLong());
                client.execute(() -> BellowsAnimator.pulse(pos));
            }

            case 8 -> {
                class_2338 pos = class_2338.method_10092(buf.readLong());
                String json = readUtf(buf);
                client.execute(() -> AnvilWorks.update(pos, json));
            }

            case 9 -> {
                class_2338 pos = class_2338.method_10092(buf.readLong());
                // coal and cap stay signed bytes (range -128..127), while rot is masked to 0..255,
                // so a rot byte of 0xB4 gives 180 rather than -76.
                int coal = buf.readByte();
                int cap = buf.readByte();
                boolean lit = buf.readBoolean();
                int rot = buf.readByte() & 0xFF;
                // The fuel string is read only if at least the two bytes of its u16 length remain;
                // otherwise fuel is the empty string.
                String fuel = buf.readableBytes() >= 2 ? readUtf(buf) : "";
                client.execute(() -> ForgeFire.update(pos, coal, cap, lit, rot, fuel));
            }

            case 10 -> {
                class_2338 pos = class_2338.method_10092(buf.readLong());
                int place = buf.readByte();
                int state = buf.readByte();
                int rot = buf.readByte() & 0xFF;
                int n = buf.readByte();
                // A negative count yields an empty array; each colour is a 4-byte int, so n = 3
                // consumes 12 bytes.
                int[] colors = new int[Math.max(0, n)];
                for (int i = 0; i < colors.length; i++) colors[i] = buf.readInt();
                // Необязательный хвост с данными печи: читается, только если байты есть.
                boolean furn = buf.readableBytes() >= 7;
                byte fRot = furn ? buf.readByte() : 0;
                byte fOff = furn ? buf.readByte() : 0;
                byte fYaw = furn ? buf.readByte() : 0;
                int fSub = furn ? buf.readInt() : -1;
                client.execute(() -> BowlRenderer.update(pos, place, state, rot, colors, furn, fRot, fOff, fYaw, fSub));
            }

            case 11 -> {
                // Unlike the other inline packets, the bowl's packed long is passed on unchanged
                // and is not converted to a position.
                long bowl = buf.readLong();
                int sub = buf.readInt();
                byte rot = buf.readByte();
                byte off = buf.readByte();
                byte yaw = buf.readByte();
                int state = buf.readByte();
                int molten = buf.readInt();
                int metal = buf.readInt();
                int elapsed = buf.readInt();
                // The full record is 8+4+1+1+1+1+4+4+4+4 = 32 bytes, read in exactly this order.
                int total = buf.readInt();
                client.execute(() -> ClayMoldRenderer.update(
                        bowl, sub, rot, off, yaw, state, molten, metal, elapsed, total));
            }

            case 12 -> {
                class_2338 pos = class_2338.method_10092(buf.readLong());
                int left = buf.readByte();
                int full = buf.readByte();
                client.execute(() -> QuenchWater.update(pos, left, full));
            }

            case 13 -> {
                class_2338 pos = class_2338.method_10092(buf.readLong());
                int mask = buf.readByte();
                client.execute(() -> ForgeTuyeres.update(pos, mask));
            }

            // Because the id is signed, a byte of 0x80 becomes -128 and is logged as FFFFFF80, not
            // 80.
            default -> LOGGER.warn("Unknown S2C packet ID: 0x{}", String.format("%02X", packetId));
        }
    }

    // S2C 0x01: Start Minigame
    private static void handleStartMinigame(class_310 client, class_2540 buf) {
        var packet = S2CStartMinigamePacket.read(buf);
        // An unknown type id falls back to HEATING, which MinigameManager.startMinigame does not
        // handle, so it logs a warning and opens nothing.
        MinigameType type = MinigameType.fromId(packet.minigameType());
        LOGGER.info("Starting minigame: {} with params: {}", type.name(), packet.jsonParams());
        client.execute(() -> MinigameManager.getInstance().startMinigame(type, packet.jsonParams()));
    }

    // S2C 0x02: Station State
    private static void handleStationState(class_310 client, class_2540 buf) {
        // state=-1 — ошибка (мигание HUD), -2 — отмена оверлейной мини-игры.
        var packet = S2CStationStatePacket.read(buf);
        client.execute(() -> {
            // Any state other than -1 or -2 produces no client-side effect here.
            if (packet.state() == -1) {
                BlueprintHud.flashError();
            } else if (packet.state() == -2) {
                OverlayMinigameManager.getInstance().cancel();
            }
        });
    }

    // S2C 0x03: Craft Result
    private static void handleCraftResult(class_310 client, class_2540 buf) {
        var packet = S2CCraftResultPacket.read(buf);
        LOGGER.info("Craft complete: {}", packet.itemJson());
        // The item JSON is only logged, and the client reacts by clearing the blueprint HUD.
        client.execute(BlueprintHud::cancel);
    }

    // S2C 0x05: Stand contents
    private static void handleStandContents(class_310 client, class_2540 buf) {
        var packet = S2CStandContentsPacket.read(buf);
        class_2338 pos = class_2338.method_10092(packet.blockPosLong());
        client.execute(() -> StandRenderer.update(pos, packet.partsJson()));
    }

    /** Строка с u16-длиной в формате modified UTF-8; если разобрать не удалось — обычный UTF-8. */
    private static String readUtf(class_2540 buf) {
        // The length is unsigned (0..65535), so len + 2 below cannot overflow an int.
        int len = buf.readUnsignedShort();
        byte[] bytes = new byte[len];
        buf.method_52979(bytes);
        try {
            // readUTF expects its own 2-byte big-endian length before the bytes, so the prefix is
            // rebuilt; for len 300 that gives 0x01 and 0x2C.
            byte[] full = new byte[len + 2];
            full[0] = (byte) ((len >> 8) & 0xFF);
            full[1] = (byte) (len & 0xFF);
            System.arraycopy(bytes, 0, full, 2, len);
            return new DataInputStream(new ByteArrayInputStream(full)).readUTF();
        } catch (IOException e) {
            // Malformed modified UTF-8 makes readUTF throw an IOException, and the same bytes are
            // then decoded as standard UTF-8, so the method returns a string in either case.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    // S2C 0x06: серверное состояние сессии чертежа (JSON)
    private static void handleSessionState(class_310 client, class_2540 buf) {
        // The session state arrives as a JSON string with a u16 length prefix and is handed to
        // BlueprintHud unparsed.
        String state = readUtf(buf);
        client.execute(() -> BlueprintHud.applyServerState(state));
    }

    // S2C 0x04: Blueprint Activate
    private static void handleBlueprintActivate(class_310 client, class_2540 buf) {
        var packet = S2CBlueprintActivatePacket.read(buf);
        LOGGER.info("Blueprint activated: {}", packet.weaponDisplayName());
        // The display name parsed by the packet class is the only field used, both for logging and
        // for the HUD.
        client.execute(() -> BlueprintHud.setBlueprint(packet.weaponDisplayName()));
    }
}
