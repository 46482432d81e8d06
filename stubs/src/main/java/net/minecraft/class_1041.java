// Stand-in for Minecraft's Window (intermediary class_1041): a 640 x 360 scaled window.
package net.minecraft;

public class class_1041 {
    /**
     * A fixed handle here; the game's Window returns its GLFW window handle.
     */
    public long method_4490() { return 1L; }
    public int method_4486() { return 640; }
    public int method_4502() { return 360; }
}
