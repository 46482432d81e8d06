package com.talneno.forge.client.weapon;

import com.votive.furniture.api.client.FurnitureClientApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_811;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders forge bowls placed on the ground, on anvils and in forges, with
 * their contents: molten metal as a flat glowing pool, or a pile of lumps,
 * or a blank drawn as a scroll bar.
 *
 * Bowl and scroll items are drawn as full 3D models when held.
 */
public final class BowlRenderer {

    static final class_2960 BOWL_TEX =
            class_2960.method_60655("votivefurniture", "textures/station/forge_bowl.png");
    private static final class_2960 TEX =
            class_2960.method_60655("talneno-forge", "textures/block/work_metal.png");
    static final class_2960 SCROLL_TEX =
            class_2960.method_60655("talneno-forge", "textures/block/scroll_metal.png");

    /** Pile slots (3x3 grid) in the order lumps are placed, center first. */
    private static final int[] SLOT_ORDER = {4, 1, 7, 3, 5, 0, 8, 2, 6};

    /** Color flag marking a piece as an ingot or bar. */
    private static final int INGOT_BIT = 0x1000000;

    private record Key(class_2338 pos, int sub) {}

    /** One bowl's display state as last received. */
    private static final class State {
        /** 0 hidden, 1 on the ground, 2 on an anvil, 3 in a forge. */
        int place;
        /** 1 molten, 2 cast into a blank. */
        int state;
        /** Station rotation bits — the bowl shares the station's facing. */
        int rotation;
        int[] colors = new int[0];
        /** On a furniture piece: the bowl rides the piece's own transform
         *  instead of the quarter-turn rotation. */
        boolean furniture;
        byte fRot;
        byte fOff;
        byte fYaw;
        /** Time of the last update — stale bowls are dropped. */
        long seenMs;
        /** Next particle time while molten or a blank. */
        long nextFx;
    }

    private static final Map<Key, State> BOWLS = new HashMap<>();

    /** Stale after 12 s without a refresh. */
    private static final long STALE_MS = 12_000L;

    private static final String PDC = "PublicBukkitValues";

    /** Bowl placements. */
    private static final int PLACE_GROUND = 1;
    private static final int PLACE_ANVIL = 2;
    private static final int PLACE_FORGE = 3;

    /** Bowl states. */
    private static final int STATE_MOLTEN = 1;
    private static final int STATE_BLANK = 2;

    private BowlRenderer() {}

    public static void update(class_2338 pos, int place, int state, int rotation,
                              int[] colors, boolean furniture, byte fRot, byte fOff,
                              byte fYaw, int sub) {
        // A bowl on a furniture piece is keyed by its sub index, so several bowls can share one
        // block; any other bowl uses -1, so there is one per block and a later update replaces it.
        Key k = new Key(pos.method_10062(), furniture ? sub : -1);
        // Place 0 means hidden: the entry is dropped right away instead of waiting for it to go
        // stale.
        if (place == 0) {
            BOWLS.remove(k);
            return;
        }
        // The State is reused across updates, so nextFx survives and the particle timing is not
        // reset by every refresh.
        State s = BOWLS.computeIfAbsent(k, p -> new State());
        s.place = place;
        s.state = state;
        s.rotation = rotation;
        // The array is kept as passed, not copied; a caller that changes it later changes what is
        // drawn.
        s.colors = colors;
        s.furniture = furniture;
        s.fRot = fRot;
        s.fOff = fOff;
        s.fYaw = fYaw;
        // Wall-clock time, compared against the same clock in render for the 12 s staleness check.
        s.seenMs = System.currentTimeMillis();
    }

    public static void clear() {
        BOWLS.clear();
    }

    /** True while a bowl sits in the forge at {@code pos}. */
    static boolean inForge(class_2338 pos) {
        // A linear scan, since the key also holds the sub index; any bowl at this position with
        // place 3 counts.
        for (Map.Entry<Key, State> e : BOWLS.entrySet()) {
            if (e.getValue().place == PLACE_FORGE && e.getKey().pos().equals(pos)) return true;
        }
        return false;
    }

    public static void render(class_4587 matrices, class_4597 consumers, class_4184 camera) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn, and no stale entries are pruned, while the map is empty or there is no
        // world or player.
        if (BOWLS.isEmpty() || consumers == null || matrices == null
                || client.field_1687 == null || client.field_1724 == null) return;
        class_243 cam = camera.method_19326();
        long now = System.currentTimeMillis();
        class_1921 bowl = class_1921.method_23578(BOWL_TEX);

