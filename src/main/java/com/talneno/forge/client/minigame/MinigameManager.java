package com.talneno.forge.client.minigame;

import com.talneno.forge.client.VotiveForgeClient;
import com.talneno.forge.client.gui.ShapeSelectScreen;
import com.talneno.forge.client.overlay.AssemblyOverlayMinigame;
import com.talneno.forge.client.overlay.OverlayMinigameManager;

import net.minecraft.class_310;

/**
 * Диспетчер мини-игр (синглтон).
 * Обрабатывает запросы на запуск мини-игр от сервера (S2C 0x01).
 */
public final class MinigameManager {

    /**
     * Eagerly created single instance; the class holds no state, so every caller shares the same
     * dispatcher.
     */
    private static final MinigameManager INSTANCE = new MinigameManager();

    private MinigameManager() {}

    public static MinigameManager getInstance() {
        return INSTANCE;
    }

    /**
     * Обрабатывает запрос сервера на запуск мини-игры.
     * Открывает соответствующий экран или оверлей.
     */
    public void startMinigame(MinigameType type, String jsonParams) {
        // WELD_INFO and SHAPE_SELECT open the same screen; ASSEMBLY runs as an overlay, so the
        // current screen stays open.
        switch (type) {
            case WELD_INFO, SHAPE_SELECT ->
                    class_310.method_1551().method_1507(new ShapeSelectScreen(jsonParams));
            case ASSEMBLY ->
                    OverlayMinigameManager.getInstance()
                            .start(MinigameType.ASSEMBLY,
                                    new AssemblyOverlayMinigame(), jsonParams);
            // Any other type, including HEATING, which fromId returns for unknown ids, only logs a
            // warning and opens nothing.
            default ->
                    // Остальных мини-игр в моде больше нет — если сервер их прислал,
                    // игнорируем, не роняем клиент.
                    VotiveForgeClient.LOGGER.warn(
                            "VotiveForge: сервер прислал мини-игру {}, которой в моде больше нет — проигнорирована", type);
        }
    }
}
