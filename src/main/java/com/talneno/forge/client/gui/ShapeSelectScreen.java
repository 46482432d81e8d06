/*
 * Shows a list of shapes parsed from a JSON parameter string, with a drag-rotatable 3D preview of
 * the selected shape and a second view placing it inside a full weapon assembly. The constructor
 * parses everything once. method_25426 then derives every pixel rectangle, and the click, drag,
 * wheel, key and draw code all share those rectangles, so it must run before any input or drawing.
 * Selection, yaw/pitch and list scroll are the mutable state. The sent flag allows at most one
 * result packet: pick reports the chosen id with score 1, goBack reports "back" with 0, and
 * closing without either reports an empty id with 0 unless info mode is on.
 */
package com.talneno.forge.client.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talneno.forge.client.minigame.MinigameType;
import com.talneno.forge.client.network.packets.C2SMinigameResultPacket;
import com.talneno.forge.client.weapon.MaterialType;
import com.talneno.forge.client.weapon.SwordMasterModel;
import com.talneno.forge.client.weapon.WeaponType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_308;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import org.lwjgl.glfw.GLFW;

/**
 * Minigame SHAPE_SELECT: list of variants on the left, a rotatable 3D preview
 * of the chosen detail on the right, and a second well beside it showing the
 * detail inside a complete assembly.
 *
 * <p>Params keys: componentName, title, hint, have, back, info, footer, metal,
 * shapes[] (id, label/name, model, need, pattern, sub, lines).
 */
public class ShapeSelectScreen extends class_437 {

    /**
     * Maps MaterialType enum names to subtitle words; a metal absent from this map leaves
     * metalName null, which hides the metal subtitle and drops the 12px header gap in layout.
     */
    private static final Map<String, String> METAL_NAMES = Map.of(
        "IRON", "железо", "STEEL", "сталь", "BRONZE", "бронза", "MITHRIL", "мифрил",
        "GOLD", "золото", "SILVER", "серебро", "TITANIUM", "титан", "TUNGSTEN", "вольфрам");

    /**
     * One list entry; need of -1 means no metal requirement, model defaults to the id, and pattern
     * is drawn only when the 3D model cannot be rendered.
     */
    private record Shape(String id, String name, String model, int need,
                         String[] pattern, String sub, String[] lines) {}

    /**
     * Kept in JSON array order; selected indexes into it.
     */
    private final List<Shape> shapes = new ArrayList<>();
    /** Noun for the default header wording. */
    private final String componentName;
    /** Optional custom header — overrides "Форма: ...". */
    private final String title;
    /**
     * Shown as the subtitle when there is no metal line, or always in info mode; a non-null hint
     * also reserves the 12px subtitle gap.
     */
    private final String hint;
    private final MaterialType metal;
    private final String metalName;
    /**
     * Metal in stock; -1 means unknown, which hides the count in the subtitle and disables the
     * "not enough metal" check.
     */
    private final int have;
    /**
     * Enables the "Назад" button and Backspace, both routed to goBack.
     */
    private final boolean back;
    /**
     * Reference mode: double click and Enter do not choose, the single button only closes, and the
     * per-shape lines plus footer are shown under the wells.
     */
    private final boolean info;
    private final String footer;
    /**
     * Largest lines count over all shapes, so the info area height and footer position stay fixed
     * whichever shape is selected.
     */
    private int maxLines;
    /**
     * Set by every path that sends a result or closes in info mode; checked first so later clicks
     * or the close hook send nothing more.
     */
    private boolean sent;

    /**
     * Starts at 0 even with no shapes, so each user of it (keys, pick, preview) checks for an
     * empty list first.
     */
    private int selected = 0;
    /**
     * Yaw advances on its own each frame unless dragging; pitch only changes by dragging and is
     * clamped to ±60 degrees there.
     */
    private float yaw = 30f, pitch = 12f;
    private boolean dragging;
    /**
     * Time and row index of the last row click, used to detect a second click on the same row
     * within 350 ms.
     */
    private long lastClickMs;
    private int lastClickIdx = -1;

    /** Vertical scroll in px of the list; rows are pixel-snapped from it. */
    private float listScroll;

