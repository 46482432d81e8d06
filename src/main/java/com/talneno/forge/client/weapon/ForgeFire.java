package com.talneno.forge.client.weapon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The forge's fuel: a coal bed of small lumps, or a pile of logs when a wood type is known. The
 * shown count scales with the coal fill. Everything is rotated with the block's facing; while lit,
 * the fuel glows up over the ignition time and gives off particles and an occasional sound.
 */
public final class ForgeFire {
    // Texture sampled by the coal lumps; tinted per lump below.
    private static final class_2960 TEX = class_2960.method_60655("talneno-forge", "textures/block/work_metal.png");

    /**
     * Entries not refreshed by update() within this many milliseconds are dropped during render.
     */
    private static final long STALE_MS = 12_000;
    /**
     * Size of the LUMPS table; the coal count is scaled to at most this many lumps, and the flare
     * stagger divides by it.
     */
    private static final int MAX_LUMPS = 16;
    /**
     * Length of the ignition ramp; the glow reaches full strength this many milliseconds after
     * lighting.
     */
    private static final long IGNITE_MS = 3_000;
    /**
     * Number of rows in LOGS and LOGS_UNDER; wood fuel shows at most this many logs.
     */
    private static final int MAX_LOGS = 8;

    private static final class State {
        int coal;
        int capacity;
        int rotation;
        boolean lit;
        long litSince;
        class_2960 logSide;
        class_2960 logTop;
        /**
         * Time of the last update(); compared against STALE_MS in render.
         */
        long seenMs;
        /**
         * Earliest times for the next particle burst and the next sound; zero on a new entry, so
         * the first of each comes at once.
         */
        long nextParticle;
        long nextSound;
    }

    /**
     * Keyed by block position and read and written from update, seatY and render without locking,
     * so all calls belong on one thread.
     */
    private static final Map<class_2338, State> FORGES = new HashMap<>();

    private ForgeFire() {
    }

    /** Stores the forge's fuel state; no coal and not lit removes the entry. */
    public static void update(class_2338 pos, int coal, int capacity, boolean lit, int rotation, String fuel) {
        // An empty, unlit forge needs nothing drawn, so its entry goes; a lit forge with no coal
        // is kept.
        if (coal <= 0 && !lit) {
            FORGES.remove(pos);
            return;
        }
        var s = FORGES.computeIfAbsent(pos, k -> new State());
        s.coal = coal;
        // Clamped to at least 1 because coal is divided by capacity for the fill level.
        s.capacity = Math.max(1, capacity);
        // The ignition ramp runs from the moment it's lit, not from the first draw.
        if (lit && !s.lit) {
            s.litSince = System.currentTimeMillis();
        }
        s.lit = lit;
        s.rotation = rotation;
        // Fuel id, e.g. minecraft:oak_log → side and top textures by block-texture convention.
        var id = fuel == null || fuel.isEmpty() ? null : class_2960.method_12829(fuel);
        if (id == null) {
            s.logTop = null;
            s.logSide = null;
        } else {
            // A _wood id uses the textures of its _log variant.
            var name = id.method_12832().replace("_wood", "_log");
            s.logSide = class_2960.method_60655(id.method_12836(), "textures/block/" + name + ".png");
            s.logTop = class_2960.method_60655(id.method_12836(), "textures/block/" + name + "_top.png");
        }
        s.seenMs = System.currentTimeMillis();
    }

    public static void clear() {
        FORGES.clear();
    }

    // Block-local px: the fuel floor and the seat position above it.
    static final float FLOOR = 12.25f;
    static final float SEAT_X = 8.0f;
    static final float SEAT_Z = 0.5f;
    static final float SEAT_Y = 12.75f;

