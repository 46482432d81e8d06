package com.talneno.forge.client.weapon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntConsumer;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses the vanilla-format block model JSON (sword_master.json) at runtime
 * and builds cuboids with per-face UVs.
 *
 * The model's elements cover all weapon parts combined. Element indices are
 * grouped per component from the JSON group structure, and each component is
 * rendered on its own with the material texture supplied by TintEngine.
 */
public class SwordMasterModel {

    private static final Logger LOGGER = LoggerFactory.getLogger("VotiveForge");

    private static SwordMasterModel instance;

    // All parsed elements
    private final List<ParsedElement> allElements = new ArrayList<>();

    // Component name to list of element indices
    private final Map<String, List<Integer>> componentElements = new LinkedHashMap<>();

    // Texture dimensions from JSON
    private int texW = 16;
    private int texH = 16;

    // Model pixel (1/16) to block units
    private static final float SCALE = 0.0625f;

    /**
     * Target size, in model pixels, for a part's longest axis when it is
     * rendered on its own by renderPart.
     */
    private static final float PART_ITEM_SIZE = 12f;
    /**
     * Max allowed upscale factor when fitting a part to PART_ITEM_SIZE.
     */
    private static final float MAX_PART_UPSCALE = 3f;

    // Per-slot visual scale, multiplied into the PART_ITEM_SIZE fit in
    // renderPart (>1 bigger, <1 smaller).
    private static final float SCALE_BLADE = 1.2F;

    private static final float SCALE_GUARD = 0.75F;

    private static final float SCALE_HANDLE = 0.4F;

    private static final float SCALE_POMMEL = 0.5F;

    /**
     * Matching uses prefixes checked top to bottom, so a variant id such as "sword_blade_long"
     * takes its slot's scale. Any id with no matching prefix is drawn at 1.0.
     */
    private static float slotScale(String partId) {
        if (partId.startsWith("sword_blade")) return SCALE_BLADE;
        if (partId.startsWith("sword_guard")) return SCALE_GUARD;
        if (partId.startsWith("sword_handle")) return SCALE_HANDLE;
        if (partId.startsWith("sword_pommel")) return SCALE_POMMEL;
        if (partId.startsWith("dagger_blade")) return 0.95F;
        if (partId.startsWith("dagger_guard")) return SCALE_GUARD;
        if (partId.startsWith("dagger_handle")) return SCALE_HANDLE;
        if (partId.startsWith("axe_head")) return 0.9F;
        if (partId.startsWith("axe_cap")) return 0.5F;
        if (partId.startsWith("axe_shaft")) return 0.85F;
        if (partId.startsWith("mace_head")) return 0.8F;
        if (partId.startsWith("mace_spikes")) return 0.8F;
        if (partId.startsWith("mace_band")) return 0.5F;
        if (partId.startsWith("mace_wedge")) return 0.5F;
        if (partId.startsWith("mace_handle")) return 0.85F;
        return 1.0F;
    }

    // Display modes, in the index order used by modeToIndex
    private static final String[] DISPLAY_KEYS = {
            "thirdperson_righthand", "thirdperson_lefthand",
            "firstperson_righthand", "firstperson_lefthand",
            "ground", "gui", "fixed", "head"
    };
    // Per-mode: [rotX, rotY, rotZ], [transX, transY, transZ], [scaleX, scaleY, scaleZ]
    private float[][] displayRotation;
    private float[][] displayTranslation;
    private float[][] displayScale;

    /**
     * Precomputed rotation quaternions for each display mode:
     * [0] = right hand, [1] = mirrored for the left hand.
     */
    private Quaternionf[][] displayQuaternions;

    /**
     * Load the master sword_master.json model. The instance is only replaced
     * if parsing completed.
     */
    public static void load() {
        SwordMasterModel m = new SwordMasterModel();
        m.parseFromResource("/assets/talneno-forge/models/sword_master.json");
        // displayQuaternions is assigned only after parsing, baking and display setup have all
        // finished. Any early return or exception leaves it null, so an earlier good instance, or
        // null, is kept.
        if (m.displayQuaternions != null) {
            instance = m;
        }
    }

    public static SwordMasterModel getInstance() {
        return instance;
    }

    // ========== PARSING ==========

