// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client singleton, its task
// queue, the tick with the game's input handling, and the screen. The game's own attack, use and block
// breaking print "[attack]", "[use]" and "[breaking]", so a run shows whether a mixin cancelled them;
// "[jump]" is printed in each tick whose movement input reads the jump key as held.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_239 field_1765;

    private final class_320 session;
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_310(String username) {
        session = new class_320(username);
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_320 method_1548() { return session; }
    public class_1041 method_22683() { return window; }
    public class_1144 method_1483() { return soundManager; }
    public class_1060 method_1531() { return textureManager; }

    /** A server session never pauses the game. */
    public boolean method_1493() { return false; }

    /** Every sprite of the stand-in atlas spans the whole atlas. */
    public Function<class_2960, class_1058> method_1549(class_2960 atlas) { return id -> new class_1058(0f, 0f, 1f, 1f); }

    public void execute(Runnable task) { tasks.add(task); }

    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
            System.out.println("[screen] open " + screen.getClass().getSimpleName());
        } else if (old != null) {
            System.out.println("[screen] closed");
        }
    }

    /** One client tick: queued tasks (and those they queue), START_CLIENT_TICK, input, movement input, END_CLIENT_TICK. */
    public void method_1574() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (var l : ClientTickEvents.START_CLIENT_TICK.listeners()) l.onStartTick(this);
        if (field_1724 != null) method_1508();
        if (field_1724 != null && field_1690.field_1903.method_1434()) System.out.println("[jump]");
        for (var l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onEndTick(this);
    }

    private void method_1508() {
        while (field_1690.field_1886.method_1436()) method_1536();
        while (field_1690.field_1904.method_1436()) method_1583();
        method_1590(field_1755 == null && field_1690.field_1886.method_1434());
    }

    private boolean method_1536() {
        System.out.println("[attack]");
        return true;
    }

    private void method_1583() { System.out.println("[use]"); }

    private void method_1590(boolean breaking) {
        if (breaking) System.out.println("[breaking]");
    }
}
