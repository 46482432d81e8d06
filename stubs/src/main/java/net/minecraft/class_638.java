// Stand-in for Minecraft's ClientWorld (intermediary class_638): no blocks are kept; particles are printed.
package net.minecraft;

public class class_638 {
    public final class_5819 field_9229 = new class_5819();

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        System.out.printf(java.util.Locale.ROOT, "[particle] %s %.2f %.2f %.2f%n", particle, x, y, z);
    }

    /** Open sky everywhere: no block light, full sky light. */
    public int method_8314(class_1944 type, class_2338 pos) { return type == class_1944.field_9284 ? 15 : 0; }
}