    private void parseFromResource(String path) {
        int count = DISPLAY_KEYS.length;
        // Defaults are filled before parsing: zero rotation and translation, and unit scale. Modes
        // that are absent from "display" still get a usable transform.
        displayRotation = new float[count][3];
        displayTranslation = new float[count][3];
        displayScale = new float[count][3];
        for (int i = 0; i < count; i++) {
            displayScale[i] = new float[]{1, 1, 1};
        }

        // getResourceAsStream with a leading slash resolves from the classpath root. The
        // try-with-resources also closes the reader wrapped around the stream.
        try (InputStream is = SwordMasterModel.class.getResourceAsStream(path)) {
            if (is == null) {
                LOGGER.error("Master model not found: {}", path);
                return;
            }

            InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

            // Parse texture size
            if (root.has("texture_size")) {
                JsonArray ts = root.getAsJsonArray("texture_size");
                texW = ts.get(0).getAsInt();
                texH = ts.get(1).getAsInt();
            }

            // Parse texture definitions: key → resource path
            // Collected but not used for rendering
            Map<String, String> textureIndexToName = new HashMap<>();
            if (root.has("textures")) {
                JsonObject textures = root.getAsJsonObject("textures");
                for (Map.Entry<String, JsonElement> entry : textures.entrySet()) {
                    String key = entry.getKey();
                    if ("particle".equals(key)) continue;
                    textureIndexToName.put(key, entry.getValue().getAsString());
                }
            }

            // Parse elements
            if (!root.has("elements")) {
                LOGGER.error("Master model has no 'elements' array");
                return;
            }

            JsonArray elementsArray = root.getAsJsonArray("elements");
            for (int i = 0; i < elementsArray.size(); i++) {
                JsonObject obj = elementsArray.get(i).getAsJsonObject();

                // Name
                String name = null;
                if (obj.has("name")) {
                    name = obj.get("name").getAsString();
                }

                // From/to
                float[] from = parseVec3(obj.getAsJsonArray("from"));
                float[] to = parseVec3(obj.getAsJsonArray("to"));

                // Rotation
                float angle = 0;
                String axis = null;
                float[] origin = null;
                if (obj.has("rotation")) {
                    JsonObject rot = obj.getAsJsonObject("rotation");
                    angle = rot.get("angle").getAsFloat();
                    axis = rot.get("axis").getAsString();
                    if (rot.has("origin")) {
                        origin = parseVec3(rot.getAsJsonArray("origin"));
                    }
                }

                // Faces — skip ones referencing #missing
                List<ParsedFace> faces = new ArrayList<>();
                if (obj.has("faces")) {
                    JsonObject facesObj = obj.getAsJsonObject("faces");
                    for (String dir : new String[]{"north", "south", "east", "west", "up", "down"}) {
                        if (facesObj.has(dir)) {
                            JsonObject faceObj = facesObj.getAsJsonObject(dir);

                            float[] uv = {0, 0, 16, 16};
                            if (faceObj.has("uv")) {
                                JsonArray uvArr = faceObj.getAsJsonArray("uv");
                                uv = new float[]{
                                        uvArr.get(0).getAsFloat(), uvArr.get(1).getAsFloat(),
                                        uvArr.get(2).getAsFloat(), uvArr.get(3).getAsFloat()
                                };
                            }

                            int uvRotation = 0;
                            if (faceObj.has("rotation")) {
                                uvRotation = faceObj.get("rotation").getAsInt();
                            }

                            // Read the texture reference
                            String textureRef = null;
                            if (faceObj.has("texture")) {
                                textureRef = faceObj.get("texture").getAsString();
                            }

                            // Skip faces referencing #missing
                            if ("#missing".equals(textureRef)) {
                                continue;
                            }

                            faces.add(new ParsedFace(dir, uv, uvRotation, textureRef));
                        }
                    }
                }

                // Check if this element is a snap/attachment element
                boolean isSnap = name != null && (name.startsWith("snap_top") || name.startsWith("snap_bottom"));

                allElements.add(new ParsedElement(from, to, angle, axis, origin, faces, name, isSnap));
            }

            // Parse groups for component→element mappings
            if (root.has("groups")) {
                JsonArray groups = root.getAsJsonArray("groups");
                parseGroups(groups);
            }

            // Parse display transforms
            if (root.has("display")) {
                JsonObject display = root.getAsJsonObject("display");
                for (int i = 0; i < DISPLAY_KEYS.length; i++) {
                    String key = DISPLAY_KEYS[i];
                    if (display.has(key)) {
                        JsonObject mode = display.getAsJsonObject(key);
                        if (mode.has("rotation")) {
                            JsonArray arr = mode.getAsJsonArray("rotation");
                            displayRotation[i] = new float[]{
                                    arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat()
                            };
                        }
                        if (mode.has("translation")) {
                            JsonArray arr = mode.getAsJsonArray("translation");
                            displayTranslation[i] = new float[]{
                                    arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat()
                            };
                        }
                        if (mode.has("scale")) {
                            JsonArray arr = mode.getAsJsonArray("scale");
                            displayScale[i] = new float[]{
                                    arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat()
                            };
                        }
                    }
                }
            }

            // Precompute UV coordinates (normalized + rotation applied)
            for (ParsedElement elem : allElements) {
                for (ParsedFace face : elem.faces) {
                    // Baking needs the final texW and texH. It must run after "texture_size" is
                    // read; otherwise the UVs would be normalized against the default 16.
                    face.bake(texW, texH);
                }
            }

            // Precompute rotation quaternions for each display mode
            displayQuaternions = new Quaternionf[count][2];
            // This converts degrees to radians. 90 degrees gives about 1.5708.
            float rad = (float) (Math.PI / 180.0);
            for (int i = 0; i < count; i++) {
                float[] rot = displayRotation[i];
                // Orientation for the RIGHT hand
                displayQuaternions[i][0] = new Quaternionf().rotationXYZ(
                        rot[0] * rad, rot[1] * rad, rot[2] * rad);
                // Mirrored orientation for LEFT hand: negate Y and Z angles
                displayQuaternions[i][1] = new Quaternionf().rotationXYZ(
                        rot[0] * rad, -rot[1] * rad, -rot[2] * rad);
            }

            LOGGER.info("SwordMasterModel loaded: {} elements, {} components, texSize={}x{}",
                    allElements.size(), componentElements.size(), texW, texH);
            // Debug: log each component's element count
            for (Map.Entry<String, List<Integer>> entry : componentElements.entrySet()) {
                LOGGER.debug("  Component '{}': {} elements", entry.getKey(), entry.getValue().size());
            }

        } catch (Exception e) {
            LOGGER.error("Failed to load master sword model", e);
        }
    }

