package com.talneno.forge.client.weapon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_765;

import org.joml.Quaternionf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side renderer for placed forging stands. The server sends the stand's
 * {@code parts} (slot, shape, material) plus a rotation, and this renderer poses
 * them in world space.
 */
public final class StandRenderer {

	/** The stand block top face in model-unit space (16 = 1 block). */
	private static final float SURFACE_Y = 16f;

	/** Horizontal offset applied to the block-to-layout mapping, in 16ths of a block. */
	private static final float LAYOUT_OFFSET_Z = 0f;

	private static float rotationDegrees(int rot) {
		// Low two bits give quarter turns 0..3; bit 5 adds an extra 45 degrees, so rot 0x21 gives
		// 90 + 45 = 135 degrees. Other bits are ignored.
		int turns = rot & 3;
		int eighth = (rot >> 5) & 1;
		return turns * 90f + eighth * 45f;
	}

	/** Layout-to-block scale. */
	private static final float LAYOUT_SCALE = 1.0f;

	/** Model-space pivot, in 16ths of a block. */
	private static final float MODEL_AXIS_X = 8f;
	private static final float MODEL_AXIS_Z = 8f;
	private static final float MODEL_CENTER_Y = 13f;

	public record PlacedPart(String slot, String shape, MaterialType material) {}

	private record Stand(List<PlacedPart> parts, int rotation, long animStart) {}

	/** Length of the assemble animation in milliseconds. */
	private static final long ASSEMBLE_MS = 1400L;
	private static final Logger LOGGER = LoggerFactory.getLogger("VotiveForge");

	private static final Map<class_2338, Stand> stands = new HashMap<>();

	/** Squared distance cutoff (20 blocks): render only nearby stands. */
	private static final double RENDER_DISTANCE_SQ = 400.0;

	private StandRenderer() {}

	/** S2C sync handler: register a stand's parts + rotation. An empty
	 *  parts list removes the stand unless its assemble animation is running. */
	public static void update(class_2338 pos, String json) {
		List<PlacedPart> parts = new ArrayList<>();
		try {
			JsonObject root = JsonParser.parseString(json).getAsJsonObject();
			JsonArray arr = root.has("parts") ? root.getAsJsonArray("parts") : new JsonArray();
			for (int i = 0; i < arr.size(); i++) {
				JsonObject o = arr.get(i).getAsJsonObject();
				MaterialType mat;
				// An unknown or missing material falls back to IRON instead of dropping the part.
				try { mat = MaterialType.valueOf(o.get("material").getAsString()); } catch (Exception e) { mat = MaterialType.IRON; }
				parts.add(new PlacedPart(o.get("slot").getAsString(), o.get("shape").getAsString(), mat));
			}
		} catch (Exception e) { /* malformed → treated as empty → removes */ }

		// Assemble trigger: start the animation when the server flags it.
		boolean assembling = false;
		try {
			JsonObject j = JsonParser.parseString(json).getAsJsonObject();
			assembling = j.has("anim") && "assemble".equals(j.get("anim").getAsString());
		} catch (Exception ignored) {}

		if (parts.isEmpty()) {
			Stand cur = stands.get(pos);
			// Assemble-removal grace: if an assemble animation is running on our
			// client, let it finish before the (already-empty) snapshot disposes.
			if (cur == null || cur.animStart() == 0L) {
				stands.remove(pos);
			}
		} else {
			int rot = 0;
			// Missing, non-numeric or malformed "rot" leaves rotation at 0.
			try { rot = JsonParser.parseString(json).getAsJsonObject().has("rot") ? JsonParser.parseString(json).getAsJsonObject().get("rot").getAsInt() : 0; } catch (Exception ignored) {}
			// A non-empty update replaces the stand, restarting its animation clock only when
			// "anim" is "assemble".
			stands.put(pos, new Stand(parts, rot, assembling ? System.currentTimeMillis() : 0L));
		}
		LOGGER.debug("Stand contents at {}: {} part(s)", pos.method_23854(), parts.size());
	}

	/** Smooth ease-in-out (0..1). */
	private static float smooth(float x) {
		x = Math.max(0f, Math.min(1f, x));
		return x * x * (3f - 2f * x);
	}

	/** Clear every registered stand. */
	public static void clear() {
		stands.clear();
	}

