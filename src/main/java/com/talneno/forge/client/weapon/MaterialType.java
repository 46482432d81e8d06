/*
 * Stores a fixed set of per-material constants for eight metals: a four-colour palette, contrast,
 * a signed integer brightness, grain amount and size, specular strength and threshold, saturation,
 * and a block-name string. Each constant passes these values through the constructor in a fixed
 * order, and read-only getters expose them.
 */
package com.talneno.forge.client.weapon;

public enum MaterialType {

    /**
     * Arguments follow the constructor order: palette, contrast, brightness, grain, grainSize,
     * specular, specularThreshold, saturation, overlay.
     */
    IRON(new int[]{0x323234, 0x3D3D43, 0x888891, 0xA4A4AD},
         1.5f, 0, 0.10f, 1, 0.1f, 200, 0.3f, "iron_block"),

    STEEL(new int[]{0x090D1F, 0x4F4F4F, 0xE4E4EC, 0xF2F2F2},
          0.95f, 3, 0.10f, 3, 0.3f, 180, 1.0f, "iron_block"),

    BRONZE(new int[]{0x26262C, 0x4B362A, 0xDAB177, 0xE4CCB9},
           1.0f, 0, 0.09f, 1, 0.25f, 0, 0.7f, "copper_block"),

    MITHRIL(new int[]{0x181A1B, 0x363E49, 0xA9B1BC, 0xC8D1DF},
            1.3f, 15, 0.0f, 1, 0.6f, 150, 0.5f, "diamond_block"),

    GOLD(new int[]{0x0D0902, 0x685018, 0xCAB681, 0xF3E7B4},
         1.3f, 20, 0.0f, 1, 0.5f, 40, 0.9f, "gold_block"),

    SILVER(new int[]{0x363636, 0x333338, 0xFFFFFF, 0xFFFFFF},
           0.85f, 10, 0.02f, 1, 0.55f, 160, 0.15f, "iron_block"),

    TITANIUM(new int[]{0x1A1A28, 0x2A2A40, 0x404060, 0x606080},
             1.05f, -5, 0.08f, 1, 0.2f, 200, 0.25f, "iron_block"),

    TUNGSTEN(new int[]{0x1A1A1A, 0x2A2A2A, 0x3A3A3A, 0x505050},
             0.85f, -15, 0.2f, 2, 0.05f, 220, 0.05f, "iron_block");

    private final int[] palette;
    private final float contrast;
    private final int brightness;
    private final float grain;
    private final int grainSize;
    private final float specular;
    private final int specularThreshold;
    private final float saturation;
    private final String overlay;

    MaterialType(int[] palette, float contrast, int brightness, float grain, 
                 int grainSize, float specular, int specularThreshold, 
                 float saturation, String overlay) {
        this.palette = palette;
        this.contrast = contrast;
        this.brightness = brightness;
        this.grain = grain;
        this.grainSize = grainSize;
        this.specular = specular;
        this.specularThreshold = specularThreshold;
        this.saturation = saturation;
        this.overlay = overlay;
    }

    /**
     * Builds a new four-element array on each call, so a caller that edits the result leaves the
     * shared enum constant unchanged. It reads indices 0 to 3 only, so a palette shorter than four
     * entries would throw ArrayIndexOutOfBoundsException.
     */
    public int[] getPalette() { return new int[] { palette[0], palette[1], palette[2], palette[3] }; }
    public float getContrast() { return contrast; }
    public int getBrightness() { return brightness; }
    public float getGrain() { return grain; }
    public int getGrainSize() { return grainSize; }
    public float getSpecular() { return specular; }
    public int getSpecularThreshold() { return specularThreshold; }
    public float getSaturation() { return saturation; }
    public String getOverlay() { return overlay; }
}
