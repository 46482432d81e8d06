package com.talneno.forge.client.weapon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;

import org.joml.Matrix4f;

/**
 * Morphs a part between a lump of hot metal and its modelled shape, moving
 * each vertex and colouring it with the heat.
 */
final class ScrollMorph {

    /** Fraction of the morph spent easing into the lump before the part starts to take shape. */
    static final float SPLIT = 0.3f;

    /**
     * The lump's size along the part's long, middle and thin axes.
     */
    static final float[] LUMP = { 0.375f, 0.1625f, 0.0875f };

    static final class Profile {
        int longA, midA, thinA;
        float sign = 1f;
        // bounds of the posed part, and of the unrotated part
        final float[] min = new float[3], max = new float[3];
        final float[] fmin = new float[3], fmax = new float[3];
        final List<float[]> elLo = new ArrayList<>(), elHi = new ArrayList<>();
        /** Vertex positions of the unrotated pose, by vertex index. */
        final List<float[]> flat = new ArrayList<>();
        /** Element index of each unrotated vertex. */
        final List<Integer> elOf = new ArrayList<>();
    }

    private static final Map<String, Profile> CACHE = new HashMap<>();

    private ScrollMorph() {}

    /** Eases a scroll size to the lump's size over the first SPLIT of the morph. */
    static float[] lump(float[] scroll, float e) {
        // Reaches the full lump size at e = SPLIT and holds it there after that.
        float t = smooth(Math.min(1f, e / SPLIT));
        return new float[] {
                lerp(scroll[0], LUMP[0], t),
                lerp(scroll[1], LUMP[1], t),
                lerp(scroll[2], LUMP[2], t) };
    }

    /**
     * Measures a part by rendering it into collectors, posed and unrotated;
     * cached per shape, null when the two renders don't match.
     */
    static Profile profile(SwordMasterModel model, String shape) {
        Profile cached = CACHE.get(shape);
        if (cached != null) return cached;

        Collector real = new Collector();
        // Both renders must emit vertices in the same order, because Morph matches the two by
        // index alone.
        model.renderPartTo(new class_4587(), real, shape, 0, 0, real::begin);
        Collector flat = new Collector();
        // the same part with its rotations switched off
        SwordMasterModel.unrotated = true;
        try {
            model.renderPartTo(new class_4587(), flat, shape, 0, 0, flat::begin);
        } finally { SwordMasterModel.unrotated = false; }
        // A part with no vertices, or with mismatched counts, gets no profile, and the null result
        // is not cached, so it is measured again next time.
        if (real.verts.isEmpty() || real.verts.size() != flat.verts.size()) return null;

        Profile p = new Profile();
        for (int k = 0; k < 3; k++)
            p.min[k] = p.fmin[k] = Float.MAX_VALUE;
        for (int k = 0; k < 3; k++)
            p.max[k] = p.fmax[k] = -Float.MAX_VALUE;
        for (float[] v : real.verts)
            for (int k = 0; k < 3; k++) { p.min[k] = Math.min(p.min[k], v[k]); p.max[k] = Math.max(p.max[k], v[k]); }
        for (float[] v : flat.verts)
            for (int k = 0; k < 3; k++) { p.fmin[k] = Math.min(p.fmin[k], v[k]); p.fmax[k] = Math.max(p.fmax[k], v[k]); }
        p.elLo.addAll(flat.lo); p.elHi.addAll(flat.hi);
        p.flat.addAll(flat.verts); p.elOf.addAll(flat.elOf);

        float[] size = { p.max[0] - p.min[0], p.max[1] - p.min[1], p.max[2] - p.min[2] };
        int[] ord = { 0, 1, 2 };
        // Sorts the axis indices by posed extent, largest first. On ties, the earlier axis stays
        // first.
        for (int i = 0; i < 2; i++)
            for (int j = i + 1; j < 3; j++)
                if (size[ord[j]] > size[ord[i]]) { int t = ord[i]; ord[i] = ord[j]; ord[j] = t; }
        p.longA = ord[0]; p.midA = ord[1]; p.thinA = ord[2];

        // handedness of the axis mapping, so the morph doesn't mirror the part
        p.sign = permSign(p.longA, p.thinA, p.midA);
        CACHE.put(shape, p);
        return p;
    }

