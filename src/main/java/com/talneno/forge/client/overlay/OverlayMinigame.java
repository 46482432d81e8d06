package com.talneno.forge.client.overlay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Базовый класс мини-игры, работающей без экрана — поверх HUD.
 *
 * Мини-игра завершается вызовом {@link #finish(float)} с качеством в [0..1],
 * после чего {@link OverlayMinigameManager} отправит результат на сервер.
 *
 * Подкласс обязан:
 *  - реализовать {@link #onInit()} — подготовить начальное состояние из {@link #params};
 *  - реализовать {@link #tick()} — обновить состояние шкалы;
 *  - реализовать {@link #getResultDetails()} — отдать JSON для сервера.
 *
 * При желании — переопределить {@link #confirm()} (нажатие Space).
 */
public abstract class OverlayMinigame {

    /** Шкала, рисуемая {@link ForgeOverlayRenderer}. Подкласс заполняет зоны и маркер. */
    protected final OverlayBar bar = new OverlayBar();

    /** Параметры, пришедшие с сервера при запуске (JSON). */
    protected JsonObject params;

    protected float quality;
    protected boolean finished;

    /**
     * Empty, null or unparseable JSON, or JSON that is not an object, all leave params as an empty
     * object, never null.
     */
    public void init(String jsonParams) {
        if (jsonParams == null || jsonParams.isEmpty()) {
            params = new JsonObject();
        } else {
            try {
                params = JsonParser.parseString(jsonParams).getAsJsonObject();
            } catch (Exception e) {
                params = new JsonObject();
            }
        }
        quality = 0f;
        finished = false;
        // The station link exists only when all three coordinates are present; otherwise the
        // distance check is skipped.
        hasStationPos = params.has("stationX") && params.has("stationY") && params.has("stationZ");
        if (hasStationPos) {
            stationX = params.get("stationX").getAsDouble();
            stationY = params.get("stationY").getAsDouble();
            stationZ = params.get("stationZ").getAsDouble();
        }
        // The bar is reset and shown before onInit so subclasses start from a blank visible bar.
        bar.reset();
        bar.setVisible(true);
        onInit();
    }

    // ----- позиция станции: используется для проверки дистанции до игрока -----
    private double stationX;
    private double stationY;
    private double stationZ;
    private boolean hasStationPos;

    /** Есть ли привязка к станции. */
    public boolean hasStationPosition() {
        return hasStationPos;
    }

    /** Дистанция игрока до станции (или 0, если привязки нет). */
    public double distanceToStation(double playerX, double playerY, double playerZ) {
        // Zero without a station link keeps any radius check passing.
        if (!hasStationPos) return 0;
        double dx = playerX - stationX;
        double dy = playerY - stationY;
        double dz = playerZ - stationZ;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Хук инициализации сразу после разбора {@link #params}. */
    protected abstract void onInit();

    /** Покадровый апдейт. Состояние шкалы обновляется здесь. */
    public abstract void tick();

    /**
     * Игрок нажал Space.
     */
    public void confirm() {
        // no-op по умолчанию: подкласс сам решает, что значит подтверждение
    }

    /**
     * JSON-результат, который {@link OverlayMinigameManager} отправит серверу.
     * Качество передаётся отдельно; здесь — служебные поля.
     */
    public abstract String getResultDetails();

    /** Завершить мини-игру с заданным качеством в [0..1]. */
    protected void finish(float finalQuality) {
        // Quality is clamped, for example 1.3 becomes 1 and -0.2 becomes 0.
        this.quality = clamp01(finalQuality);
        this.finished = true;
        // Hiding the bar makes the renderer skip it at once.
        bar.setVisible(false);
    }

    public OverlayBar getBar() {
        return bar;
    }

    public float getQuality() {
        return quality;
    }

    public boolean isFinished() {
        return finished;
    }

    protected static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    protected float paramFloat(String key, float def) {
        // Throws if the stored value is not numeric.
        return (params != null && params.has(key)) ? params.get(key).getAsFloat() : def;
    }
}
