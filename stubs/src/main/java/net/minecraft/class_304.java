// Stand-in for Minecraft's KeyBinding (intermediary class_304): pressed state plus queued presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final class_3675.class_307 type;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    /**
     * translationKey and category are not kept here; the game's KeyBinding stores both.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.type = type;
        this.code = code;
        ALL.add(this);
    }

    public boolean method_1434() { return pressed; }

    /** Consumes one queued press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public void method_23481(boolean pressed) { this.pressed = pressed; }

    /** The key this binding is bound to (what Fabric API's getBoundKeyOf reads). */
    public class_3675.class_306 boundKey() { return new class_3675.class_306(type, code); }

    public class_2561 method_16007() {
        if (type == class_3675.class_307.field_1672) return class_2561.method_43470("Button " + (code + 1));
        if (code >= 'A' && code <= 'Z') return class_2561.method_43470(String.valueOf((char) code));
        return class_2561.method_43470(code == 32 ? "Space" : "Key " + code);
    }

    /** The game's side: a key went down or up; every binding bound to it follows. */
    public static void onKey(class_3675.class_307 type, int code, boolean down) {
        for (class_304 b : ALL) {
            if (b.type != type || b.code != code) continue;
            b.pressed = down;
            if (down) b.timesPressed++;
        }
    }
}
