// Stand-in for Minecraft's HitResult (intermediary class_239): what the crosshair is on.
package net.minecraft;

public class class_239 {
    private final class_240 type;
    private final class_243 pos;

    public class_239(class_240 type, class_243 pos) { this.type = type; this.pos = pos; }

    public enum class_240 { field_1333, field_1332, field_1331 }

    public class_240 method_17783() { return type; }
    public class_243 method_17784() { return pos; }
}
