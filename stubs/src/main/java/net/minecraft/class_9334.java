// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334): only CUSTOM_DATA.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");

    private class_9334() {}
}
