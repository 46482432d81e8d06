package com.talneno.forge.client;

import com.talneno.forge.client.gui.BlueprintHud;
import com.talneno.forge.client.gui.RhythmHud;
import com.talneno.forge.client.network.ForgeNetworking;
import com.talneno.forge.client.network.packets.C2SStationInteractPacket;
import com.talneno.forge.client.overlay.OverlayMinigameManager;
import com.talneno.forge.client.weapon.AnvilWorkRenderer;
import com.talneno.forge.client.weapon.AnvilWorks;
import com.talneno.forge.client.weapon.BellowsAnimator;
import com.talneno.forge.client.weapon.BowlRenderer;
import com.talneno.forge.client.weapon.ClayMoldRenderer;
import com.talneno.forge.client.weapon.ForgeFire;
import com.talneno.forge.client.weapon.ForgeTuyeres;
import com.talneno.forge.client.weapon.QuenchWater;
import com.talneno.forge.client.weapon.StandRenderer;
import com.talneno.forge.client.weapon.SwordMasterModel;
import com.talneno.forge.client.weapon.TintEngine;
import com.talneno.forge.client.weapon.WeaponItemRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VotiveForgeClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("VotiveForge");
    /** Cancel key binding, registered under the mod's own controls category. */
    public static class_304 cancelKey;

    /** Current cancel key name for HUD display. */
    public static String cancelKeyLabel() {
        // Falls back to "H", the registered default, while the binding does not exist yet or the
        // player is not a tester.
        return cancelKey == null ? "H" : cancelKey.method_16007().getString();
    }

    @Override
    public void onInitializeClient() {
        // Must run before the gate check below, which reads the loaded list.
        ForgeAccess.load();
        // Sword-master model is loaded before the tester gate.
        SwordMasterModel.load();

        // Try to initialize TintEngine once a world is available.
        // Registered before the tester gate, so it runs for all players.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The world field is null on the title screen, so initialization waits for the first
            // tick inside a world and then stops retrying.
            if (!TintEngine.isInitialized()
                    && client.field_1687 != null) {
                TintEngine.initialize();
            }
        });

        // The session username is fixed for the client run, so the gate is decided once here;
        // nothing below is registered for other players.
        String username = class_310.method_1551().method_1548().method_1676();
        if (!ForgeAccess.isAllowed(username)) {
            LOGGER.info("VotiveForge: {} not in tester allow-list, staying dormant.", username);
            return;
        }

        LOGGER.info("VotiveForge client initializing...");

        // S2C packet receivers
        ForgeNetworking.register();

        // HUD rendering (blueprint panel, rhythm bar, minigame overlay)
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            BlueprintHud.render(context, tickCounter.method_60637(true));
            RhythmHud.render(context);
            OverlayMinigameManager.getInstance().render(context);
        });

        // Client tick — drive the overlay minigame.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            OverlayMinigameManager.getInstance().tick(client);
        });

        // Space confirms the active overlay minigame (edge-triggered).
        boolean[] spaceWasPressed = {false};

        // The previous state lives in a one-element array because lambdas can only capture
        // effectively final locals.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The press state is not updated here, so an edge that happens while no player exists
            // is still seen as new later.
            if (client.field_1724 == null) return;
            OverlayMinigameManager mgr = OverlayMinigameManager.getInstance();

            // ── Space — current physical state, only with no screen open ──
            boolean spacePressed = client.field_1755 == null
                    && class_3675.method_15987(
                            client.method_22683().method_4490(), GLFW.GLFW_KEY_SPACE);

            // Space: act on the press edge only.
            if (spacePressed && !spaceWasPressed[0] && mgr.isActive()) {
                mgr.confirm();
            }
            // Space itself is not suppressed here.

            spaceWasPressed[0] = spacePressed;
        });

        // ── Jump suppression ──
        // Once jump is held while a minigame is active, keep the jump key
        // released until it is physically let go.
        boolean[] suppressingJump = {false};

        // Runs at tick start so the key is already forced released before the game reads jump
        // input this tick.
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null) return;
            // The key itself is read, since the binding's own state is the one forced released below.
            boolean physicallyHeld = class_3675.method_15987(client.method_22683().method_4490(),
                    KeyBindingHelper.getBoundKeyOf(client.field_1690.field_1903).method_1444());
            // Suppression ends only on physical release, so a jump held through the end of a
            // minigame stays blocked until let go.
            if (!physicallyHeld) {
                suppressingJump[0] = false;
            } else if (OverlayMinigameManager.getInstance().isActive()) {
                suppressingJump[0] = true;
            }
            if (suppressingJump[0]) {
                client.field_1690.field_1903.method_23481(false);
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            BellowsAnimator.tick();
            ForgeTuyeres.tick();
        });

        // Clear stale forge visual state + render caches on disconnect so
        // re-entering does not leave frozen renderer/cache state around.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Every renderer with per-world state is cleared here; a new one that keeps state
            // needs adding to this list.
            BellowsAnimator.clear();
            AnvilWorks.clear();
            ForgeFire.clear();
            QuenchWater.clear();
            ForgeTuyeres.clear();
            BowlRenderer.clear();
            ClayMoldRenderer.clear();
            WeaponItemRenderer.clearCache();
            OverlayMinigameManager.getInstance().cancel();
            StandRenderer.clear();
            BlueprintHud.cancel();
        });

        // Cancel key binding (default H).
        // Pressed = abandon the current forge work via the blueprint-hud cancel path.
        // Presses are drained every tick so they don't queue up, but only
        // acted on with a player present and no screen open.
        cancelKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.talneno-forge.cancel",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                "key.categories.talneno-forge"
        ));

        // Draining runs before the early returns so presses made during a screen are discarded
        // rather than acting later.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            boolean pressed = false;
            while (cancelKey.method_1436()) pressed = true;
            // The player field is checked here because the chat message below dereferences it.
            if (client.field_1724 == null || client.field_1755 != null) return;
            if (!pressed || !BlueprintHud.isActive()) return;

            BlueprintHud.cancel();
            OverlayMinigameManager.getInstance().cancel();
            // Message reads "Blueprint cancelled."
            client.field_1724.method_7353(class_2561.method_43470("§c✘ Чертёж отменён."), false);
            // Tell the server the work was cancelled (action 3 at the origin).
            C2SStationInteractPacket.send(class_2338.field_10980, 3);
        });

        // World-space renderers for the forge stations and the stand.
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> {
            AnvilWorkRenderer.render(ctx.matrixStack(), ctx.consumers(), ctx.camera());
            ForgeFire.render(ctx.matrixStack(), ctx.consumers(), ctx.camera());
            BowlRenderer.render(ctx.matrixStack(), ctx.consumers(), ctx.camera());
            ClayMoldRenderer.render(ctx.matrixStack(), ctx.consumers(), ctx.camera());
            QuenchWater.render(ctx.matrixStack(), ctx.consumers(), ctx.camera());
            StandRenderer.render(ctx.matrixStack(), ctx.consumers(), ctx.camera().method_19326());
        });

        LOGGER.info("VotiveForge client initialized (stand rendering enabled).");
    }
}