    /**
     * Layout rectangles, all recomputed by method_25426 and read by the hit tests and the render
     * methods.
     */
    private int px, py, pw, ph;
    private int listX, listY, listW, listH, rowH;
    private int wellX, wellY, wellW, wellH;   // the part well
    private int fullX, fullW;                 // the assembly well to its right
    private int btnX, btnY, btnW, btnH;
    private int backX, backW;

    public ShapeSelectScreen(String jsonParams) {
        super(class_2561.method_43470("Кузня"));
        // A null parameter string or unparsable JSON becomes an empty object, so every field below
        // takes its default instead of failing.
        String s = jsonParams == null ? "{}" : jsonParams;
        JsonObject p;
        try {
            p = JsonParser.parseString(s).getAsJsonObject();
        } catch (Exception e) {
            p = new JsonObject();
        }
        this.componentName = p.has("componentName") ? p.get("componentName").getAsString() : "деталь";
        this.title = p.has("title") ? p.get("title").getAsString() : null;
        this.hint = p.has("hint") ? p.get("hint").getAsString() : null;
        this.have = p.has("have") ? p.get("have").getAsInt() : -1;
        this.back = p.has("back") && p.get("back").getAsBoolean();
        this.info = p.has("info") && p.get("info").getAsBoolean();
        this.footer = p.has("footer") ? p.get("footer").getAsString() : null;

        // Metal used for the 3D preview; unknown or missing falls back to iron.
        MaterialType m = MaterialType.IRON;
        String mn = null;
        // valueOf throws IllegalArgumentException for an unknown name, leaving iron and a null
        // metalName; metalName is set only when the name parses and is in METAL_NAMES.
        if (p.has("metal")) {
            try {
                m = MaterialType.valueOf(p.get("metal").getAsString());
                mn = METAL_NAMES.get(m.name());
            } catch (IllegalArgumentException ignored) {}
        }
        this.metal = m;
        this.metalName = mn;

        // A missing "shapes" array gives an empty list; the screen still draws its panel and empty
        // wells.
        JsonArray arr = p.has("shapes") ? p.getAsJsonArray("shapes") : new JsonArray();
        for (int i = 0; i < arr.size(); i++) {
            JsonObject shapeJson = arr.get(i).getAsJsonObject();
            String[] pat = new String[0];
            if (shapeJson.has("pattern")) {
                JsonArray rows = shapeJson.getAsJsonArray("pattern");
                pat = new String[rows.size()];
                for (int r = 0; r < pat.length; r++) pat[r] = rows.get(r).getAsString();
            }
            String id = shapeJson.has("id") ? shapeJson.get("id").getAsString() : "";
            // "label" wins over "name".
            String name = shapeJson.has("label") ? shapeJson.get("label").getAsString()
                : shapeJson.has("name") ? shapeJson.get("name").getAsString() : "?";
            // Without "model", the id itself is looked up as the part to render.
            String model = shapeJson.has("model") ? shapeJson.get("model").getAsString() : id;
            int need = shapeJson.has("need") ? shapeJson.get("need").getAsInt() : -1;
            String sub = shapeJson.has("sub") ? shapeJson.get("sub").getAsString() : null;
            String[] lines = new String[0];
            if (shapeJson.has("lines")) {
                JsonArray ls = shapeJson.getAsJsonArray("lines");
                lines = new String[ls.size()];
                for (int r = 0; r < lines.length; r++) lines[r] = ls.get(r).getAsString();
            }
            // Tracks the longest lines array so the info area can be sized once in method_25426.
            maxLines = Math.max(maxLines, lines.length);
            shapes.add(new Shape(id, name, model, need, pat, sub, lines));
        }
    }

