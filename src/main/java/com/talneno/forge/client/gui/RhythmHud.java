package com.talneno.forge.client.gui;

import com.talneno.forge.client.weapon.AnvilWorks;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;

/**
 * Draws the anvil rhythm target while the player has a rhythm work running:
 * counts the beats in, then draws a ring that closes onto the target circle
 * over each beat, a tally of hits and the verdict of the last strike
 * (copper "Сойдёт" / green "Хорошо" / teal "Точно" / red "Мимо такта").
 */
public final class RhythmHud {

    /** Index of the last beat that ticked; MIN_VALUE while idle. */
    private static long lastBeat = Long.MIN_VALUE;

    private RhythmHud() {}

    public static void render(class_332 ctx) {
        class_310 client = class_310.method_1551();
        AnvilWorks.Work w = AnvilWorks.ownRhythm();
        if (w == null || client.field_1724 == null || client.field_1690.field_1842) {
            lastBeat = Long.MIN_VALUE;
            return;
        }
        long now = System.currentTimeMillis();
        long P = w.period;
        // floorDiv keeps beat indices consistent before the anchor too, since now - beatAnchor may
        // be negative.
        long beat = Math.floorDiv(now - w.beatAnchor, P);
        long toStart = w.startAt - now;
        // Count-in lasts until half a period before the start; quiet covers the part more than 3.5
        // periods out, so with P=500 quiet ends 1750 ms before start.
        boolean countIn = toStart > P / 2;
        boolean quiet = toStart > 3 * P + P / 2;
        // One tick per beat change; the first frame after idle only records the beat, so opening
        // the HUD never clicks at once.
        if (beat != lastBeat) {
            /* no ticks during the quiet lead-in */
            if (lastBeat != Long.MIN_VALUE && !quiet && w.hits < w.total
                    && client.field_1755 == null)
                client.method_1483().method_4873(class_1109.method_4757(
                        class_3417.field_15204.comp_349(), 1.0f, 0.55f));
            lastBeat = beat;
        }
        // Beat tracking above still runs while a screen is open, so ticks resume in step when it
        // closes.
        if (client.field_1755 != null) return; // keep it out of open screens
        class_327 tr = client.field_1772;
        int cx = ctx.method_51421() / 2;
        int cy = ctx.method_51443() / 2 + 34;
        if (quiet) {
            String a = "Приготовься";
            String b = "бей ЛКМ молотом, когда кольцо сойдётся к метке";
            ctx.method_51433(tr, a, cx - tr.method_1727(a) / 2, cy - 4, ForgeUi.COPPER, true);
            ctx.method_51433(tr, b, cx - tr.method_1727(b) / 2, cy + 8, ForgeUi.TEXT, true);
            return;
        }
        // floorMod keeps phase in 0..1 even when now is before beatAnchor.
        float phase = (float) Math.floorMod(now - w.beatAnchor, P) / P; // 0 @ beat → 1 just before
        // Radius runs from 21 at the beat down to 7 at the target as phase nears 1.
        float r0 = 7f, r = r0 + 2f * r0 * (1 - phase); // ring closes onto the target
        // Flash falls to zero at phase 0.2, the first fifth of the beat.
        float flash = Math.max(0f, 1f - phase * 5f); // flash during the first fifth of the beat
        ring(ctx, cx, cy, r0, ForgeUi.alpha(0xFFB2A394, 0.9f));
        ring(ctx, cx, cy, r0 - 1.5f, ForgeUi.alpha(0xFF1D120E, 0.6f));
        if (flash > 0f) ring(ctx, cx, cy, r0 + 1f, ForgeUi.alpha(ForgeUi.TEAL, flash));
        ring(ctx, cx, cy, r, ForgeUi.alpha(ForgeUi.COPPER, 0.35f + 0.65f * phase));
        /* hit tally: row of dots under the ring, copper once hit */
        int n = Math.max(1, w.total), gap = 6;
        int x0 = cx - (n - 1) * gap / 2;
        for (int i = 0; i < n; i++) {
            int x = x0 + i * gap, y = cy + 16;
            boolean done = i < w.hits;
            ctx.method_25294(x - 2, y - 2, x + 2, y + 2, 0xFF1D120E);
            ctx.method_25294(x - 1, y - 1, x + 1, y + 1, done ? ForgeUi.COPPER : 0xFF4A4038);
        }
        if (countIn) {
            // Counts shown round to whole periods, never below 1.
            String t = String.valueOf(Math.max(1, (int) Math.round(toStart / (double) P)));
            ctx.method_51433(tr, t, cx - tr.method_1727(t) / 2, cy - 26, ForgeUi.COPPER, true);
            return;
        }
        // "Бей!" shows from the start for one period, only until the first hit or any verdict
        // exists.
        if (toStart > -P && w.hits == 0 && w.judge < -1) {
            String t = "Бей!";
            ctx.method_51433(tr, t, cx - tr.method_1727(t) / 2, cy - 26, ForgeUi.TEAL, true);
        }
        /* Verdict of the last strike, fading out over 600 ms. */
        float age = (now - w.judgeMs) / 600f;
        // judge values below -1 mean no verdict; -1 and any other unmatched value read as a miss.
        if (w.judge >= -1 && age < 1f) {
            String t = switch (w.judge) {
                case 0 -> "Сойдёт";
                case 1 -> "Хорошо";
                case 2 -> "Точно";
                default -> "Мимо такта";
            };
            int c = w.judge == 2 ? ForgeUi.TEAL : w.judge == 1 ? ForgeUi.GREEN
                    : w.judge == 0 ? ForgeUi.COPPER : ForgeUi.RED;
            ctx.method_51433(tr, t, cx - tr.method_1727(t) / 2, cy - 26,
                    ForgeUi.alpha(c, 1f - age), true);
        }
    }

    /** Ring drawn as plotted single-pixel dots. */
    private static void ring(class_332 ctx, int cx, int cy, float r, int color) {
        // At least 24 dots, about 6 per pixel of radius, so large rings stay closed.
        int n = Math.max(24, (int) (r * 6));
        for (int i = 0; i < n; i++) {
            double a = Math.PI * 2 * i / n;
            int x = cx + (int) Math.round(Math.cos(a) * r);
            int y = cy + (int) Math.round(Math.sin(a) * r);
            ctx.method_25294(x, y, x + 1, y + 1, color);
        }
    }
}
