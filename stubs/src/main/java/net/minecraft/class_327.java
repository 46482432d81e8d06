// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed-advance font, 6 px a character
// (4 for a space); drawing in the world is recorded like any drawn string.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_327 {
    public enum class_6415 { field_33993 }

    public int method_1727(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) w += text.charAt(i) == ' ' ? 4 : 6;
        return w;
    }

    /** Word wrap to the width; a word longer than the width stands alone on its line. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            String next = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && method_1727(next) > width) {
                lines.add(new class_5481(line.toString()));
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(next);
            }
        }
        if (line.length() > 0) lines.add(new class_5481(line.toString()));
        return lines;
    }

    public String method_27523(String text, int width) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += text.charAt(i) == ' ' ? 4 : 6;
            if (w > width) return text.substring(0, i);
        }
        return text;
    }

    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 consumers, class_6415 layerType, int background, int light) {
        // The position is logged without applying the matrix, unlike the game, which draws through
        // it.
        standin.client.DrawLog.text(text, Math.round(x), Math.round(y));
        return Math.round(x) + method_1727(text);
    }
}