        Iterator<Map.Entry<Key, State>> it = BOWLS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Key, State> e = it.next();
            State s = e.getValue();
            // Stale entries are removed through the iterator; calling BOWLS.remove here would
            // throw ConcurrentModificationException.
            if (now - s.seenMs > STALE_MS) {
                it.remove();
                continue;
            }
            class_2338 pos = e.getKey().pos();
            // Squared distance, so the cutoff is 48 blocks; bowls farther away are skipped but
            // kept in the map.
            if (client.field_1724.method_5707(pos.method_46558()) > 48.0 * 48.0) continue;
            // Bits 0-1 give quarter turns and bit 5 adds half of one; e.g. rotation 0x22 gives
            // 2*90 + 45 = 225 degrees.
            float spin = (s.rotation & 3) * 90.0f + ((s.rotation >> 5) & 1) * 45.0f;

            matrices.method_22903();
            if (s.place == PLACE_GROUND && s.furniture) {
                // Furniture piece: ride the piece's own transform from the
                // furniture API.
                matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
                matrices.method_34425(FurnitureClientApi.pieceTransform(
                        pos.method_10063(), s.fRot, s.fOff, s.fYaw, true, 0.0, 0.0, 0.0));
                matrices.method_46416(0.5F, 0.0F, 0.5F);
            } else {
                matrices.method_22904(pos.method_10263() - cam.field_1352, pos.method_10264() - cam.field_1351,
                        pos.method_10260() - cam.field_1350);
                matrices.method_46416(0.5F, 0.0F, 0.5F);
                // Ground bowls without furniture get no rotation or lift; they sit on the block
                // floor at its center.
                if (s.place == PLACE_ANVIL) {
                    // The anvil is 13/16 tall: the bowl base rests on its face.
                    matrices.method_46416(0.0F, 13.0F / 16.0F, 0.0F);
                    // Lift comes before the turn, so the bowl turns about its own center on the
                    // anvil face.
                    matrices.method_22907(new Quaternionf().rotateY((float) Math.toRadians(spin)));
                } else if (s.place == PLACE_FORGE) {
                    // The bowl sits on the forge seat, turned with the station.
                    matrices.method_22907(new Quaternionf().rotateY((float) Math.toRadians(spin)));
                    matrices.method_46416(0.0F, ForgeFire.seatY(pos) / 16.0f, -0.46875f);
                }
            }
            class_4587.class_4665 entry = matrices.method_23760();
            Matrix4f m = entry.method_23761();
            // The world's packed light at this block, used for the unlit bowl body and the lumps.
            int world = class_761.method_23794(client.field_1687, pos);
            // Full block light with the world's sky light, for the glowing parts.
            int full = class_765.method_23687(15, class_765.method_24187(world));

            if (s.state == STATE_BLANK) {
                // A blank: the scroll bar, along X or Z by rotation bit 6,
                // pulsing while hot.
                int c = s.colors.length > 0 ? s.colors[0] : 0xFF7A18;
                // A pulse between 0.7 and 1.0 with a period of about 1.6 s.
                float f = 0.85F + 0.15F * (float) Math.sin(now / 260.0);
                // Bit 6 (0x40) lays the 8 px bar along X; otherwise it runs along Z.
                if ((s.rotation & 0x40) != 0) {
                    scrollBar(consumers, m, entry, -4.0F, 0.0F, -1.0F, 4.0F, 1.0F, 1.0F, c, f, full, true);
                } else {
                    scrollBar(consumers, m, entry, -1.0F, 0.0F, -4.0F, 1.0F, 1.0F, 4.0F, c, f, full, true);
                }
            } else {
                // On a furniture piece the piece itself is the bowl, so only
                // the contents draw.
                if (!(s.place == PLACE_GROUND && s.furniture)) {
                    bowl(consumers.getBuffer(bowl), m, entry, world);
                }
                contents(consumers, m, entry, s.state == STATE_MOLTEN, s.colors, world, full, now);
            }
            // The pop must match the push above on every branch, or the stack leaks into later
            // bowls.
            matrices.method_22909();

