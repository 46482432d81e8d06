package com.talneno.forge.client.weapon;

import java.util.ArrayList;

import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Renders every known anvil work ON its anvil: below 30 % progress (or
 * without a known part) a cooling metal bar, past that the part's own
 * mesh morphed from a lump towards its finished shape. Close by, a label
 * shows the part name, the hit count and the heat state.
 */
public final class AnvilWorkRenderer {

    private AnvilWorkRenderer() {}

    /** Time (ms) over which the heat fades. */
    private static final float FADE_MS = 6000f;
    /** Dull working shade between the molten and the cold colour. */
    private static final int DULL_RED = 0x9A3A22;

    /**
     * Colour by cool amount: molten at 0, the dull working shade at 0.5,
     * the metal's cold colour at 1.
     */
    static int coolColor(String metalName, float cool) {
        // Out-of-range input is clamped, so a work past its last hit (cool > 1) still shows the
        // cold colour instead of overshooting the blend.
        cool = Math.max(0f, Math.min(1f, cool));
        int molten = BowlRenderer.moltenColor(metalName);
        int cold = BowlRenderer.metalColor(metalName) & 0xFFFFFF;
        // first half: molten → dull shade; second half: dull shade → cold metal
        return cool < 0.5f
                ? mix(molten, DULL_RED, cool / 0.5f)
                : mix(DULL_RED, cold, (cool - 0.5f) / 0.5f);
    }

    /**
     * Per-channel linear blend of two 0xRRGGBB colours; t = 0 gives a, t = 1 gives b. Alpha is
     * dropped, so callers pass 24-bit colours.
     */
    private static int mix(int a, int b, float t) {
        int r = Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bl = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return (r << 16) | (g << 8) | bl;
    }

    /** Glow flicker amount; fades out as the metal cools. */
    private static float flicker(long now, float cool) {
        // Dips by up to 15 % on a slow sine (period about 1.6 s); at cool = 1 the factor is
        // exactly 1, so cold metal does not flicker.
        return 1f - (0.15f - 0.15f * (float) Math.sin(now / 260.0)) * (1f - cool);
    }

    /** Packed light while glowing — with an own-emission floor. */
    private static int glow(int worldLight, float cool) {
        int block = class_765.method_24186(worldLight);
        // Fully molten (cool 0) emits block light 15; half cooled gives 8; cold adds nothing
        // beyond the world light.
        int own = Math.round(15f * (1f - cool));
        return class_765.method_23687(Math.max(block, own), class_765.method_24187(worldLight));
    }

    public static void render(class_4587 ms, class_4597 buffers, class_4184 camera) {
        class_310 mc = class_310.method_1551();
        // nothing to render without a player and a world, or with a partial context
        if (buffers == null || ms == null || camera == null
                || mc.field_1724 == null || mc.field_1687 == null) return;
        class_243 cam = camera.method_19326();
        // Stale works are dropped first so a vanished anvil stops drawing within the stale
        // timeout.
        AnvilWorks.expire();
        if (AnvilWorks.WORKS.isEmpty()) return;
        // every work is drawn, own and others'; iterate a copy
        for (AnvilWorks.Work w : new ArrayList<>(AnvilWorks.WORKS.values())) renderRhythm(ms, buffers, cam, camera, mc, w);
    }