    /**
     * Parity of the permutation: +1 for an even number of inversions, -1 for odd. Example: (0,2,1)
     * has one inversion, giving -1.
     */
    private static float permSign(int x, int y, int z) {
        int inv = 0; int[] a = { x, y, z };
        for (int i = 0; i < 3; i++) for (int j = i + 1; j < 3; j++) if (a[i] > a[j]) inv++;
        return inv % 2 == 0 ? 1f : -1f;
    }

    static Morph morph(class_4588 out, class_4587.class_4665 world, Profile p,
                       float fit, float e, float press, int hotColor, float flicker) {
        return new Morph(out, world, p, fit, e, press, hotColor, flicker);
    }

    static float smooth(float t) { t = Math.max(0f, Math.min(1f, t)); return t * t * (3f - 2f * t); }
    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    /** Moves each vertex between the lump and the posed part, emitting it to {@code out} once its normal arrives. */
    static final class Morph implements class_4588 {
        private final class_4588 out;
        private final class_4587.class_4665 world;
        private final Matrix4f m;
        private final Profile p;
        private final float fit, press, tLong, tCross, tRot;
        private final float cr, cg, cb;
        private int vi; private float X, Y, Z, su, sv, sw; private int light;

        Morph(class_4588 out, class_4587.class_4665 world, Profile p, float fit,
              float e, float press, int hotColor, float flicker) {
            this.out = out; this.world = world; this.m = world.method_23761();
            this.p = p; this.fit = fit; this.press = press;
            // The shaping phase runs over e from SPLIT to 1. The long axis finishes first (t =
            // 1/1.4), then the cross axes start at 20%, and rotation starts at 35%.
            float t = Math.max(0f, Math.min(1f, (e - SPLIT) / (1f - SPLIT)));
            tLong = smooth(t * 1.4f); tCross = smooth((t - 0.20f) / 0.80f); tRot = smooth((t - 0.35f) / 0.65f);
            cr = ((hotColor >> 16) & 0xFF) / 255f * flicker; cg = ((hotColor >> 8) & 0xFF) / 255f * flicker; cb = (hotColor & 0xFF) / 255f * flicker;
        }

        /** No-op: vertices are matched to their elements by index. */
        void element(int k) {}

        public class_4588 method_22912(float fx, float fy, float fz) {
            // the same vertex in the unrotated pose, matched by index
            int i = Math.min(vi++, p.flat.size() - 1);
            float[] f = p.flat.get(i);
            // bounds of this vertex's element
            int k = p.elOf.get(i);
            float[] lo = p.elLo.get(k), hi = p.elHi.get(k);
            // the part's extent along its long axis
            float l0 = p.fmin[p.longA];
            float L = Math.max(1e-4f, p.fmax[p.longA] - l0);
            // elements shrink slightly in turn, so they nest inside the lump
            float shrink = 1f - 0.006f * (k % 8);

            float mw = hi[p.midA] - lo[p.midA], tw = hi[p.thinA] - lo[p.thinA];
            // A flat element gives a zero width, so the vertex is placed mid-element instead of
            // dividing by zero.
            float mt = mw > 1e-5f ? (f[p.midA] - lo[p.midA]) / mw : 0.5f;
            float tt = tw > 1e-5f ? (f[p.thinA] - lo[p.thinA]) / tw : 0.5f;
            float lt = (f[p.longA] - l0) / L;
            // position within the lump
            float sx = (lt - 0.5f) * LUMP[0];
            float sz = (mt - 0.5f) * LUMP[1] * shrink;
            float sy = tt * LUMP[2] * shrink;

            float[] q = { fx, fy, fz };
            float[] g = new float[3];
            // Blends the unrotated position into the posed one, so the part turns into its pose
            // during the tRot phase.
            for (int a = 0; a < 3; a++) g[a] = lerp(f[a], q[a], tRot);
            // posed position, centred on the part's own bounds and scaled to fit
            float dx = (g[p.longA] - (p.min[p.longA] + p.max[p.longA]) / 2f) * fit;
            float dz = (g[p.midA] - (p.min[p.midA] + p.max[p.midA]) / 2f) * fit;
            // The thin axis is measured from its minimum rather than its centre, so the part rests
            // on the lump's base like the sy value does.
            float dy = (g[p.thinA] - p.min[p.thinA]) * fit;

            X = lerp(sx, dx, tLong);
            Y = lerp(sy, dy, tCross) * press;
            Z = lerp(sz, dz, tCross) * p.sign;
            su = lt; sv = mt; sw = tt;
            return this;
        }

