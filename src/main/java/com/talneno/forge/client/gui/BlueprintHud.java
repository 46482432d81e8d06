/*
 * Holds one static forge-work panel state and draws it as a top-right HUD panel. setBlueprint
 * starts a fresh five-stage chain, applyServerState replaces the state from a JSON message,
 * flashError and cancel change it, and render reads it. Each render call advances the fade, flash
 * and completion timers from wall-clock time since the previous call. The panel shows a banner,
 * the weapon name, one icon chip per visible stage with its quality or label, a step line, wrapped
 * hint lines and the cancel-key hint.
 */
package com.talneno.forge.client.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talneno.forge.client.VotiveForgeClient;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Forge work panel: weapon name, the chain of station icons with per-stage
 * quality, the current step and what to do next. Drawn top-right, 176px wide.
 */
public class BlueprintHud {
    /**
     * Sizes stageQualities and bounds station indices; STAGE_ICON, STAGE_NAMES and STATION_TITLE
     * each hold five entries indexed by station index.
     */
    private static final int STAGE_COUNT = 5;

    private static boolean active = false;
    private static String weaponName = "";
    /** Station index -> icon index. */
    private static final int[] STAGE_ICON = {ForgeUi.ICON_FORGE, ForgeUi.ICON_ANVIL, ForgeUi.ICON_BARREL,
            ForgeUi.ICON_GRINDSTONE, ForgeUi.ICON_STAND};
    /** Station index -> stage label shown under the chain. */
    private static final String[] STAGE_NAMES = {"Нагрев", "Ковка", "Закалка", "Заточка", "Сборка"};
    /** Station index -> station title for the step line. */
    private static final String[] STATION_TITLE = {"Горн", "Наковальня", "Ведро с водой", "Точило", "Стенд сборки"};

    /**
     * -1 means no work; any value at or above STAGE_COUNT means finished, which render shows as
     * "Работа закончена" with no current chip.
     */
    private static int currentStage = -1;
    /**
     * Per-station quality where a negative value means not done; a value of 0 or more marks the
     * stage done and is drawn as a percentage.
     */
    private static float[] stageQualities = new float[STAGE_COUNT];
    /**
     * Station indices in chain order; the server may send a subset, and every entry must be 0..4
     * because it indexes the five-element arrays.
     */
    private static int[] visibleStages = {0, 1, 2, 3, 4};
    /**
     * Ranges 0..1 and moves by 2 per second, so a full fade in or out takes half a second.
     */
    private static float fadeAlpha = 0f;
    /**
     * Incremented once per drawn frame, so the sine pulse speed follows the frame rate.
     */
    private static long pulseTimer = 0;
    /**
     * Zero means no frame drawn yet, so the first frame counts as 0 ms elapsed.
     */
    private static long lastRenderTimeMs = 0;
    private static String hintText = "";
    private static int hintColor = 0xFFE8DCC8;
    /**
     * Counted in ticks at 20 per second; flashError sets 40, which is two seconds.
     */
    private static float flashTimer = 0f;
    private static String flashErrorText = "";
    /**
     * -1 disables it; a positive value counts down in ticks and hides the panel through cancel
     * when it reaches zero.
     */
    private static float completionTimer = -1f;

    /**
     * Starts a local run at stage 0 with all qualities unset; fade restarts from 0 so the panel
     * fades in.
     */
    public static void setBlueprint(String name) {
        visibleStages = new int[]{0, 1, 2, 3, 4};
        active = true;
        weaponName = name;
        currentStage = 0;
        stageQualities = new float[STAGE_COUNT];
        for (int i = 0; i < STAGE_COUNT; i++) stageQualities[i] = -1f;
        fadeAlpha = 0f;
        flashTimer = 0f;
        completionTimer = -1f;
        hintText = getNextHint(0);
        hintColor = 0xFFE8DCC8;
    }

