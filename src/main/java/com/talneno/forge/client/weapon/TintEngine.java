package com.talneno.forge.client.weapon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates material-tinted textures at runtime by mapping grayscale
 * pixel brightness through a multi-zone palette gradient.
 *
 * <p>Supports per-material effects: texture overlays, specular
 * highlights, grain, saturation and contrast controls.
 *
 * <p>All tinted textures are registered once and reused for rendering.
 */
public class TintEngine {

	private static final Logger LOGGER = LoggerFactory.getLogger("VotiveForge");

	/** Registered tinted texture ids: key = "{COMPONENT}_{MATERIAL}" (plus "_HOT" for heated variants). */
	private static final Map<String, class_2960> tintedTextures = new HashMap<>();

	/** Cache of overlay images: key = overlay name. */
	private static final Map<String, class_1011> overlayCache = new HashMap<>();

	/** Are all textures initialized? */
	private static boolean initialized = false;

	/**
	 * Initialize all grayscale textures by applying palettes + effects.
	 * Later calls do nothing once initialization has run.
	 */
	public static void initialize() {
		// Guards against registering the same texture ids twice.
		if (initialized) return;  // Already loaded — don't re-register textures
		class_1060 texManager = class_310.method_1551().method_1531();
		if (texManager == null) {
			// Do not latch initialized here, so a later call can retry.
			LOGGER.warn("TintEngine: TextureManager not ready, skipping init");
			return;
		}

		// Latched before loading so a failure partway through does not rerun the whole generation.
		initialized = true;
		loadOverlays();

		int totalGenerated = 0;

		// Collect component ids across all weapon types
		List<String[]> sources = new ArrayList<>();
		for (WeaponType weaponType : WeaponType.values()) {
			sources.addAll(Arrays.asList(weaponType.getAllComponentIds()));
		}
		sources.add(WeaponType.LEGACY_COMPONENTS);

		for (String[] slotComponents : sources) {
			for (String comp : slotComponents) {
				String path = "/assets/talneno-forge/textures/component/" + comp + ".png";
				class_1011 grayscale = loadImage(path);
				if (grayscale == null) {
					LOGGER.warn("TintEngine: texture not found for component '{}'", comp);
					continue;
				}

				// Non-metal components still get one texture per material so lookups by material
				// always resolve.
				boolean isHandle = WeaponType.isNonMetal(comp);

				for (MaterialType mat : MaterialType.values()) {
					class_1011 tinted;
					if (isHandle) {
						// Handles are non-metal: materials must not recolor
						// them, so use a raw copy.
						tinted = copyImage(grayscale);
					} else {
						tinted = applyPipeline(grayscale, mat);
					}
					String key = comp + "_" + mat.name();
					String texPath = "tinted/" + key.toLowerCase(Locale.ROOT);
					class_2960 texId = class_2960.method_60655("talneno-forge", texPath);
					if (!isHandle) {
						// Heated variant, for metal components only (a handle
						// must not turn red).
						class_2960 hotTexId = class_2960.method_60655(
							"talneno-forge", texPath + "_hot");
						// The hot variant is built from the tinted image, so it keeps each
						// material's shading under the red ramp.
						texManager.method_4616(hotTexId, new class_1043(heat(tinted)));
						tintedTextures.put(key + "_HOT", hotTexId);
					}
					texManager.method_4616(texId, new class_1043(tinted));
					tintedTextures.put(key, texId);
					totalGenerated++;
				}

				// The source image is freed once all materials are produced; tinted copies belong
				// to the registered textures.
				grayscale.close();
			}
		}

		LOGGER.info("TintEngine initialized: {} tinted textures generated", totalGenerated);
	}

	/**
	 * Get the tinted texture id for a component+material combination.
	 */
	public static class_2960 getTintedTexture(String componentId, MaterialType material) {
		return tintedTextures.get(componentId + "_" + material.name());
	}

	/** The glowing-hot texture for a component; falls back to the cold
	 *  texture for components without a "_hot" variant. */
	public static class_2960 getHotTexture(String componentId, MaterialType material) {
		class_2960 hot = tintedTextures.get(componentId + "_" + material.name() + "_HOT");
		return hot != null ? hot : getTintedTexture(componentId, material);
	}

