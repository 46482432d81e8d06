package com.talneno.forge.client.weapon;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders forge items (scrolls, bowls, workspace shapes, single parts and assembled weapons)
 * with the sword master model instead of the vanilla sprite.
 */
public class WeaponItemRenderer {

    private static final Logger LOGGER     = LoggerFactory.getLogger("VotiveForge");

    // Per-run dedupe for the "unknown material" warning: each distinct bad material name
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    /**
     * Decides whether the custom renderer takes over this stack. Each branch mirrors a branch of
     * render, so a stack accepted here always has a drawing path there.
     */
    public static boolean shouldRenderCustom(class_1799 stack) {
        if (stack.method_7960()) return false;

        // Only render once the model is loaded
        if (SwordMasterModel.getInstance() == null) return false;

        class_9279 customData = stack.method_57824(class_9334.field_49628);
        var nbt = customData == null ? null : customData.method_57463();

        if (nbt == null) return false;

        // A bowl tag alone is not enough here: the stack must also be the matching vanilla item,
        // unlike render, which checks only the tag.
        if (BowlRenderer.isBowlItem(nbt) && stack.method_31574(class_1802.field_8592)) {
            return true;
        }

        if (BowlRenderer.isScrollItem(nbt) || nbt.method_10545("FORGE_WORK_SCROLL")) {
            return true;
        }

        if (nbt.method_10545("FORGE_WORK_SHAPE")) {
            return true;
        }

        // Blueprint-built weapons carry per-piece part IDs, either as single tags (the main part
        // as FORGE_BLADE, or FORGE_HEAD as render falls back to) or packed in FORGE_COMPONENTS.
        if (nbt.method_10545("FORGE_BLUEPRINT_ID") && (nbt.method_10545("FORGE_BLADE")
                || nbt.method_10545("FORGE_HEAD") || nbt.method_10545("FORGE_COMPONENTS"))) {
            return true;
        }

        // Last test is the single-part shape lookup, which also fills SHAPE_BY_ITEM_ID as a side
        // effect.
        return !resolveShape(nbt).isEmpty();
    }

    /**
     * Resolves the forge part shape of this stack, if any: the explicit {@code FORGE_PART_SHAPE}
     * tag, otherwise a known component id equal to the lower-cased {@code MMOITEMS_ITEM_ID}.
     */
    private static String resolveShape(class_2487 nbt) {
        String shape = nbt.method_10558("FORGE_PART_SHAPE");
        if (!shape.isEmpty()) return shape;

        String id = nbt.method_10558("MMOITEMS_ITEM_ID");
        if (id.isEmpty()) return "";

        // A cached empty string marks an id already known to match no component, so misses are not
        // rescanned either.
        String cached = SHAPE_BY_ITEM_ID.get(id);
        if (cached != null) return cached;

        // Component ids in WeaponType are all lower-case, so the item id is lowered with
        // Locale.ROOT to keep the match independent of the default locale.
        String candidate = id.toLowerCase(Locale.ROOT);
        String resolved = "";
        outer:
        for (WeaponType type : WeaponType.values()) {
            for (String[] slot : type.getAllComponentIds()) {
                for (String c : slot) {
                    // Matches are exact, with no prefix or fuzzy matching. LEGACY_COMPONENTS is
                    // not scanned, so legacy ids resolve to "".
                    if (c.equals(candidate)) { resolved = c; break outer; }
                }
            }
        }
        // The cache is wiped whole instead of evicting single entries, which bounds memory at
        // about 4097 ids at the cost of a full rescan afterwards.
        if (SHAPE_BY_ITEM_ID.size() > 4096) SHAPE_BY_ITEM_ID.clear();
        SHAPE_BY_ITEM_ID.put(id, resolved);
        return resolved;
    }

    // Memoized item-id→shape map so the component tables aren't re-scanned on every call;
    // cleared once it grows too large.
    private static final Map<String, String> SHAPE_BY_ITEM_ID =
            new ConcurrentHashMap<>();

    // Parsed `FORGE_COMPONENTS` strings keyed by their content; cleared once it grows too large.
    private static final Map<String, Map<String, String>> PACKED =
            new ConcurrentHashMap<>();