            // Particles while the bowl is molten or a blank and the game is
            // not paused: one kind 1 time in 3, the other otherwise.
            if ((s.state == STATE_MOLTEN || s.state == STATE_BLANK)
                    && now >= s.nextFx && !client.method_1493()) {
                Random r = new Random();
                // The next particle comes 350 to 849 ms later.
                s.nextFx = now + 350L + r.nextInt(500);
                // Spawn heights over the block: 0.9625 on an anvil, the seat plus 3.5 px in a
                // forge, 0.18 on the ground.
                double y = s.place == PLACE_ANVIL ? 0.9625 : s.place == PLACE_FORGE
                        ? (ForgeFire.seatY(pos) + 3.5f) / 16.0f : 0.18;
                Vector3f off = new Vector3f((r.nextFloat() - 0.5f) * 0.25f, 0.0f,
                        (r.nextFloat() - 0.5f) * 0.25f);
                if (s.place == PLACE_FORGE) {
                    // The same seat offset that was used for the forge model, turned by the same
                    // spin, so the particle rises from the bowl.
                    off.add(new Vector3f(0.0f, 0.0f, -0.46875f).rotateY((float) Math.toRadians(spin)));
                }
                // One particle in three is field_27783; the rest are field_11251, each drifting up
                // at 0.02.
                client.field_1687.method_8406(r.nextInt(3) == 0 ? class_2398.field_27783 : class_2398.field_11251,
                        pos.method_10263() + 0.5 + off.x, pos.method_10264() + y, pos.method_10260() + 0.5 + off.z,
                        0.0, 0.02, 0.0);
            }
        }
    }

    /**
     * Contents inside the bowl (local +Y up): molten metal as a flat pool, or
     * a pile of up to nine lumps, one per color.
     */
    static void contents(class_4597 consumers, Matrix4f m, class_4587.class_4665 entry,
                          boolean molten, int[] colors, int light, int full, long now) {
        // A molten bowl draws only the pool, in the first color, and ignores the other colors.
        if (molten) {
            int c = colors.length > 0 ? colors[0] : 0xFF7A18;
            // Glow pulse between 0.6 and 1.0 with a period of about 1.26 s.
            float f = 0.8f + 0.2f * (float) Math.sin(now / 200.0);
            moltenTop(consumers.getBuffer(class_1921.method_23578(TEX)),
                    m, entry, 2.4f, c, f, full);
            return;
        }
        // Each color is one lump, placed on its pile slot with a little fixed
        // jitter so the pile doesn't read as an ordered stack.
        class_4588 vc = consumers.getBuffer(class_1921.method_23578(SCROLL_TEX));
        // At most nine lumps are drawn, one per pile slot; extra colors are ignored and an empty
        // array draws nothing.
        for (int i = 0; i < Math.min(9, colors.length); i++) {
            int c = colors[i];
            int slot = SLOT_ORDER[i];
            float[] j = JITTER[i];
            float hx, hz, h, ix, iz;
            int tint = 0xFFFFFF;
            int tile;
            // Bit 24 is a flag, not part of the RGB, so each color comparison below masks it off.
            if ((c & INGOT_BIT) != 0) {
                // An ingot or bar: a wide, thin slab on its scroll tile.
                hx = 0.9F; hz = 0.5F; h = 0.85F * j[2];
                ix = 0.3F; iz = 0.25F;
                tile = scrollTile(c);
                // An ingot whose color matches no scroll tile is drawn on the hot tile, tinted
                // with its own RGB.
                if (tile < 0) {
                    // No tile for this color: the hot tile, tinted.
                    tile = SCROLL_HOT_TILE;
                    tint = c & 0xFFFFFF;
                }
            } else {
                int metal = pieceTile(c);
                // A known metal piece is a low, squat lump on that metal's tile.
                if (metal >= 0) {
                    hx = 0.6F * j[1]; hz = 0.4F * j[1]; h = 0.45F * j[2];
                    ix = 0.2F; iz = 0.12F;
                    tile = metal;
                } else {
                    // A raw material: a tall ore lump on its ore tile.
                    hx = 0.75F * j[1]; hz = 0.9F * hx; h = 1.3F * j[1] * j[2];
                    ix = 0.25F * j[1]; iz = 0.2F * j[1];
                    tile = oreTile(c);
                    // Only unknown ores are tinted; known ores use their own tile colors.
                    if (tile == ORE_OTHER) tint = c & 0xFFFFFF;
                }
            }
            // The lump's footprint after its yaw, used to keep the center
            // inside the bowl.
            float yaw = (float) (j[0] * Math.PI * 2);
            float tx = (float) Math.toRadians(j[5] * 7.0f), tz = (float) Math.toRadians(j[6] * 7.0f);
            float cs = Math.abs((float) Math.cos(yaw)), sn = Math.abs((float) Math.sin(yaw));
            // Half-extents of the rotated footprint's bounding box; e.g. hx 0.9, hz 0.5 at 45
            // degrees gives about 0.99 on each axis.
            float ex = hx * cs + hz * sn, ez = hx * sn + hz * cs;
            // Slot columns and rows sit at -2, 0 and +2 px, moved by up to 0.8 px of jitter, and
            // are then clamped.
            float cx = clampIn(-2.0f + (slot % 3) * 2.0f + 0.8f * j[3], ex);
            float cz = clampIn(-2.0f + (slot / 3) * 2.0f + 0.8f * j[4], ez);
            // Each lump is lifted 0.013 px per index to stop coplanar flicker, plus extra height
            // when tilted so its corners stay above the floor.
            float y0 = 1.02f + 0.013f * i + Math.max(hx, hz) * (Math.abs(j[5]) + Math.abs(j[6])) * 0.12f;
            Matrix4f lm = new Matrix4f(m)
                    .translate(cx / 16.0f, y0 / 16.0f, cz / 16.0f)
                    .rotateY(yaw).rotateX(tx).rotateZ(tz);
            lump(vc, lm, entry, hx, hz, 0.0f, h, ix, iz, tile, tint, light);
        }
    }

    /** Clamps a lump center so a footprint of half-extent {@code half} stays
     *  within 2.95 px of the bowl's middle. */
    private static float clampIn(float c, float half) {
        // The limit is 0 when the footprint is wider than 2.95 px, which pins the lump to the
        // center.
        float lim = Math.max(0f, 2.95f - half);
        return Math.max(-lim, Math.min(lim, c));
    }

    /** Ore colors -> scroll-atlas ore tiles from {@code ORE_TILE0}. */
    private static final int[] ORE_COLORS =
            {0xB89A80, 0xE0B030, 0xC0704A, 0x262626};
    private static final int ORE_TILE0 = 9;
    private static final int ORE_OTHER = 15;

    /** The scroll-atlas tile for a piece color (-1 for a raw material). */
    private static int pieceTile(int color) {
        // This second iron swatch differs from metalColor's IRON value (0xD8D8D8) but maps to the
        // same tile 0.
        if ((color & 0xFFFFFF) == 0xD0D0D0) return 0; // Iron swatch
        return scrollTile(color);
    }

    /** The ore atlas tile for a color (15 = unknown ore). */
    private static int oreTile(int color) {
        for (int i = 0; i < ORE_COLORS.length; i++) {
            // Ore tiles 9 to 12 follow ORE_COLORS order; adding a color moves into the next tile
            // slots.
            if (ORE_COLORS[i] == (color & 0xFFFFFF)) return ORE_TILE0 + i;
        }
        return ORE_OTHER;
    }

    /** A pile lump: a full base up to 60% of the height, then a top inset
     *  by {@code ix}/{@code iz}. */
    private static void lump(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                             float hx, float hz, float y1, float y2,
                             float ix, float iz, int tile, int tint, int light) {
        float mid = y1 + (y2 - y1) * 0.6f;
        boolean alongX = hx >= hz;
        // Neither part draws an underside, since the lump rests on something.
        sbox(vc, m, e, -hx, y1, -hz, hx, mid, hz, alongX, tile, tint, 1f, light, false);
        sbox(vc, m, e, -hx + ix, mid, -hz + iz, hx - ix, y2, hz - iz, alongX, tile, tint, 1f, light, false);
    }

    /** The top of the molten pool at local +Y {@code y} px, inside the walls.
     *  {@code k} pulses the glow. */
    static void moltenTop(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                          float y, int color, float k, int light) {
        float r = ((color >> 16) & 0xFF) / 255F * k;
        float g = ((color >> 8) & 0xFF) / 255F * k;
        float b = (color & 0xFF) / 255F * k;
        // The pool is a single 6 px square at plus or minus 3 px, inside the 8 px walls.
        float a = -0.1875F, A = 0.1875F, Y = y / 16.0F;
        face(vc, m, e, a, Y, a, a, Y, A, A, Y, A, A, Y, a, 0, 1, 0,
                r, g, b, light, 0.40F);
    }

    /**
     * The bowl mesh (local, Y up, pixel units): base, floor, four walls and
     * two side handles, each box textured from the bowl texture.
     */
    static void bowl(class_4588 vc, Matrix4f m, class_4587.class_4665 e, int light) {
        // Pixel units, with 0,0 at the bowl center; tbox divides by 16. The last two numbers are
        // the texture's u0,v0 in px.
        tbox(vc, m, e, -3, 0, -3, 3, 0.5F, 3, 0, 0, light);      // base
        tbox(vc, m, e, -4, 0.5F, -4, 4, 1, 4, 0, 8, light);      // floor
        tbox(vc, m, e, -4, 1, -4, 4, 3, -3, 0, 0, light);        // -Z wall
        tbox(vc, m, e, -4, 1, 3, 4, 3, 4, 0, 1, light);          // +Z wall
        tbox(vc, m, e, -4, 1, -3, -3, 3, 3, 2, 8, light);        // -X wall
        tbox(vc, m, e, 3, 1, -3, 4, 3, 3, 3, 8, light);          // +X wall
        tbox(vc, m, e, -5.5F, 2, -1, -4, 2.6F, 1, 4, 2, light);  // -X handle
        tbox(vc, m, e, 4, 2, -1, 5.5F, 2.6F, 1, 4, 3, light);    // +X handle
    }

    private static final float[][] JITTER = jitter();

    private static float[][] jitter() {
        // Fixed seed: the lumps stack identically every frame, every session.
        Random r = new Random(45281L);
        float[][] j = new float[9][];
        for (int i = 0; i < 9; i++) {
            j[i] = new float[]{r.nextFloat(),       // yaw
                    0.85F + r.nextFloat() * 0.15F, // size
                    0.80F + r.nextFloat() * 0.20F, // height
                    r.nextFloat() * 2 - 1,         // center dx
                    r.nextFloat() * 2 - 1,         // center dz
                    r.nextFloat() * 2 - 1,         // tilt x
                    r.nextFloat() * 2 - 1};        // tilt z
        }
        return j;
    }

    /** Box on the bowl texture: each face samples from {@code u0},{@code v0}
     *  (offset per face) at its own size in px, clamped to 16 px. */
    private static void tbox(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float u0, float v0, int light) {
        // Each face's texture size matches its size in px, so the texture is not stretched.
        float w = x2 - x1, h = y2 - y1, d = z2 - z1;
        float a = x1 / 16.0F, b = y1 / 16.0F, c = z1 / 16.0F;
        float A = x2 / 16.0F, B = y2 / 16.0F, C = z2 / 16.0F;
        tface(vc, m, e, a, B, c, a, B, C, A, B, C, A, B, c, 0, 1, 0, 1.00F, light, u0, v0, w, d);
        tface(vc, m, e, A, b, c, a, b, c, a, B, c, A, B, c, 0, 0, -1, 0.80F, light, u0, v0, w, h);
        tface(vc, m, e, a, b, C, A, b, C, A, B, C, a, B, C, 0, 0, 1, 0.80F, light, u0 + 1, v0 + 1, w, h);
        tface(vc, m, e, a, b, c, a, b, C, a, B, C, a, B, c, -1, 0, 0, 0.70F, light, u0 + 2, v0, d, h);
        tface(vc, m, e, A, b, C, A, b, c, A, B, c, A, B, C, 1, 0, 0, 0.70F, light, u0 + 3, v0 + 1, d, h);
        tface(vc, m, e, a, b, C, a, b, c, A, b, c, A, b, C, 0, -1, 0, 0.55F, light, u0 + 1, v0, w, d);
    }

    /** Quad with the texture placed at {@code (u0,v0)} px sized {@code du},{@code dv} px. */
    private static void tface(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                              float ax, float ay, float az, float bx, float by, float bz,
                              float cx, float cy, float cz, float dx, float dy, float dz,
                              float nx, float ny, float nz, float k, int light,
                              float u0, float v0, float du, float dv) {
        // UVs are clamped at 16 px, so a face that would run past the texture edge is squeezed
        // instead.
        float u1 = Math.min(16, u0 + du) / 16.0F, v1 = Math.min(16, v0 + dv) / 16.0F;
        u0 /= 16.0F;
        v0 /= 16.0F;
        vc.method_22918(m, ax, ay, az).method_22915(k, k, k, 1.0F).method_22913(u0, v0)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, bx, by, bz).method_22915(k, k, k, 1.0F).method_22913(u0, v1)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, cx, cy, cz).method_22915(k, k, k, 1.0F).method_22913(u1, v1)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, dx, dy, dz).method_22915(k, k, k, 1.0F).method_22913(u1, v0)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
    }

    // ---- held-item path ----

    public static boolean isBowlItem(class_2487 nbt) {
        // method_10562 seems to hand back an empty compound when the key is missing, so only the
        // null check guards this.
        return nbt != null && nbt.method_10562(PDC).method_10545("votiveforge:bowl");
    }

    /** True for a scroll item. */
    public static boolean isScrollItem(class_2487 nbt) {
        return nbt != null && nbt.method_10562(PDC).method_10545("votiveforge:scroll");
    }

    /** The metal name stored on a scroll item. */
    public static String scrollMetal(class_2487 nbt) {
        // No null check here, unlike isBowlItem; callers need a non-null nbt.
        return nbt.method_10562(PDC).method_10558("votiveforge:scroll_metal");
    }

    /**
     * Draws a held bowl item as a 3D model with its contents. The per-mode
     * transform is in {@link #itemTransform}.
     */
    public static void renderItem(class_2487 nbt, class_811 mode, boolean leftHanded,
                                  class_4587 matrices, class_4597 consumers, int light) {
        class_2487 pdc = nbt.method_10562(PDC);
        // Molten is set by the presence of the key, whatever its value.
        boolean molten = pdc.method_10545("votiveforge:bowl_metal");
        int[] colors = pdc.method_10561("votiveforge:bowl_icon");

        matrices.method_22903();
        itemTransform(mode, leftHanded, matrices, 1.0f);
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        class_4588 vc = consumers.getBuffer(class_1921.method_23578(BOWL_TEX));
        bowl(vc, m, entry, light);
        // Molten contents glow at full light and pulse by the wall clock.
        contents(consumers, m, entry, molten, colors, light, 0xF000F0, System.currentTimeMillis());
        matrices.method_22909();
    }

    /** Held copy of a scroll item; same display transforms as a bowl, scaled up. */
    public static void renderScroll(int color, boolean hot, class_811 mode,
                                    boolean leftHanded, class_4587 matrices,
                                    class_4597 consumers, int light) {
        matrices.method_22903();
        itemTransform(mode, leftHanded, matrices, 1.25f);
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        // A hot scroll pulses and glows at full light; a cold scroll uses the given light at a
        // steady brightness.
        float f = hot ? 0.85F + 0.15F * (float) Math.sin(System.currentTimeMillis() / 260.0) : 1f;
        scrollBar(consumers, m, entry, -4, 0, -1, 4, 1, 1, color, f,
                hot ? 0xF000F0 : light, hot);
        matrices.method_22909();
    }

    /**
     * A scroll bar: a slab up to 60% of the height with an inset top, on the
     * scroll-atlas tile for {@code color}. {@code hot}, or a color with no
     * tile, uses the hot tile tinted by {@code color}.
     */
    public static void scrollBar(class_4597 consumers, Matrix4f m,
                                  class_4587.class_4665 e, float x1, float y1, float z1,
                                  float x2, float y2, float z2, int color, float k,
                                  int light, boolean hot) {
        boolean alongX = x2 - x1 >= z2 - z1;
        // A hot bar always takes the hot tile, tinted by its color.
        int tile = hot ? -1 : scrollTile(color);
        int tint = tile >= 0 ? 0xFFFFFF : color;
        if (tile < 0) tile = SCROLL_HOT_TILE;
        class_4588 vc = consumers.getBuffer(class_1921.method_23578(SCROLL_TEX));
        float mid = y1 + (y2 - y1) * 0.60f;
        float ix = alongX ? 0.35f : 0.3f; // top inset along X
        float iz = alongX ? 0.3f : 0.35f; // top inset along Z
        // Only the lower slab has an underside; the inset top sits on the slab.
        sbox(vc, m, e, x1, y1, z1, x2, mid, z2, alongX, tile, tint, k, light, true);
        sbox(vc, m, e, x1 + ix, mid, z1 + iz, x2 - ix, y2, z2 - iz, alongX, tile, tint, k, light, false);
    }

    /** Metals in scroll-atlas tile order. */
    private static final String[] SCROLL_METALS = {
            "IRON", "STEEL", "BRONZE", "GOLD", "SILVER", "MITHRIL", "TITANIUM", "TUNGSTEN"};
    /** The atlas tile used for hot or untiled colors. */
    static final int SCROLL_HOT_TILE = 8;
    /** Tiles stacked down the scroll atlas. */
    static final int SCROLL_TILES = 16;

    private static int scrollTile(int color) {
        // This extra swatch also maps to tile 2, the BRONZE position.
        if ((color & 0xFFFFFF) == 0xD07850) return 2; // second swatch for tile 2
        for (int i = 0; i < SCROLL_METALS.length; i++) {
            // IRON at index 0 matches 0xD8D8D8, the default of metalColor.
            if ((metalColor(SCROLL_METALS[i]) & 0xFFFFFF) == (color & 0xFFFFFF)) return i;
        }
        return -1;
    }

    /** A box on the scroll atlas: the top (and the bottom when {@code skirt})
     *  from the start of the tile, the sides from its lower half, all colored
     *  by {@code tint} times {@code k}. */
    private static void sbox(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             boolean alongX, int tile, int tint, float k, int light,
                             boolean skirt) {
        float r = ((tint >> 16) & 0xFF) / 255F * k;
        float g = ((tint >> 8) & 0xFF) / 255F * k;
        float b = (tint & 0xFF) / 255F * k;
        float lx = x2 - x1, lz = z2 - z1;
        // Each tile is 16 px tall in a 256 px atlas; 2 px of texture per
        // model pixel.
        float base = SCROLL_TILES * tile;
        float H = 16.0F * SCROLL_TILES;
        // Two texture px per model px, capped at the tile's 16 px width; e.g. an 8 px bar maps to
        // the full 16.
        float ul = Math.min(16, 2.0f * (alongX ? lx : lz));
        float vs = Math.min(8, 2.0f * (alongX ? lz : lx));
        float X1 = x1 / 16.0F, Y1 = y1 / 16.0F, Z1 = z1 / 16.0F;
        float X2 = x2 / 16.0F, Y2 = y2 / 16.0F, Z2 = z2 / 16.0F;
        float v0 = base / H, vTop = (base + vs) / H;
        float vS0 = (base + 8.0F) / H, vS1 = (base + 16.0F) / H;
        float uL = ul / 16.0F;
        float uS = Math.min(16, 2.0f * (alongX ? lz : lx)) / 16.0F;

        // Top face, and the darker underside only when asked.
        if (alongX) {
            quad(vc, m, e, X1, Y2, Z1, 0, v0, X1, Y2, Z2, 0, vTop,
                    X2, Y2, Z2, uL, vTop, X2, Y2, Z1, uL, v0, 0, 1, 0, r, g, b, light);
            if (skirt) quad(vc, m, e, X1, Y1, Z2, 0, v0, X1, Y1, Z1, 0, vTop,
                    X2, Y1, Z1, uL, vTop, X2, Y1, Z2, uL, v0, 0, -1, 0, r * 0.55F, g * 0.55F, b * 0.55F, light);
        } else {
            quad(vc, m, e, X1, Y2, Z1, 0, v0, X2, Y2, Z1, 0, vTop,
                    X2, Y2, Z2, uL, vTop, X1, Y2, Z2, uL, v0, 0, 1, 0, r, g, b, light);
            if (skirt) quad(vc, m, e, X2, Y1, Z1, 0, v0, X1, Y1, Z1, 0, vTop,
                    X1, Y1, Z2, uL, vTop, X2, Y1, Z2, uL, v0, 0, -1, 0, r * 0.55F, g * 0.55F, b * 0.55F, light);
        }
        // Sides: -Z, +Z, -X, +X, slightly shaded.
        float uz = alongX ? uS : uL, ux = alongX ? uL : uS;
        float sr = r * 0.8F, sg = g * 0.8F, sb = b * 0.8F;
        quad(vc, m, e, X2, Y1, Z1, 0, vS1, X1, Y1, Z1, ux, vS1, X1, Y2, Z1, ux, vS0, X2, Y2, Z1, 0, vS0,
                0, 0, -1, sr, sg, sb, light);
        quad(vc, m, e, X1, Y1, Z2, 0, vS1, X2, Y1, Z2, ux, vS1, X2, Y2, Z2, ux, vS0, X1, Y2, Z2, 0, vS0,
                0, 0, 1, sr, sg, sb, light);
        quad(vc, m, e, X1, Y1, Z1, 0, vS1, X1, Y1, Z2, uz, vS1, X1, Y2, Z2, uz, vS0, X1, Y2, Z1, 0, vS0,
                -1, 0, 0, sr, sg, sb, light);
        quad(vc, m, e, X2, Y1, Z2, 0, vS1, X2, Y1, Z1, uz, vS1, X2, Y2, Z1, uz, vS0, X2, Y2, Z2, 0, vS0,
                1, 0, 0, sr, sg, sb, light);
    }

    private static void quad(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                             float ax, float ay, float az, float au, float av,
                             float bx, float by, float bz, float bu, float bv,
                             float cx, float cy, float cz, float cu, float cv,
                             float dx, float dy, float dz, float du, float dv,
                             float nx, float ny, float nz, float r, float g, float b, int light) {
        vc.method_22918(m, ax, ay, az).method_22915(r, g, b, 1).method_22913(au, av).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, bx, by, bz).method_22915(r, g, b, 1).method_22913(bu, bv).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, cx, cy, cz).method_22915(r, g, b, 1).method_22913(cu, cv).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, dx, dy, dz).method_22915(r, g, b, 1).method_22913(du, dv).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
    }

    /**
     * Where the bowl sits in each display mode; {@code k} scales the
     * {@code field_4317} and {@code field_4319} poses (larger for scrolls).
     */
    private static void itemTransform(class_811 mode, boolean leftHanded, class_4587 matrices, float k) {
        // A negative sign mirrors the yaw of the hand poses for left-handed holding.
        float s = leftHanded ? -1 : 1;
        switch (mode) {
            case field_4317 -> {
                matrices.method_22907(new Quaternionf().rotateX((float) Math.toRadians(30))
                        .rotateY((float) Math.toRadians(225)));
                // Only these two poses are scaled by k; the hand and ground poses ignore it.
                matrices.method_22905(1.15f * k, 1.15f * k, 1.15f * k);
                matrices.method_46416(0, -0.09375F, 0);
            }
            case field_4318 -> {
                matrices.method_46416(0, -0.125F, 0);
                matrices.method_22905(0.8f, 0.8f, 0.8f);
            }
            case field_4319 -> {
                matrices.method_22907(new Quaternionf().rotateX((float) Math.toRadians(-90)));
                matrices.method_46416(0, -0.09375F, 0);
                matrices.method_22905(1.2f * k, 1.2f * k, 1.2f * k);
            }
            case field_4320, field_4323 -> {
                matrices.method_46416(0, 0.15625F, 0.0625F);
                matrices.method_22907(new Quaternionf().rotateX((float) Math.toRadians(20))
                        .rotateY((float) Math.toRadians(45 * s)));
                matrices.method_22905(0.85f, 0.85f, 0.85f);
                matrices.method_46416(0, -0.09375F, 0);
            }
            case field_4322, field_4321 -> {
                matrices.method_46416(0, 0.0625F, 0);
                matrices.method_22907(new Quaternionf().rotateY((float) Math.toRadians(45 * s)));
                matrices.method_22905(0.90f, 0.90f, 0.90f);
                matrices.method_46416(0, -0.09375F, 0);
            }
            case field_4316 -> {
                matrices.method_46416(0, 0.5F, 0);
                matrices.method_22905(1.6f, 1.6f, 1.6f);
            }
            default -> matrices.method_22905(0.8f, 0.8f, 0.8f);
        }
    }

    /** Ingot color for a metal name (IRON by default). */
    public static int metalColor(String metal) {
        // Null or an unknown name gets the IRON color.
        return switch (metal == null ? "" : metal) {
            case "STEEL" -> 0xA8B0B8;
            case "BRONZE" -> 0xC88A4A;
            case "GOLD" -> 0xF0C840;
            case "SILVER" -> 0xE8E8F0;
            case "MITHRIL" -> 0x9AD0F0;
            case "TITANIUM" -> 0xC8C0B8;
            case "TUNGSTEN" -> 0x707880;
            default -> 0xD8D8D8; // IRON
        };
    }

    /** Glow color for a molten pool of the metal. */
    public static int moltenColor(String metal) {
        return switch (metal == null ? "" : metal) {
            case "GOLD" -> 0xFFC838;
            case "SILVER" -> 0xFFE8C8;
            case "BRONZE" -> 0xFF8A30;
            case "MITHRIL" -> 0x88D8FF;
            case "TUNGSTEN" -> 0xFF9A50;
            case "TITANIUM" -> 0xFFD8A0;
            default -> 0xFF7A18;
        };
    }

    /**
     * Box tinted by {@code color} times {@code k}: the top at full brightness,
     * the sides shaded and the underside darker still.
     */
    static void box(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                    float x1, float y1, float z1, float x2, float y2, float z2,
                    int color, float k, int light) {
        float r = ((color >> 16) & 0xFF) / 255F * k;
        float g = ((color >> 8) & 0xFF) / 255F * k;
        float b = (color & 0xFF) / 255F * k;
        x1 /= 16;
        y1 /= 16;
        z1 /= 16;
        x2 /= 16;
        y2 /= 16;
        z2 /= 16;
        float uv = 0.4F;
        // top face (local +Y, full brightness)
        face(vc, m, e, x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1,
                0, 1, 0, r, g, b, light, uv);
        float sr = r * 0.75F, sg = g * 0.75F, sb = b * 0.75F;
        // -Z, +Z, -X, +X, then underside (dimmer than the sides)
        face(vc, m, e, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, 0, 0, -1, sr, sg, sb, light, uv);
        face(vc, m, e, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, 0, 0, 1, sr, sg, sb, light, uv);
        face(vc, m, e, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, -1, 0, 0, sr, sg, sb, light, uv);
        face(vc, m, e, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, 1, 0, 0, sr, sg, sb, light, uv);
        face(vc, m, e, x1, y1, z2, x1, y1, z1, x2, y1, z1, x2, y1, z2, 0, -1, 0, sr * 0.7F, sg * 0.7F, sb * 0.7F, light, uv);
    }

    private static void face(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float nx, float ny, float nz, float r, float g, float b, int light, float uv) {
        vertex(vc, m, e, ax, ay, az, nx, ny, nz, r, g, b, light);
        vertex(vc, m, e, bx, by, bz, nx, ny, nz, r, g, b, light);
        vertex(vc, m, e, cx, cy, cz, nx, ny, nz, r, g, b, light);
        vertex(vc, m, e, dx, dy, dz, nx, ny, nz, r, g, b, light);
    }

    private static void vertex(class_4588 vc, Matrix4f m, class_4587.class_4665 e,
                               float x, float y, float z, float nx, float ny, float nz,
                               float r, float g, float b, int light) {
        // UVs from the vertex position, projected onto the face's plane.
        float u, v;
        if (ny != 0) {
            // Positions here are in blocks, so 2 UV units per block is 1/8 of the texture per px;
            // the 0.5 offset centers x = 0.
            u = x * 2.0F + 0.5F;
            v = z * 2.0F + 5.0F / 16.0F;
        } else if (nz != 0) {
            u = x * 2.0F + 0.5F;
            // On side faces v runs downward as y rises.
            v = 5.0F / 16.0F - y * 2.0F;
        } else {
            u = z * 2.0F + 0.5F;
            v = 5.0F / 16.0F - y * 2.0F;
        }
        vc.method_22918(m, x, y, z).method_22915(r, g, b, 1).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
    }
}