	/**
	 * Render all placed stand parts. The buffer source is flushed once for the
	 * whole batch if anything was drawn.
	 */
	public static void render(class_4587 poseStack, class_4597 bufferSource, class_243 cameraPos) {
		if (stands.isEmpty()) return;
		if (bufferSource == null) return;

		SwordMasterModel model = SwordMasterModel.getInstance();
		if (model == null) return;

		class_310 client = class_310.method_1551();
		if (client == null || client.field_1687 == null) return;

		long now = System.currentTimeMillis();
		// Drop finished assemble animations.
		stands.entrySet().removeIf(e -> e.getValue().animStart() > 0 && now - e.getValue().animStart() >= ASSEMBLE_MS);

		boolean drew = false;
		for (var entry : stands.entrySet()) {
			class_2338 pos = entry.getKey();

			double bx = (pos.method_10263() + 0.5) - cameraPos.field_1352;
			double by = (pos.method_10264() + 0.5) - cameraPos.field_1351;
			double bz = (pos.method_10260() + 0.5) - cameraPos.field_1350;
			// Distance is measured from the block centre; 400 squared equals 20 blocks.
			if (bx * bx + by * by + bz * bz > RENDER_DISTANCE_SQ) continue;
			drew = true;

			long aStart = entry.getValue().animStart();
			// aK is -1 for static stands, else progress clamped to 0..1, e.g. 700 ms in gives 0.5.
			float aK = aStart > 0 ? Math.min(1f, (now - aStart) / (float) ASSEMBLE_MS) : -1f;

			// Light is sampled from the block above, since the parts sit on the top face.
			int light = class_765.method_23687(
				client.field_1687.method_8314(class_1944.field_9282, pos.method_10084()),
				client.field_1687.method_8314(class_1944.field_9284, pos.method_10084()));

			poseStack.method_22903();
			poseStack.method_22904(pos.method_10263() - cameraPos.field_1352, pos.method_10264() - cameraPos.field_1351, pos.method_10260() - cameraPos.field_1350);
			// Centre on the block top, then apply the stand rotation.
			poseStack.method_22904(0.5, 1.0, 0.5);
			// Stand rotation is applied about the block-top centre, so parts turn in place instead
			// of swinging around the block corner.
			poseStack.method_22907(new Quaternionf().rotateY((float) Math.toRadians(rotationDegrees(entry.getValue().rotation()))));
			poseStack.method_22904(LAYOUT_OFFSET_Z / 16f, 0, LAYOUT_OFFSET_Z / 16f);

			// Assemble animation: the flat stand rises, tilts upright, spins
			// once and shrinks away. The whole pose stays at the root so all
			// parts keep coupling.
			float ptx = 90f, sc = 1f;
			if (aK >= 0f) {
				// Rise over 0..0.45, tilt upright over 0.15..0.6, full spin
				// across the timeline, shrink over 0.8..1.
				float rise = smooth(Math.min(1f, aK / 0.45f));
				poseStack.method_22904(0, rise * 0.95, 0);
				// Tilt goes 90 to 0 degrees between aK 0.15 and 0.6; at aK 0.375 it is 45 degrees.
				ptx = 90f * (1f - smooth(Math.min(1f, Math.max(0f, (aK - 0.15f) / 0.45f))));
				poseStack.method_22907(new Quaternionf().rotateY((float) Math.toRadians(360f * smooth(aK))));
				if (aK > 0.8f) sc *= 1f - smooth((aK - 0.8f) / 0.2f);
				// Once fully shrunk the stand is skipped, but the pushed pose must still be popped
				// to keep the stack balanced.
				if (sc <= 0.001f) { poseStack.method_22909(); continue; }
			}
			poseStack.method_22907(new Quaternionf().rotateX((float) Math.toRadians(ptx)));
			poseStack.method_22905(sc, sc, sc);
			poseStack.method_22904(-0.5, -MODEL_CENTER_Y / 16f, -0.5);
			for (PlacedPart part : entry.getValue().parts()) {
				try {
					model.renderPartInPlace(poseStack, bufferSource, part.shape(), part.material(), light, class_4608.field_21444);
				} catch (Exception e) {
					LOGGER.warn("Stand part render failed ({}): {}", part.shape(), e.toString());
				}
			}
			poseStack.method_22909();
		}

		// Only an immediate buffer source can be flushed here; other sources are left to their
		// owner.
		if (drew && bufferSource instanceof class_4597.class_4598 immediate) {
			immediate.method_22993();
		}
	}
}
