// Stand-in for the furniture engine's model overrides: records the override per block and prints it.
package com.votive.furniture.api.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FurnitureModelOverrides {
    private static final Map<List<Integer>, String> OVERRIDES = new HashMap<>();

    private FurnitureModelOverrides() {}

    /** Shows model instead of baseModel for the piece at that block; null restores the piece. */
    public static void set(int x, int y, int z, String baseModel, String model) {
        if (model == null) OVERRIDES.remove(List.of(x, y, z));
        else OVERRIDES.put(List.of(x, y, z), model);
        System.out.println("[furniture] " + x + " " + y + " " + z + " " + baseModel + " -> "
                + (model == null ? "restore" : model));
    }
}
