package com.talneno.forge.client.weapon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1058;
import net.minecraft.class_1163;
import net.minecraft.class_1723;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_761;

import org.joml.Matrix4f;

/**
 * Renders the water in each quench bucket: the still-water sprite drawn over
 * the inside of the tub at the reported fill height, tinted by the biome's
 * water colour.
 */
public final class QuenchWater {

    // the game's own still-water texture
    private static final class_2960 WATER =
            class_2960.method_60656("block/water_still");

    /**
     * A bucket that gets no update for this long is dropped on the next render pass, even if it
     * still holds water.
     */
    private static final long STALE_MS = 12_000L;

    // distance from the tub's centre to each flat side, in 1/16-block units
    private static final float APOTHEM  = 5.1f;
    /**
     * Surface heights are in 1/16-block units and are divided by 16 when drawn; a full tub sits at
     * 12/16 of a block.
     */
    private static final float EMPTY_Y  = 1.15f;     // surface height of an empty tub
    private static final float FULL_Y   = 12f;
    // the surface sinks slower than it rises, in 1/16-block units per second
    private static final float DRAIN_SPEED = 1.4f;
    private static final float FILL_SPEED  = 6f;

    /**
     * Per-bucket animation state. A shown value of NaN means no height has been set yet.
     */
    private static final class State {
        int left;
        int full;
        float shown = Float.NaN;   // surface height currently drawn, in 1/16-block units
        long seenMs;
        long lastFrame;
    }

    // tracked buckets by position, dropped when no update arrives for STALE_MS
    private static final Map<class_2338, State> BUCKETS = new HashMap<>();

    // the tub's footprint: an octagon, in 1/16-block units
    private static final float[][] RIM = rim();

    private QuenchWater() {}

    /**
     * Records a bucket's fill level. A new bucket is only tracked when left is above zero. A full
     * value of zero or less is clamped to 1, so target() never divides by zero.
     */
    public static void update(class_2338 pos, int left, int full) {
        State s = BUCKETS.get(pos);
        if (s == null) {
            // only bother for tubs that actually hold something
            if (left <= 0) return;
            s = new State();
            BUCKETS.put(pos, s);
        }
        s.left = Math.max(0, left);
        s.full = Math.max(1, full);
        // On first sight the surface is set straight to the target height instead of rising from
        // the floor.
        if (Float.isNaN(s.shown)) s.shown = target(s);   // first sight: appear, don't rise from the floor
        s.seenMs = System.currentTimeMillis();
    }

    /** Forgets every tracked bucket. */
    public static void clear() {
        BUCKETS.clear();
    }

    /**
     * Maps the fill fraction onto the range from EMPTY_Y to FULL_Y, with overfill clamped to full.
     * Example: left 3 of full 4 gives 1.15 + 10.85 * 0.75 ≈ 9.29.
     */
    private static float target(State s) {
        float frac = Math.min(1f, (float) s.left / s.full);
        return EMPTY_Y + (FULL_Y - EMPTY_Y) * frac;
    }

    /** Corner positions of the octagon, in 1/16-block units within the block. */
    private static float[][] rim() {
        // Turns the apothem into the corner radius: 5.1 / cos 22.5° ≈ 5.52. Starting at 22.5° puts
        // the octagon's flat sides square to the block axes.
        float r = APOTHEM / (float) Math.cos(Math.toRadians(22.5));
        float[][] out = new float[8][];
        for (int k = 0; k < 8; k++) {
            double a = Math.toRadians(22.5 + 45 * k);
            out[k] = new float[] { 8f + r * (float) Math.cos(a), 8f + r * (float) Math.sin(a) };
        }
        return out;
    }

