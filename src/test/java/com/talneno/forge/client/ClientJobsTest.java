/*
 * Drives each client job end to end. Every test writes a session script, ClientRun.play runs it in
 * a separately launched client JVM and returns the printed log, and the assertions read tagged
 * lines from that log such as [draw], [c2s], [chat], [screen] and [furniture]. frames splits the
 * [draw] output into one string per frame or item render, so tests index renders in script order.
 * result builds the expected hex line of an outgoing minigame result. A script line "recv b:N"
 * feeds a server packet with id N, and only startsOnlyForTesters uses the per-test gameDir.
 */
package com.talneno.forge.client;

import static com.talneno.forge.client.ClientRun.count;
import static com.talneno.forge.client.ClientRun.frames;
import static com.talneno.forge.client.ClientRun.play;
import static com.talneno.forge.client.ClientRun.result;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, each through the mod as the stand-in client loads it. */
class ClientJobsTest {
    /**
     * Shape choice payload for packet 1 type 5. It lists two shapes in order, straight then
     * curved, and sets back to true, which the Backspace exit reports as shapeId back.
     */
    private static final String SHAPES = "{\"componentName\":\"клинок\",\"metal\":\"STEEL\",\"have\":3,\"back\":true,"
            + "\"shapes\":[{\"id\":\"sword_blade_straight\",\"label\":\"Прямой\"},{\"id\":\"sword_blade_curved\",\"label\":\"Изогнутый\"}]}";
    /**
     * Assembly overlay payload for packet 1 type 4. It is complete, places the station at 0.5, 64,
     * 0.5 and has one rated part of quality 0.9, which the overlay shows as 90%.
     */
    private static final String ASSEMBLY = "{\"product\":\"Меч\",\"estimatedTotal\":0.8,\"complete\":true,"
            + "\"stationX\":0.5,\"stationY\":64,\"stationZ\":0.5,\"parts\":[{\"name\":\"Клинок\",\"present\":true,\"quality\":0.9,\"rated\":true}]}";

    /**
     * JUnit makes this directory fresh for each test. Only startsOnlyForTesters passes it to play,
     * so its allow-list file is seen by that test's later runs.
     */
    @TempDir Path gameDir;

    @Test
    void startsOnlyForTesters() throws Exception {
        // The same script is replayed for three names, so only the player's name changes the
        // outcome.
        String script = "join\nrecv b:4 utf:Меч\ntick\nframe\nwait 120\nframe\n";
        // ExampleSmith is let in while no allow-list file exists yet in the game directory.
        String builtIn = play("ExampleSmith", gameDir, script);
        assertTrue(builtIn.contains("VotiveForge client initializing..."), builtIn);
        assertTrue(builtIn.contains("[draw] text \"Кузня\""), builtIn);

        // Writes the allow-list; the next two runs read it from this same game directory.
        Files.createDirectories(gameDir.resolve("config/votive"));
        Files.writeString(gameDir.resolve("config/votive/admin_names.txt"), "Smithy\n", StandardCharsets.UTF_8);
        assertTrue(play("Smithy", gameDir, script).contains("[draw] text \"Кузня\""));

        // For a name missing from the list the mod stays dormant, the log shows no receiver for
        // talneno:forge so the packet is dropped, and no panel is drawn.
        String stranger = play("Stranger", gameDir, script);
        assertTrue(stranger.contains("Stranger not in tester allow-list, staying dormant."), stranger);
        assertFalse(stranger.contains("initializing"), stranger);
        assertTrue(stranger.contains("[s2c] dropped: no receiver for talneno:forge"), stranger);
        assertFalse(stranger.contains("Кузня"), stranger);
    }

