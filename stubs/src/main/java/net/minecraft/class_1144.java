// Stand-in for Minecraft's SoundManager (intermediary class_1144): plays nothing, prints what it is asked to play.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1113 sound) {
        System.out.printf(java.util.Locale.ROOT, "[sound] %s volume=%.2f pitch=%.2f%n", sound.sound, sound.volume, sound.pitch);
    }
}