    @Override
    protected void method_25426() {
        // Example: with field_22789 640 and field_22790 360, pw = min(624, 460) = 460, ph =
        // min(344, 280) = 280, px = 90, py = 40 + 6 = 46.
        pw = Math.min(this.field_22789 - 16, 460);
        ph = Math.min(this.field_22790 - 16, 280);
        px = (this.field_22789 - pw) / 2;
        py = (this.field_22790 - ph) / 2 + 6;
        int inner = 10;
        // Continuing the example with a hint or metal line, top = 46 + 18 + 12 = 76, listW =
        // max(120, 174) = 174 and listH = 46 + 280 - 10 - 76 = 240.
        int top = py + 18 + ((hint == null && metalName == null) ? 0 : 12);
        listW = Math.max(120, (int) (pw * 0.38));
        listX = px + inner;
        listY = top;
        listH = py + ph - inner - listY;
        // Row height from up to 7 visible rows, then snap the list height to
        // whole rows.
        int k = Math.max(1, Math.min(shapes.size(), 7));
        // Rows are 24 to 34 px with 3px gaps; with 5 shapes, (240 - 12) / 5 = 45 is clamped to 34.
        rowH = Math.max(24, Math.min(34, (listH - (k - 1) * 3) / k));
        // Whole rows that fit: (240 + 3) / 37 = 6, so listH becomes 6 * 37 - 3 = 219 and no row is
        // cut at the bottom edge.
        int fit = Math.max(1, (listH + 3) / (rowH + 3));
        listH = fit * (rowH + 3) - 3;

        int rightX = listX + listW + 13;
        int rightW = px + pw - inner - rightX;
        btnH = 18;
        // Info mode reserves room below the wells for the body lines and footer.
        int infoH = info ? (16 + maxLines * 11 + (footer != null ? 12 : 0)) : 30;
        wellY = top;
        // The wells take whatever height remains between top and the button row, after the
        // reserved text area and a 6px margin.
        wellH = py + ph - inner - btnH - infoH - 6 - wellY;
        // The assembly well gets a quarter of the right column, at least 34 px; the part well
        // takes the rest minus a 6px gap.
        fullW = Math.max(34, rightW / 4);
        wellX = rightX;
        wellW = rightW - fullW - 6;
        fullX = wellX + wellW + 6;

        // With back, both buttons plus an 8px gap are centred together, back on the left;
        // otherwise the single button is centred.
        if (back) {
            backW = Math.min(80, (rightW - 8) / 2);
            btnW = Math.min(110, rightW - backW - 8);
            int both = backW + 8 + btnW;
            backX = rightX + (rightW - both) / 2;
            btnX = backX + backW + 8;
        } else {
            btnW = Math.min(110, rightW);
            btnX = rightX + (rightW - btnW) / 2;
        }
        btnY = py + ph - inner - btnH;
        // A resize can grow listH or change rowH, so the saved scroll is clamped to the new range.
        clampScroll();
    }

    private int listContentH() {
        // Every row counts with its 3px gap, so callers subtract 3 for the trailing gap that is
        // never drawn.
        return shapes.size() * (rowH + 3);
    }

