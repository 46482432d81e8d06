package com.talneno.forge.client.weapon;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talneno.forge.client.network.packets.C2SStationInteractPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Client mirror of the anvils' rhythmic smithing state, keyed by anvil
 * position and fed from JSON updates, plus the client side of the hammer
 * strike: beat judging, sparks, sound and the strike packet.
 */
public final class AnvilWorks {

    private AnvilWorks() {}

    /** Anvil top in block space — the table plane. Shared by the renderer
     *  and the click targeting. */
    public static final float ANVIL_TOP = 0.8125f;

    /** Length and thickness of the bare bar drawn on the anvil. */
    static final float SCROLL_LONG = 0.5f;
    static final float SCROLL_THICK = 0.0625f;

    /** Reach of the hammer ray towards an own anvil. */
    private static final double REACH = 5.0;

    /** No update for this long ⇒ the work is dropped. */
    private static final long STALE_MS = 12_000L;

    public static final class Work {
        public final class_2338 pos;
        public float yaw;
        public long hotUntil;
        public String owner = "";
        public String name = "Деталь";
        public String metal = "IRON";
        public boolean mine;

        Work(class_2338 pos) {
            this.pos = pos;
        }

        public String shape = "";
        public int hits;
        public int total = 10;
        public int misses;
        public int acc;
        /** 2 flawless / 1 fair / 0 miss / -1 mis-swing / -2 none — the
         *  last strike's verdict. */
        public int judge = -2;
        public long judgeMs;
        public float shown = -1f;

        /** Signed distance from {@code now} to the nearest beat of this work. */
        public long beatOffset(long now) {
            long rel = now - beatAnchor;
            return rel - Math.round(rel / (double) period) * period;
        }

        /** The metal is still hot. */
        public boolean hot() { return System.currentTimeMillis() < hotUntil; }

        /** Beat timing is per-work, so another work's update never
         *  rephases this one. */
        public long period = 750;
        public long beatAnchor;
        long seenMs = System.currentTimeMillis();
        /** When this work's strike window opens. */
        public long startAt;
    }

    /**
     * Keyed by anvil position; update, expire and the render loop all assume a single client
     * thread.
     */
    static final Map<class_2338, Work> WORKS = new HashMap<>();

    /** Ring played on every beat strike. */
    private static final class_3414 ANVIL_HIT =
            class_3414.method_47908(class_2960.method_60656("custom.anvil_hit"));

    private static long lastStrikeMs;

