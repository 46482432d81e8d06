// Stand-in for Minecraft's DiffuseLighting (intermediary class_308): no lighting state to set up.
package net.minecraft;

public final class class_308 {
    private class_308() {}

    public static void method_24211() {}
}
