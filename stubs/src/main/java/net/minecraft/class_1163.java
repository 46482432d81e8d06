// Stand-in for Minecraft's BiomeColors (intermediary class_1163): one biome, the default water colour.
package net.minecraft;

public final class class_1163 {
    private class_1163() {}

    public static int method_4961(class_638 world, class_2338 pos) { return 0x3F76E4; }
}