    @Test
    void blueprintPanelFollowsTheServer() throws Exception {
        // Five frames result: one after packet 4, one 120 ms later, then one after each of packets
        // 6, 2 and 3.
        List<String> f = frames(play("""
                join
                recv b:4 utf:Меч рыцаря
                tick
                frame
                wait 120
                frame
                recv b:6 utf:{"name":"Топор","stages":[0,1,4],"current":1,"q":{"0":0.87}}
                tick
                wait 60
                frame
                recv b:2 pos:0,0,0 i:0 i:-1
                tick
                wait 60
                frame
                recv b:3 utf:{"id":"axe"}
                tick
                wait 60
                frame
                """));
        assertEquals(5, f.size(), f.toString());
        // Frame 1 is the render after the wait; packet 4 alone gives a five-step blueprint at step
        // 1.
        for (String t : List.of("Кузня", "Меч рыцаря", "Шаг 1 из 5: нагрев — горн", "Подойдите к горну", "[H] бросить работу"))
            assertTrue(f.get(1).contains("\"" + t + "\""), t + " in " + f.get(1));
        // Packet 6 rebuilds the panel from JSON: stages [0,1,4] make three steps, current 1 shows
        // as step 2, and q 0.87 for stage 0 shows as 87%.
        for (String t : List.of("\"Топор\"", "\"87%\"", "\"Шаг 2 из 3: ковка — наков", "\"Подойдите к наковальне\""))
            assertTrue(f.get(2).contains(t), t + " in " + f.get(2));
        // Packet 2 at 0,0,0 with i:0 i:-1 produces the wrong-station notice naming the station the
        // current step needs.
        assertTrue(f.get(3).contains("\"Не та станция. Сейчас нужна\"") && f.get(3).contains("\"наковальня\""), f.get(3));
        // Packet 3 with id axe removes the panel.
        assertFalse(f.get(4).contains("Кузня"), f.get(4));
    }

    @Test
    void cancelKeyAbandonsActiveWorkOnly() throws Exception {
        // H is pressed three times: before any work, during the blueprint from packet 4, and after
        // that cancel.
        String out = play("join\npress h\ntick\nrecv b:4 utf:Меч\ntick\npress h\ntick\npress h\ntick\n");
        // One chat line and one outgoing packet mean the first and third presses do nothing.
        assertEquals(1, count(out, "[chat] §c✘ Чертёж отменён."), out);
        assertEquals(1, count(out, "[c2s] 030000000000000000000000030000"), out);
    }

    @Test
    void shapeSelectionReportsEachWayOutOnce() throws Exception {
        // Packet 1 type 7 with info true opens the same screen in info mode, where Enter and
        // Escape send nothing.
        String info = "{\"info\":true,\"shapes\":[{\"id\":\"sword_blade_straight\",\"lines\":[\"Прямой клинок\"]}]}";
        // Four sessions, each left a different way: Down then Enter (with Enter pressed again
        // after the close), Backspace, Escape, and the info screen.
        String out = play("join\n"
                + "recv b:1 i:5 utf:" + SHAPES + "\ntick\npress down\npress enter\npress enter\n"
                + "recv b:1 i:5 utf:" + SHAPES + "\ntick\npress backspace\n"
                + "recv b:1 i:5 utf:" + SHAPES + "\ntick\npress escape\n"
                + "recv b:1 i:7 utf:" + info + "\ntick\npress enter\npress escape\n");
        // Each packet opens the screen once and each way out closes it once.
        assertEquals(4, count(out, "[screen] open ShapeSelectScreen"), out);
        assertEquals(4, count(out, "[screen] closed"), out);
        // Exactly three results arrive, in order: curved with quality 1, back with quality 0, and
        // an empty shapeId with quality 0 on Escape. The second Enter and the info session add
        // none.
        assertEquals(List.of(result(5, 1f, "{\"shapeId\":\"sword_blade_curved\"}"), result(5, 0f, "{\"shapeId\":\"back\"}"),
                        result(5, 0f, "{\"shapeId\":\"\"}")),
                out.lines().filter(l -> l.startsWith("[c2s]")).toList());
    }

