package com.talneno.forge.client.weapon;

/**
 * Weapon component registry: maps each weapon type to its component IDs per slot,
 * used to recognise component ids such as "sword_blade_straight".
 */
public enum WeaponType {
    /**
     * Slot order within each type is not uniform: dagger has no pommel row, and mace has five
     * rows. Callers treat rows only as a flat id list, so order does not matter there.
     */
    SWORD(new String[][]{
            {"sword_blade_straight", "sword_blade_curved", "sword_blade_falchion",
             "sword_blade_rapier", "sword_blade_flamberge"},
            {"sword_guard_straight", "sword_guard_cross", "sword_guard_basket",
             "sword_guard_curved", "sword_guard_swept", "sword_guard_long"},
            {"sword_handle_wrapped", "sword_handle_short", "sword_handle_leather"},
            {"sword_pommel_disc", "sword_pommel_ball", "sword_pommel_cone", "sword_pommel_wheel"}
    }),
    DAGGER(new String[][]{
            {"dagger_blade_straight", "dagger_blade_leaf", "dagger_blade_clip"},
            {"dagger_guard_cross", "dagger_guard_ring", "dagger_guard_horned"},
            {"dagger_handle_wrapped", "dagger_handle_leather"}
    }),
    AXE(new String[][]{
            {"axe_head_bearded", "axe_head_broad", "axe_head_wedge"},
            {"axe_cap_rivet", "axe_cap_spike", "axe_cap_ring"},
            {"axe_shaft_plain", "axe_shaft_wrapped"}
    }),
    MACE(new String[][]{
            {"mace_head_ball", "mace_head_flanged", "mace_head_hammer"},
            {"mace_spikes_short", "mace_spikes_long", "mace_spikes_flanged"},
            {"mace_band_plain", "mace_band_ringed", "mace_band_long"},
            {"mace_wedge_wedge", "mace_wedge_pin", "mace_wedge_cap"},
            {"mace_handle_plain", "mace_handle_wrapped", "mace_handle_banded"}
    });

    /**
     * The returned array is this field itself, not a copy. Changing it from outside alters the
     * recognised ids for every caller.
     */
    private final String[][] componentIds;

    WeaponType(String[][] componentIds) {
        this.componentIds = componentIds;
    }

    /** All component ID slots for this weapon (e.g. [[blades], [guards], [handles], [pommels]]) */
    public String[][] getAllComponentIds() {
        return componentIds;
    }

    /** Legacy component IDs that are not part of any weapon's slot lists. */
    public static final String[] LEGACY_COMPONENTS = {
            "mace_head_barrel",
            "mace_head_pear",
    };

    /** Whether the component is a non-metal handle or shaft. */
    public static boolean isNonMetal(String componentId) {
        // This is a prefix test, so any future id starting with one of these prefixes also counts
        // as non-metal.
        return componentId.startsWith("sword_handle")
                || componentId.startsWith("dagger_handle")
                || componentId.startsWith("axe_shaft")
                || componentId.startsWith("mace_handle");
    }
}
