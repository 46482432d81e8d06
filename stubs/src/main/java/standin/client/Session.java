// Part of the stand-in client: creates the client, starts the mod's entrypoint and plays the session
// script (its commands are listed in the README), one command a line.
package standin.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_811;
import net.minecraft.class_918;

public final class Session {
    private static final class_2960 CHANNEL = class_2960.method_60655("talneno", "forge");
    private static final Map<String, Integer> KEYS = Map.of("space", 32, "h", 72, "enter", 257, "backspace", 259,
            "escape", 256, "w", 87, "s", 83, "up", 265, "down", 264);

    private final class_310 client;
    private final class_918 itemRenderer = new class_918();
    private int mouseX, mouseY;

    private Session(class_310 client) { this.client = client; }

    public static void run(String username, Path gameDir, String entrypoint, BufferedReader script) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        Session s = new Session(new class_310(username));
        ClassLoader loader = Session.class.getClassLoader();
        ((ClientModInitializer) Class.forName(entrypoint, true, loader).getDeclaredConstructor().newInstance())
                .onInitializeClient();
        String line;
        while ((line = script.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            s.command(line);
        }
        System.out.flush();
    }

    private void command(String line) throws Exception {
        String[] a = line.split("\\s+");
        class_746 p = client.field_1724;
        switch (a[0]) {
            case "join" -> {
                client.field_1687 = new class_638();
                client.field_1724 = new class_746();
                client.field_1765 = new class_239(class_239.class_240.field_1333, client.field_1724.method_5836(1f));
            }
            case "player" -> {
                p.x = Double.parseDouble(a[1]); p.y = Double.parseDouble(a[2]); p.z = Double.parseDouble(a[3]);
                if (a.length > 5) { p.yaw = Float.parseFloat(a[4]); p.pitch = Float.parseFloat(a[5]); }
            }
            case "target" -> client.field_1765 = target(a);
            case "hold" -> p.mainHand = a.length > 1
                    ? new class_1799(new class_1792("item"), nbt(JsonParser.parseString(line.substring(4).strip()).getAsJsonObject()))
                    : class_1799.EMPTY;
            case "sneak" -> p.sneaking = a[1].equals("on");
            case "recv" -> ClientPlayNetworking.receive(CHANNEL, payload(line.substring(4).strip()));
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) client.method_1574(); }
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            case "down" -> key(a[1], true);
            case "up" -> key(a[1], false);
            case "press" -> { key(a[1], true); key(a[1], false); }
            case "mouse" -> mouse(a);
            case "frame" -> frame();
            case "item" -> item(a, line);
            case "disconnect" -> {
                // The network handler is passed as null, where Fabric passes the connection's
                // ClientPlayNetworkHandler to disconnect listeners.
                for (var l : ClientPlayConnectionEvents.DISCONNECT.listeners()) l.onPlayDisconnect(null, client);
                client.field_1687 = null;
                client.field_1724 = null;
                client.field_1765 = null;
            }
            default -> System.out.println("[standin] unknown command: " + a[0]);
        }
    }

    /** A block's hit point is where the look ray meets it (its centre when the ray misses it). */
    private class_239 target(String[] a) {
        class_746 p = client.field_1724;
        class_243 eye = p.method_5836(1f), look = p.method_5828(1f);
        return switch (a[1]) {
            case "block" -> {
                int x = Integer.parseInt(a[2]), y = Integer.parseInt(a[3]), z = Integer.parseInt(a[4]);
                class_243 hit = new class_238(x, y, z, x + 1, y + 1, z + 1)
                        .method_992(eye, eye.method_1019(look.method_1021(64))).orElse(new class_2338(x, y, z).method_46558());
                yield new class_239(class_239.class_240.field_1332, hit);
            }
            case "entity" -> new class_239(class_239.class_240.field_1331, eye.method_1019(look.method_1021(2)));
            default -> new class_239(class_239.class_240.field_1333, eye);
        };
    }

    /** Objects become compounds, strings strings, whole numbers ints, arrays of whole numbers int arrays. */
    private static class_2487 nbt(JsonObject o) {
        class_2487 out = new class_2487();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) out.put(e.getKey(), nbt(v.getAsJsonObject()));
            else if (v.isJsonArray()) {
                int[] arr = new int[v.getAsJsonArray().size()];
                for (int i = 0; i < arr.length; i++) arr[i] = v.getAsJsonArray().get(i).getAsInt();
                out.putIntArray(e.getKey(), arr);
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) out.putInt(e.getKey(), v.getAsInt());
            else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) out.putString(e.getKey(), v.getAsString());
        }
        return out;
    }

    private static byte[] payload(String fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        String rest = fields;
        while (!rest.isEmpty()) {
            if (rest.startsWith("utf:")) {
                out.writeUTF(rest.substring(4));
                break;
            }
            int sp = rest.indexOf(' ');
            String f = sp < 0 ? rest : rest.substring(0, sp);
            rest = sp < 0 ? "" : rest.substring(sp + 1).strip();
            String v = f.substring(f.indexOf(':') + 1);
            switch (f.substring(0, f.indexOf(':'))) {
                case "b" -> out.writeByte(Integer.parseInt(v));
                case "s" -> out.writeShort(Integer.parseInt(v));
                case "i" -> out.writeInt(Integer.parseInt(v));
                case "l" -> out.writeLong(Long.parseLong(v));
                case "f" -> out.writeFloat(Float.parseFloat(v));
                case "bool" -> out.writeBoolean(Boolean.parseBoolean(v));
                case "pos" -> {
                    String[] c = v.split(",");
                    out.writeLong(new class_2338(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2])).method_10063());
                }
                default -> throw new IllegalArgumentException("Unknown field: " + f);
            }
        }
        return bytes.toByteArray();
    }

    /** Keys set the physical state and feed the bindings; with a screen open a key goes to the screen. */
    private void key(String name, boolean down) {
        boolean mouse = name.startsWith("mouse-");
        int code = mouse ? (name.equals("mouse-left") ? 0 : 1) : KEYS.getOrDefault(name, -1);
        if (code < 0) code = Integer.parseInt(name);
        if (!mouse) class_3675.setDown(code, down);
        if (down && client.field_1755 != null) {
            if (!mouse) client.field_1755.method_25404(code, 0, 0);
            return;
        }
        class_304.onKey(mouse ? class_3675.class_307.field_1672 : class_3675.class_307.field_1668, code, down);
    }

    private void mouse(String[] a) {
        double x = Double.parseDouble(a[2]), y = Double.parseDouble(a[3]);
        mouseX = (int) x;
        mouseY = (int) y;
        var screen = client.field_1755;
        if (screen == null) return;
        switch (a[1]) {
            case "click" -> screen.method_25402(x, y, a.length > 4 ? Integer.parseInt(a[4]) : 0);
            case "release" -> screen.method_25406(x, y, 0);
            case "drag" -> screen.method_25403(x, y, 0, Double.parseDouble(a[4]), Double.parseDouble(a[5]));
            case "scroll" -> screen.method_25401(x, y, 0, Double.parseDouble(a[4]));
            default -> System.out.println("[standin] unknown mouse action: " + a[1]);
        }
    }

    /** One frame at 640 x 360: the world from the player's eyes, the HUD, then the open screen. */
    private void frame() {
        class_746 p = client.field_1724;
        if (client.field_1687 != null && p != null) {
            var ctx = new WorldRenderEvents.Context(new class_4587(), new class_4597.class_4598(),
                    new class_4184(p.method_5836(1f), p.yaw, p.pitch));
            for (var l : WorldRenderEvents.AFTER_ENTITIES.listeners()) l.afterEntities(ctx);
            class_332 hud = new class_332(640, 360);
            // The tick counter always gives a delta of 1, where Minecraft's varies from frame to
            // frame.
            for (var l : HudRenderCallback.EVENT.listeners()) l.onHudRender(hud, ignoreFreeze -> 1f);
        }
        if (client.field_1755 != null) client.field_1755.method_25394(new class_332(640, 360), mouseX, mouseY, 1f);
        DrawLog.print();
    }

    private void item(String[] a, String line) throws Exception {
        class_811 mode = class_811.byName(a[1]);
        if (mode == null) throw new IllegalArgumentException("Unknown display mode: " + a[1]);
        class_1792 item;
        try {
            item = (class_1792) class_1802.class.getField(a[2]).get(null);
        } catch (NoSuchFieldException e) {
            item = new class_1792(a[2].toLowerCase(java.util.Locale.ROOT));
        }
        int json = line.indexOf('{');
        class_2487 data = json < 0 ? null : nbt(JsonParser.parseString(line.substring(json)).getAsJsonObject());
        itemRenderer.method_23179(new class_1799(item, data), mode, false, new class_4587(),
                new class_4597.class_4598(), 15728880, class_4608.field_21444, null);
        DrawLog.print();
    }
}
