package com.talneno.forge.client.overlay;

import com.talneno.forge.client.minigame.MinigameType;
import com.talneno.forge.client.network.packets.C2SMinigameResultPacket;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Клиентский синглтон активной оверлей-мини-игры.
 *
 * Запускает мини-игру поверх HUD и при завершении отправляет результат на сервер.
 */
public final class OverlayMinigameManager {

    private static OverlayMinigameManager instance;

    /**
     * Радиус, в пределах которого игрок должен находиться от станции, пока идёт мини-игра.
     * Уйдёшь дальше — показывается предупреждение.
     */
    private static final double STATION_RADIUS = 3.0;

    private OverlayMinigame active;
    private MinigameType activeType;
    private boolean wasInRange = true;

    private OverlayMinigameManager() {}

    public static OverlayMinigameManager getInstance() {
        // Lazily created without synchronization, so it is meant for the client thread only.
        if (instance == null) instance = new OverlayMinigameManager();
        return instance;
    }

    /**
     * Запустить новую мини-игру. Если уже активна — предыдущая заменяется без
     * отправки результата.
     */
    public void start(MinigameType type, OverlayMinigame minigame, String jsonParams) {
        // Any previous game is replaced and its result is never sent.
        this.active = minigame;
        this.activeType = type;
        this.wasInRange = true;
        minigame.init(jsonParams);
    }

    public boolean isActive() {
        return active != null && !active.isFinished();
    }

    /**
     * Вызывается каждый клиентский тик.
     * Прогрессирует шкалу, отправляет результат при финише.
     * Предупреждает, если игрок удалился от станции дальше {@link #STATION_RADIUS}.
     */
    public void tick(class_310 client) {
        if (active == null) return;
        // A game finished between ticks is submitted before anything else runs.
        if (active.isFinished()) {
            submit();
            return;
        }

        // Дистанция до станции — предупреждаем один раз при выходе из радиуса.
        if (client.field_1755 == null && client.field_1724 != null) {
            boolean inRange = !active.hasStationPosition()
                    || active.distanceToStation(client.field_1724.method_23317(), client.field_1724.method_23318(),
                            client.field_1724.method_23321())
                            <= STATION_RADIUS;
            // The warning appears only on the transition out of range, not every tick.
            if (!inRange && wasInRange) {
                client.field_1724.method_7353(
                        class_2561.method_43470("§7Слишком далеко от станции."), true);
            }
            wasInRange = inRange;
        }

        active.tick();
        // Submitting in the same tick it finished means the result goes out without a one-tick
        // delay.
        if (active.isFinished()) submit();
    }

    /** Игрок нажал Space — делегируем в активную мини-игру. */
    public void confirm() {
        if (!isActive()) return;
        active.confirm();
        // Submits at once if confirm ended the game.
        if (active.isFinished()) submit();
    }

    /** Рисует шкалу активной мини-игры. */
    public void render(class_332 context) {
        if (active == null || active.isFinished()) return;
        ForgeOverlayRenderer.render(context, active.getBar());
    }

    private void submit() {
        OverlayMinigame finished = active;
        MinigameType type = activeType;
        // Active state is cleared before sending, so a repeat call finds nothing and sends nothing
        // twice.
        active = null;
        activeType = null;
        if (finished == null || type == null) return;
        C2SMinigameResultPacket.send(type.getId(), finished.getQuality(),
                finished.getResultDetails());
    }

    /** Принудительный сброс без отправки результата. */
    public void cancel() {
        // Hides the bar of a cancelled game; no result is sent.
        if (active != null) {
            active.getBar().setVisible(false);
        }
        active = null;
        activeType = null;
        wasInRange = true;
    }
}
