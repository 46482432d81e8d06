/*
 * Tests AnvilWorks directly. judge grades a strike offset, and update rebuilds a work's beat grid
 * from JSON in the static WORKS map, which is keyed by block position.
 */
package com.talneno.forge.client.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class AnvilWorksTest {
    @Test
    void judgesEarlyAndLateStrikesAlike() {
        // The tested points sit on both sides of zero: -70 still earns 2, 71 and -150 earn 1, 151
        // and 240 earn 0, and -241 earns -1.
        assertEquals(2, AnvilWorks.judge(-70));
        assertEquals(1, AnvilWorks.judge(71));
        assertEquals(1, AnvilWorks.judge(-150));
        assertEquals(0, AnvilWorks.judge(151));
        assertEquals(0, AnvilWorks.judge(240));
        assertEquals(-1, AnvilWorks.judge(-241));
    }

    @Test
    void reanchorsTheBeatOnlyOnARealJump() {
        class_2338 pos = new class_2338(5, 64, 5);
        // WORKS is static, so it is emptied before the work at pos is built.
        AnvilWorks.clear();
        AnvilWorks.update(pos, "{\"period\":500,\"beatIn\":0}");
        AnvilWorks.Work w = AnvilWorks.WORKS.get(pos);
        long anchor = w.beatAnchor;
        // A whole period later is the same beat grid; a small drift keeps the grid too.
        AnvilWorks.update(pos, "{\"period\":500,\"beatIn\":500}");
        AnvilWorks.update(pos, "{\"period\":500,\"beatIn\":40}");
        assertEquals(anchor, w.beatAnchor);
        AnvilWorks.update(pos, "{\"period\":500,\"beatIn\":200}");
        assertNotEquals(anchor, w.beatAnchor);
        anchor = w.beatAnchor;
        // A period of 100 comes out as 200 and also moves the anchor.
        AnvilWorks.update(pos, "{\"period\":100}");
        assertEquals(200, w.period);
        assertNotEquals(anchor, w.beatAnchor);
    }
}
