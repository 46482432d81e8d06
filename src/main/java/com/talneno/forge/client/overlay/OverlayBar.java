/*
 * Holds the state an overlay minigame exposes for drawing: zones on a normalised [0..1] axis, a
 * marker, three text labels, info lines and a visibility flag. Minigames fill it through the
 * fluent addZone and addInfoLine calls and the setters, and ForgeOverlayRenderer reads it through
 * the getters when drawing.
 */
package com.talneno.forge.client.overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Шкала оверлея.
 *
 * Состоит из зон на нормализованной оси [0..1], маркера,
 * а также подписей: значение, диапазон, подсказка управления,
 * и справочных строк над шкалой.
 */
public class OverlayBar {

    public enum ZoneKind {
        PERFECT,
        GOOD,
        SLACK,
        DANGER
    }

    public static final class Zone {
        public final float start;
        public final float end;
        public final ZoneKind kind;

        /**
         * Endpoints are ordered and clamped, so Zone(0.8, 0.3) becomes 0.3..0.8 and Zone(-0.2,
         * 1.5) becomes 0..1.
         */
        public Zone(float start, float end, ZoneKind kind) {
            this.start = Math.max(0f, Math.min(1f, Math.min(start, end)));
            this.end = Math.max(0f, Math.min(1f, Math.max(start, end)));
            this.kind = kind;
        }
    }

    private final List<Zone> zones = new ArrayList<>();
    private float marker;
    private boolean visible;

    private String valueLabel = "";
    private String rangeLabel = "";
    private String hintLabel = "";
    /** Справочная строка; dim — приглушённый цвет. */
    public static final class InfoLine {
        public final String text;
        public final boolean dim;
        public InfoLine(String text, boolean dim) {
            // Null text becomes empty so the renderer never draws null.
            this.text = text == null ? "" : text;
            this.dim = dim;
        }
    }

    /** Список справочных строк, отображаемых над шкалой. */
    private final List<InfoLine> infoLines = new ArrayList<>();


    /**
     * Clears content but leaves visible unchanged; callers set visibility separately.
     */
    public void reset() {
        zones.clear();
        infoLines.clear();
        marker = 0f;
        valueLabel = "";
        rangeLabel = "";
        hintLabel = "";
    }

    /** Добавить справочную строку, отображаемую над шкалой. */
    public OverlayBar addInfoLine(String text, boolean dim) {
        infoLines.add(new InfoLine(text, dim));
        return this;
    }

    /**
     * Returns the live list, as getZones does, so changes made through it show up in the bar.
     */
    public List<InfoLine> getInfoLines() {
        return infoLines;
    }

    public OverlayBar addZone(float start, float end, ZoneKind kind) {
        zones.add(new Zone(start, end, kind));
        return this;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public float getMarker() {
        return marker;
    }

    public void setMarker(float marker) {
        // Clamped to [0..1], e.g. 1.3 becomes 1 and -0.1 becomes 0, so the drawn marker stays on
        // the track.
        this.marker = Math.max(0f, Math.min(1f, marker));
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getValueLabel() {
        return valueLabel;
    }

    public void setValueLabel(String valueLabel) {
        // Labels are never null, and the renderer skips any label that is empty.
        this.valueLabel = valueLabel == null ? "" : valueLabel;
    }

    public String getRangeLabel() {
        return rangeLabel;
    }

    public void setRangeLabel(String rangeLabel) {
        this.rangeLabel = rangeLabel == null ? "" : rangeLabel;
    }

    public String getHintLabel() {
        return hintLabel;
    }

    public void setHintLabel(String hintLabel) {
        this.hintLabel = hintLabel == null ? "" : hintLabel;
    }
}
