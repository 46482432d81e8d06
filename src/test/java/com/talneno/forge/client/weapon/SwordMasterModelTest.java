/*
 * Renders the sword_blade_straight part of SwordMasterModel into a vertex consumer that records
 * each vertex. It then checks the texture coordinates of the vertices whose normal has a y
 * component against the corner each one sits at.
 */
package com.talneno.forge.client.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.junit.jupiter.api.Test;

class SwordMasterModelTest {
    @Test
    void topAndBottomFacesKeepTheTextureUpright() {
        SwordMasterModel.load();
        List<float[]> verts = new ArrayList<>(); // x, z, u, v, normal y
        SwordMasterModel.getInstance().renderPartTo(new class_4587(), new class_4588() {
            // Each position call starts a new record, and the uv and normal calls that follow fill
            // in the latest one.
            public class_4588 method_22912(float x, float y, float z) { verts.add(new float[] {x, z, 0, 0, 0}); return this; }
            public class_4588 method_1336(int r, int g, int b, int a) { return this; }
            public class_4588 method_22913(float u, float v) { last()[2] = u; last()[3] = v; return this; }
            public class_4588 method_60796(int u, int v) { return this; }
            public class_4588 method_22921(int u, int v) { return this; }
            public class_4588 method_22914(float nx, float ny, float nz) { last()[4] = ny; return this; }
            private float[] last() { return verts.get(verts.size() - 1); }
        }, "sword_blade_straight", 0, 0);
        float minX = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        for (float[] v : verts) { minX = Math.min(minX, v[0]); minZ = Math.min(minZ, v[1]); }
        int faces = 0;
        // The face uv is [0,0,16,16]: u runs west to east; v runs north to south on top, south to north below.
        for (float[] v : verts) {
            if (v[4] == 0) continue;
            faces++;
            // Corners are found by comparing each vertex with the smallest x and z among all
            // recorded vertices.
            boolean west = v[0] == minX, north = v[1] == minZ;
            assertEquals(west ? 0f : 1f, v[2], 1e-4f, "u");
            assertEquals(north == v[4] > 0 ? 0f : 1f, v[3], 1e-4f, "v");
        }
        // The counter rises once per vertex with a y normal, and 8 are expected.
        assertEquals(8, faces);
    }
}
