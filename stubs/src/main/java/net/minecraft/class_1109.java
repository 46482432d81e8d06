// Stand-in for Minecraft's PositionedSoundInstance (intermediary class_1109).
package net.minecraft;

public class class_1109 extends class_1113 {
    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random,
                      double x, double y, double z) {
        // category, random and position are dropped here; the game's sound instance keeps them.
        super(sound, volume, pitch);
    }

    /** A UI sound: note the pitch comes before the volume. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, class_3419.field_15250, volume, pitch, class_1113.method_43221(), 0, 0, 0);
    }
}