    private void clampScroll() {
        // Range is 0 to content minus listH; example: 10 rows of 34 px in a 219 px list allow 370
        // - 3 - 219 = 148 px of scroll.
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, listContentH() - 3 - listH)));
    }

    private int rowAt(double mx, double my) {
        // Returns -1 outside the list box, past the last row, or in the 3px gap between rows.
        if (mx < listX || mx >= listX + listW || my < listY || my >= listY + listH) return -1;
        int i = (int) ((my - listY + listScroll) / (rowH + 3));
        if (i < 0 || i >= shapes.size()) return -1;
        // Example with rowH 34: offset 40 gives row 1 (40 / 37) at 3 px into it; offset 35 gives
        // row 0 but 35 ≥ 34, so it is the gap and returns -1.
        double inRow = (my - listY + listScroll) - i * (rowH + 3);
        return inRow < rowH ? i : -1;
    }

    private boolean inBox(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Tested in order: list rows, main button, back button, then the wells; the first hit
        // consumes the click.
        if (button == 0) {
            int i = rowAt(mx, my);
            if (i >= 0) {
                long now = System.currentTimeMillis();
                // A second click on the same row within 350 ms chooses it; info mode never chooses
                // this way.
                if (!info && i == lastClickIdx && now - lastClickMs < 350) {
                    pick();
                    return true;
                }
                lastClickIdx = i;
                lastClickMs = now;
                // A newly selected row restarts the preview at yaw 30 while pitch is kept.
                if (i != selected) {
                    selected = i;
                    yaw = 30f;
                }
                return true;
            }
            if (inBox(mx, my, btnX, btnY, btnW, btnH)) {
                pick();
                return true;
            }
            if (back && inBox(mx, my, backX, btnY, backW, btnH)) {
                goBack();
                return true;
            }
            // The drag area spans both wells and the 6px gap between them.
            if (inBox(mx, my, wellX, wellY, wellW + 6 + fullW, wellH)) {
                dragging = true;
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Any button release ends a drag, whichever button started it.
        dragging = false;
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            // 2.5 degrees of yaw and 2 degrees of pitch per unit of mouse movement.
            yaw += (float) dx * 2.5f;
            pitch = Math.max(-60f, Math.min(60f, pitch + (float) dy * 2f));
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // Wheel over the list scrolls it by whole rows.
        if (inBox(mx, my, listX, listY, listW, listH)) {
            // One wheel notch moves exactly one row plus gap, so rows stay aligned to the list
            // top; positive v scrolls up.
            listScroll -= (float) v * (rowH + 3);
            clampScroll();
            return true;
        }
        return super.method_25401(mx, my, h, v);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // With no shapes every key falls through, which also avoids the modulo by zero below.
        if (shapes.isEmpty()) return super.method_25404(key, scan, mods);
        switch (key) {
            case GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_DOWN -> {
                // Wraps from the last shape to the first; the UP case adds size before subtracting
                // 1 so index 0 wraps to the last instead of going negative.
                selected = (selected + 1) % shapes.size();
                ensureVisible();
                return true;
            }
            case GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_UP -> {
                selected = (selected + shapes.size() - 1) % shapes.size();
                ensureVisible();
                return true;
            }
            // In info mode Enter and Space are consumed but do nothing; only the "Закрыть" button
            // closes.
            case GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { if (info) return true; pick(); return true; }
            case GLFW.GLFW_KEY_BACKSPACE -> { // back when supported
                if (!back) return super.method_25404(key, scan, mods);
                goBack();
                return true;
            }
            default -> { return super.method_25404(key, scan, mods); }
        }
    }

    private void ensureVisible() {
        // Scrolls the minimum needed: up until the row top is at the list top, or down until its
        // bottom is at the list bottom; example: row 7 at rowH 34 has top 259, so with listH 219
        // scroll becomes 259 + 34 - 219 = 74.
        int top = selected * (rowH + 3);
        if (top < listScroll) listScroll = top;
        if (top + rowH > listScroll + listH) listScroll = top + rowH - listH;
        clampScroll();
    }

    private void pick() {
        // Reference mode just closes — nothing to record.
        if (info) { sent = true; if (this.field_22787 != null) this.field_22787.method_1507(null); return; }
        // Also blocks a double send when a double click and the button both land before the screen
        // closes.
        if (sent || shapes.isEmpty()) return;
        sent = true;
        JsonObject result = new JsonObject();
        result.addProperty("shapeId", shapes.get(selected).id());
        C2SMinigameResultPacket.send(MinigameType.SHAPE_SELECT.getId(), 1f, result.toString());
        if (this.field_22787 != null) this.field_22787.method_1507(null);
    }

    /**
     * Works in info mode too when back is set, sending "back" with score 0.
     */
    private void goBack() {
        if (sent) return;
        sent = true;
        C2SMinigameResultPacket.send(MinigameType.SHAPE_SELECT.getId(), 0f,
            "{\"shapeId\":\"back\"}");
        if (this.field_22787 != null) this.field_22787.method_1507(null);
    }

    @Override
    public void method_25432() {
        // Closing without a prior choice reports an empty shape id with score 0; after pick or
        // goBack, sent makes this do nothing.
        if (!sent && !info) {
            sent = true;
            C2SMinigameResultPacket.send(MinigameType.SHAPE_SELECT.getId(), 0f,
                "{\"shapeId\":\"\"}");
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        super.method_25394(ctx, mx, my, delta);
        // Auto-spin scales with delta, so speed follows frame timing; it pauses while the user
        // drags.
        if (!dragging) yaw += delta * 1.2f;
        // Panel and banner header.
        ForgeUi.panel(ctx, ForgeUi.PANEL, px, py, pw, ph);
        String head = title != null ? title : "Форма: " + componentName;
        ForgeUi.banner(ctx, this.field_22793, head, px + pw / 2, py - 11, 150);
        int sub = py + 16;
        // Info mode prefers the hint; otherwise the metal line wins, adding the stock count when
        // have is known, then the hint, then nothing.
        String subLine = info && hint != null ? hint
            : (metalName != null ? "Металл: " + metalName
                + (have >= 0 ? ", в свитке " + have : "")
                : (hint != null ? hint : ""));
        if (!subLine.isEmpty()) {
            String t = this.field_22793.method_27523(subLine, pw - 20);
            // Trimmed to the panel width minus 20, then centred on the measured trimmed width.
            ctx.method_51433(this.field_22793, t, px + (pw - this.field_22793.method_1727(t)) / 2, sub, ForgeUi.TEXT_DIM, false);
        }

        renderList(ctx, mx, my);
        renderPreview(ctx, mx, my);
    }

    private void renderList(class_332 ctx, int mx, int my) {
        ctx.method_44379(listX, listY, listX + listW, listY + listH);
        int hover = rowAt(mx, my);
        for (int i = 0; i < shapes.size(); i++) {
            // The scroll offset is truncated to whole pixels, and rows entirely above or below the
            // list box are skipped.
            int y = listY + i * (rowH + 3) - (int) listScroll;
            if (y + rowH < listY || y > listY + listH) continue;
            Shape s = shapes.get(i);
            // Selected style wins over hover, so the hovered selected row keeps its selected look.
            int style = i == selected ? ForgeUi.CARD_SELECTED : i == hover ? ForgeUi.CARD_HOVER : ForgeUi.CARD;
            ForgeUi.panel(ctx, style, listX, y, listW, rowH);
            // 3D thumbnail of just this detail; pattern grid as the fallback.
            int ic = rowH - 6;
            // Thumbnails use a fixed angle and 90% of the icon box, so they do not spin with the
            // main preview.
            boolean drawn = draw3d(ctx, new String[]{s.model()}, s.model(),
                listX + 3 + ic / 2f, y + rowH / 2f, ic * 0.9f, 35f, 20f);
            if (!drawn) drawPattern(ctx, s.pattern(), listX + 4, y + 3, ic, ic, i == selected);
            int tx = listX + ic + 9;
            // Only flagged when both the requirement and the stock are known, and the stock is
            // below the requirement.
            boolean lack = s.need() > 0 && have >= 0 && s.need() > have;
            int nameColor = lack ? ForgeUi.TEXT_DIM : (i == selected ? ForgeUi.TEXT_HI : ForgeUi.TEXT);
            String nm = this.field_22793.method_27523(s.name(), listW - ic - 14);
            // Two lines max; rows with no footnote get one line, vertically
            // balanced.
            int lines = (s.need() > 0 || s.sub() != null) ? 2 : 1;
            // Example: rowH 34 with two lines gives ty = y + (34 - 20) / 2 + 1 = y + 8.
            int ty = y + (rowH - lines * 10) / 2 + 1;
            ctx.method_51433(this.field_22793, nm, tx, ty, nameColor, true);
            if (s.sub() != null) {
                // A catalog-provided footnote takes precedence over the metal need.
                ctx.method_51433(this.field_22793, this.field_22793.method_27523(s.sub(), listW - ic - 14),
                    tx, ty + 10, ForgeUi.TEXT_DIM, false);
            } else if (s.need() > 0) {
                String n = lack ? "мало металла: нужно " + s.need()
                    : "металла: " + s.need();
                ctx.method_51433(this.field_22793, this.field_22793.method_27523(n, listW - ic - 14),
                    tx, ty + 10, lack ? ForgeUi.RED : ForgeUi.TEXT_DIM, false);
            }
        }
        ctx.method_44380();
        // The scrollbar appears only when rows overflow; its fraction is scroll over maximum
        // scroll, with max(1, …) avoiding division by zero.
        if (listContentH() - 3 > listH)
            ForgeUi.scrollbar(ctx, listX + listW + 1, listY, listH,
                listScroll / Math.max(1, listContentH() - 3 - listH));
    }

    private void renderPreview(class_332 ctx, int mx, int my) {
        // Two wells: the detail itself and the assembly it belongs to.
        ForgeUi.panel(ctx, ForgeUi.WELL, wellX, wellY, wellW, wellH);
        ForgeUi.panel(ctx, ForgeUi.WELL, fullX, wellY, fullW, wellH);

        if (shapes.isEmpty()) return;
        Shape s = shapes.get(selected);

        // fading floor bands in the part well
        for (int k = 0; k < 10; k++) {
            // Ten 3px bands rising from the well floor, alpha falling from 48 at the bottom to 4
            // at the top.
            int a = (int) (48 * (1f - k / 10f));
            ctx.method_25294(wellX + 3, wellY + wellH - 4 - (k + 1) * 3,
                wellX + wellW - 3, wellY + wellH - 4 - k * 3, (a << 24) | 0xC0602A);
        }
        float cx = wellX + wellW / 2f, cy = wellY + wellH / 2f;
        // The model fills 82% of the shorter well side; if it cannot be drawn, the pattern fills
        // the well inset by 10px.
        float size = Math.min(wellW, wellH) * 0.82f;
        if (!draw3d(ctx, new String[]{s.model()}, s.model(), cx, cy, size, yaw, pitch)) {
            drawPattern(ctx, s.pattern(), wellX + 10, wellY + 10, wellW - 20, wellH - 20, true);
        }

        // the whole piece in the right-hand well
        String[] full = assembly(s.model());
        if (full != null) {
            // Size is capped by the well height minus 12 so tall assemblies fit; pitch is fixed at
            // 0 so only yaw follows the user.
            draw3d(ctx, full, s.model(), fullX + fullW / 2f, wellY + wellH / 2f,
                Math.min(fullW * 1.6f, wellH - 12) * 0.92f, yaw, 0f);
        }
        smallCaption(ctx, "деталь", wellX + 6, wellY + 5);
        smallCaption(ctx, "в изделии", fullX + 4, wellY + 5);

        // footnote under the well
        int iy = wellY + wellH + 4;
        // Text under the wells is centred across both wells together.
        int rightW = fullX + fullW - wellX;
        String nm = this.field_22793.method_27523(s.name(), rightW);
        ctx.method_51433(this.field_22793, nm, wellX + (rightW - this.field_22793.method_1727(nm)) / 2, iy, ForgeUi.COPPER, true);
        if (info) {
            int ly = iy + 13;
            for (String line : s.lines()) {
                String t = this.field_22793.method_27523(line, rightW);
                ctx.method_51433(this.field_22793, t, wellX + (rightW - this.field_22793.method_1727(t)) / 2, ly, ForgeUi.TEXT, false);
                ly += 11;
            }
            if (footer != null) {
                String t = this.field_22793.method_27523(footer, rightW);
                ctx.method_51433(this.field_22793, t, wellX + (rightW - this.field_22793.method_1727(t)) / 2,
                    iy + 13 + maxLines * 11 + 1, ForgeUi.TEXT_DIM, false);
            }
            // Reference mode has exactly one way out.
            ForgeUi.button(ctx, this.field_22793, "Закрыть", btnX, btnY, btnW, btnH,
                inBox(mx, my, btnX, btnY, btnW, btnH));
            return;
        }

        String controls = back
            ? "Мышью — повернуть.  Enter — ковать, Backspace — назад"
            : "Мышью — повернуть.  Двойной клик или Enter — ковать";
        controls = this.field_22793.method_27523(controls, rightW);
        ctx.method_51433(this.field_22793, controls, wellX + (rightW - this.field_22793.method_1727(controls)) / 2,
            iy + 12, ForgeUi.TEXT_DIM, false);
        boolean hb = inBox(mx, my, btnX, btnY, btnW, btnH);
        ForgeUi.button(ctx, this.field_22793, "Ковать", btnX, btnY, btnW, btnH, hb);
        if (back)
            ForgeUi.button(ctx, this.field_22793, "Назад", backX, btnY, backW, btnH,
                inBox(mx, my, backX, btnY, backW, btnH), false);
    }

    /** Small gray caption at three-quarter scale. */
    private void smallCaption(class_332 ctx, String t, int x, int y) {
        class_4587 m = ctx.method_51448();
        m.method_22903();
        // Translated to z 400, above the 150 used for models, then scaled to three-quarter size
        // around the given corner.
        m.method_46416(x, y, 400);
        m.method_22905(0.75f, 0.75f, 1f);
        ctx.method_51433(this.field_22793, t, 0, 0, ForgeUi.TEXT_DIM, false);
        m.method_22909();
    }

    /**
     * Draw a set of part ids in their model coordinates, uniformly scaled into
     * the given box.
     */
    private boolean draw3d(class_332 ctx, String[] parts, String focus,
                           float cx, float cy, float size, float yawDeg, float pitchDeg) {
        // Returns false, so the caller draws the pattern, when the model is unavailable, focus has
        // no part, no bounds exist, or the bounds are flat.
        SwordMasterModel model = SwordMasterModel.getInstance();
        if (model == null || focus == null || !model.hasPart(focus)) return false;

        float[] b = model.bounds(parts);
        if (b == null) return false;
        // Bounds are min x,y,z then max x,y,z; the largest extent is the span. Example: span 32
        // and size 100 give k = 50, so the piece's longest side is 100 GUI units.
        float span = Math.max(b[3] - b[0], Math.max(b[4] - b[1], b[5] - b[2]));
        if (span < 0.01f) return false;
        float k = size * 16f / span; // model px = (world block / 16)

        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(cx, cy, 150);
        // The negated y scale turns the model upright, because GUI y grows downward.
        m.method_22905(k, -k, k);
        m.method_22907(class_7833.field_40714.rotationDegrees(pitchDeg));
        m.method_22907(class_7833.field_40716.rotationDegrees(yawDeg));
        // centre = origin, so the whole assembly rotates about itself
        m.method_46416(-(b[0] + b[3]) / 32f, -(b[1] + b[4]) / 32f, -(b[2] + b[5]) / 32f);

        class_308.method_24211();
        // The finally block pops the pushed matrix even if rendering a part throws, so later
        // drawing keeps its transform.
        try {
            for (String id : parts) {
                // Skips the null slot that assembly leaves for mace heads without a second piece.
                if (id == null || id.isEmpty()) continue;
                // Non-metal parts always render with the iron material.
                MaterialType mat = WeaponType.isNonMetal(id) ? MaterialType.IRON : metal;
                model.renderPartInPlace(m, ctx.method_51450(), id, mat,
                    15728880, // full brightness
                    class_4608.field_21444);
            }
            ctx.method_51452();
        } finally {
            m.method_22909();
        }
        return true;
    }

    /**
     * A real weapon containing this part, slotted into the right place in a
     * complete assembly — so the detail well can show the piece as a whole.
     * <p>{@code mace_head} detail ids carry their own part spec; plain ids are
     * found in the weapon catalog.
     */
    private static String[] assembly(String partId) {
        if (partId == null) return null;
        if (partId.startsWith("mace_head")) {
            String[] sub = SwordMasterModel.subs(partId);
            String[][] all = WeaponType.MACE.getAllComponentIds();
            String[] out = new String[all.length];
            for (int k = 0; k < all.length; k++) out[k] = all[k][0];
            out[0] = sub[0];                       // head variant shows as picked
            out[1] = sub.length > 1 ? sub[1] : null;
            return out;
        }
        for (WeaponType t : WeaponType.values()) {
            String[][] all = t.getAllComponentIds();
            for (int slot = 0; slot < all.length; slot++) {
                for (String id : all[slot]) {
                    if (!id.equals(partId)) continue;
                    String[] out = new String[all.length];
                    for (int k = 0; k < all.length; k++) out[k] = k == slot ? partId : all[k][0];
                    // A flanged mace head leaves the second slot empty.
                    if (t == WeaponType.MACE && "mace_head_flanged".equals(out[0]))
                        out[1] = null;
                    return out;
                }
            }
        }
        return null;
    }

    /** Draw a string pattern centred in the box; '#' cells are filled squares. */
    private void drawPattern(class_332 ctx, String[] pat, int x, int y, int w, int h, boolean hot) {
        // An empty pattern draws nothing; rows may differ in length, and the widest row sets the
        // grid width.
        if (pat.length == 0) return;
        int pw = 0;
        for (String r : pat) pw = Math.max(pw, r.length());
        // Square cells, at least 1 px; example: widest row 5, 3 rows in a 28x28 box gives c =
        // min(5, 9) = 5, offset (28 - 25) / 2 = 1 horizontally and 6 vertically.
        int c = Math.max(1, Math.min(w / Math.max(1, pw), h / pat.length));
        int ox = x + (w - pw * c) / 2, oy = y + (h - pat.length * c) / 2;
        // The hot flag selects the highlight fill, used for the selected row and the large well.
        int fill = hot ? 0xFFFFB050 : 0xFFC9C2B6;
        for (int r = 0; r < pat.length; r++)
            for (int q = 0; q < pat[r].length(); q++)
                if (pat[r].charAt(q) == '#') {
                    int px = ox + q * c, py = oy + r * c;
                    ctx.method_25294(px, py, px + c, py + c, fill);
                }
    }
}