    public static void update(class_2338 pos, String json) {
        JsonObject o;
        // Malformed or non-object JSON is ignored, leaving the previous state.
        try { o = JsonParser.parseString(json).getAsJsonObject(); } catch (Exception e) { return; }
        if (o.has("clear") && o.get("clear").getAsBoolean()) {
            WORKS.remove(pos);
            return;
        }
        Work w = WORKS.computeIfAbsent(pos, Work::new);
        w.yaw = o.has("yaw") ? o.get("yaw").getAsFloat() : 0f;
        // hotMs is relative, so hotUntil uses the local clock; an absent field makes the work cold
        // at once.
        w.hotUntil = System.currentTimeMillis() + (o.has("hotMs") ? o.get("hotMs").getAsLong() : 0L);
        w.owner = o.has("owner") ? o.get("owner").getAsString() : "";
        w.name = o.has("name") ? o.get("name").getAsString() : "Деталь";
        w.metal = o.has("metal") ? o.get("metal").getAsString() : "IRON";
        w.mine = o.has("mine") && o.get("mine").getAsBoolean();
        w.seenMs = System.currentTimeMillis();
        // progress fields fall back to defaults when absent
        w.shape = o.has("shape") ? o.get("shape").getAsString() : "";
        w.hits = o.has("hits") ? o.get("hits").getAsInt() : 0;
        // total is floored at 1 so progress never divides by zero.
        w.total = o.has("total") ? Math.max(1, o.get("total").getAsInt()) : 10;
        w.misses = o.has("misses") ? o.get("misses").getAsInt() : 0;
        w.acc = o.has("acc") ? o.get("acc").getAsInt() : 0;
        // re-anchor ONLY on a real timeline jump (first sight, period
        // change, >90ms drift)
        long period = o.has("period") ? Math.max(200, o.get("period").getAsLong()) : 750;
        long anchor = w.seenMs + (o.has("beatIn") ? o.get("beatIn").getAsLong() : 0L);
        // Small drifts keep the old anchor so the beat the player hears does not jitter on each
        // update; the drift is measured as the new anchor's offset from the current beat grid.
        if (w.beatAnchor == 0 || w.period != period || Math.abs(w.beatOffset(anchor)) > 90) {
            w.period = period;
            w.beatAnchor = anchor;
        }
        long startIn = o.has("startIn") ? o.get("startIn").getAsLong() : 0;
        // A startIn of zero or less leaves the earlier window start unchanged.
        if (startIn > 0) w.startAt = w.seenMs + startIn;
        // own verdicts come from the local clicks; others' mirror the update
        int judge = o.has("judge") ? o.get("judge").getAsInt() : -2;
        // For others' works the timestamp resets only on a new verdict, so the press animation is
        // not replayed by repeated updates.
        if (!w.mine && judge != -2 && judge != w.judge) w.judgeMs = w.seenMs;
        if (!w.mine) w.judge = judge;
    }

    public static void expire() {
        long now = System.currentTimeMillis();
        WORKS.values().removeIf(w -> now - w.seenMs > STALE_MS);
    }

    public static void clear() { WORKS.clear(); }