    // Seat height for the current fuel: on top of the log pile, just above coals, else the floor.
    static float seatY(class_2338 pos) {
        var s = FORGES.get(pos);
        if (s == null || s.logSide == null || s.coal <= 0) {
            // No entry or no coal gives the floor; coal without a wood type gives SEAT_Y.
            return s != null && s.coal > 0 ? SEAT_Y : FLOOR;
        }
        // Same log count as render: for example, coal 5 of capacity 8 gives round(8 * 0.625) = 5
        // logs, which rests the seat on the upper layer at FLOOR + 4.4.
        int shown = Math.max(1, Math.round(MAX_LOGS * Math.min(1f, (float) s.coal / s.capacity)));
        return FLOOR + (shown >= 5 ? 4.4f : 2.2f);
    }

    // Block-local lump bed: [x, z, size(px), y offset, yaw]; the first N are drawn for the coal count.
    private static final float[][] LUMPS = layout();

    private static float[][] layout() {
        // A fixed seed gives the same jittered layout on every run, so lumps don't move between
        // sessions.
        var r = new Random(0x5EED);
        var out = new float[MAX_LUMPS][];
        int i = 0;
        // Twelve floor lumps in a 3 by 4 grid, then four raised 1.3 px on top; with MAX_LUMPS 16
        // the table is filled exactly.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                float x = 2.6f + col * 3.6f + (r.nextFloat() - 0.5f) * 1.2f;
                float z = -4.2f + row * 3.8f + (r.nextFloat() - 0.5f) * 0.8f;
                out[i++] = new float[] {x, z, 1.9f + r.nextFloat() * 0.7f, 0f, r.nextFloat() * 90f};
            }
        }
        for (int k = 0; k < 4; k++) {
            float x = 6.0f + (k % 2) * 4.0f + (r.nextFloat() - 0.5f) * 1.0f;
            float z = -1.6f + (k / 2) * 3.4f + (r.nextFloat() - 0.5f) * 0.6f;
            out[i++] = new float[] {x, z, 1.7f + r.nextFloat() * 0.6f, 1.3f, r.nextFloat() * 90f};
        }
        return out;
    }

    // A coal bed lining the rim instead of covering the floor, used when BowlRenderer reports a
    // bowl in the forge; the last four lumps sit higher.
    private static final float[][] LUMPS_RING = ringLayout();

    private static float[][] ringLayout() {
        // x, z in block px
        float[][] xz = {
                {3.0f, -4.9f}, {13.0f, 5.45f}, {2.0f, 2.0f}, {14.0f, -1.5f},
                {6.3f, -4.9f}, {9.7f, 5.45f}, {13.0f, -4.9f}, {3.0f, 5.45f},
                {2.0f, -1.5f}, {14.0f, 2.0f}, {9.7f, -4.9f}, {6.3f, 5.45f},
                {8.0f, -4.8f}, {8.0f, 5.4f}, {2.2f, 0.3f}, {13.8f, 0.3f},
        };
        var r = new Random(0x816E);
        var out = new float[xz.length][];
        for (int i = 0; i < xz.length; i++) {
            // The first twelve sit on the floor and the last four are raised, so these only show
            // at high fill.
            float y = i < 12 ? 0f : 1.3f;
            out[i] = new float[] {
                    xz[i][0] + (r.nextFloat() - 0.5f) * 0.6f, xz[i][1] + (r.nextFloat() - 0.5f) * 0.3f,
                    1.9f + r.nextFloat() * 0.6f, y, r.nextFloat() * 90f};
        }
        return out;
    }

    public static void render(class_4587 matrices, class_4597 provider, class_4184 camera) {
        var mc = class_310.method_1551();
        // Nothing to draw, or no world or player yet.
        if (FORGES.isEmpty() || provider == null || matrices == null
                || mc.field_1687 == null || mc.field_1724 == null) {
            return;
        }
        class_243 cam = camera.method_19326();
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<class_2338, State>> it = FORGES.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            var s = entry.getValue();
            // Stale entries are removed here through the iterator, which is the only safe way to
            // remove while iterating.
            if (now - s.seenMs > STALE_MS) {
                it.remove();
                continue;
            }
            class_2338 pos = entry.getKey();
            // Forges more than 48 blocks from the player are skipped but kept, since this compares
            // squared distance.
            if (mc.field_1724.method_5707(pos.method_46558()) > 48.0 * 48.0) {
                continue;
            }
            // The low two bits give quarter turns and bit 5 adds 45 degrees; for example, rotation
            // 0b100001 gives 90 + 45 = 135 degrees.
            float spin = (s.rotation & 3) * 90f + ((s.rotation >> 5) & 1) * 45f;
            matrices.method_22903();
            matrices.method_22904(pos.method_10263() - cam.field_1352, pos.method_10264() - cam.field_1351,
                    pos.method_10260() - cam.field_1350);
            // Rotates about the block's centre column instead of its corner.
            matrices.method_46416(0.5f, 0f, 0.5f);
            matrices.method_22907(new Quaternionf().rotateY((float) Math.toRadians(spin)));
            matrices.method_46416(-0.5f, 0f, -0.5f);
            var posMat = matrices.method_23760().method_23761();

            boolean ring = BowlRenderer.inForge(pos);
            boolean wood = s.logSide != null;
            float level = s.coal <= 0 ? 0f : Math.min(1f, (float) s.coal / s.capacity);
            int cap = wood ? MAX_LOGS : MAX_LUMPS;
            // At least one piece shows whenever there is any coal; for example, coal 3 of capacity
            // 64 gives round(16 * 0.047) = 1 lump.
            int shown = s.coal <= 0 ? 0 : Math.max(1, Math.round(cap * level));
            int worldLight = class_761.method_23794(mc.field_1687, pos);
            // Ignition ramps from 0 to 1 over IGNITE_MS after lighting.
            float inGlow = !s.lit ? 0f : s.litSince == 0 ? 1f : Math.min(1f, (now - s.litSince) / (float) IGNITE_MS);

            if (wood) {
                logs(provider, matrices.method_23760(), posMat, ring ? LOGS_UNDER : LOGS, shown, inGlow, now,
                        worldLight, s);
                // The pose is popped before effects and before continue, so each forge's push has
                // a matching pop.
                matrices.method_22909();
                // Effects start only once the ramp passes 0.4, which is 1.2 s into IGNITE_MS.
                if (s.lit && shown > 0 && inGlow > 0.4f) {
                    effects(mc, pos, spin, s, now);
                }
                continue;
            }

            float[][] lumps = ring ? LUMPS_RING : LUMPS;
            var vc = provider.getBuffer(class_1921.method_23578(TEX));
            for (int i = 0; i < shown; i++) {
                var l = lumps[i];
                // Each lump fades from a dark coal tint toward a flickering ember colour as it ignites.
                float size = l[2];
                float r = 0.16f + (i % 3) * 0.02f;
                float g = r, b = r * 1.05f;
                float heat = 0.75f + 0.25f * (float) Math.sin(now / 180.0 + i * 1.7);
                // Later lumps catch later: with inGlow 0.5, lump 0 gets 0.8 and lump 15 gets 0.24.
                float flare = Math.max(0f, Math.min(1f, inGlow * 1.6f - (i / (float) MAX_LUMPS) * 0.6f));
                r += (1.0f * heat - r) * flare;
                g += ((0.30f + 0.18f * heat) * heat - g) * flare;
                b += (0.06f - b) * flare;
                // Unlit coal takes the world light; glowing coal raises the block light with the flare.
                int light;
                if (flare <= 0f) {
                    light = worldLight;
                } else {
                    // Block light never drops below the world value and reaches 15 at full flare;
                    // sky light is kept.
                    int block = Math.max(class_765.method_24186(worldLight), Math.round(15f * flare));
                    light = class_765.method_23687(block, class_765.method_24187(worldLight));
                }
                lump(vc, posMat, matrices.method_23760(), l[0], FLOOR + l[3], l[1], size, l[4], r, g, b, light);
            }

            matrices.method_22909();

            if (s.lit && shown > 0 && inGlow > 0.4f) {
                effects(mc, pos, spin, s, now);
            }
        }
    }

    // Block-local point → world, for particles/sound.

    private static class_243 world(class_2338 pos, float spin, float x, float y, float z) {
        var m = new Vector3f(x / 16f - 0.5f, y / 16f, z / 16f - 0.5f)
                .rotateY((float) Math.toRadians(spin));
        return new class_243(pos.method_10263() + 0.5 + m.x, pos.method_10264() + m.y, pos.method_10260() + 0.5 + m.z);
    }

    private static void effects(class_310 mc, class_2338 pos, float spin, State s, long now) {
        // Nothing is spawned while the game is paused.
        if (mc.method_1493()) {
            return;
        }
        var rnd = new Random();
        if (now >= s.nextParticle) {
            boolean wood = s.logSide != null;
            // Wood sends particles about every 60 to 139 ms and coal about every 90 to 209 ms.
            s.nextParticle = now + (wood ? 60 + rnd.nextInt(80) : 90 + rnd.nextInt(120));
            // Starts higher over the log pile than over the coal bed.
            var p = world(pos, spin, 1.5f + rnd.nextFloat() * 13.0f, FLOOR + (wood ? 2.4f : 1.2f),
                    -5.0f + rnd.nextFloat() * 10.5f);
            var kind = rnd.nextInt(wood ? 2 : 3) == 0 ? class_2398.field_11240 : class_2398.field_27783;
            mc.field_1687.method_8406(kind,
                    p.field_1352, p.field_1351, p.field_1350, 0, 0.012 + rnd.nextFloat() * 0.01, 0);
            if (rnd.nextInt(4) == 0) {
                var smoke = world(pos, spin, 8.0f, FLOOR + 7.0f, 0.5f);
                mc.field_1687.method_8406(class_2398.field_11251, smoke.field_1352, smoke.field_1351,
                        smoke.field_1350, 0, 0.03, 0);
            }
            if (rnd.nextInt(14) == 0) {
                var ash = world(pos, spin, 2 + rnd.nextFloat() * 12, FLOOR + 2.0f, -4.5f);
                mc.field_1687.method_8406(class_2398.field_11239, ash.field_1352, ash.field_1351, ash.field_1350,
                        0, 0, 0);
            }
        }
        // Sound plays only within 16 blocks, every 1.8 to 4.2 s.
        if (now >= s.nextSound && mc.field_1724.method_5707(pos.method_46558()) < 16.0 * 16.0) {
            s.nextSound = now + 1800 + rnd.nextInt(2400);
            var origin = world(pos, spin, 8.0f, FLOOR + 2.0f, 0.0f);
            mc.method_1483().method_4873(new class_1109(class_3417.field_17483, class_3419.field_15245, 0.6f,
                    0.8f + rnd.nextFloat() * 0.3f, class_1113.method_43221(),
                    origin.field_1352, origin.field_1351, origin.field_1350));
        }
    }

    // Log boxes, each {x, z, y, len, across?, diameter, yaw} in block px: `across` turns the log
    // 90 degrees, `yaw` spins it a few degrees off the grid.
    private static final float[][] LOGS = {
            // bottom layer
            {2.4f, 0.4f, 0f, 11.0f, 0, 2.6f, 2f}, {13.6f, 0.4f, 0f, 11.0f, 0, 2.6f, -3f},
            {6.1f, 0.6f, 0f, 11.5f, 0, 2.6f, -2f}, {9.9f, 0.2f, 0f, 11.0f, 0, 2.6f, 3f},
            // laid across them
            {8f, -3.3f, 2.6f, 13.0f, 1, 2.6f, 2f}, {8.3f, 4.1f, 2.6f, 12.5f, 1, 2.6f, -2f},
            {7.8f, 0.4f, 2.6f, 13.0f, 1, 2.6f, 4f},
            // top log
            {8f, 0.4f, 5.2f, 9.0f, 0, 2.4f, 6f},
    };

    // Thinner logs in two layers, used when BowlRenderer reports a bowl in the forge.
    private static final float[][] LOGS_UNDER = {
            {2.6f, 0.5f, 0f, 11.5f, 0, 2.2f, 2f}, {13.4f, 0.5f, 0f, 11.5f, 0, 2.2f, -2f},
            {6.1f, 0.7f, 0f, 11.5f, 0, 2.2f, -1f}, {9.9f, 0.3f, 0f, 11.5f, 0, 2.2f, 1f},
            {8f, -1.1f, 2.2f, 13.5f, 1, 2.2f, 1f}, {8f, 2.2f, 2.2f, 13.5f, 1, 2.2f, -1f},
            {8f, -4.3f, 2.2f, 13.0f, 1, 2.2f, -2f}, {8f, 5.4f, 2.2f, 13.0f, 1, 2.2f, 2f},
    };
    /**
     * Diameter shared by every LOGS_UNDER row.
     */
    private static final float LOG_UNDER_D = 2.2f;

    private static void logs(class_4597 provider,
                             class_4587.class_4665 entry, Matrix4f base,
                             float[][] set, int shown, float inGlow, long now, int worldLight, State s) {
        // Tint and light are computed once per log, because both passes below draw the same logs.
        var col = new float[shown][];
        var light = new int[shown];
        for (int i = 0; i < shown; i++) {
            // Same flare envelope as the lumps, with a slower flicker.
            float f = Math.max(0f, Math.min(1f, inGlow * 1.6f - (i / (float) MAX_LOGS) * 0.6f));
            float flick = 0.8f + 0.2f * (float) Math.sin(now / 210.0 + i * 2.3);
            float g = 0.42f + 0.16f * flick;
            float b = 0.22f * flick;
            // Red stays at 1; green and blue fall toward the ember values as f rises, so an
            // unignited log keeps its texture colour.
            col[i] = new float[] {1f, 1f + (g - 1f) * f, 1f + (b - 1f) * f};
            light[i] = f <= 0f ? worldLight : class_765.method_23687(
                    Math.max(class_765.method_24186(worldLight), Math.round(15f * f)),
                    class_765.method_24187(worldLight));
        }
        // Side faces use the side texture, end faces the top texture.
        var side = provider.getBuffer(class_1921.method_23578(s.logSide));
        for (int i = 0; i < shown; i++) {
            logBox(side, base, entry, set[i], col[i], light[i], false);
        }
        var top = provider.getBuffer(class_1921.method_23578(s.logTop));
        for (int i = 0; i < shown; i++) {
            logBox(top, base, entry, set[i], col[i], light[i], true);
        }
    }

    // One log box. Side quads map the length along v; end quads map a centred square of the
    // texture sized to the diameter.
    private static void logBox(class_4588 vc, Matrix4f base, class_4587.class_4665 e,
                               float[] l, float[] c, int light, boolean ends) {
        float len = l[3], d = l[5];
        var m = new Matrix4f(base)
                .translate(l[0] / 16f, (FLOOR + l[2]) / 16f, l[1] / 16f)
                .rotateY((float) Math.toRadians(l[6] + (l[4] > 0.5f ? 90f : 0f)));
        float y0 = 0f, y1 = d / 16f;
        float h = d / 32f, L = len / 32f;
        // ru0 to ru1 is a centred band one diameter wide, for example 0.42 to 0.58 for 2.6 px; the
        // side v runs up to len/16.
        float ru0 = 0.5f - (d / 16f) / 2f, ru1 = ru0 + d / 16f, ru2 = len / 16f;
        float r = c[0], g = c[1], b = c[2];

        if (!ends) {
            // Top, bottom, then the two long sides.
            face(vc, m, e, -h, y1, -L, -h, y1, L, h, y1, L, h, y1, -L, 0f, 1f, 0f, r, g, b, light, ru0, ru1, 0f, ru2);
            face(vc, m, e, -h, y0, L, -h, y0, -L, h, y0, -L, h, y0, L, 0f, -1f, 0f, r * 0.5f, g * 0.5f, b * 0.5f, light, ru0, ru1, 0f, ru2);
            face(vc, m, e, -h, y0, -L, -h, y0, L, -h, y1, L, -h, y1, -L, -1f, 0f, 0f, r * 0.7f, g * 0.7f, b * 0.7f, light, ru0, ru1, 0f, ru2);
            face(vc, m, e, h, y0, L, h, y0, -L, h, y1, -L, h, y1, L, 1f, 0f, 0f, r * 0.7f, g * 0.7f, b * 0.7f, light, ru0, ru1, 0f, ru2);
        } else {
            // End faces take the glow tint more strongly in green and blue.
            float e0r = r, e0g = g * (g < 0.99f ? 0.8f : 1f), e0b = b * (b < 0.99f ? 0.6f : 1f);
            face(vc, m, e, h, y0, -L, -h, y0, -L, -h, y1, -L, h, y1, -L, 0f, 0f, -1f, e0r * 0.8f, e0g * 0.8f, e0b * 0.8f, light, ru0, ru1, ru0, ru1);
            face(vc, m, e, -h, y0, L, h, y0, L, h, y1, L, -h, y1, L, 0f, 0f, 1f, e0r * 0.8f, e0g * 0.8f, e0b * 0.8f, light, ru0, ru1, ru0, ru1);
        }
    }

    private static void face(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float nx, float ny, float nz, float r, float g, float b, int light,
                             float u0, float u1, float v0, float v1) {
        vc.method_22918(m, ax, ay, az).method_22915(r, g, b, 1f).method_22913(u0, v0).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, bx, by, bz).method_22915(r, g, b, 1f).method_22913(u0, v1).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, cx, cy, cz).method_22915(r, g, b, 1f).method_22913(u1, v1).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, dx, dy, dz).method_22915(r, g, b, 1f).method_22913(u1, v0).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
    }

    // A five-faced box (no bottom) with a random yaw. All faces map the same corner of the
    // texture, sized to the lump; the sides are tinted darker.

    private static void lump(class_4588 vc, Matrix4f base, class_4587.class_4665 e,
                             float cx, float y0, float cz, float size, float yawDeg,
                             float r, float g, float b, int light) {
        var m = new Matrix4f(base)
                .translate(cx / 16f, y0 / 16f, cz / 16f)
                .rotateY((float) Math.toRadians(yawDeg));
        float h = size / 32f, t = size * 0.8f / 16f;
        float x0 = -h, x1 = h, z0 = -h, z1 = h, y1 = t;
        // The UV corner grows with the lump and is capped at the full texture from 6 px.
        float uv = Math.min(1f, size / 6f);
        face(vc, m, e, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, 0, 1, 0, r, g, b, light, uv);
        float sr = r * 0.75f, sg = g * 0.75f, sb = b * 0.75f;
        face(vc, m, e, x1, 0, z0, x0, 0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1, sr, sg, sb, light, uv);
        face(vc, m, e, x0, 0, z1, x1, 0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1, sr, sg, sb, light, uv);
        face(vc, m, e, x0, 0, z0, x0, 0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0, sr, sg, sb, light, uv);
        face(vc, m, e, x1, 0, z1, x1, 0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0, sr, sg, sb, light, uv);
    }

    private static void face(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float nx, float ny, float nz, float r, float g, float b, int light,
                             float uv) {
        vc.method_22918(m, ax, ay, az).method_22915(r, g, b, 1f).method_22913(0, 0).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, bx, by, bz).method_22915(r, g, b, 1f).method_22913(0, uv).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, cx, cy, cz).method_22915(r, g, b, 1f).method_22913(uv, uv).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, dx, dy, dz).method_22915(r, g, b, 1f).method_22913(uv, 0).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
    }
}
