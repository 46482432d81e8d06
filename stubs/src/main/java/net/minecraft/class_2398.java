// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the particle types the mod spawns,
// named by their fields.
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11239 = new class_2394("field_11239");
    public static final class_2394 field_11240 = new class_2394("field_11240");
    public static final class_2394 field_11251 = new class_2394("field_11251");
    public static final class_2394 field_27783 = new class_2394("field_27783");

    private class_2398() {}
}
