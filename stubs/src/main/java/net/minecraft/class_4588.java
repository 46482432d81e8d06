// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): six abstract attributes, and the
// defaults that transform and forward to them.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);
    class_4588 method_1336(int r, int g, int b, int a);
    class_4588 method_22913(float u, float v);
    class_4588 method_60796(int u, int v);
    class_4588 method_22921(int u, int v);
    class_4588 method_22914(float nx, float ny, float nz);

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1f));
        return method_22912(v.x, v.y, v.z);
    }

    default class_4588 method_22915(float r, float g, float b, float a) {
        return method_1336((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    default class_4588 method_22922(int packed) { return method_60796(packed & 0xFFFF, packed >> 16 & 0xFFFF); }

    default class_4588 method_60803(int packed) { return method_22921(packed & 0xFFFF, packed >> 16 & 0xFFFF); }

    default class_4588 method_60831(class_4587.class_4665 entry, float nx, float ny, float nz) {
        Vector3f n = entry.normal().transform(new Vector3f(nx, ny, nz));
        if (n.lengthSquared() > 0f) n.normalize();
        return method_22914(n.x, n.y, n.z);
    }
}
