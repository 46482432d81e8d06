// Stand-in for Minecraft's Sprite (intermediary class_1058): a region of an atlas.
package net.minecraft;

public class class_1058 {
    private final float u0, v0, u1, v1;

    public class_1058(float u0, float v0, float u1, float v1) { this.u0 = u0; this.v0 = v0; this.u1 = u1; this.v1 = v1; }

    public float method_4580(float f) { return u0 + (u1 - u0) * f; }
    public float method_4570(float f) { return v0 + (v1 - v0) * f; }
}