    private static void renderRhythm(class_4587 ms, class_4597 buffers, class_243 cam,
                                     class_4184 camera, class_310 mc, AnvilWorks.Work w) {
        SwordMasterModel rig = SwordMasterModel.getInstance();
        class_2338 pos = w.pos;
        // discrete jumps (a hit lands) ease in so the metal grows instead of snapping
        float target = Math.max(0f, Math.min(1f, w.hits / (float) Math.max(1, w.total)));
        // A negative shown value marks a new work; it starts at its real progress instead of
        // growing in from zero.
        if (w.shown < 0f) w.shown = target;
        // Moves 8 % of the remaining gap per frame, so the ease speed depends on frame rate.
        w.shown += (target - w.shown) * 0.08f;
        float e = w.shown * w.shown * (3f - 2f * w.shown); // smoothstep

        long now = System.currentTimeMillis();
        long left = w.hotUntil - now;
        // Heat is 1 while six or more seconds remain and falls linearly to 0 at hotUntil;
        // already-cooled metal clamps to 0.
        float heat = Math.max(0f, Math.min(1f, left / FADE_MS));
        // cooling follows whichever is further along: the progress or the lost heat
        float cool = Math.max(w.shown, 1f - heat);
        int worldLight = class_761.method_23794(mc.field_1687, pos.method_10084());
        int light = heat > 0.05f
                ? Math.max(class_765.method_23687(Math.round(6f + 9f * heat), 15), worldLight)
                : worldLight;
        // The press squash lasts 120 ms after a verdict: the height starts at 88 % and returns to
        // full as since reaches 1.
        float since = (now - w.judgeMs) / 120f;
        float press = (w.judge >= 0 && since < 1f) ? (1f - 0.12f * (1f - since)) : 1f;

        // sit ON the anvil top
        double baseY = pos.method_10264() - cam.field_1351 + AnvilWorks.ANVIL_TOP;
        // turn to the work's yaw
        float rotY = (float) Math.toRadians(-w.yaw + 180f);

        ScrollMorph.Profile pr = null;
        if (rig != null && rig.hasPart(w.shape)) {
            pr = ScrollMorph.profile(rig, w.shape);
        }
        class_2960 shapeTex = null;
        if (pr != null) {
            MaterialType mat;
            // An unknown or null metal name falls back to iron for the texture instead of failing
            // the frame.
            try { mat = MaterialType.valueOf(w.metal); }
            catch (Exception ex) { mat = MaterialType.IRON; }
            shapeTex = rig.partTexture(w.shape, mat, heat > 0.05f);
        }

        ms.method_22903();
        ms.method_22904(pos.method_10263() - cam.field_1352 + 0.5, baseY, pos.method_10260() - cam.field_1350 + 0.5);
        ms.method_22907(new Quaternionf().rotateY(rotY));
        class_4587.class_4665 en = ms.method_23760();

        // The mesh is used only from 30 % eased progress and only when the part and its texture
        // resolve; everything else draws the bar.
        if (pr != null && shapeTex != null && !(e < 0.3f)) {
            // the part's own mesh, scaled to fit the anvil and morphed by progress
            int c = coolColor(w.metal, cool);
            float f = flicker(now, cool);
            int full = glow(worldLight, cool);
            float Lb = pr.max[pr.longA] - pr.min[pr.longA];
            // Scales the part so its long axis is at most 0.85 blocks; parts already shorter are
            // never enlarged, and the 1e-3 floor avoids dividing by zero.
            float fit = Math.min(1f, 0.85f / Math.max(Lb, 1e-3f));
            ScrollMorph.Morph vc = ScrollMorph.morph(
                    buffers.getBuffer(class_1921.method_23578(BowlRenderer.SCROLL_TEX)),
                    en, pr, fit, e, press, c, f);
            rig.renderPartTo(new class_4587(), vc, w.shape, full,
                    class_4608.field_21444, vc::element);
        } else {
            // Scroll sizes are in blocks; times 8 gives half-lengths in sixteenths as scrollBar
            // takes them, while height uses the full thickness.
            float[] scroll = {AnvilWorks.SCROLL_LONG, 0.125f,
                    AnvilWorks.SCROLL_THICK};
            float[] d = (pr != null && shapeTex != null)
                    ? ScrollMorph.lump(scroll, e) : scroll;
            float hl = d[0] * 8f, hw = d[1] * 8f, hh = d[2] * 16f * press;
            int c = coolColor(w.metal, cool);
            float f = flicker(now, cool);
            int full = glow(worldLight, cool);
            BowlRenderer.scrollBar(buffers, en.method_23761(), en, -hl, 0f, -hw, hl, hh, hw, c, f, full, true);
        }
        ms.method_22909();

        // the label only within 12 blocks
        if (mc.field_1724.method_5707(pos.method_46558()) < 12 * 12) {
            String heatText = !w.hot() ? "остыла"
                    : (left > 60 * 60_000L ? "горячая" : "жар " + (left / 1000 + 1) + " с");
            String line = w.name + " · удар " + Math.min(w.hits, w.total) + " из " + w.total + " · " + heatText;
            String sub = w.mine
                    ? (w.hot() ? "ЛКМ молотом в такт щелчкам" : "догрей в горне")
                    : (w.owner.isEmpty() ? "" : w.owner + (w.hot() ? "" : " · можно забрать"));
            label(ms, buffers, cam, camera, mc, pos, line, sub, w.hot() ? 0xFFFFC87A : 0xFFB0B0B0);
        }
    }

    private static void label(class_4587 ms, class_4597 buffers, class_243 cam, class_4184 camera,
                              class_310 mc, class_2338 pos, String line, String sub, int color) {
        class_327 tr = mc.field_1772;
        ms.method_22903();
        // above the anvil
        ms.method_22904(pos.method_10263() - cam.field_1352 + 0.5, pos.method_10264() - cam.field_1351 + 1.2,
                pos.method_10260() - cam.field_1350 + 0.5);
        ms.method_22907(camera.method_23767());
        // The negative X and Y flip text to face the camera upright; 0.02 maps font pixels to
        // blocks.
        ms.method_22905(-0.02f, -0.02f, 0.02f);
        Matrix4f m = ms.method_23760().method_23761();
        // Background alpha comes from the player's text-background opacity setting, shifted into
        // the top byte.
        int bg = (int) (mc.field_1690.method_19343(0.25f) * 255) << 24;
        tr.method_27521(line, -tr.method_1727(line) / 2f, 0f, color, false, m, buffers,
                class_327.class_6415.field_33993, bg, 15728880);
        if (!sub.isEmpty()) {
            // The sub-line is drawn at 75 % size below the main line; the scale stacks on the
            // label transform.
            ms.method_22905(0.75f, 0.75f, 0.75f);
            Matrix4f m2 = ms.method_23760().method_23761();
            tr.method_27521(sub, -tr.method_1727(sub) / 2f, 14f, 0xFFD8D0C0, false, m2, buffers,
                    class_327.class_6415.field_33993, bg, 15728880);
        }
        ms.method_22909();
    }
}
