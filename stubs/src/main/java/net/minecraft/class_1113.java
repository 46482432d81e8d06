// Stand-in for Minecraft's SoundInstance (intermediary class_1113): a sound with volume and pitch.
package net.minecraft;

public abstract class class_1113 {
    final class_3414 sound;
    final float volume, pitch;

    class_1113(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static class_5819 method_43221() { return new class_5819(); }
}