    /**
     * Walk the top-level groups to find component→element index mappings.
     * Children of the category groups (blades, guards, handles, pompels,
     * daggers, axes, maces) are registered as components; top-level groups
     * named sword_* are registered directly.
     */
    private void parseGroups(JsonArray groups) {
        for (JsonElement groupElem : groups) {
            if (!groupElem.isJsonObject()) continue;
            JsonObject group = groupElem.getAsJsonObject();
            String groupName = group.has("name") ? group.get("name").getAsString() : "";

            // Category groups (blades/guards/...) → parse their child groups.
            boolean isCategory = groupName.equals("blades") || groupName.equals("guards")
                    || groupName.equals("handles") || groupName.equals("pompels")
                    || groupName.equals("daggers") || groupName.equals("axes")
                    || groupName.equals("maces");
            if (isCategory && group.has("children")) {
                JsonArray children = group.getAsJsonArray("children");
                for (JsonElement child : children) {
                    if (child.isJsonObject()) {
                        parseComponentGroup(child.getAsJsonObject());
                    }
                }
                continue;
            }

            // Also accept sword_* named groups at top level
            if (groupName.startsWith("sword_")) {
                parseComponentGroup(group);
            }
        }
    }

    /**
     * Register a component group (e.g., sword_blade) under its name with all
     * element indices beneath it, including those of nested sub-groups.
     */
    private void parseComponentGroup(JsonObject group) {
        String name = group.has("name") ? group.get("name").getAsString() : "";
        if (name.isEmpty()) return;

        List<Integer> indices = new ArrayList<>();

        if (group.has("children")) {
            flattenChildren(group.getAsJsonArray("children"), indices);
        }

        // Drop snap elements
        indices.removeIf(idx -> idx >= 0 && idx < allElements.size() && allElements.get(idx).isSnap);

        // Groups with no renderable elements are never registered. As a result, hasPart and
        // renderWeapon treat them as unknown.
        if (!indices.isEmpty()) {
            // A later group with the same name replaces the earlier one rather than being merged
            // into it.
            componentElements.put(name, indices);
        }
    }

