// Stand-in for Minecraft's GameOptions (intermediary class_315): the key bindings the mod reads.
package net.minecraft;

public class class_315 {
    public final class_304 field_1903 = new class_304("key.jump", class_3675.class_307.field_1668, 32, "key.categories.movement");
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
    public boolean field_1842;

    /** Text background opacity; the default options keep backgrounds for chat only, so the fallback wins. */
    public float method_19343(float fallback) { return fallback; }
}