    /**
     * Parse errors are swallowed; fields assigned before the failing step keep their new values,
     * so active may already be true.
     */
    public static void applyServerState(String json) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            // Remembered so fade and flash restart only when the panel was hidden; updates to a
            // showing panel do not re-run the fade-in.
            boolean wasActive = active;
            active = true;
            weaponName = o.has("name") ? o.get("name").getAsString() : weaponName;
            // "stages" is required: when it is absent the array is null and the size call throws,
            // which the catch ignores.
            JsonArray st = o.getAsJsonArray("stages");
            int[] vis = new int[st.size()];
            for (int i = 0; i < vis.length; i++) vis[i] = st.get(i).getAsInt();
            visibleStages = vis;
            currentStage = o.has("current") ? o.get("current").getAsInt() : 0;
            stageQualities = new float[STAGE_COUNT];
            Arrays.fill(stageQualities, -1f);
            if (o.has("q")) {
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("q").entrySet()) {
                    // Keys are station indices as strings, e.g. {"2":0.7} sets station 2 to 0.7;
                    // out-of-range indices are skipped and non-numeric keys throw into the catch.
                    int idx = Integer.parseInt(e.getKey());
                    if (idx >= 0 && idx < STAGE_COUNT) stageQualities[idx] = e.getValue().getAsFloat();
                }
            }
            // An absent or empty hint falls back to the default hint for the current stage.
            hintText = o.has("hint") && !o.get("hint").getAsString().isEmpty()
                    ? o.get("hint").getAsString() : getNextHint(currentStage);
            hintColor = 0xFFE8DCC8;
            completionTimer = -1f;
            if (!wasActive) { fadeAlpha = 0f; flashTimer = 0f; }
        } catch (Exception ignored) {}
    }

    public static boolean isActive() { return active; }

    /**
     * fadeAlpha is zeroed too, so the panel vanishes at once instead of fading out.
     */
    public static void cancel() {
        visibleStages = new int[]{0, 1, 2, 3, 4};
        active = false;
        weaponName = "";
        currentStage = -1;
        fadeAlpha = 0f;
        flashTimer = 0f;
        completionTimer = -1f;
        hintText = "";
    }

    public static void flashError() {
        // Ignored without a valid current stage, since the message names the station for
        // currentStage.
        if (!active || currentStage < 0 || currentStage >= STAGE_COUNT) return;
        flashTimer = 40f;
        flashErrorText = "Не та станция. Сейчас нужна " + getStationName(currentStage);
    }

    /**
     * Any stage outside 0..4, including finished values, gets the ready-to-collect text.
     */
    static String getNextHint(int stage) {
        return switch (stage) {
            case 0 -> "→ Подойдите к горну";
            case 1 -> "→ Подойдите к наковальне";
            case 2 -> "→ Подойдите к бочке";
            case 3 -> "→ Подойдите к точилу";
            case 4 -> "→ Подойдите к стенду";
            default -> "Деталь готова — заберите её";
        };
    }

    static String getStationName(int stage) {
        return switch (stage) {
            case 0 -> "горн";
            case 1 -> "наковальня";
            case 2 -> "бочка";
            case 3 -> "точило";
            case 4 -> "стенд";
            default -> "";
        };
    }

    private static final int PANEL_W = 176;
    private static final int ICON = 22;

    public static void render(class_332 context, float tickDelta) {
        if (!active && fadeAlpha <= 0.001f) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        long now = System.currentTimeMillis();
        if (lastRenderTimeMs == 0) lastRenderTimeMs = now;
        // Clamped to 100 ms so a long gap does not jump timers; a two-second pause counts as 100
        // ms.
        long elapsedMs = Math.min(now - lastRenderTimeMs, 100);
        lastRenderTimeMs = now;

        if (completionTimer > 0) {
            // Converts ms to ticks: 50 ms × 20 / 1000 = 1 tick.
            completionTimer -= elapsedMs * 20f / 1000f;
            if (completionTimer <= 0) { completionTimer = 0; cancel(); return; }
        }
        if (flashTimer > 0) {
            flashTimer -= elapsedMs * 20f / 1000f;
            if (flashTimer < 0) flashTimer = 0;
        }

        float fadeSpeed = (elapsedMs / 1000f) * 2f;
        // The panel fades out while any screen is open, even when active; a 100 ms frame moves
        // alpha by 0.2.
        if (active && mc.field_1755 == null) fadeAlpha = Math.min(1f, fadeAlpha + fadeSpeed);
        else fadeAlpha = Math.max(0f, fadeAlpha - fadeSpeed);
        if (fadeAlpha <= 0.001f) return;
        pulseTimer++;

        class_327 tr = mc.field_1772;
        int screenW = mc.method_22683().method_4486();
        final int pad = 9;
        int innerW = PANEL_W - pad * 2;
        float a = fadeAlpha;

        // position of the current stage in the visible chain
        int n = visibleStages.length;
        int pos = 0;
        // Takes the last match; if currentStage is not in the chain, pos stays 0 and the step line
        // reads step 1.
        for (int k = 0; k < n; k++) if (visibleStages[k] == currentStage) pos = k;
        boolean done = currentStage >= STAGE_COUNT;

        // do-line: what the player should do next (or the wrong-station error)
        String doing = flashTimer > 0 ? flashErrorText : cleanHint(hintText);
        List<class_5481> doLines = doing.isEmpty() ? List.of()
                : tr.method_1728(class_2561.method_43470(doing), innerW);
        String cancelText = "[" + VotiveForgeClient.cancelKeyLabel() + "] бросить работу";

        int chainH = 36; // icon chips + name row
        // Panel height from fixed rows plus 10 px per hint line; two hint lines give
        // 38+36+8+12+4+20+8+10+9 = 145.
        int h = 38 + chainH + 8 + 12 + 4 + doLines.size() * 10 + 8 + 10 + pad;
        int x = screenW - PANEL_W - 6;
        int y = 6;

        context.method_51422(1f, 1f, 1f, a);
        // The frame starts 10 px below the top so the banner drawn at y overlaps its upper edge.
        ForgeUi.panel(context, ForgeUi.PANEL, x, y + 10, PANEL_W, h - 10);
        ForgeUi.banner(context, tr, "Кузня", x + PANEL_W / 2, y, 90);
        context.method_51422(1f, 1f, 1f, 1f);

        int cy = y + 30;

        // weapon name, centered
        String name = tr.method_27523(weaponName, innerW);
        context.method_25303(tr, name, x + (PANEL_W - tr.method_1727(name)) / 2, cy, ForgeUi.alpha(ForgeUi.COPPER, a));
        cy += 14;

        // Icon chain: one chip per visible stage, joined by connectors
        int gap = n > 1 ? Math.min(14, (innerW - n * ICON) / (n - 1)) : 0;
        int chainW = n * ICON + (n - 1) * gap;
        int ix = x + (PANEL_W - chainW) / 2;
        for (int k = 0; k < n; k++) {
            int st = visibleStages[k];
            int bx = ix + k * (ICON + gap);
            boolean isDone = stageQualities[st] >= 0f;
            boolean isCur = !done && st == currentStage;

            if (k > 0) { // connector before this step
                int lx1 = bx - gap + 1, lx2 = bx - 1, ly = cy + 11;
                // A connector is lit when the stage it leads into is done or current.
                int lc = isDone || isCur ? 0xFFB2A394 : 0xFF4A4038;
                context.method_25294(lx1, ly, lx2, ly + 1, ForgeUi.alpha(lc, a));
            }

            // chip frame; the current chip blinks red after a wrong-station
            // attempt (flashError).
            int frame = isCur ? ForgeUi.CARD_SELECTED : ForgeUi.CARD;
            // Red in 4-tick bands: flashTimer 40 gives 10 (even, red), 36..39 give 9 (normal),
            // 32..35 give 8 (red).
            boolean blink = isCur && flashTimer > 0 && ((int) flashTimer / 4) % 2 == 0;
            if (blink) context.method_51422(1f, 0.45f, 0.4f, a);
            else context.method_51422(1f, 1f, 1f, a);
            ForgeUi.panel(context, frame, bx - 2, cy - 2, ICON + 4, ICON + 4);
            // Pending stages are dimmed; the current chip pulses between 0.7 and 1.0 brightness
            // unless it is blinking.
            float g = !isDone && !isCur ? 0.42f : 1f;
            if (isCur && flashTimer <= 0) g = (float) (0.85 + 0.15 * Math.sin(pulseTimer * 0.08));
            context.method_51422(g, g, g, a);
            ForgeUi.icon(context, STAGE_ICON[st], bx + 1, cy + 1, 20);
            context.method_51422(1f, 1f, 1f, a);
            if (isDone) ForgeUi.check(context, bx + ICON - 8, cy + ICON - 8, 10);
            context.method_51422(1f, 1f, 1f, 1f);

            // Done stages show rounded percent, e.g. 0.847 gives "85%"; others show the stage
            // label.
            String under = isDone ? Math.round(stageQualities[st] * 100) + "%" : STAGE_NAMES[st];
            int uc = isDone ? ForgeUi.GREEN : isCur ? ForgeUi.TEXT : ForgeUi.TEXT_DIM;
            context.method_51448().method_22903();
            context.method_51448().method_46416(bx + ICON / 2f, cy + ICON + 4, 0f);
            context.method_51448().method_22905(0.75f, 0.75f, 1f);
            context.method_25303(tr, under, -tr.method_1727(under) / 2, 0, ForgeUi.alpha(uc, a));
            context.method_51448().method_22909();
        }
        cy += chainH + 6;

        ForgeUi.rule(context, x + pad, x + PANEL_W - pad, cy);
        cy += 6;

        // current step — full reading line
        String step;
        if (done) {
            step = "Работа закончена";
        } else if (currentStage >= 0 && currentStage < STAGE_COUNT) {
            // Position and count come from the visible chain while names come from the station
            // index, e.g. chain {0,1,3} at station 3 reads "Шаг 3 из 3".
            step = "Шаг " + (pos + 1) + " из " + n + ": "
                    + STAGE_NAMES[currentStage].toLowerCase() + " — " + STATION_TITLE[currentStage].toLowerCase();
        } else {
            step = "";
        }
        step = tr.method_27523(step, innerW);
        context.method_25303(tr, step, x + pad, cy, ForgeUi.alpha(done ? ForgeUi.GREEN : ForgeUi.COPPER, a));
        cy += 12;

        // do-line (wrapped)
        int dc = flashTimer > 0 ? ForgeUi.RED : hintColor == 0xFF44CC55 ? ForgeUi.GREEN : ForgeUi.TEXT;
        for (class_5481 line : doLines) {
            context.method_35720(tr, line, x + pad, cy, ForgeUi.alpha(dc, a));
            cy += 10;
        }
        cy += 6;

        // cancel hint, small, bottom center
        context.method_51448().method_22903();
        context.method_51448().method_46416(x + PANEL_W / 2f, cy, 0f);
        context.method_51448().method_22905(0.75f, 0.75f, 1f);
        context.method_25303(tr, cancelText, -tr.method_1727(cancelText) / 2, 0, ForgeUi.alpha(ForgeUi.TEXT_DIM, a));
        context.method_51448().method_22909();
    }

    /** Strip leading hint glyphs (→ ✓ ✗ ► ⚒) and capitalize. */
    private static String cleanHint(String h) {
        // Strips repeatedly, so "→ подойдите" loses both the arrow and the space and becomes
        // "Подойдите".
        if (h == null) return "";
        String s = h.strip();
        while (!s.isEmpty() && "→✓✗►⚒ ".indexOf(s.charAt(0)) >= 0) s = s.substring(1);
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