    /**
     * Recursively collect element indices from group children.
     * Children can be numbers (element indices) or sub-group objects,
     * whose children are walked too.
     */
    private void flattenChildren(JsonArray children, List<Integer> indices) {
        for (JsonElement child : children) {
            if (child.isJsonPrimitive() && child.getAsJsonPrimitive().isNumber()) {
                // Element indices are taken as written in the JSON and are not checked against
                // allElements here. Every reader bounds-checks them instead.
                indices.add(child.getAsInt());
            } else if (child.isJsonObject()) {
                // It's a sub-group — walk into it
                JsonObject subGroup = child.getAsJsonObject();
                if (subGroup.has("children")) {
                    flattenChildren(subGroup.getAsJsonArray("children"), indices);
                }
            }
        }
    }

    // ========== RENDERING ==========

    /**
     * Render a complete weapon from up to 4 components, each with its own
     * component-level material. A null component material falls back to the
     * blade's.
     */
    public void renderWeapon(class_4587 matrices, class_4597 provider,
                             String bladeId, String guardId, String handleId, String pommelId,
                             MaterialType bladeMat, MaterialType guardMat,
                             MaterialType handleMat, MaterialType pommelMat,
                             int light, int overlay) {
        matrices.method_22903();

        // Parts are drawn from the pommel out to the blade. Each one gets its own buffer layer
        // from its tinted texture.
        String[] parts = {pommelId, handleId, guardId, bladeId};
        MaterialType[] materials = {pommelMat, handleMat, guardMat, bladeMat};
        for (int i = 0; i < parts.length; i++) {
            String partId = parts[i];
            if (partId == null || partId.isEmpty()) continue;

            List<Integer> indices = componentElements.get(partId);
            if (indices == null) {
                // WARNED is a concurrent set, so each unknown id is logged at most once per run,
                // even if several threads render at the same time.
                if (WARNED.add(partId)) LOGGER.warn("Unknown component: '{}'", partId);
                continue;
            }

            // component material; fall back to blade if a slot's is null
            MaterialType partMaterial = materials[i] != null ? materials[i] : bladeMat;
            if (partMaterial == null) continue;
            class_2960 tintedTex = TintEngine.getTintedTexture(partId, partMaterial);
            if (tintedTex == null) continue;

            class_4588 consumer = provider.getBuffer(class_1921.method_23576(tintedTex));

            for (int idx : indices) {
                if (idx < 0 || idx >= allElements.size()) continue;
                ParsedElement elem = allElements.get(idx);
                if (elem.isSnap) continue; // skip snap elements
                elem.render(matrices, consumer, light, overlay, SCALE, texW, texH);
            }
        }

        matrices.method_22909();
    }

    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    // When true, element rotations are not applied.
    static boolean unrotated = false;

    /**
     * Render one part centered in the item box, scaled so its longest axis
     * fits PART_ITEM_SIZE (capped upscale) times its slot scale.
     */
    public void renderPart(class_4587 matrices, class_4597 provider,
                           String partId, MaterialType material, int light, int overlay) {
        renderPart(matrices, provider, partId, material, false, light, overlay);
    }

