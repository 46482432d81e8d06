package com.talneno.forge.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Forge UI kit over a single 256×256 atlas. Panels are a 9-slice drawn as
 * 4 native corners, 4 tiling edge strips and 1 tiling body chunk; the other
 * controls are atlas regions or plain fills.
 */
public final class ForgeUi {

    public static final class_2960 ATLAS =
            class_2960.method_60655("talneno-forge", "textures/gui/forge_ui.png");

    private static final int TEX = 256;

    /* Panel styles: each style is a 48×48 cell in the top row of the atlas. */
    public static final int PANEL      = 0;
    public static final int CARD       = 1;
    public static final int CARD_HOVER = 2;
    public static final int CARD_SELECTED = 3;
    public static final int WELL       = 4;
    private static final int P = 48;   // panel cell size
    private static final int B = 6;    // panel corner size

    /* Icons: five 32×32 cells in a row at atlas y=80. */
    public static final int ICON_FORGE = 0, ICON_ANVIL = 1, ICON_BARREL = 2,
            ICON_GRINDSTONE = 3, ICON_STAND = 4;

    /* Palette. */
    public static final int TEXT      = 0xFFE0D2C2;
    public static final int TEXT_HI   = 0xFFF6EEE2;
    public static final int TEXT_DIM  = 0xFF8A7A60;
    public static final int COPPER    = 0xFFD4AA70;
    public static final int GREEN     = 0xFF6AAA40;
    public static final int RED       = 0xFFC06060;
    public static final int TEAL      = 0xFF6FDCD6;

    private ForgeUi() {}

    private static void begin() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** Stretch an arbitrary atlas region into an arbitrary rect. */
    private static void blit(class_332 ctx, int x, int y, int w, int h,
                             int u, int v, int rw, int rh) {
        // Zero or negative sizes draw nothing; a panel clamped to 12 px has empty edges and body.
        if (w <= 0 || h <= 0) return;
        ctx.method_25293(ATLAS, x, y, w, h, u, v, rw, rh, TEX, TEX);
    }

    /** Blit a region in native-size chunks to fill a rect. */
    private static void tile(class_332 ctx, int x, int y, int w, int h,
                             int u, int v, int tw, int th) {
        // Whole tiles first, then a clipped remainder: filling 80 px with 36 px tiles draws 36,
        // 36, 8, taking the 8 from the tile's top-left.
        for (int yy = 0; yy < h; yy += th) {
            int hh = Math.min(th, h - yy);
            for (int xx = 0; xx < w; xx += tw) {
                int ww = Math.min(tw, w - xx);
                // Source size equals destination size, so each chunk is copied at native scale
                // rather than stretched.
                blit(ctx, x + xx, y + yy, ww, hh, u, v, ww, hh);
            }
        }
    }

    /** Draw a panel (9-slice) filling the given rect. */
    public static void panel(class_332 ctx, int style, int x, int y, int w, int h) {
        begin();
        // Middle span of a panel cell: 48 - 6 - 6 = 36 px, the tile size for edge strips and body,
        // so style 2 starts at u=96.
        int u = style * P, c = P - B - B;
        // Clamp to at least 12×12 so the four 6 px corners never overlap and the edge and body
        // widths never go negative.
        w = Math.max(w, B + B); h = Math.max(h, B + B);
        /* corners */
        blit(ctx, x, y, B, B, u, 0, B, B);
        blit(ctx, x + w - B, y, B, B, u + P - B, 0, B, B);
        blit(ctx, x, y + h - B, B, B, u, P - B, B, B);
        blit(ctx, x + w - B, y + h - B, B, B, u + P - B, P - B, B, B);
        /* edges: tiled horizontally (top/bottom) and vertically (sides) */
        tile(ctx, x + B, y, w - B - B, B, u + B, 0, c, B);
        tile(ctx, x + B, y + h - B, w - B - B, B, u + B, P - B, c, B);
        tile(ctx, x, y + B, B, h - B - B, u, B, B, c);
        tile(ctx, x + w - B, y + B, B, h - B - B, u + P - B, B, B, c);
        /* body */
        tile(ctx, x + B, y + B, w - B - B, h - B - B, u + B, B, c, c);
        // Blending is switched off on exit so later drawing is not left blended.
        RenderSystem.disableBlend();
    }

