/*
 * Renders forge weapons and parts from item tags and checks which tinted layers result and in what
 * order. It covers FORGE_COMPONENTS parsing, per-slot keys, and the fallbacks for unknown
 * materials.
 */
package com.talneno.forge.client.weapon;

import static com.talneno.forge.client.ClientRun.frames;
import static com.talneno.forge.client.ClientRun.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ForgeItemRulesTest {
    /**
     * Keeps only mesh lines and strips the tinted prefix and the 24-vertex suffix, so a forge
     * layer reads as, for example, sword_blade_curved_iron; any other mesh line keeps its full
     * text.
     */
    private static List<String> layers(String frame) {
        return frame.lines().filter(l -> l.endsWith(" vertices"))
                .map(l -> l.replaceAll("^\\[draw] entity_cutout talneno-forge:tinted/| 24 vertices$", "")).toList();
    }

    @Test
    void componentsAndSlotFallbacks() throws Exception {
        List<String> f = frames(play("""
                join
                tick
                item gui a {"FORGE_BLUEPRINT_ID":"b","FORGE_COMPONENTS":"BLADE=sword_blade_curved;junk;BLADE=sword_blade_rapier;GUARD=sword_guard_cross","FORGE_MATERIAL":"IRON"}
                item gui b {"FORGE_BLUEPRINT_ID":"b","FORGE_BLADE":"","FORGE_COMPONENTS":"BLADE=sword_blade_curved","FORGE_MATERIAL":"IRON"}
                item gui c {"FORGE_BLUEPRINT_ID":"b","FORGE_COMPONENTS":"HEAD=axe_head_broad;CAP=axe_cap_spike;SHAFT=axe_shaft_plain","FORGE_MATERIAL":"STEEL","FORGE_MAT_HEAD":"GOLD"}
                item gui d {"FORGE_BLUEPRINT_ID":"b","FORGE_COMPONENTS":"HEAD=mace_head_ball;SPIKES=mace_spikes_long;BAND=mace_band_plain;WEDGE=mace_wedge_pin;HANDLE=mace_handle_plain","FORGE_MATERIAL":"BRONZE"}
                item gui e {"FORGE_BLUEPRINT_ID":"b","FORGE_HEAD":"axe_head_broad","FORGE_SHAFT":"axe_shaft_plain","FORGE_MATERIAL":"STEEL"}
                """));
        // In item a the junk entry is skipped, the first BLADE entry wins over the rapier, and the
        // guard is drawn before the blade.
        assertEquals(List.of("sword_guard_cross_iron", "sword_blade_curved_iron"), layers(f.get(0)));
        // In item b an empty FORGE_BLADE leaves no layers, even though FORGE_COMPONENTS names a
        // blade.
        assertEquals(List.of(), layers(f.get(1)));
        // FORGE_MAT_HEAD turns only the head gold; the other parts keep FORGE_MATERIAL.
        assertEquals(List.of("axe_cap_spike_steel", "axe_shaft_plain_steel", "axe_head_broad_gold"), layers(f.get(2)));
        assertEquals(List.of("mace_band_plain_bronze", "mace_handle_plain_bronze", "mace_spikes_long_bronze",
                "mace_head_ball_bronze", "mace_wedge_pin_bronze"), layers(f.get(3)));
        // Separate FORGE_HEAD and FORGE_SHAFT keys work without FORGE_COMPONENTS.
        assertEquals(List.of("axe_shaft_plain_steel", "axe_head_broad_steel"), layers(f.get(4)));
    }

    @Test
    void unknownMaterials() throws Exception {
        String out = play("""
                join
                tick
                item gui a {"FORGE_BLUEPRINT_ID":"b","FORGE_BLADE":"sword_blade_curved","FORGE_MATERIAL":"ADAMANT"}
                item gui a {"FORGE_BLUEPRINT_ID":"b","FORGE_BLADE":"sword_blade_curved","FORGE_MATERIAL":"ADAMANT"}
                item gui b {"FORGE_BLUEPRINT_ID":"b","FORGE_BLADE":"sword_blade_curved","FORGE_MATERIAL":"STEEL","FORGE_MAT_BLADE":"MOON"}
                item gui c {"FORGE_PART_SHAPE":"dagger_blade_leaf","FORGE_PART_MATERIAL":"ADAMANT"}
                recv b:5 pos:1,64,1 utf:{"parts":[{"slot":"BLADE","shape":"sword_blade_straight","material":"ORE"}]}
                tick
                frame
                """);
        List<String> f = frames(out);
        // An unknown weapon material draws nothing.
        assertEquals(List.of(), layers(f.get(0)));
        // Item a is rendered twice, but the warning is logged once.
        assertEquals(1, out.lines().filter(l -> l.contains("Unknown material 'ADAMANT'")).count(), out);
        // An unknown per-slot material falls back to FORGE_MATERIAL.
        assertEquals(List.of("sword_blade_curved_steel"), layers(f.get(2)));
        assertTrue(out.contains("Unknown per-part material 'MOON' for slot BLADE"), out);
        // A part and a stand entry with unknown materials are drawn as iron; frame 4 is the
        // stand's frame.
        assertEquals(List.of("dagger_blade_leaf_iron"), layers(f.get(3)));
        assertEquals(List.of("sword_blade_straight_iron"), layers(f.get(4)));
    }
}