	/** Luminance -> furnace red ramp: 0 char (130,12,4) -> 0.5 hot red
	 *  (255,90,10) -> 1 hot orange (255,220,120). Blend 88% ramp + 12%
	 *  original keeps a hint of the metal's own shading. Alpha untouched. */
	private static class_1011 heat(class_1011 src) {
		int w = src.method_4307(), h = src.method_4323();
		class_1011 out = new class_1011(w, h, false);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int px = src.method_4315(x, y);
				// Unsigned shift keeps alpha in 0..255 even when the top bit is set.
				int a = (px >>> 24);
				if (a == 0) { out.method_4305(x, y, 0); continue; }
				// Pixels are read as ABGR: red in the low byte, blue in bits 16..23.
				int r = px & 0xFF, g = (px >> 8) & 0xFF, b = (px >> 16) & 0xFF;
				float lum = (0.3f * r + 0.59f * g + 0.11f * b) / 255f;
				float hr, hg, hb;
				// Dark cherry up to half lightness, then warming to hot orange.
				if (lum < 0.5f) {
					float t = lum / 0.5f;
					// At lum 0.25, t is 0.5, giving ramp colour (192.5, 51, 7) before the 12%
					// blend.
					hr = 130 + 125 * t; hg = 12 + 78 * t; hb = 4 + 6 * t;
				} else {
					float t = (lum - 0.5f) / 0.5f;
					hr = 255; hg = 90 + 130 * t; hb = 10 + 110 * t;
				}
				int nr = clamp(Math.round(hr * 0.88f + r * 0.12f), 0, 255);
				int ng = clamp(Math.round(hg * 0.88f + g * 0.12f), 0, 255);
				int nb = clamp(Math.round(hb * 0.88f + b * 0.12f), 0, 255);
				out.method_4305(x, y, (a << 24) | (nb << 16) | (ng << 8) | nr);
			}
		}
		return out;
	}

	/**
	 * @return true if tinting has been initialized.
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	// ================================================================
	// Overlay loading
	// ================================================================

	/**
	 * Load the materials' overlay images from resources.
	 */
	private static void loadOverlays() {
		for (MaterialType mat : MaterialType.values()) {
			String name = mat.getOverlay();
			// Materials without an overlay, or sharing one already cached, are skipped; a missing
			// file is logged and the material goes without an overlay.
			if (name == null || overlayCache.containsKey(name)) continue;

			String path = "/assets/talneno-forge/textures/overlay/" + name + ".png";
			class_1011 img = loadImage(path);
			if (img != null) {
				overlayCache.put(name, img);
			} else {
				LOGGER.warn("TintEngine: overlay texture not found: {}", name);
			}
		}
	}

	// ================================================================
	// Core pipeline
	// ================================================================

	/**
	 * Apply the full material tinting pipeline to a grayscale image.
	 *
	 * <p>Pipeline steps:
	 * <ol>
	 *   <li>Brightness = (R + G + B) / 3 for each pixel</li>
	 *   <li>Apply brightness offset and contrast adjustment</li>
	 *   <li>Map through 4-color palette (multi-zone gradient)</li>
	 *   <li>Apply saturation adjustment</li>
	 *   <li>Apply grain noise (if > 0)</li>
	 *   <li>Apply specular highlights (if > 0)</li>
	 *   <li>Blend with texture overlay (if available)</li>
	 *   <li>Preserve alpha channel</li>
	 * </ol>
	 */
	private static class_1011 applyPipeline(class_1011 grayscale, MaterialType mat) {
		int w = grayscale.method_4307();
		int h = grayscale.method_4323();

		class_1011 result = new class_1011(w, h, false);

		int[] palette = mat.getPalette();
		float contrast = mat.getContrast();
		int brightnessShift = mat.getBrightness();
		float grain = mat.getGrain();
		int grainSize = mat.getGrainSize();
		float specular = mat.getSpecular();
		int specThreshold = mat.getSpecularThreshold();
		float saturation = mat.getSaturation();
		// Null when the material has no overlay or it failed to load, which disables step 7.
		class_1011 overlay = overlayCache.get(mat.getOverlay());

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int pixel = grayscale.method_4315(x, y);
				int a = (pixel >> 24) & 0xFF;
				int b = (pixel >> 16) & 0xFF;
				int g = (pixel >> 8) & 0xFF;
				int r = pixel & 0xFF;

				// If fully transparent, skip
				if (a == 0) {
					result.method_4305(x, y, 0);
					continue;
				}

				// Step 1: Compute brightness (0-255)
				int avg = (r + g + b) / 3;
				// Step 2: Brightness offset and contrast
				int bri = clamp(Math.round(avg + brightnessShift), 0, 255);
				// Contrast pivots on 128: with contrast 1.5, 200 becomes 236 and 60 becomes 26.
				bri = clamp(Math.round((bri - 128) * contrast + 128), 0, 255);

				// Step 3: Map through palette
				int[] tinted = mapBrightnessToPalette(bri, palette);
				r = tinted[0];
				g = tinted[1];
				b = tinted[2];

				// Step 4: Saturation adjustment
				// 0.5 = normal (identity) since factor = saturation*2 = 1.0
				float gray = r * 0.299f + g * 0.587f + b * 0.114f;
				// Saturation 0 gives grayscale, 1 doubles colour distance from gray.
				float factor = saturation * 2.0f;
				r = clamp(Math.round(gray + (r - gray) * factor), 0, 255);
				g = clamp(Math.round(gray + (g - gray) * factor), 0, 255);
				b = clamp(Math.round(gray + (b - gray) * factor), 0, 255);

				// Step 5: Grain noise
				if (grain > 0) {
					// Grain size above 1 shares one noise value per block of pixels, e.g. size 2
					// makes 2x2 cells.
					int gx = grainSize > 1 ? (x / grainSize) : x;
					int gy = grainSize > 1 ? (y / grainSize) : y;
					// Simple seeded pseudo-random
					float noise = (seededRandom(gx, gy) - 0.5f) * 2.0f * grain * 60.0f;
					r = clamp(Math.round(r + noise), 0, 255);
					g = clamp(Math.round(g + noise), 0, 255);
					b = clamp(Math.round(b + noise), 0, 255);
				}

				// Step 6: Specular highlights
				if (specular > 0 && bri > specThreshold) {
					float range = 255f - specThreshold;
					float norm = (bri - specThreshold) / range;
					// Quadratic falloff: halfway between threshold and white gives a quarter of
					// the full specular*80 boost.
					float boost = norm * norm * specular * 80.0f;
					r = clamp(Math.round(r + boost), 0, 255);
					g = clamp(Math.round(g + boost), 0, 255);
					b = clamp(Math.round(b + boost), 0, 255);
				}

				// Step 7: Texture overlay
				if (overlay != null) {
					int ow = overlay.method_4307();
					int oh = overlay.method_4323();
					// Overlay tiles by wrapping coordinates, so it may be any size.
					int ox = x % ow;
					int oy = y % oh;
					int overlayPixel = overlay.method_4315(ox, oy);
					int oR = overlayPixel & 0xFF;
					int oG = (overlayPixel >> 8) & 0xFF;
					int oB = (overlayPixel >> 16) & 0xFF;
					// Use overlay as a brightness modulator (subtle)
					float overlayBrightness = (oR + oG + oB) / 765.0f;
					float blendFactor = 0.15f;
					// Shift stays within about plus or minus 7.5 per channel.
					float shift = (overlayBrightness - 0.5f) * blendFactor * 100.0f;
					r = clamp(Math.round(r + shift), 0, 255);
					g = clamp(Math.round(g + shift), 0, 255);
					b = clamp(Math.round(b + shift), 0, 255);
				}

				result.method_4305(x, y, (a << 24) | (b << 16) | (g << 8) | r);
			}
		}

		return result;
	}

	/**
	 * Map a brightness value (0-255) through a multi-stop palette gradient.
	 * The palette must have exactly 4 colors (dark, shadow, mid, highlight),
	 * which define 3 segments: [0,85], [85,170], [170,255].
	 *
	 * @return int[3] with {R, G, B} values
	 */
	private static int[] mapBrightnessToPalette(int brightness, int[] palette) {
		// Map brightness 0-255 to palette position 0-3
		float t = brightness / 255.0f;
		float segment = t * 3.0f;
		// Capped at 2 so brightness 255 (segment 3.0) uses the last segment with local = 1 instead
		// of indexing past the palette.
		int idx = Math.min((int) segment, 2);
		float local = segment - idx;

		// Interpolate between palette[idx] and palette[idx+1]
		int c1 = palette[idx];
		int c2 = palette[idx + 1];

		// Palette colours are 0xRRGGBB, unlike the ABGR pixel layout, hence the opposite byte
		// order.
		int r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
		int r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;

		// Truncated, not rounded, so a segment may end one step short of its end colour until
		// local reaches 1.
		int r = (int)(r1 + (r2 - r1) * local);
		int g = (int)(g1 + (g2 - g1) * local);
		int b = (int)(b1 + (b2 - b1) * local);

		return new int[]{r, g, b};
	}

	/**
	 * Simple deterministic seeded random for grain effect.
	 * Returns a float in range [0, 1].
	 */
	private static float seededRandom(int x, int y) {
		// Integer hash of the grid cell
		int seed = x * 374761393 + y * 668265263;
		// Bit mixing to spread entropy
		seed = (seed ^ (seed >> 13)) * 1274126177;
		// Same cell always yields the same value, so grain is stable across regenerations.
		seed = seed ^ (seed >> 16);
		// Make it positive and scale to [0, 1]
		return (seed & 0x7FFFFFFF) / (float) Integer.MAX_VALUE;
	}

	private static int clamp(int val, int min, int max) {
		return Math.max(min, Math.min(max, val));
	}

	// ================================================================
	// Image loading utilities
	// ================================================================

	/**
	 * Load an image from the classpath.
	 */
	private static class_1011 loadImage(String resourcePath) {
		try (InputStream is = TintEngine.class.getResourceAsStream(resourcePath)) {
			// A missing resource returns null quietly; only read or decode errors are logged.
			if (is == null) return null;
			return class_1011.method_4309(is);
		} catch (Exception e) {
			LOGGER.error("TintEngine: failed to load image '{}'", resourcePath, e);
			return null;
		}
	}

	/**
	 * Create a copy of an image.
	 */
	private static class_1011 copyImage(class_1011 source) {
		int w = source.method_4307(), h = source.method_4323();
		class_1011 copy = new class_1011(w, h, false);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				copy.method_4305(x, y, source.method_4315(x, y));
			}
		}
		return copy;
	}
}
