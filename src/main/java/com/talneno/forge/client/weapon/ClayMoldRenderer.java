/*
 * Draws client-side casting molds and their pour, cool and ready animations, placed with each
 * furniture piece's transform. update stores the latest server values per mold key in a shared
 * map, and render reads that map every frame. render also drops entries not updated for longer
 * than STALE_MS. A phase's progress fraction t comes from wall-clock time since phaseStart divided
 * by total. t drives the fill bar, the bowl tilt, the draining surface, colour blending and
 * particle timing.
 */
package com.talneno.forge.client.weapon;

import com.votive.furniture.api.client.FurnitureClientApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Renders casting molds as oriented furniture pieces
 * ({@link FurnitureClientApi#pieceTransform}),
 * so a mold follows the piece it sits on. The pouring, cooling and ready
 * states are drawn as boxes along the mold's long axis plus a tipped bowl
 * while pouring.
 */
public final class ClayMoldRenderer {

    private static final class_2960 TEX =
            class_2960.method_60655("talneno-forge", "textures/block/work_metal.png");

    private static final int POURING = 1, COOLING = 2, READY = 3;
    /**
     * An entry whose last update is older than 12 seconds is removed on the next render pass.
     */
    private static final long STALE_MS = 12_000L;

    /**
     * One entry per packed block position and sub index, so several molds at one position stay
     * separate.
     */
    private record Key(long pos, int sub) {}

    private static final class State {
        byte rot, off, yaw;
        int state, molten, metal;
        /**
         * seenMs stays 0 on a fresh State, which update uses to detect a first sighting; nextFx is
         * the earliest time for the next particle.
         */
        long phaseStart, total, seenMs, nextFx;
    }

    private static final Map<Key, State> MOLDS = new HashMap<>();

    private ClayMoldRenderer() {}

    /**
     * State 0 removes the mold. Otherwise the phase start is back-dated by elapsed only when the
     * state changes or the entry is new. Repeated updates in the same phase therefore leave the
     * animation clock alone. Example: elapsed 3000 and total 6000 give t = 0.5 right away.
     */
    public static void update(long pos, int sub, byte rot, byte off, byte yaw,
                              int state, int molten, int metal, int elapsed, int total) {
        Key k = new Key(pos, sub);
        if (state == 0) {
            MOLDS.remove(k);
            return;
        }
        State s = MOLDS.computeIfAbsent(k, x -> new State());
        long now = System.currentTimeMillis();
        if (s.state != state || s.seenMs == 0L) s.phaseStart = now - elapsed;
        s.rot = rot; s.off = off; s.yaw = yaw;
        s.state = state; s.molten = molten; s.metal = metal;
        // Clamping to at least 1 keeps the division in render from dividing by zero.
        s.total = Math.max(1, total);
        s.seenMs = now;
    }

    public static void clear() {
        MOLDS.clear();
    }

    public static void render(class_4587 matrices,
                              class_4597 provider,
                              class_4184 camera) {
        class_310 client = class_310.method_1551();
        if (MOLDS.isEmpty() || provider == null || matrices == null
                || client.field_1687 == null || client.field_1724 == null) return;
        class_243 cam = camera.method_19326();
        long now = System.currentTimeMillis();
        class_1921 metalLayer = class_1921.method_23578(TEX);
        class_1921 bowlTexLayer =
                class_1921.method_23578(BowlRenderer.BOWL_TEX);

        Iterator<Map.Entry<Key, State>> it = MOLDS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Key, State> e = it.next();
            State s = e.getValue();
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the map.
            if (now - s.seenMs > STALE_MS) { it.remove(); continue; }
            class_2338 pos = class_2338.method_10092(e.getKey().pos());
            // The squared distance is compared against 48 squared, so molds farther than 48 blocks
            // are skipped but kept.
            if (client.field_1724.method_5707(pos.method_46558()) > 48.0D * 48.0D) continue;
            int world = class_761.method_23794(client.field_1687, pos);
            // full is the bright light used for glowing metal; world is the mold's own light.
            int full = class_765.method_23687(15,
                    class_765.method_24187(world));
            float t = Math.max(0f, Math.min(1f, (float) (now - s.phaseStart) / s.total));

            matrices.method_22903();
            // Subtracting the camera position makes the piece transform below land in
            // camera-relative space.
            matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
            Matrix4f piece = FurnitureClientApi
                    .pieceTransform(e.getKey().pos(), s.rot, s.off, s.yaw,
                            true, 0.0, 0.0, 0.0);
            matrices.method_34425(piece);
            // Centres the mold on the piece so the bars below run from -4 to 4 about its middle.
            matrices.method_46416(0.5f, 0.0f, 0.5f);
            class_4587.class_4665 entry = matrices.method_23760();
            Matrix4f m = entry.method_23761(); // mold-local

            if (s.state == POURING) {
                // The fill bar grows along +X while the bowl tips and pours.
                float pulse = 0.85f + 0.15f * (float) Math.sin(now / 120.0);
                // The bar stays empty until t = 0.2 and is full at t = 0.8. Example: t = 0.5 gives
                // fill 0.5, so the bar ends at x = 0.
                float fill = clamp((t - 0.2f) / 0.6f);
                if (fill > 0f)
                    BowlRenderer.box(provider.getBuffer(metalLayer), m, entry,
                            -4f, 1.5f, -1f, -4f + 8f * fill, 2.4f, 1f,
                            s.molten, pulse, full);
                // This window also gates the particles below, so drips appear only while the
                // stream is drawn.
                if (t > 0.15f && t < 0.85f) { // the thin steady pour
                    float wob = 0.08f * (float) Math.sin(now / 60.0);
                    BowlRenderer.box(provider.getBuffer(metalLayer), m, entry,
                            -3.6f + wob, 2f, -0.35f, -2.9f + wob, 5.2f, 0.35f,
                            s.molten, 1f, full);
                }
                // Ramps up over the first fifth, holds, then ramps back down. Example: t = 0.1
                // gives tilt 0.5, a 40 degree tip.
                float tilt = t < 0.2f ? t / 0.2f : t < 0.8f ? 1f : 1f - (t - 0.8f) / 0.2f;
                float a = (float) Math.toRadians(80.0f * tilt);
                // Tip the scaled-down bowl about its pivot above the mold.
                Matrix4f bm = new Matrix4f(m)
                        .translate(-22f / 64f, 0.3125f, 0f)
                        .rotateZ(-a).scale(0.7f)
                        .translate(-6f / 64f, 0f, 0f);
                BowlRenderer.bowl(provider.getBuffer(bowlTexLayer), bm, entry, world);
                // The molten surface in the bowl sinks as it drains.
                float left = 1f - clamp((t - 0.15f) / 0.7f);
                if (left > 0.02f)
                    BowlRenderer.moltenTop(provider.getBuffer(metalLayer), bm, entry,
                            1.02f + 1.38f * left, s.molten, pulse, full);
                if (now >= s.nextFx && !client.method_1493() && t > 0.15f && t < 0.85f) {
                    s.nextFx = now + 120;
                    spawn(client, piece, 0.3f, 0.1f, 0.5f, class_2398.field_27783);
                }
            } else if (s.state == COOLING) {
                // The colour blends from molten to metal as t rises.
                int c = lerpColor(s.molten, s.metal, t);
                float glow = 1f - t;
                // glow > 0.3 is the same test as t < 0.7, so the bright light and the first
                // scrollBar branch switch together.
                int light = glow > 0.3f ? full : world;
                // Colour shifts from molten to metal; the last stretch settles
                // on the plain metal colour.
                if (t < 0.7f) {
                    BowlRenderer.scrollBar(provider, m, entry,
                            -4f, 1.5f, -1f, 4f, 2.4f, 1f, c, 0.7f + 0.3f * glow,
                            light, true);
                } else {
                    BowlRenderer.scrollBar(provider, m, entry,
                            -4f, 1.5f, -1f, 4f, 2.4f, 1f, s.metal, 0.85f + 0.15f * (t - 0.7f) / 0.3f,
                            light, false);
                }
                if (now >= s.nextFx && !client.method_1493()) {
                    // The next particle comes 600 to 1299 ms later, and x is jittered by up to 0.2
                    // each way around the centre.
                    s.nextFx = now + 600 + new Random().nextInt(700);
                    // occasional particle above the bar
                    spawn(client, piece,
                            0.5f + (new Random().nextFloat() - 0.5f) * 0.4f,
                            0.1625f, 0.5f, class_2398.field_11251);
                }
            } else if (s.state == READY) {
                BowlRenderer.scrollBar(provider, m, entry,
                        -4f, 1.5f, -1f, 4f, 2.4f, 1f, s.metal, 1f, world, false);
            }
            matrices.method_22909();
        }
    }

    private static void spawn(class_310 client, Matrix4f piece,
                              float x, float y, float z,
                              class_2394 type) {
        // The point is mapped through the piece matrix without the 0.5 centring, so callers pass
        // already-centred x and z. The particle rises slowly at 0.01.
        Vector4f p = piece.transform(new Vector4f(x, y, z, 1f));
        client.field_1687.method_8406(type, p.x, p.y, p.z, 0, 0.01, 0);
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /**
     * Blends each 8-bit channel on its own and drops anything above 24 bits. Example: 0xFF0000 to
     * 0x0000FF at t = 0.5 gives red 128 and blue 128, so 0x800080.
     */
    private static int lerpColor(int a, int b, float t) {
        int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }
}