    /** Centered copper title banner; returns its width. */
    public static int banner(class_332 ctx, class_327 tr, String text,
                             int cx, int y, int minW) {
        // 28 px of padding, 14 per side, around the text, but never narrower than minW.
        int w = Math.max(minW, tr.method_1727(text) + 28);
        int x = cx - w / 2;
        panel(ctx, PANEL, x, y + 1, w, 20);
        ctx.method_51433(tr, text, cx - tr.method_1727(text) / 2, y + 7, COPPER, true);
        return w;
    }

    /** A 32px icon cell scaled to {@code size}. */
    public static void icon(class_332 ctx, int icon, int x, int y, int size) {
        begin();
        blit(ctx, x, y, size, size, icon * 32, 80, 32, 32);
        RenderSystem.disableBlend();
    }

    /** The 16px check mark scaled to {@code size}. */
    public static void check(class_332 ctx, int x, int y, int size) {
        begin();
        blit(ctx, x, y, size, size, 192, 80, 16, 16);
        RenderSystem.disableBlend();
    }

    /** Thin two-tone divider rule. */
    public static void rule(class_332 ctx, int x1, int x2, int y) {
        ctx.method_25294(x1, y, x2, y + 1, 0xFF1D120E);
        ctx.method_25294(x1, y + 1, x2, y + 2, 0xFF76685D);
    }

    /**
     * Flat button with a dark outline and light/dark bevel edges. Primary
     * buttons get the darker fill and a shadowed label.
     */
    public static void button(class_332 ctx, class_327 tr, String text,
                              int x, int y, int w, int h, boolean hover) {
        button(ctx, tr, text, x, y, w, h, hover, true);
    }

    public static void button(class_332 ctx, class_327 tr, String text,
                              int x, int y, int w, int h, boolean hover, boolean primary) {
        int bg = primary ? (hover ? 0xFF5A4126 : 0xFF46321D)
                : (hover ? 0xF0302A24 : 0xE0242220);
        int edgeL = primary ? 0xFF8C6A3E : 0xFF48433E;
        int edgeD = 0xFF2D2B28;
        // The outline is drawn first, one pixel outside the rect on every side, so the fill and
        // bevels sit on top of it.
        ctx.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF15100C);
        ctx.method_25294(x, y, x + w, y + h, bg);
        ctx.method_25294(x, y, x + w, y + 1, edgeL);
        ctx.method_25294(x, y, x + 1, y + h, edgeL);
        ctx.method_25294(x + w - 1, y, x + w, y + h, edgeD);
        ctx.method_25294(x, y + h - 1, x + w, y + h, edgeD);
        /* hover adds a translucent highlight line along the top edge */
        if (hover) ctx.method_25294(x + 1, y + 1, x + w - 1, y + 2, 0x30DACDC5);
        int color = primary
                ? (hover ? 0xFFF0D29A : COPPER)
                : (hover ? COPPER : 0xFFC4BAA8);
        // Labels longer than the button less 6 px of padding are trimmed to fit before centering.
        String t = tr.method_27523(text, w - 6);
        // Vertical centering assumes an 8 px tall glyph line.
        ctx.method_51433(tr, t, x + (w - tr.method_1727(t)) / 2,
                y + (h - 8) / 2, color, primary);
    }

    /** Scrollbar: a 3px track with end caps and a 9px thumb at {@code frac}. */
    public static void scrollbar(class_332 ctx, int x, int y, int h, float frac) {
        begin();
        blit(ctx, x + 3, y, 3, 4, 244, 0, 3, 4);          // track top
        // The track fill stretches a 60 px source strip over the h - 8 px between the 4 px caps.
        blit(ctx, x + 3, y + 4, 3, h - 8, 244, 4, 3, 60); // track fill
        blit(ctx, x + 3, y + h - 4, 3, 4, 244, 64, 3, 4);  // track bottom
        // frac is clamped to 0..1 so the 9 px thumb stays inside the track; at h=60 and frac=0.5
        // it sits 26 px down.
        int ty = y + Math.round((h - 9) * Math.max(0f, Math.min(1f, frac)));
        blit(ctx, x, ty, 9, 9, 247, 0, 9, 9);             // thumb
        RenderSystem.disableBlend();
    }

    /** Scale the alpha channel of an ARGB color by {@code a}. */
    public static int alpha(int color, float a) {
        // Alpha is scaled and truncated: 0xFF at a=0.5 gives 127 (0x7F). The mask keeps a factor
        // above 1 from spilling into higher bits.
        int na = (int) (((color >>> 24) & 0xFF) * a) & 0xFF;
        return (na << 24) | (color & 0xFFFFFF);
    }
}
