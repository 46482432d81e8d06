// Stand-in for Minecraft's Items (intermediary class_1802): the vanilla item the mod checks for.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8592 = new class_1792("field_8592");

    private class_1802() {}
}
