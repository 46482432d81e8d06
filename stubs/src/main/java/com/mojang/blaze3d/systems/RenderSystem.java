// Stand-in for the game's RenderSystem: there is no GL state to change.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    /**
     * These do nothing here; the game's RenderSystem switches GL blending on and off.
     */
    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void disableBlend() {}
}