    public static void render(class_1799 stack, class_811 mode, boolean leftHanded,
                               class_4587 matrices, class_4597 vertexProvider,
                               int light, int overlay) {
        // Get the NBT data from custom_data component
        class_9279 customData = stack.method_57824(class_9334.field_49628);
        var nbt = customData == null ? null : customData.method_57463();

        if (nbt == null) return;

        // Priority 1: Bowl preparation items
        if (nbt.method_10545("FORGE_WORK_SCROLL")) {
            // The hot flag is true only for the exact lower-case string "true". Any other value,
            // including "TRUE", renders cold.
            boolean hot = "true".equals(nbt.method_10558("FORGE_WORK_HOT"));
            String metal = nbt.method_10558("FORGE_WORK_MATERIAL");
            BowlRenderer.renderScroll(
                hot ? BowlRenderer.moltenColor(metal) : BowlRenderer.metalColor(metal),
                hot, mode, leftHanded, matrices, vertexProvider, light);
            return;
        }

        // Priority 2: Scroll without FORGE_WORK_SCROLL
        if (BowlRenderer.isScrollItem(nbt)) {
            BowlRenderer.renderScroll(
                BowlRenderer.metalColor(BowlRenderer.scrollMetal(nbt)),
                false, mode, leftHanded, matrices, vertexProvider, light);
            return;
        }

        // Priority 3: Bowl with metal
        if (BowlRenderer.isBowlItem(nbt)) {
            BowlRenderer.renderItem(nbt, mode, leftHanded, matrices, vertexProvider, light);
            return;
        }

        // Priority 4: Workspace molten / heated shape preview
        if (nbt.method_10545("FORGE_WORK_SHAPE")) {
            renderWork(nbt, mode, leftHanded, matrices, vertexProvider, light, overlay);
            return;
        }

        // Priority 5: A single forge part
        if (!resolveShape(nbt).isEmpty()) {
            renderPart(nbt, mode, leftHanded, matrices, vertexProvider, light, overlay);
            return;
        }

        // Priority 6: Full weapon rendering
        String bladeSlot  = getComponentId(nbt, "BLADE").isEmpty()  ? "HEAD"  : "BLADE";
        String handleSlot = getComponentId(nbt, "HANDLE").isEmpty() ? "SHAFT" : "HANDLE";
        String pommelSlot = !getComponentId(nbt, "POMMEL").isEmpty() ? "POMMEL"
                          : !getComponentId(nbt, "CAP").isEmpty()    ? "CAP"     : "BAND";
        String guardSlot  = getComponentId(nbt, "GUARD").isEmpty()   ? "SPIKES" : "GUARD";

        String blade  = getComponentId(nbt, bladeSlot);
        String guard  = getComponentId(nbt, guardSlot);
        // Mace-only wedge slot, rendered in place after the rest of the weapon.
        String wedge  = getComponentId(nbt, "WEDGE");
        String handle = getComponentId(nbt, handleSlot);
        String pommel = getComponentId(nbt, pommelSlot);
        String materialName = nbt.method_10558("FORGE_MATERIAL");
        // Without a blade id or a weapon material nothing is drawn. The other slots may be empty.
        if (blade.isEmpty() || materialName.isEmpty()) return;

        // Weapon rendering (has blade + material)
        MaterialType material;
        try {
            material = MaterialType.valueOf(materialName);
        } catch (IllegalArgumentException e) {
            // Each bad material name is logged once per run. This set is shared with per-part
            // warnings, so a name already warned about in one place is silent in the other.
            if (WARNED.add(materialName))
                LOGGER.warn("Unknown material '{}' in forged weapon NBT", materialName);
            return;
        }

        SwordMasterModel model = SwordMasterModel.getInstance();
        if (model == null) return;

        // Per-part materials (FORGE_MAT_<SLOT>) override FORGE_MATERIAL only for their slot;
        // slots without such a tag render in FORGE_MATERIAL.
        MaterialType bladeMat  = slotMaterial(nbt, bladeSlot,  material);
        MaterialType guardMat  = slotMaterial(nbt, guardSlot,  material);
        MaterialType handleMat = slotMaterial(nbt, handleSlot, material);
        MaterialType pommelMat = slotMaterial(nbt, pommelSlot, material);

        // Push and pop bracket the transform so applyTransform never leaks into the caller's
        // matrix stack. Every path between them must reach the pop.
        matrices.method_22903();
        model.applyTransform(mode, leftHanded, matrices);
        model.renderWeapon(matrices, vertexProvider,
                blade, guard, handle, pommel,
                bladeMat, guardMat, handleMat, pommelMat,
                light, overlay);
        if (!wedge.isEmpty()) {
            // The wedge is drawn after renderWeapon but inside the same push, so it shares the
            // weapon's applied transform.
            model.renderPartInPlace(matrices, vertexProvider, wedge,
                    slotMaterial(nbt, "WEDGE", material), light, overlay);
        }
        matrices.method_22909();
    }

