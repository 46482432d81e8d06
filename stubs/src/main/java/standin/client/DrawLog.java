// Part of the stand-in client: what one frame or item render drew, printed as "[draw] ..." lines.
package standin.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_4588;

public final class DrawLog {
    private static final List<String> TEXTS = new ArrayList<>();
    private static final Map<String, int[]> VERTICES = new LinkedHashMap<>();
    private static int fills, quads;

    private DrawLog() {}

    public static void text(String text, int x, int y) { TEXTS.add("[draw] text \"" + text + "\" " + x + "," + y); }
    public static void fill() { fills++; }
    public static void quad() { quads++; }

    /** A buffer that counts the vertices drawn on one layer and texture. */
    public static class_4588 buffer(class_1921 layer) {
        int[] count = VERTICES.computeIfAbsent(layer.name() + " " + layer.texture(), k -> new int[1]);
        return new class_4588() {
            public class_4588 method_22912(float x, float y, float z) { count[0]++; return this; }
            public class_4588 method_1336(int r, int g, int b, int a) { return this; }
            public class_4588 method_22913(float u, float v) { return this; }
            public class_4588 method_60796(int u, int v) { return this; }
            public class_4588 method_22921(int u, int v) { return this; }
            public class_4588 method_22914(float nx, float ny, float nz) { return this; }
        };
    }

    /** Prints and forgets what was drawn since the last print. */
    static void print() {
        TEXTS.forEach(System.out::println);
        System.out.println("[draw] " + fills + " fills, " + quads + " textured quads");
        VERTICES.forEach((layer, n) -> System.out.println("[draw] " + layer + " " + n[0] + " vertices"));
        TEXTS.clear();
        VERTICES.clear();
        fills = quads = 0;
    }
}
