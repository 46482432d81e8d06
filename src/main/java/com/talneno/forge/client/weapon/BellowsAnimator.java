package com.talneno.forge.client.weapon;

import com.votive.furniture.api.client.FurnitureModelOverrides;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_2338;

/**
 * Client-side bellows animation: while breaths keep arriving for a bellows,
 * its furniture model is replaced by one of six pump poses
 * ({@code station_bellows_pump1..6}), stepping out and back in a smooth
 * cycle. When the breaths stop, the cycle runs on until the rest pose is
 * reached and then the override is cleared, so the model never freezes
 * mid-pump. Purely cosmetic.
 */
public final class BellowsAnimator {

    private BellowsAnimator() {}

    /** Base furniture model name. Its pump poses are {@code _pump1..._pump6}. */
    private static final String BASE = "station_bellows";
    private static final int FRAMES = 6;
    /** Full in→out→in breath. */
    private static final long CYCLE_MS = 1100L;
    /** Grace: no breath for this long ⇒ settle to rest. */
    private static final long HOLD_MS = 700L;

    /** state: pose-frame (0..FRAMES) currently set (-1 = none set yet). */
    private static final class State {
        long start;
        long lastPulse;
        int frame = -1;
    }

    private static final Map<class_2338, State> ACTIVE = new HashMap<>();
    private static boolean unavailable; // furniture API failed to link — stay no-op

    /** Marks a breath for {@code pos} and ensures the bellows is pumping. */
    public static void pulse(class_2338 pos) {
        if (unavailable) return;
        long now = System.currentTimeMillis();
        State s = ACTIVE.get(pos);
        // The key is copied to an immutable position so a mutable position passed in cannot change
        // the map key later.
        if (s == null) { s = new State(); s.start = now; ACTIVE.put(pos.method_10062(), s); }
        s.lastPulse = now;
    }

    /** Drives the pose frames. */
    public static void tick() {
        // Bellows tracked when the API failed are dropped here, outside any iteration over ACTIVE.
        if (unavailable) ACTIVE.clear();
        if (ACTIVE.isEmpty() || unavailable) return;
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<class_2338, State>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_2338, State> e = it.next();
            State s = e.getValue();
            // Triangle wave: 0 at rest pose; rises to 1 (pose 6) and back to 0.
            double phase = (((now - s.start) % CYCLE_MS) / (double) CYCLE_MS);
            double t = phase < 0.5 ? phase * 2.0 : 2.0 - phase * 2.0;
            t = 0.5 - 0.5 * Math.cos(Math.PI * t); // ease in/out (smooth pump)
            // After easing, the peak at t 1 rounds to frame 6 and t below 1/12 rounds to 0, the
            // rest pose.
            int frame = (int) Math.round(t * FRAMES);
            boolean stopping = now - s.lastPulse > HOLD_MS;
            // Removing only at frame 0 lets a stopped bellows finish its stroke instead of
            // snapping back.
            if (stopping && frame == 0) {
                // Breaths stopped and we're resting → restore original bellows.
                set(e.getKey(), null);
                it.remove();
                continue;
            }
            // The override is set only on frame changes, not every tick.
            if (frame != s.frame) {
                s.frame = frame;
                set(e.getKey(), frame == 0 ? BASE : BASE + "_pump" + frame);
            }
        }
    }

    /** Drop all overrides immediately — restores the bellows. */
    public static void clear() {
        // Overrides are skipped when the API failed, since calling it again would throw.
        if (!unavailable) for (class_2338 pos : ACTIVE.keySet()) set(pos, null);
        ACTIVE.clear();
    }

    /**
     * Set (or, with {@code model==null}, clear) the furniture model override
     * of the bellows at {@code pos}.
     */
    private static void set(class_2338 pos, String model) {
        try {
            FurnitureModelOverrides.set(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                    BASE, model);
        } catch (LinkageError err) {
            // furniture API not available: disable for this session
            // rather than fail every tick. Bellows stays static.
            unavailable = true;
            // ACTIVE is not cleared here, since tick or clear may be iterating it; the next tick
            // clears it.
        }
    }
}
