// Stand-in for Minecraft's ItemRenderer (intermediary class_918): a plain item is one flat quad on its
// item texture.
package net.minecraft;

public class class_918 {
    /**
     * The mode, handedness and model are ignored here; Minecraft's ItemRenderer applies the
     * model's display transform for the mode.
     */
    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
                             class_4597 vertexConsumers, int light, int overlay, class_1087 model) {
        if (stack.method_7960()) return;
        class_2960 tex = class_2960.method_60656("textures/item/" + stack.getItem() + ".png");
        class_4588 vc = vertexConsumers.getBuffer(class_1921.method_23576(tex));
        var m = matrices.method_23760().method_23761();
        float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (float[] c : corners) {
            vc.method_22918(m, c[0], c[1], 0.5f).method_1336(255, 255, 255, 255).method_22913(c[0], 1 - c[1])
                    .method_22922(overlay).method_60803(light).method_60831(matrices.method_23760(), 0, 0, 1);
        }
    }
}