        public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        @Override
        public class_4588 method_22913(float u, float v) { return this; }
        public class_4588 method_60796(int u, int v) { return this; }
        /**
         * Packs block light into the low 16 bits and sky light into the high bits.
         */
        public class_4588 method_22921(int u, int v) { light = (u & 0xFFFF) | (v << 16); return this; }

        /**
         * Position, colour, UV and light calls only store values or do nothing. The output vertex
         * is written here in a single chain, so the normal must be the last attribute supplied.
         */
        public class_4588 method_22914(float nx, float ny, float nz) {
            // the normal is the last attribute of a vertex, so the vertex is emitted here
            float[] n = { nx, ny, nz };
            // The normal is remapped into the same long, thin and mid order as the position, with
            // the same sign on the mid axis, so lighting agrees with the geometry.
            float nL = n[p.longA], nS = n[p.thinA], nM = n[p.midA] * p.sign;
            float u, v, shade, H = 256f;
            // top and bottom faces map to one strip of the texture, sides to another; shade by facing
            if (Math.abs(nS) >= Math.abs(nL) && Math.abs(nS) >= Math.abs(nM)) {
                u = su * 12f; v = 128f + sv * 5f;
                shade = nS > 0 ? 1.0f : 0.55f;
            } else if (Math.abs(nL) > Math.abs(nM)) {
                // The 7.99 keeps v just inside the 16-pixel strip, so it never reaches the next
                // row at sw = 0.
                u = sv * 5f; v = 128f + 8f + (1f - sw) * 7.99f; shade = 0.8f;
            } else {
                u = su * 12f; v = 128f + 8f + (1f - sw) * 7.99f; shade = 0.8f;
            }
            out.method_22918(m, X, Y, Z).method_22915(cr * shade, cg * shade, cb * shade, 1f)
               .method_22913(u / 16f, v / H).method_22922(class_4608.field_21444)
               .method_60803(light).method_60831(world, nL, nS, nM);
            return this;
        }
    }

    /** Collects the vertex positions of a rendered part and the bounds of each element. */
    private static final class Collector implements class_4588 {
        final List<float[]> lo = new ArrayList<>(), hi = new ArrayList<>();
        final List<float[]> verts = new ArrayList<>();
        final List<Integer> elOf = new ArrayList<>();
        private float[] curLo, curHi;
        /** Starts the bounds of a new element. */
        void begin(int k) {
            curLo = new float[] { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
            curHi = new float[] { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
            lo.add(curLo); hi.add(curHi);
        }
        public class_4588 method_22912(float x, float y, float z) {
            // Vertices that arrive before any begin call are grouped into an implicit first
            // element.
            if (curLo == null) begin(0);
            float[] q = { x, y, z };
            verts.add(q);
            elOf.add(lo.size() - 1);
            for (int i = 0; i < 3; i++) { curLo[i] = Math.min(curLo[i], q[i]); curHi[i] = Math.max(curHi[i], q[i]); }
            return this;
        }
        public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        @Override
        public class_4588 method_22913(float u, float v) { return this; }
        public class_4588 method_60796(int u, int v) { return this; }
        public class_4588 method_22921(int u, int v) { return this; }
        public class_4588 method_22914(float nx, float ny, float nz) { return this; }
    }
}
