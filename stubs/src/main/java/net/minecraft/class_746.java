// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): position, look, hand and messages.
package net.minecraft;

public class class_746 {
    public double x = 0.5, y = 64, z = 0.5;
    public float yaw, pitch;
    public boolean sneaking;
    public class_1799 mainHand = class_1799.EMPTY;

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[actionbar] " : "[chat] ") + message.getString());
    }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    public double method_5707(class_243 v) {
        double dx = v.field_1352 - x, dy = v.field_1351 - y, dz = v.field_1350 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_5715() { return sneaking; }
    public class_1799 method_6047() { return mainHand; }
    /**
     * Eye height stays at 1.62 while sneaking and tickDelta is ignored; Minecraft's player lowers
     * its eye when crouching and interpolates its position.
     */
    public class_243 method_5836(float tickDelta) { return new class_243(x, y + 1.62, z); }

    /** Unit look vector: yaw 0 looks along +Z, positive pitch looks down. */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        return new class_243(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public void method_6104(class_1268 hand) { System.out.println("[swing]"); }
}