    public static void render(class_4587 m, class_4597 src, class_4184 camera) {
        class_310 mc = class_310.method_1551();
        if (BUCKETS.isEmpty() || src == null || m == null || mc.field_1687 == null || mc.field_1724 == null) return;

        class_243 cam = camera.method_19326();
        long now = System.currentTimeMillis();
        class_1058 sprite = null;
        class_4588 vc = null;

        for (var it = BUCKETS.entrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            State s = e.getValue();
            // Stale entries are removed through the iterator, which is the only safe way to remove
            // while looping over the map.
            if (now - s.seenMs > STALE_MS) { it.remove(); continue; }

            // The first frame of a bucket does not move the surface. Steps are capped at 0.25 s,
            // so a frame hitch cannot snap the level across.
            float dt = s.lastFrame == 0 ? 0f
                    : Math.min(0.25f, (now - s.lastFrame) / 1000f);
            s.lastFrame = now;

            // rises quickly and sinks slowly towards the target level
            float goal = target(s);
            if (s.shown > goal) s.shown = Math.max(goal, s.shown - DRAIN_SPEED * dt);
            else if (s.shown < goal) s.shown = Math.min(goal, s.shown + FILL_SPEED * dt);
            // A bucket is dropped only once it is empty and the surface has drained to the floor,
            // so the last of the water still sinks visibly.
            boolean empty = s.left <= 0 && s.shown <= EMPTY_Y + 0.01f;
            if (empty) { it.remove(); continue; }         // nothing to drain and nothing to draw

            class_2338 bp = e.getKey();
            // Buckets beyond 48 blocks are skipped but still animated; squared distance is
            // compared against 48 * 48.
            if (mc.field_1724.method_5707(bp.method_46558()) > 48 * 48) continue;

            // The sprite and buffer are fetched lazily, once per call, and only if some bucket is
            // actually drawn.
            if (sprite == null) {
                sprite = mc.method_1549(class_1723.field_21668).apply(WATER);
                vc = src.getBuffer(class_1921.method_23580(class_1723.field_21668));
            }

            // tint from the biome's water colour
            int tint = class_1163.method_4961(mc.field_1687, bp);
            float cr = ((tint >> 16) & 0xFF) / 255f;
            float cg = ((tint >> 8) & 0xFF) / 255f;
            float cb = (tint & 0xFF) / 255f;

            // Thin at the floor, solid deep.
            float depth = (s.shown - EMPTY_Y) / 1.2f;
            float alpha = 0.85f * Math.min(1f, depth + 0.25f);
            int light = class_761.method_23794(mc.field_1687, bp);

            m.method_22903();
            // Positions are made relative to the camera so the matrix keeps float precision far
            // from the world origin.
            m.method_22904(bp.method_10263() - cam.field_1352, bp.method_10264() - cam.field_1351, bp.method_10260() - cam.field_1350);
            class_4587.class_4665 pose = m.method_23760();
            Matrix4f pm = pose.method_23761();

            float y = s.shown / 16f;
            float cu = sprite.method_4580(0.5f), cv = sprite.method_4570(0.5f);
            // Draws a fan of eight triangles from the centre to each rim edge. Each one is sent as
            // a quad whose fourth vertex repeats the third.
            for (int k = 0; k < 8; k++) {
                float[] a = RIM[k], b = RIM[(k + 1) % 8];
                vertex(vc, pm, pose, 0.5f,         y, 0.5f,         cu, cv, cr, cg, cb, alpha, light);
                vertex(vc, pm, pose, b[0] / 16f,   y, b[1] / 16f,   sprite.method_4580(b[0] / 16f), sprite.method_4570(b[1] / 16f), cr, cg, cb, alpha, light);
                vertex(vc, pm, pose, a[0] / 16f,   y, a[1] / 16f,   sprite.method_4580(a[0] / 16f), sprite.method_4570(a[1] / 16f), cr, cg, cb, alpha, light);
                vertex(vc, pm, pose, a[0] / 16f,   y, a[1] / 16f,   sprite.method_4580(a[0] / 16f), sprite.method_4570(a[1] / 16f), cr, cg, cb, alpha, light); // degenerate close
            }
            m.method_22909();
        }
    }

    private static void vertex(class_4588 vc, Matrix4f pm, class_4587.class_4665 pose,
                               float x, float y, float z, float u, float v,
                               float r, float g, float b, float a, int light) {
        vc.method_22918(pm, x, y, z)
          .method_22915(r, g, b, a)
          .method_22913(u, v)
          .method_22922(class_4608.field_21444)
          .method_60803(light)
          .method_60831(pose, 0f, 1f, 0f);
    }
}