    public void renderPart(class_4587 matrices, class_4597 provider,
                           String partId, MaterialType material, boolean hot,
                           int light, int overlay) {
        if (partId == null || partId.isEmpty() || material == null) return;
        // hasPart requires every sub-id to exist. This keeps a combined part with one unknown
        // piece from being drawn half-fitted.
        if (!hasPart(partId)) return;
        // Bounds are taken over every sub-id of a combined "X+Y" id, so all pieces are centred and
        // scaled together as one shape.
        float[] b = bounds(subs(partId));
        if (b == null) return;
        float[] size = {b[3] - b[0], b[4] - b[1], b[5] - b[2]};
        float[] center = {(b[0] + b[3]) / 2f, (b[1] + b[4]) / 2f, (b[2] + b[5]) / 2f};
        float longest = Math.max(size[0], Math.max(size[1], size[2]));
        // The part is scaled so its longest axis reaches PART_ITEM_SIZE pixels, with upscaling
        // capped at MAX_PART_UPSCALE. For example, a 3-pixel part would need 4x, so it gets 3x,
        // while a 24-pixel part gets 0.5x. A degenerate part at or under 0.001 pixels stays at 1x
        // so there is no division by near zero.
        float f = longest > 0.001f ? Math.min(PART_ITEM_SIZE / longest, MAX_PART_UPSCALE) : 1f;
        // The slot scale is multiplied in after the cap, so the final factor can go beyond
        // MAX_PART_UPSCALE. For example, 3 x 1.2 gives 3.6 for a small sword blade.
        f *= slotScale(partId);
        matrices.method_22903();
        // Move the part's bbox center to the middle of the unit box and scale it there.
        matrices.method_22904(0.5, 0.5, 0.5);
        matrices.method_22905(f, f, f);
        // Read in reverse order, these three calls first move the bbox centre (converted to blocks
        // with SCALE) to the origin, then scale by f, then shift to the box middle at 0.5. The
        // order is required so the scaling happens around the part's own centre.
        matrices.method_46416(-center[0] * SCALE, -center[1] * SCALE, -center[2] * SCALE);
        for (String sub : subs(partId))
            drawGroup(matrices, provider, sub, material, hot, light, overlay);
        matrices.method_22909();
    }

    /** Render a part at its model coordinates, without centering or scaling. */
    public void renderPartInPlace(class_4587 matrices, class_4597 provider,
                                  String partId, MaterialType material, int light, int overlay) {
        renderPartInPlace(matrices, provider, partId, material, false, light, overlay);
    }

    public void renderPartInPlace(class_4587 matrices, class_4597 provider,
                                  String partId, MaterialType material, boolean hot,
                                  int light, int overlay) {
        if (partId == null || partId.isEmpty() || material == null) return;
        for (String sub : subs(partId))
            drawGroup(matrices, provider, sub, material, hot, light, overlay);
    }

    private void drawGroup(class_4587 matrices, class_4597 provider,
                           String id, MaterialType material, boolean hot, int light, int overlay) {
        List<Integer> indices = componentElements.get(id);
        if (indices == null || indices.isEmpty()) return;
        class_2960 tex = hot
                ? TintEngine.getHotTexture(id, material)
                : TintEngine.getTintedTexture(id, material);
        if (tex == null) return;
        class_4588 consumer = provider.getBuffer(class_1921.method_23576(tex));
        for (int idx : indices) {
            if (idx < 0 || idx >= allElements.size()) continue;
            ParsedElement elem = allElements.get(idx);
            if (elem.isSnap) continue;
            elem.render(matrices, consumer, light, overlay, SCALE, texW, texH);
        }
    }

    /**
     * Split a combined part id ("X+Y") into its component ids. Any other id
     * is returned as the only entry.
     */
    public static String[] subs(String partId) {
        // split takes a regular expression, so the plus sign must be escaped. "a+b" yields
        // {"a","b"}, while "a++b" would also yield an empty middle entry. A null id is returned as
        // a one-entry array holding null.
        if (partId != null && partId.indexOf('+') >= 0) return partId.split("\\+");
        return new String[]{partId};
    }

    /**
     * Texture id of a part (its first component for combined ids), or null
     * if the part id or material is missing.
     */
    public class_2960 partTexture(String partId, MaterialType material, boolean hot) {
        if (partId == null || partId.isEmpty() || material == null) return null;
        // Only the first piece's texture is returned. Later pieces of a combined id are not
        // covered by it.
        partId = subs(partId)[0];
        return hot ? TintEngine.getHotTexture(partId, material)
                   : TintEngine.getTintedTexture(partId, material);
    }

    /**
     * Render every cuboid of a part into the given consumer at its model
     * coordinates. Snap elements are skipped.
     */
    public void renderPartTo(class_4587 matrices, class_4588 consumer,
                             String partId, int light, int overlay) {
        renderPartTo(matrices, consumer, partId, light, overlay, null);
    }

    /** renderPartTo that also reports a running element counter to onElement
     *  before each rendered cuboid. */
    public void renderPartTo(class_4587 matrices, class_4588 consumer,
                             String partId, int light, int overlay, IntConsumer onElement) {
        int n = 0;
        for (String sub : subs(partId)) {
            List<Integer> indices = componentElements.get(sub);
            if (indices == null) continue;
            for (int idx : indices) {
                if (idx < 0 || idx >= allElements.size()) continue;
                ParsedElement elem = allElements.get(idx);
                if (elem.isSnap) continue;
                // The counter passed in is the number of cuboids already drawn, and it runs across
                // all sub-ids. Skipped and out-of-range indices do not advance it.
                if (onElement != null) onElement.accept(n);
                n++;
                elem.render(matrices, consumer, light, overlay, SCALE, texW, texH);
            }
        }
    }