    /**
     * Renders a single forge part by its resolved shape, in FORGE_PART_MATERIAL
     * (iron when unknown).
     */
    private static void renderPart(class_2487 nbt, class_811 mode,
                                   boolean leftHanded, class_4587 matrices,
                                   class_4597 vertexProvider, int light, int overlay) {
        String shape = resolveShape(nbt);
        if (shape.isEmpty()) return;
        MaterialType material;
        try {
            // An absent tag reads as "" and also throws IllegalArgumentException, so missing and
            // unknown materials both become IRON, silently.
            material = MaterialType.valueOf(nbt.method_10558("FORGE_PART_MATERIAL"));
        } catch (IllegalArgumentException e) {
            material = MaterialType.IRON;
        }
        SwordMasterModel model = SwordMasterModel.getInstance();
        if (model == null) return;

        matrices.method_22903();
        model.applyTransform(mode, leftHanded, matrices);
        model.renderPart(matrices, vertexProvider, shape, material, light, overlay);
        matrices.method_22909();
    }

    /** Renders the workspace shape; a hot piece is drawn full-bright. */
    private static void renderWork(class_2487 nbt, class_811 mode,
                                   boolean leftHanded, class_4587 matrices,
                                   class_4597 vertexProvider, int light, int overlay) {
        String shape = nbt.method_10558("FORGE_WORK_SHAPE");
        MaterialType material;
        try {
            material = MaterialType.valueOf(nbt.method_10558("FORGE_WORK_MATERIAL"));
        } catch (IllegalArgumentException e) {
            material = MaterialType.IRON;
        }
        boolean hot = "true".equals(nbt.method_10558("FORGE_WORK_HOT"));

        SwordMasterModel model = SwordMasterModel.getInstance();
        if (model == null) return;

        matrices.method_22903();
        model.applyTransform(mode, leftHanded, matrices);
        model.renderPart(matrices, vertexProvider, shape, material, hot,
                hot ? 0x00F000F0 : light, overlay);
        matrices.method_22909();
    }

    /**
     * Reads the per-part material tag {@code FORGE_MAT_<slot>}. Falls back to
     * {@code fallback} (the weapon's FORGE_MATERIAL) when the tag is absent, empty or unknown.
     */
    private static MaterialType slotMaterial(class_2487 nbt, String slotName,
                                             MaterialType fallback) {
        // For example, slot "BLADE" reads FORGE_MAT_BLADE.
        String key = "FORGE_MAT_" + slotName;
        if (!nbt.method_10545(key)) return fallback;
        String name = nbt.method_10558(key);
        if (name.isEmpty()) return fallback;
        try {
            return MaterialType.valueOf(name);
        } catch (IllegalArgumentException e) {
            if (WARNED.add(name))
                LOGGER.warn("Unknown per-part material '{}' for slot {}", name, slotName);
            return fallback;
        }
    }

    /**
     * Returns the part id for a slot. A direct FORGE_<slot> tag wins over the packed
     * FORGE_COMPONENTS list, even when that tag is empty. Returns "" when neither has it.
     */
    private static String getComponentId(class_2487 nbt, String slotName) {
        String tagKey = "FORGE_" + slotName;
        if (nbt.method_10545(tagKey)) {
            return nbt.method_10558(tagKey);
        }
        if (nbt.method_10545("FORGE_COMPONENTS")) {
            String packed = nbt.method_10558("FORGE_COMPONENTS");
            // Memoized per packed string: split + parse the "SLOT=ID;" list once,
            // then answer every subsequent lookup from the map.
            Map<String, String> parts = PACKED.get(packed);
            if (parts == null) {
                parts = new HashMap<>();
                // For example, "BLADE=sword_blade_curved;GUARD=sword_guard_cross" gives two
                // entries. An entry without '=' is skipped, and split with limit 2 keeps any later
                // '=' in the id. On a duplicate slot, the first one wins.
                for (String entry : packed.split(";")) {
                    String[] kv = entry.split("=", 2);
                    if (kv.length == 2) parts.putIfAbsent(kv[0], kv[1]);
                }
                // The cache is cleared whole past 1024 packed strings to bound memory.
                if (PACKED.size() > 1024) PACKED.clear();
                PACKED.put(packed, parts);
            }
            String id = parts.get(slotName);
            if (id != null) return id;
        }
        return "";
    }
    /**
     * Drops both memo maps. The next lookups re-scan and re-parse.
     */
    public static void clearCache() {
        SHAPE_BY_ITEM_ID.clear();
        PACKED.clear();
    }
}
