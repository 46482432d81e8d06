/*
 * Draws an OverlayBar as a flat HUD element. render places the bar at the bottom centre of the
 * screen, fills a framed backdrop and an empty track, paints zones by kind and overlays the
 * marker. It then sets info lines and the value and range labels above the bar and the hint below.
 * It keeps no state of its own and draws nothing when the bar is null or hidden, or when the
 * client or its field_1724 is null.
 */
package com.talneno.forge.client.overlay;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Рисует {@link OverlayBar} — плоский HUD-оверлей поверх игры без экрана.
 */
public final class ForgeOverlayRenderer {

    /**
     * Colours are packed ARGB; BG's 0xCC alpha lets the game show through, and the rest are
     * opaque.
     */
    private static final int BG = 0xCC0F0C08;        // тёмный фон
    private static final int BORDER = 0xFF3A3020;
    private static final int MARKER = 0xFFFFF5E0;
    private static final int TEXT = 0xFFE8DCC8;      // основной текст
    private static final int TEXT_DIM = 0xFF8A7A66;
    private static final int ZONE_PERFECT = 0xFF2F9E44;
    private static final int ZONE_GOOD = 0xFF69DB7C;
    private static final int ZONE_SLACK = 0xFFE8C547;
    private static final int ZONE_DANGER = 0xFFC92A2A;
    private static final int ZONE_EMPTY = 0xFF231E16;

    private static final int BAR_W = 182;            // ширина как в vanilla XP бар
    private static final int BAR_H = 9;
    private static final int BOTTOM_OFFSET = 70;     // от низа экрана
    private static final int LINE_STEP = 10;

    private ForgeOverlayRenderer() {}

    public static void render(class_332 context, OverlayBar bar) {
        if (bar == null || !bar.isVisible()) return;
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;

        int screenW = context.method_51421();
        int screenH = context.method_51443();
        // On a 427-pixel-wide screen, x = (427 - 182) / 2 = 122 by integer division; the bar's top
        // sits 70 pixels above the bottom.
        int x = (screenW - BAR_W) / 2;
        int y = screenH - BOTTOM_OFFSET;

        // Фон-подложка под шкалой
        context.method_25294(x - 2, y - 2, x + BAR_W + 2, y + BAR_H + 2, BG);
        drawBorder(context, x - 2, y - 2, BAR_W + 4, BAR_H + 4, BORDER);

        // Зоны
        context.method_25294(x, y, x + BAR_W, y + BAR_H, ZONE_EMPTY);
        // Kinds are painted in the order DANGER, SLACK, GOOD, PERFECT, so where zones overlap the
        // later kind covers the earlier.
        drawZonesOfKind(context, bar, x, y, OverlayBar.ZoneKind.DANGER, ZONE_DANGER);
        drawZonesOfKind(context, bar, x, y, OverlayBar.ZoneKind.SLACK, ZONE_SLACK);
        drawZonesOfKind(context, bar, x, y, OverlayBar.ZoneKind.GOOD, ZONE_GOOD);
        drawZonesOfKind(context, bar, x, y, OverlayBar.ZoneKind.PERFECT, ZONE_PERFECT);

        // Маркер с тёмной обводкой
        int mx = x + Math.round(bar.getMarker() * (BAR_W - 1));
        // Scaling by BAR_W - 1 puts a marker of 1 on column x + 181, the track's last pixel; the
        // wider dark strip drawn first leaves a one-pixel outline around the light core.
        context.method_25294(mx - 2, y - 2, mx + 3, y + BAR_H + 2, 0xFF1A1510);
        context.method_25294(mx - 1, y - 2, mx + 2, y + BAR_H + 2, MARKER);

        // Справочные строки над шкалой, снизу вверх
        class_327 tr = client.field_1772;
        // Lines are drawn from last to first, each LINE_STEP higher, so the final line sits just
        // above the label row at y - 12.
        int lineY = y - 12 - LINE_STEP;
        for (int i = bar.getInfoLines().size() - 1; i >= 0; --i) {
            OverlayBar.InfoLine line = bar.getInfoLines().get(i);
            context.method_25303(tr, line.text, x, lineY,
                    line.dim ? TEXT_DIM : TEXT);
            lineY -= LINE_STEP;
        }

        // Значение слева и диапазон справа над шкалой
        if (!bar.getValueLabel().isEmpty()) {
            context.method_25303(tr, bar.getValueLabel(), x, y - 12, TEXT);
        }

        if (!bar.getRangeLabel().isEmpty()) {
            int w = tr.method_1727(bar.getRangeLabel());
            context.method_25303(tr, bar.getRangeLabel(), x + BAR_W - w, y - 12, TEXT_DIM);
        }

        // Подсказка по центру под шкалой
        if (!bar.getHintLabel().isEmpty()) {
            int w = tr.method_1727(bar.getHintLabel());
            context.method_25303(tr, bar.getHintLabel(), x + (BAR_W - w) / 2, y + BAR_H + 5,
                    TEXT_DIM);
        }
    }

    private static void drawZonesOfKind(class_332 context, OverlayBar bar,
                                        int x, int y, OverlayBar.ZoneKind kind, int color) {
        for (OverlayBar.Zone z : bar.getZones()) {
            if (z.kind != kind) continue;
            int zx1 = x + Math.round(z.start * BAR_W);
            int zx2 = x + Math.round(z.end * BAR_W);
            // Zones that round to zero width are widened to one pixel so they stay visible.
            if (zx2 <= zx1) zx2 = zx1 + 1;
            context.method_25294(zx1, y, zx2, y + BAR_H, color);
        }
    }

    /**
     * Draws four one-pixel strips along the inside edges of the w by h rectangle.
     */
    private static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