    /** Pixel bounds {minX,minY,minZ,maxX,maxY,maxZ} of a part's cuboids, or null. */
    public float[] bounds(String... partIds) {
        // The minimums start at +MAX and the maximums at -MAX, so the first cuboid overwrites all
        // six values. min and max are taken on from and to together, so a cuboid whose from is
        // greater than its to still counts.
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        boolean any = false;
        // Union of all ids' cuboid bounds; combined ids ("X+Y") are split.
        for (String whole : partIds) {
            if (whole == null || whole.isEmpty()) continue;
            for (String id : subs(whole)) {
                List<Integer> indices = componentElements.get(id);
                if (indices == null) continue;
                for (int idx : indices) {
                    if (idx < 0 || idx >= allElements.size()) continue;
                    ParsedElement e = allElements.get(idx);
                    if (e.isSnap) continue;
                    for (int i = 0; i < 3; i++) {
                        b[i] = Math.min(b[i], Math.min(e.from[i], e.to[i]));
                        b[i + 3] = Math.max(b[i + 3], Math.max(e.from[i], e.to[i]));
                    }
                    any = true;
                }
            }
        }
        // The method returns null when no cuboid was found, rather than the inverted sentinel box.
        return any ? b : null;
    }

    /**
     * True if EVERY combined piece of partId ("a+b" splits) has a non-empty
     * element group in this model.
     */
    public boolean hasPart(String partId) {
        if (partId == null) return false;
        for (String sub : subs(partId)) {
            List<Integer> indices = componentElements.get(sub);
            if (indices == null || indices.isEmpty()) return false;
        }
        return true;
    }

    // ========== DISPLAY TRANSFORM ==========

    /**
     * Apply the display transform for the given mode. The left hand negates
     * the X translation and uses the mirrored rotation. Modes without a
     * display entry get a centered half-size transform.
     */
    public void applyTransform(class_811 mode, boolean leftHanded, class_4587 matrices) {
        int idx = modeToIndex(mode);
        // Modes outside the eight DISPLAY_KEYS get a fixed transform: half size, centred in the
        // unit box.
        if (idx < 0 || idx >= DISPLAY_KEYS.length) {
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.5f, 0.5f, 0.5f);
            return;
        }

