package com.talneno.forge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: plays a session script in the stand-in client, started as run.sh starts it (its own JVM,
 * fabric.mod.json, woven mixins, the entrypoint), and returns what the run printed.
 */
public final class ClientRun {
    private ClientRun() {}

    public static String play(String username, Path gameDir, String script) throws Exception {
        // A separate JVM on the test class path. "-" makes it read the script from stdin, and
        // stderr goes to the test log.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.launch.Launcher",
                "--username", username, "--gameDir", gameDir.toString(), "-")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Closing stdin marks the end of the script so the run can finish.
        try (OutputStream in = p.getOutputStream()) {
            in.write(script.getBytes(StandardCharsets.UTF_8));
        }
        // Reading all output before waiting keeps the child from blocking on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(60, TimeUnit.SECONDS);
        // A non-zero exit fails the test, with the run's output as the message.
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    /** A run as the built-in tester in a fresh game directory. */
    public static String play(String script) throws Exception {
        return play("ExampleSmith", Files.createTempDirectory("forge-run"), script);
    }

    /** The "[draw]" lines of each frame or item render, one string per render. */
    public static List<String> frames(String out) {
        List<String> frames = new ArrayList<>();
        StringBuilder cur = null;
        boolean summary = false;
        for (String line : out.split("\n")) {
            boolean draw = line.startsWith("[draw] "), total = draw && line.contains(" fills, ");
            // A new render begins at the first draw line, or after a " fills, " summary when a
            // total or text line follows.
            boolean starts = draw && (cur == null || summary && (total || line.startsWith("[draw] text ")));
            // A non-draw line after a summary closes the render, so the next draw line opens
            // another.
            if (!draw && summary) cur = null;
            if (!draw) continue;
            if (starts) {
                cur = new StringBuilder();
                frames.add(null);
                summary = false;
            }
            cur.append(line).append('\n');
            summary |= total;
            // The last entry is rewritten on each line, so a render cut short is still returned.
            frames.set(frames.size() - 1, cur.toString());
        }
        return frames;
    }

    /** The "[c2s]" line of a minigame result (packet 1: type, quality, details). */
    public static String result(int type, float quality, String details) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Id byte 1, then a big-endian int and float, then writeUTF's two-byte length and modified
        // UTF-8.
        out.writeByte(1);
        out.writeInt(type);
        out.writeFloat(quality);
        out.writeUTF(details);
        return "[c2s] " + HexFormat.of().formatHex(bytes.toByteArray());
    }

    /**
     * Counts whole-line matches only, never substrings.
     */
    public static long count(String out, String line) {
        return out.lines().filter(line::equals).count();
    }
}
