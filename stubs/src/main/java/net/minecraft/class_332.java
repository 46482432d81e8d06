// Stand-in for Minecraft's DrawContext (intermediary class_332): records strings (at their screen
// position), fills and textured quads instead of drawing them.
package net.minecraft;

import org.joml.Vector4f;

import standin.client.DrawLog;

/**
 * Stroke and fill colours are ignored here, since the class records draws instead of making them.
 */
public class class_332 {
    private final int width, height;
    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 consumers = new class_4597.class_4598();

    public class_332(int width, int height) { this.width = width; this.height = height; }

    public int method_51421() { return width; }
    public int method_51443() { return height; }
    public class_4587 method_51448() { return matrices; }
    public class_4597.class_4598 method_51450() { return consumers; }
    public void method_51452() { consumers.method_22993(); }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { DrawLog.fill(); }

    public int method_25303(class_327 tr, String text, int x, int y, int color) {
        return method_51433(tr, text, x, y, color, true);
    }

    public int method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) {
        Vector4f p = matrices.method_23760().method_23761().transform(new Vector4f(x, y, 0f, 1f));
        DrawLog.text(text, Math.round(p.x), Math.round(p.y));
        return x + tr.method_1727(text);
    }

    public int method_35720(class_327 tr, class_5481 text, int x, int y, int color) {
        return method_51433(tr, text.text, x, y, color, true);
    }

    /**
     * This is ignored here, while Minecraft's DrawContext tints the draws that follow with this
     * colour.
     */
    public void method_51422(float r, float g, float b, float a) {}

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        DrawLog.quad();
    }

    /**
     * Scissor calls do nothing here, so recorded text and fills are not clipped the way
     * Minecraft's DrawContext clips them.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {}
    public void method_44380() {}
}
