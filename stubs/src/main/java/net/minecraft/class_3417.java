// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the sounds the mod plays, named by their fields.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_17483 = class_3414.method_47908(class_2960.method_60656("field_17483"));
    public static final class_6880<class_3414> field_15204 =
            new class_6880<>(class_3414.method_47908(class_2960.method_60656("field_15204")));

    private class_3417() {}
}
