package com.talneno.forge.client.weapon;

import com.votive.furniture.api.client.FurnitureModelOverrides;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_2338;

/**
 * Swaps each forge's station_forge model for the variant matching its 3-bit tuyere mask, through
 * the furniture engine's model overrides.
 */
public final class ForgeTuyeres {
    private static final String BASE = "station_forge";

    private ForgeTuyeres() {
    }

    private static final class State {
        int mask = -1;
        long seenMs;
    }

    private static final long STALE_MS = 12_000;
    private static final Map<class_2338, State> FORGES = new HashMap<>();
    // Set once the furniture engine turns out to be missing; no further calls are made.
    private static boolean unavailable;

    /** Applies the model variant for this tuyere mask when it changes. */
    public static void update(class_2338 pos, int mask) {
        if (unavailable) {
            return;
        }
        // Copied to an immutable key, since the caller's position may be mutable.
        var s = FORGES.computeIfAbsent(pos.method_10062(), p -> new State());
        s.seenMs = System.currentTimeMillis();
        int m = mask & 0b111;
        // The override is sent only when the mask changes; the initial -1 makes the first update
        // always send.
        if (m != s.mask) {
            s.mask = m;
            set(pos, BASE + "_t" + m);
        }
    }

    /** Drops the overrides of forges not updated within STALE_MS. */
    public static void tick() {
        if (unavailable) {
            // Tracked forges are dropped, since their overrides can no longer be sent or removed;
            // this runs outside any iteration over FORGES.
            FORGES.clear();
        }
        if (FORGES.isEmpty() || unavailable) {
            return;
        }
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<class_2338, State>> it = FORGES.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            if (now - e.getValue().seenMs > STALE_MS) {
                set(e.getKey(), null);
                it.remove();
            }
        }
    }

    /** Drops every override. */
    public static void clear() {
        if (!unavailable) {
            // Overrides are removed only while the engine works; the map is cleared either way.
            FORGES.keySet().forEach(p -> set(p, null));
        }
        FORGES.clear();
    }

    private static void set(class_2338 pos, String model) {
        try {
            FurnitureModelOverrides.set(pos.method_10263(), pos.method_10264(), pos.method_10260(), BASE, model);
        } catch (LinkageError e) {
            // Furniture engine missing or incompatible: stop using it.
            unavailable = true;
            // FORGES is not cleared here, since tick or clear may be iterating it; the next tick
            // clears it.
        }
    }
}
