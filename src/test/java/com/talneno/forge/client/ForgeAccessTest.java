/*
 * Exercises the allow-list reader without launching a client. FabricLoader is pointed at a
 * temporary game directory, admin_names.txt is written there, and ForgeAccess.load is followed by
 * isAllowed queries.
 */
package com.talneno.forge.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeAccessTest {
    @TempDir Path gameDir;

    @Test
    void allowListSkipsCommentsAndBlankLinesAndIgnoresCase() throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        Path names = gameDir.resolve("config/votive/admin_names.txt");
        Files.createDirectories(names.getParent());
        // Writes a comment line, a blank line, and a name padded with spaces.
        Files.writeString(names, "# Ghost\n\n   Smithy  \n");
        ForgeAccess.load();
        assertTrue(ForgeAccess.isAllowed("SMITHY"));
        // examplesmith passes even though the file omits it.
        assertTrue(ForgeAccess.isAllowed("examplesmith"));
        assertFalse(ForgeAccess.isAllowed("Ghost"));
        assertFalse(ForgeAccess.isAllowed("# Ghost"));
        assertFalse(ForgeAccess.isAllowed(""));
        // A null name is answered with false rather than an exception.
        assertFalse(ForgeAccess.isAllowed(null));
        // A missing file leaves the list that was read before.
        Files.delete(names);
        ForgeAccess.load();
        assertTrue(ForgeAccess.isAllowed("smithy"));
    }
}
