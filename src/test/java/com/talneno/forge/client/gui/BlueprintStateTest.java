package com.talneno.forge.client.gui;

import static com.talneno.forge.client.ClientRun.frames;
import static com.talneno.forge.client.ClientRun.play;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class BlueprintStateTest {
    @Test
    void serverStateJson() throws Exception {
        // Current 5 with two stages is past the end. Checks start at f.get(1), after the 120 ms
        // wait. In the last packet, current 2 of five stages reads "Шаг 3 из 5".
        List<String> f = frames(play("""
                join
                recv b:6 utf:{"name":"Кинжал","stages":[0,2],"current":5,"q":{"0":0.5,"2":1,"7":0.3}}
                tick
                frame
                wait 120
                frame
                recv b:6 utf:{"name":
                tick
                wait 60
                frame
                recv b:6 utf:{"stages":[0,1,2,3,4],"current":2,"hint":"→ остудите в бочке"}
                tick
                wait 60
                frame
                """));
        // Out-of-range quality keys are skipped; past the last stage the work is done.
        for (String t : List.of("\"Кинжал\"", "\"50%\"", "\"100%\"", "\"Работа закончена\"", "\"Деталь готова — заберите её\""))
            assertTrue(f.get(1).contains(t), t + " in " + f.get(1));
        // Malformed JSON changes nothing.
        assertTrue(f.get(2).contains("\"Работа закончена\""), f.get(2));
        // An absent name keeps the old one; the hint loses its glyph and is capitalized.
        for (String t : List.of("\"Кинжал\"", "\"Шаг 3 из 5: закалка", "\"Остудите в бочке\""))
            assertTrue(f.get(3).contains(t), t + " in " + f.get(3));
    }
}
