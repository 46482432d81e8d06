/*
 * Maps each minigame kind to the fixed numeric id used on the wire; fromId scans every constant
 * and returns HEATING for any id that matches none.
 */
package com.talneno.forge.client.minigame;

/**
 * Тип мини-игры.
 */
public enum MinigameType {
    HEATING(0),
    FORGING(1),
    QUENCHING(2),
    SHARPENING(3),
    ASSEMBLY(4),
    SHAPE_SELECT(5),
    SMITHING(6),
    WELD_INFO(7);

    private final int id;

    MinigameType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static MinigameType fromId(int id) {
        for (MinigameType t : values()) {
            if (t.id == id) return t;
        }
        return HEATING;
    }
}