        float[] trans = displayTranslation[idx];
        float[] scl = displayScale[idx];
        int sign = leftHanded ? -1 : 1;
        // Display translations are in model pixels, so dividing by 16 gives block units. The X
        // sign flip mirrors the offset for the left hand, so a translation of [2, 3, 1] becomes
        // [-0.125, 0.1875, 0.0625] blocks there.
        matrices.method_22904(sign * trans[0] / 16.0, trans[1] / 16.0, trans[2] / 16.0);
        matrices.method_22907(displayQuaternions[idx][leftHanded ? 1 : 0]);
        matrices.method_22905(scl[0], scl[1], scl[2]);
        // This step must come last so it acts first on the vertices. Model space runs 0 to 1 per
        // block, so shifting by -0.5 puts the model's centre on the pivot used by the rotation and
        // scale above it.
        matrices.method_46416(-0.5f, -0.5f, -0.5f);
    }

    private static int modeToIndex(class_811 mode) {
        return switch (mode) {
            case field_4320 -> 0;
            case field_4323 -> 1;
            case field_4322 -> 2;
            case field_4321 -> 3;
            case field_4318 -> 4;
            case field_4317 -> 5;
            case field_4319 -> 6;
            case field_4316 -> 7;
            default -> -1;
        };
    }

    // ========== HELPERS ==========

    private static float[] parseVec3(JsonArray arr) {
        return new float[]{arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat()};
    }

    // ===== INNER CLASSES =====

    static class ParsedElement {
        final float[] from;
        final float[] to;
        final float angle;
        final String axis;
        final float[] origin;
        final List<ParsedFace> faces;
        final String name;
        final boolean isSnap;

        final Quaternionf rotationQuat;

        ParsedElement(float[] from, float[] to, float angle, String axis,
                      float[] origin, List<ParsedFace> faces, String name, boolean isSnap) {
            this.from = from;
            this.to = to;
            this.angle = angle;
            this.axis = axis;
            this.origin = origin;
            this.faces = faces;
            this.name = name;
            this.isSnap = isSnap;

            // A zero angle, a missing axis or an unknown axis letter all leave the element
            // unrotated.
            if (angle != 0 && axis != null) {
                float rad = angle * (float) (Math.PI / 180.0);
                this.rotationQuat = switch (axis) {
                    case "x" -> new Quaternionf().rotateX(rad);
                    case "y" -> new Quaternionf().rotateY(rad);
                    case "z" -> new Quaternionf().rotateZ(rad);
                    default -> null;
                };
            } else {
                this.rotationQuat = null;
            }
        }

        void render(class_4587 matrices, class_4588 consumer,
                    int light, int overlay, float scale, int texW, int texH) {
            matrices.method_22903();

            // Apply element rotation
            if (rotationQuat != null && origin != null && !unrotated) {
                float ox = origin[0] * scale;
                float oy = origin[1] * scale;
                float oz = origin[2] * scale;
                matrices.method_46416(ox, oy, oz);
                matrices.method_22907(rotationQuat);
                matrices.method_46416(-ox, -oy, -oz);
            }

            float x1 = from[0] * scale;
            float y1 = from[1] * scale;
            float z1 = from[2] * scale;
            float x2 = to[0] * scale;
            float y2 = to[1] * scale;
            float z2 = to[2] * scale;

            // The position matrix and the normal entry are read after the element rotation, so
            // vertices and normals both pick it up.
            Matrix4f matrix = matrices.method_23760().method_23761();
            class_4587.class_4665 entry = matrices.method_23760();

            // Render each face
            for (ParsedFace face : faces) {
                renderFace(consumer, matrix, entry, face.direction, x1, y1, z1, x2, y2, z2,
                        face.bakedUvs, face.bakedShade, light, overlay);
            }

            matrices.method_22909();
        }
    }

    static class ParsedFace {
        final String direction;
        final float[] uv;
        final int uvRotation;
        final String textureRef;

        // Baked values (precomputed)
        float[] bakedUvs;       // [u1,v1, u2,v2, u3,v3, u4,v4]
        float bakedShade;

        ParsedFace(String direction, float[] uv, int uvRotation, String textureRef) {
            this.direction = direction;
            this.uv = uv;
            this.uvRotation = uvRotation;
            this.textureRef = textureRef;
        }

        void bake(int texW, int texH) {
            // UVs are normalized to 0-1 by the texture size. With a 32-pixel width, u=8 gives
            // 0.25.
            float u1 = uv[0] / texW;
            float v1 = uv[1] / texH;
            float u2 = uv[2] / texW;
            float v2 = uv[3] / texH;

            this.bakedUvs = applyUvRotation(u1, v1, u2, v2, uvRotation);
            this.bakedShade = getDirectionalShade(direction);
        }
    }

    /**
     * Apply UV rotation to normalized UV coordinates.
     * Returns [u1,v1, u2,v2, u3,v3, u4,v4] for the 4 corners.
     */
    private static float[] applyUvRotation(float u1, float v1, float u2, float v2, int rotation) {
        // Order: (u1,v2), (u2,v2), (u2,v1), (u1,v1) — matching block model convention
        // We apply rotation to the TEXTURE coordinates, not geometry

        // Start with the "base" UVs in the order they'd be assigned to vertices
        // Vertex order: bottom-left, bottom-right, top-right, top-left
        float[] ua = {u1, v2, u2, v2, u2, v1, u1, v1};

        // Each rotation lists the base corner UVs shifted by one vertex per 90 degrees. Values
        // other than 90, 180 or 270 fall back to unrotated.
        switch (rotation) {
            case 90:
                return new float[]{u1, v1, u1, v2, u2, v2, u2, v1};
            case 180:
                return new float[]{u2, v1, u1, v1, u1, v2, u2, v2};
            case 270:
                return new float[]{u2, v2, u2, v1, u1, v1, u1, v2};
            default:
                return ua;
        }
    }

    /**
     * Directional shade per face direction.
     * Up = 1.0 (brightest), Down = 0.5 (darkest), North/South = 0.6,
     * West/East = 0.8, anything else = 0.7
     */
    private static float getDirectionalShade(String direction) {
        return switch (direction) {
            case "up" -> 1.0f;
            case "down" -> 0.5f;
            case "north", "south" -> 0.6f;
            case "east", "west" -> 0.8f;
            default -> 0.7f;
        };
    }

    /**
     * Render a single face of a box using the face's baked, normalized
     * (0-1) UV coordinates.
     */
    private static void renderFace(class_4588 consumer, Matrix4f matrix,
                                   class_4587.class_4665 entry, String direction,
                                   float x1, float y1, float z1, float x2, float y2, float z2,
                                   float[] uvs, float shade, int light, int overlay) {
        // Directional shade as the vertex colour
        float r = shade, g = shade, b = shade;

        // The four vertices of each face are emitted counter-clockwise as seen from outside,
        // starting at its bottom-left corner (north is at the top of an up face, south at the top
        // of a down face), and they take baked UV corners 0 to 3 in that order. Changing the
        // vertex order would flip the culling or mirror the texture.
        switch (direction) {
            case "north" -> {
                vertex(consumer, matrix, entry, x2, y1, z1, 0, 0, -1, uvs[0], uvs[1], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x1, y1, z1, 0, 0, -1, uvs[2], uvs[3], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x1, y2, z1, 0, 0, -1, uvs[4], uvs[5], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y2, z1, 0, 0, -1, uvs[6], uvs[7], r, g, b, 1, light, overlay);
            }
            case "south" -> {
                vertex(consumer, matrix, entry, x1, y1, z2, 0, 0, 1, uvs[0], uvs[1], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y1, z2, 0, 0, 1, uvs[2], uvs[3], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y2, z2, 0, 0, 1, uvs[4], uvs[5], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x1, y2, z2, 0, 0, 1, uvs[6], uvs[7], r, g, b, 1, light, overlay);
            }
            case "east" -> {
                vertex(consumer, matrix, entry, x2, y1, z2, 1, 0, 0, uvs[0], uvs[1], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y1, z1, 1, 0, 0, uvs[2], uvs[3], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y2, z1, 1, 0, 0, uvs[4], uvs[5], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y2, z2, 1, 0, 0, uvs[6], uvs[7], r, g, b, 1, light, overlay);
            }
            case "west" -> {
                vertex(consumer, matrix, entry, x1, y1, z1, -1, 0, 0, uvs[0], uvs[1], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x1, y1, z2, -1, 0, 0, uvs[2], uvs[3], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x1, y2, z2, -1, 0, 0, uvs[4], uvs[5], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x1, y2, z1, -1, 0, 0, uvs[6], uvs[7], r, g, b, 1, light, overlay);
            }
            case "up" -> {
                vertex(consumer, matrix, entry, x1, y2, z2, 0, 1, 0, uvs[0], uvs[1], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y2, z2, 0, 1, 0, uvs[2], uvs[3], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y2, z1, 0, 1, 0, uvs[4], uvs[5], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x1, y2, z1, 0, 1, 0, uvs[6], uvs[7], r, g, b, 1, light, overlay);
            }
            case "down" -> {
                vertex(consumer, matrix, entry, x1, y1, z1, 0, -1, 0, uvs[0], uvs[1], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y1, z1, 0, -1, 0, uvs[2], uvs[3], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x2, y1, z2, 0, -1, 0, uvs[4], uvs[5], r, g, b, 1, light, overlay);
                vertex(consumer, matrix, entry, x1, y1, z2, 0, -1, 0, uvs[6], uvs[7], r, g, b, 1, light, overlay);
            }
            default -> {
            }
        }
    }

    private static void vertex(class_4588 consumer, Matrix4f matrix, class_4587.class_4665 entry,
                               float x, float y, float z,
                               float nx, float ny, float nz,
                               float u, float v,
                               float r, float g, float b, float a,
                               int light, int overlay) {
        // The call order follows the vertex format: position, colour, UV, overlay, light, then
        // normal.
        consumer.method_22918(matrix, x, y, z)
                .method_22915(r, g, b, a)
                .method_22913(u, v)
                .method_22922(overlay)
                .method_60803(light)
                .method_60831(entry, nx, ny, nz);
    }
}
