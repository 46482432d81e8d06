// Stand-in for the furniture engine's client API: where a furniture piece stands in the world.
// The stand-in's own encoding: rot bits 0-1 are quarter turns and bit 5 adds 45 degrees, off packs a
// signed x offset (high nibble) and z offset (low nibble) in 1/16 block, and yaw adds yaw * 360 / 256 degrees.
package com.votive.furniture.api.client;

import net.minecraft.class_2338;

import org.joml.Matrix4f;

public final class FurnitureClientApi {
    private FurnitureClientApi() {}

    /**
     * Maps the piece's block-local space (0..1 on each axis) into world space. With {@code centered}
     * the turn is about the block's centre column, otherwise about its corner; dx, dy, dz move the
     * piece in its own space afterwards.
     */
    public static Matrix4f pieceTransform(long packedPos, byte rot, byte off, byte yaw, boolean centered,
                                          double dx, double dy, double dz) {
        class_2338 pos = class_2338.method_10092(packedPos);
        float degrees = (rot & 3) * 90f + (rot >> 5 & 1) * 45f + (yaw & 0xFF) * 360f / 256f;
        float ox = (off >> 4) / 16f, oz = ((byte) (off << 4) >> 4) / 16f;
        float pivot = centered ? 0.5f : 0f;
        return new Matrix4f()
                .translate(pos.method_10263() + ox + pivot, pos.method_10264(), pos.method_10260() + oz + pivot)
                .rotateY((float) Math.toRadians(-degrees))
                .translate(-pivot + (float) dx, (float) dy, -pivot + (float) dz);
    }
}