    @Test
    void assemblyOverlaySendsOnSpaceUntilCancelled() throws Exception {
        // The overlay opens, and the player steps away and holds Space with a repeated press
        // before letting go. The player then returns and gets the overlay again, packet 2 arrives
        // for type 4, and Space is pressed once more.
        String out = play("join\nrecv b:1 i:4 utf:" + ASSEMBLY + "\ntick\nframe\n"
                + "player 10 64 10\ntick 2\ndown space\ntick\ntick\ndown space\ntick\nup space\ntick\n"
                + "player 0.5 64 0.5\nrecv b:1 i:4 utf:" + ASSEMBLY + "\ntick\n"
                + "recv b:2 pos:0,0,0 i:4 i:-2\ntick\ndown space\ntick\nframe\n");
        List<String> f = frames(out);
        assertTrue(f.get(0).contains("\"Готово к сборке\"") && f.get(0).contains("\"  Клинок: 90%\""), f.get(0));
        // Holding and repeating Space far from the station reports the distance once, not on every
        // tick.
        assertEquals(1, count(out, "[actionbar] §7Слишком далеко от станции."), out);
        // The presses far from the station send nothing; the single result is type 4 with quality
        // 1 and empty details.
        assertEquals(List.of(result(4, 1f, "{}")), out.lines().filter(l -> l.startsWith("[c2s]")).toList());
        // By the last frame the overlay is gone.
        assertFalse(f.get(1).contains("Готово"), f.get(1));
        // Space held during the overlay is no jump, even as the key repeats after the overlay ended; held
        // with no overlay (after the result was sent and Space let go) it is.
        assertEquals(1, count(out, "[jump]"), out);
        assertTrue(out.indexOf("[jump]") > out.indexOf("[c2s]"), out);
    }

    @Test
    void hammerStrikeAtOwnAnvilReplacesTheAttack() throws Exception {
        // The player stands at 0.5, 64, 0.5 looking at 0, 64, 1, where packet 8 sets up anvil work
        // marked mine. The left button is clicked with the hammer item, then held, then clicked
        // with an empty hand.
        String out = play("""
                join
                player 0.5 64 0.5 0 45
                target block 0 64 1
                recv b:8 pos:0,64,1 utf:{"mine":true,"hotMs":20000,"shape":"sword_blade_straight","hits":3,"total":10,"period":500}
                tick
                hold {"MMOITEMS_ITEM_ID":"MOLOT_OF_DARMODY_TWO"}
                press mouse-left
                tick
                down mouse-left
                tick
                up mouse-left
                hold
                press mouse-left
                tick
                """);
        // Only the first hammer click produces a packet; holding the button sends nothing more.
        List<String> sent = out.lines().filter(l -> l.startsWith("[c2s]")).toList();
        assertEquals(1, sent.size(), out);
        // Drops the six-character "[c2s] " tag and turns the hex back into bytes.
        byte[] b = HexFormat.of().parseHex(sent.get(0).substring(6));
        // The 26 hex characters after the tag, the first 13 bytes, must equal a fixed header.
        assertEquals("030000000000001040" + "00000004", sent.get(0).substring(6, 32), out);
        // The text payload starts at byte 15 and runs to the end.
        String data = new String(b, 15, b.length - 15, StandardCharsets.UTF_8);
        assertTrue(data.startsWith("{\"r\":1,\"o\":"), data);
        // Characters 11 up to the closing brace hold the number after {"r":1,"o":, and its
        // magnitude must be at most 250.
        assertTrue(Math.abs(Long.parseLong(data.substring(11, data.length() - 1))) <= 250, data);
        // The strike plays the anvil sound and swings the arm.
        assertTrue(out.contains("[sound] minecraft:custom.anvil_hit") && out.contains("[swing]"), out);
        // The hammer's clicks and its held button never reach the game; the bare hand's click does.
        assertEquals(1, count(out, "[attack]"), out);
        // Holding the hammer's button at the block starts no block breaking.
        assertFalse(out.contains("[breaking]"), out);
    }

