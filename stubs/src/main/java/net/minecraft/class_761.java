// Stand-in for Minecraft's WorldRenderer (intermediary class_761): the packed light of a block.
package net.minecraft;

public final class class_761 {
    private class_761() {}

    public static int method_23794(class_638 world, class_2338 pos) {
        return class_765.method_23687(world.method_8314(class_1944.field_9282, pos), world.method_8314(class_1944.field_9284, pos));
    }
}
