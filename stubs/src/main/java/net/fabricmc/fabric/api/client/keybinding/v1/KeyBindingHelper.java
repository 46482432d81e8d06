// Stand-in for Fabric API's KeyBindingHelper: a binding is fed key events from its creation on.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    /**
     * The binding is returned unchanged; Fabric API's also adds it to the game's key bindings.
     */
    public static class_304 registerKeyBinding(class_304 binding) { return binding; }

    public static class_3675.class_306 getBoundKeyOf(class_304 binding) { return binding.boundKey(); }
}
