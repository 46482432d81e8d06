// Stand-in for Minecraft's Camera (intermediary class_4184).
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private final class_243 pos;
    private final Quaternionf rotation;

    /**
     * The position and rotation are fixed when the camera is built, while Minecraft's Camera
     * follows its focused entity every frame.
     */
    public class_4184(class_243 pos, float yaw, float pitch) {
        this.pos = pos;
        this.rotation = new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0f);
    }

    public class_243 method_19326() { return pos; }
    public Quaternionf method_23767() { return rotation; }
}
