// Stand-in for Minecraft's Screen (intermediary class_437): the default input handling (Escape closes).
package net.minecraft;

public abstract class class_437 {
    protected final class_2561 title;
    public class_310 field_22787;
    public int field_22789, field_22790;
    public class_327 field_22793;

    protected class_437(class_2561 title) { this.title = title; }

    /** Called by setScreen: the fields first, then init. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        method_25426();
    }

    protected void method_25426() {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}

    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    public boolean method_25404(int key, int scanCode, int modifiers) {
        // Escape closes the screen here even when method_25421 returns false; Minecraft's Screen
        // closes on Escape only when it returns true.
        if (key == 256) {
            field_22787.method_1507(null);
            return true;
        }
        return false;
    }

    public void method_25432() {}

    public boolean method_25421() { return true; }
}