    @Test
    void forgeStationVisuals() throws Exception {
        // Packet 9 at 2,64,2 ends in a fuel tail naming minecraft:oak_log. Packets 10 and 13
        // address the same position, and packet 7 addresses 3,64,2.
        String out = play("""
                join
                recv b:9 pos:2,64,2 b:6 b:8 bool:true b:1 utf:minecraft:oak_log
                recv b:10 pos:2,64,2 b:3 b:1 b:1 b:1 i:16742936
                recv b:13 pos:2,64,2 b:5
                recv b:7 pos:3,64,2
                tick
                frame
                wait 300
                tick
                """);
        String f = frames(out).get(0);
        // The log fuel is drawn with both the side and the top texture of the block it names.
        assertTrue(f.contains("entity_cutout_no_cull minecraft:textures/block/oak_log.png "), f);
        assertTrue(f.contains("entity_cutout_no_cull minecraft:textures/block/oak_log_top.png "), f);
        assertTrue(f.contains("entity_cutout_no_cull votivefurniture:textures/station/forge_bowl.png 192 vertices"), f);
        assertTrue(f.contains("entity_cutout_no_cull talneno-forge:textures/block/work_metal.png 4 vertices"), f);
        // After the 300 ms wait and a tick, both furniture pieces are swapped to other models.
        assertTrue(out.contains("[furniture] 2 64 2 station_forge -> station_forge_t5"), out);
        assertTrue(out.contains("[furniture] 3 64 2 station_bellows -> station_bellows_pump"), out);
    }

    @Test
    void castingMoldsAndQuenchWater() throws Exception {
        // Packet 11 at 1,64,1 is sent twice, first with non-zero trailing fields and then with all
        // zeros, while packet 12 sets up 2,64,1.
        List<String> f = frames(play("""
                join
                recv b:11 pos:1,64,1 i:0 b:0 b:0 b:0 b:1 i:16742936 i:13680856 i:2000 i:4000
                recv b:12 pos:2,64,1 b:3 b:4
                tick
                frame
                recv b:11 pos:1,64,1 i:0 b:0 b:0 b:0 b:0 i:0 i:0 i:0 i:0
                tick
                frame
                """));
        assertTrue(f.get(0).contains("entity_cutout_no_cull votivefurniture:textures/station/forge_bowl.png 192 vertices"), f.get(0));
        assertTrue(f.get(0).contains("entity_cutout_no_cull talneno-forge:textures/block/work_metal.png 52 vertices"), f.get(0));
        assertTrue(f.get(0).contains("entity_translucent minecraft:textures/atlas/blocks.png 32 vertices"), f.get(0));
        // The zeroed packet 11 removes the bowl, while the translucent mesh from packet 12 stays.
        assertFalse(f.get(1).contains("forge_bowl"), f.get(1));
        assertTrue(f.get(1).contains("blocks.png 32 vertices"), f.get(1));
    }

    @Test
    void assemblyStandKeepsItsPartsThroughTheAnimation() throws Exception {
        String parts = "\"parts\":[{\"slot\":\"BLADE\",\"shape\":\"sword_blade_straight\",\"material\":\"STEEL\"}]";
        // Four states are rendered: parts with rot 1; an assemble animation followed at once by
        // empty parts; the same 1500 ms later; and parts emptied with no animation.
        List<String> f = frames(play("join\n"
                + "recv b:5 pos:1,64,1 utf:{" + parts + ",\"rot\":1}\ntick\nframe\n"
                + "recv b:5 pos:1,64,1 utf:{" + parts + ",\"anim\":\"assemble\"}\n"
                + "recv b:5 pos:1,64,1 utf:{\"parts\":[]}\ntick\nframe\nwait 1500\nframe\n"
                + "recv b:5 pos:1,64,1 utf:{" + parts + "}\nrecv b:5 pos:1,64,1 utf:{\"parts\":[]}\ntick\nframe\n"));
        String blade = "entity_cutout talneno-forge:tinted/sword_blade_straight_steel 24 vertices";
        assertTrue(f.get(0).contains(blade), f.get(0));
        // Empty parts sent during the animation do not remove the blade yet.
        assertTrue(f.get(1).contains(blade), f.get(1));
        // Once the animation has run out, the stand draws nothing.
        assertFalse(f.get(2).contains("vertices"), f.get(2));
        // Without an animation, empty parts clear the stand at once.
        assertFalse(f.get(3).contains("vertices"), f.get(3));
    }