    /**
     * The hammer click (left, or the use key with {@code use}).
     *
     * @return true ⇒ the click is a smithing gesture — do not
     *         attack/interact
     */
    public static boolean strike(boolean use) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        // Sneaking with the use key skips smithing so normal use still works.
        if (use && mc.field_1724.method_5715()) return false;
        if (entityInSight()) return false; // an entity always outranks the anvil
        if (!holdsHammer()) return false;
        Work rw = ownRhythm();
        if (rw != null) return rhythmStrike(mc, rw, use);
        // Without a hot own work, a left-click at an own anvil is still swallowed so it does not
        // break the block; the use key then passes through.
        return !use && looksAtOwnAnvil();
    }

    /** The player's own hot work within 8 blocks, if any. */
    public static Work ownRhythm() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return null;
        for (Work w : WORKS.values()) {
            if (w.mine && w.hot()
                    && mc.field_1724.method_5707(w.pos.method_46558()) < 64)
                return w;
        }
        return null;
    }

    /**
     * One beat strike: judges the click against the work's beat, counts a
     * hit locally, sends the offset to the server and plays sparks, sound
     * and the swing.
     */
    private static boolean rhythmStrike(class_310 mc, Work w, boolean use) {
        if (use) return false;

        // aimed at anything but an own anvil?
        if (!looksAtOwnAnvil()) return false;
        long now = System.currentTimeMillis();
        // too early before the window opens: swallow the click
        if (now < w.startAt - w.period / 2) return true;
        // at most one strike per half period
        if (now - lastStrikeMs < w.period / 2) return true;
        lastStrikeMs = now;
        long off = w.beatOffset(now);
        int j = judge(off);
        w.judge = j;
        w.judgeMs = now;
        // The hit is counted locally at once for feedback; the server receives only the raw offset
        // and decides.
        if (j >= 0 && w.hits < w.total) w.hits++;
        C2SStationInteractPacket.send(w.pos, 4, "{\"r\":1,\"o\":" + off + "}");
        // sparks on a hit, a puff of smoke on a mis-swing
        class_2338 p = w.pos;
        double cx = p.method_10263() + 0.5, cy = p.method_10264() + ANVIL_TOP + 0.1, cz = p.method_10260() + 0.5;
        // A flawless or fair hit gives 6 particles, a miss 3, a mis-swing 1.
        for (int i = 0, n = j >= 1 ? 6 : j == 0 ? 3 : 1; i < n; i++) {
            mc.field_1687.method_8406(j >= 0 ? class_2398.field_11239 : class_2398.field_11251,
                    cx + (mc.field_1687.field_9229.method_43057() - 0.5f) * 0.4, cy,
                    cz + (mc.field_1687.field_9229.method_43057() - 0.5f) * 0.4, 0, 0.02, 0);
        }
        // every strike rings, graded by the verdict
        mc.method_1483().method_4873(new class_1109(ANVIL_HIT, class_3419.field_15245,
                j >= 0 ? 0.95f : 0.6f, j == 2 ? 1.08f : (j >= 0 ? 1.0f : 0.8f),
                class_1113.method_43221(), cx, cy, cz));
        mc.field_1724.method_6104(class_1268.field_5808);
        return true;
    }

    /** A left-click at an own hot anvil with the hammer is a strike, never
     *  a block-break. */
    public static boolean blocksBreaking() {
        return !entityInSight() && holdsHammer() && looksAtOwnAnvil();
    }

    /** An entity is under the crosshair. */
    public static boolean entityInSight() {
        class_310 mc = class_310.method_1551();
        return mc.field_1765 != null
                && mc.field_1765.method_17783() == class_239.class_240.field_1331;
    }

    /** Distance to the block actually under the crosshair
     *  (far when not looking at a block). */
    private static double blockDist() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1765 == null
                || mc.field_1765.method_17783() != class_239.class_240.field_1332) return Double.MAX_VALUE;
        return mc.field_1724.method_5836(1f).method_1022(mc.field_1765.method_17784());
    }

    /** The player holds the smithing hammer in the main hand. */
    public static boolean holdsHammer() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        class_9279 data = mc.field_1724.method_6047().method_57824(class_9334.field_49628);
        // Compares the custom-data item id against a fixed id; any other item, or an item without
        // custom data, is not a hammer.
        return data != null && "MOLOT_OF_DARMODY_TWO".equals(data.method_57463().method_10558("MMOITEMS_ITEM_ID"));
    }

    /** True when the look ray hits an own hot anvil's box (expanded a touch)
     *  before the block under the crosshair. */
    public static boolean looksAtOwnAnvil() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || WORKS.isEmpty()) return false;
        class_243 eye = mc.field_1724.method_5836(1f);
        class_243 end = eye.method_1019(mc.field_1724.method_5828(1f).method_1021(REACH));
        for (Work w : WORKS.values()) {
            if (!w.mine || !w.hot()) continue;
            // The box pads 0.1 sideways and reaches 0.25 above the anvil top so clicks near the
            // edge still register.
            class_238 box = new class_238(
                    w.pos.method_10263() - 0.1, w.pos.method_10264(), w.pos.method_10260() - 0.1,
                    w.pos.method_10263() + 1.1, w.pos.method_10264() + ANVIL_TOP + 0.25, w.pos.method_10260() + 1.1);
            if (box.method_1006(eye)) return true; // eye inside the box
            // The anvil counts only if its box hit is no farther than the targeted block (plus
            // 0.05), so a wall in front blocks the strike.
            if (box.method_992(eye, end).isPresent() && eye.method_1022(box.method_992(eye, end).get()) <= blockDist() + 0.05)
                return true;
        }
        return false;
    }

    /** Beat verdict by ms off the beat: ≤70 flawless (2), ≤150 fair (1),
     *  ≤240 miss (0), beyond that a mis-swing (-1). */
    public static int judge(long off) {
        // Early and late clicks are judged alike.
        off = Math.abs(off);
        return off <= 70L ? 2 : off <= 150L ? 1
                : off <= 240L ? 0 : -1;
    }
}
