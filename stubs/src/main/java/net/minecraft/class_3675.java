// Stand-in for Minecraft's InputUtil (intermediary class_3675): the physical key state.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_3675 {
    private static final Set<Integer> DOWN = new HashSet<>();

    private class_3675() {}

    public enum class_307 { field_1668, field_1672 }

    /** InputUtil.Key: a bound key's type and code; {@code method_1444()} is its code. */
    public record class_306(class_307 type, int method_1444) {}

    /**
     * Ignores the window, unlike the game's GLFW query.
     */
    public static boolean method_15987(long window, int key) { return DOWN.contains(key); }

    /** The game's side: the physical state of a keyboard key. */
    public static void setDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }
}