    @Test
    void forgeItemsAreDrawnWithTheForgeModel() throws Exception {
        // Each item line renders one stack in the given display mode with the given tags, and each
        // yields one frame. The last is a stick with unrelated tags.
        List<String> f = frames(play("""
                join
                tick
                item gui scroll {"PublicBukkitValues":{"votiveforge:scroll":"1","votiveforge:scroll_metal":"STEEL"}}
                item gui field_8592 {"PublicBukkitValues":{"votiveforge:bowl":"1","votiveforge:bowl_icon":[13680856]}}
                item firstperson_righthand shape {"FORGE_WORK_SHAPE":"sword_blade_straight","FORGE_WORK_MATERIAL":"GOLD","FORGE_WORK_HOT":"true"}
                item firstperson_righthand shape {"FORGE_WORK_SHAPE":"sword_blade_straight","FORGE_WORK_MATERIAL":"GOLD"}
                item gui part {"MMOITEMS_ITEM_ID":"AXE_HEAD_BROAD","FORGE_PART_MATERIAL":"BRONZE"}
                item thirdperson_righthand sword {"FORGE_BLUEPRINT_ID":"b","FORGE_BLADE":"sword_blade_curved","FORGE_GUARD":"sword_guard_cross","FORGE_MATERIAL":"STEEL"}
                item gui stick {"OTHER":"x"}
                """));
        assertTrue(f.get(0).contains("talneno-forge:textures/block/scroll_metal.png 44 vertices"), f.get(0));
        // A bowl item draws the bowl mesh plus a 40-vertex metal surface.
        assertTrue(f.get(1).contains("votivefurniture:textures/station/forge_bowl.png 192 vertices")
                && f.get(1).contains("scroll_metal.png 40 vertices"), f.get(1));
        // FORGE_WORK_HOT true selects the _hot tinted texture; frame 3, without that tag, uses the
        // plain one.
        assertTrue(f.get(2).contains("entity_cutout talneno-forge:tinted/sword_blade_straight_gold_hot 24 vertices"), f.get(2));
        assertTrue(f.get(3).contains("entity_cutout talneno-forge:tinted/sword_blade_straight_gold 24 vertices"), f.get(3));
        // A part named by MMOITEMS_ITEM_ID is drawn as that id lowercased, with the material as a
        // suffix.
        assertTrue(f.get(4).contains("entity_cutout talneno-forge:tinted/axe_head_broad_bronze 24 vertices"), f.get(4));
        // A finished weapon draws one tinted layer per part, all in FORGE_MATERIAL.
        assertTrue(f.get(5).contains("tinted/sword_blade_curved_steel 24 vertices")
                && f.get(5).contains("tinted/sword_guard_cross_steel 24 vertices"), f.get(5));
        // A stack without forge tags keeps its vanilla item model.
        assertTrue(f.get(6).contains("entity_cutout minecraft:textures/item/stick.png 4 vertices"), f.get(6));
        assertFalse(f.get(6).contains("talneno-forge"), f.get(6));
    }

    @Test
    void disconnectClearsTheStations() throws Exception {
        // Every station kind is set up once, along with anvil work from packet 8, before a
        // disconnect and a rejoin.
        String out = play("""
                join
                recv b:9 pos:2,64,2 b:6 b:8 bool:false b:0
                recv b:10 pos:2,64,2 b:1 b:1 b:0 b:1 i:16742936
                recv b:13 pos:2,64,2 b:3
                recv b:7 pos:3,64,2
                recv b:12 pos:2,64,1 b:3 b:4
                recv b:5 pos:1,64,1 utf:{"parts":[{"slot":"BLADE","shape":"sword_blade_straight","material":"STEEL"}]}
                recv b:8 pos:0,64,1 utf:{"mine":true,"hotMs":20000}
                tick
                frame
                disconnect
                join
                tick
                frame
                """);
        List<String> f = frames(out);
        // Five meshes are drawn before the disconnect.
        assertEquals(5, f.get(0).lines().filter(l -> l.endsWith(" vertices")).count(), f.get(0));
        // The disconnect logs a restore for both swapped furniture positions.
        assertTrue(out.contains("[furniture] 2 64 2 station_forge -> restore"), out);
        assertTrue(out.contains("[furniture] 3 64 2 station_bellows -> restore"), out);
        // After rejoining nothing at all is drawn, so no station state survived the disconnect.
        assertEquals("[draw] 0 fills, 0 textured quads\n", f.get(1));
    }
}
