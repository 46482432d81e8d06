// Stand-in for Minecraft's NbtCompound (intermediary class_2487): strings, ints, int arrays and compounds.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putIntArray(String key, int[] value) { values.put(key, value); }
    public void put(String key, class_2487 value) { values.put(key, value); }

    public boolean method_10545(String key) { return values.containsKey(key); }

    /** The string under key; "" when absent or of another type. */
    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }

    /** The compound under key; a new empty one when absent. */
    public class_2487 method_10562(String key) { return values.get(key) instanceof class_2487 c ? c : new class_2487(); }

    /** The int array under key; empty when absent. */
    public int[] method_10561(String key) { return values.get(key) instanceof int[] a ? a : new int[0]; }
}
