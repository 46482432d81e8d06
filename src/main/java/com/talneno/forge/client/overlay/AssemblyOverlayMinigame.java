/*
 * Shows a static assembly summary on the overlay bar. onInit reads the product name, estimated
 * total, completeness flag and parts list from params, colours the whole bar by completeness, puts
 * the marker at the estimate and adds one info line per part. Since tick changes nothing, the game
 * ends only when confirm calls finish, and its result details are an empty JSON object.
 */
package com.talneno.forge.client.overlay;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Оверлей сборки: показывает состав изделия и итоговое качество.
 * Подтверждение (Space) завершает мини-игру с качеством 1.
 *
 * Параметры (JSON):
 *   product: String название
 *   estimatedTotal: float
 *   complete: boolean
 *   parts: [ { name, present(bool), quality(float), rated(bool) }, ... ]
 */
public class AssemblyOverlayMinigame extends OverlayMinigame {
    private String productName = "?";
    private float estimatedTotal;
    private boolean complete;

    @Override
    protected void onInit() {
        productName = (params != null && params.has("product"))
                ? params.get("product").getAsString() : "?";
        estimatedTotal = paramFloat("estimatedTotal", 0f);
        complete = params != null && params.has("complete") && params.get("complete").getAsBoolean();

        bar.reset();
        bar.setVisible(true);
        // A single zone spans the full axis: GOOD when complete is set, SLACK otherwise.
        bar.addZone(0f, 1f, complete ? OverlayBar.ZoneKind.GOOD : OverlayBar.ZoneKind.SLACK);
        bar.setMarker(estimatedTotal);

        JsonArray parts = (params != null && params.has("parts"))
                ? params.getAsJsonArray("parts") : new JsonArray();
        bar.addInfoLine(productName + ":", false);
        for (int i = 0; i < parts.size(); i++) {
            JsonObject p = parts.get(i).getAsJsonObject();
            String name = p.has("name") ? p.get("name").getAsString() : "?";
            boolean present = p.has("present") && p.get("present").getAsBoolean();
            boolean rated = p.has("rated") && p.get("rated").getAsBoolean();
            float quality = p.has("quality") ? p.get("quality").getAsFloat() : 0f;
            String state;
            // Absent parts are dimmed; present ones show a percentage only when rated, e.g. a
            // quality of 0.856 rounds to 86%.
            if (!present) {
                state = "нет";
            } else if (rated) {
                state = Math.round(quality * 100f) + "%";
            } else {
                state = "—";
            }
            bar.addInfoLine("  " + name + ": " + state, !present);
        }
        updateLabels();
    }

    private void updateLabels() {
        bar.setValueLabel(complete ? "Готово к сборке" : "Не хватает деталей");
        // This percentage is not clamped the way the marker is: an estimate of 1.2 reads 120%
        // while the marker sits at the right end.
        bar.setRangeLabel("итог: " + Math.round(estimatedTotal * 100f) + "%");
        bar.setHintLabel(complete ? "[Пробел] — собрать" : "[Пробел] — закрыть");
    }

    @Override
    public void tick() {
        // Оверлей статичный — ничего не обновляем.
    }

    @Override
    public void confirm() {
        if (finished) return;
        // Quality is 1 whether or not the assembly is complete; only the hint text tells the two
        // cases apart.
        finish(1f);
    }

    @Override
    public String getResultDetails() {
        return "{}";
    }
}
