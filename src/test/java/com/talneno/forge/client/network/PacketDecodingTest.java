package com.talneno.forge.client.network;

import static com.talneno.forge.client.ClientRun.frames;
import static com.talneno.forge.client.ClientRun.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PacketDecodingTest {
    @Test
    void optionalTailsSignedBytesAndUnknownIds() throws Exception {
        // The first packets leave out optional tails. The later ones feed bytes above 127 and a
        // negative count, which are read as signed.
        String out = play("""
                join
                recv b:9 pos:2,64,2 b:6 b:8 bool:true b:1
                recv b:10 pos:4,64,2 b:1 b:1 b:0 b:0
                recv b:10 pos:6,64,2 b:1 b:1 b:0 b:0 b:0 b:0 b:0 i:0
                tick
                frame
                recv b:9 pos:2,64,2 b:200 b:8 bool:false b:200
                recv b:10 pos:6,64,2 b:1 b:1 b:0 b:-1
                recv b:99 i:1
                tick
                frame
                """);
        List<String> f = frames(out);
        // No fuel tail: a coal bed. Only the bowl without the furnace tail draws its own mesh.
        assertFalse(f.get(0).contains("_log"), f.get(0));
        assertTrue(f.get(0).contains("work_metal.png 248 vertices"), f.get(0));
        assertTrue(f.get(0).contains("forge_bowl.png 192 vertices"), f.get(0));
        // Coal byte 200 reads as -56, so the unlit forge is gone (three pools are left); a count byte of -1
        // reads no colours, and that bowl has no furnace tail, so it is a second bowl with its own mesh.
        assertTrue(f.get(1).contains("work_metal.png 12 vertices") && f.get(1).contains("forge_bowl.png 384 vertices"), f.get(1));
        // Id 99 is logged in hex and otherwise ignored.
        assertTrue(out.contains("Unknown S2C packet ID: 0x63"), out);
        // The unknown packet adds no render: one per "frame" line.
        assertEquals(2, f.size());
    }
}
