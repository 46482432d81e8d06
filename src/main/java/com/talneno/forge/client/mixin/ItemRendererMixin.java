/*
 * Redirects item drawing at the head of class_918.renderItem. When
 * WeaponItemRenderer.shouldRenderCustom accepts the stack, WeaponItemRenderer.render draws it with
 * the same mode, hand, matrices, buffers, light and overlay, and the call is cancelled. Any other
 * stack falls through to the original method unchanged.
 */
package com.talneno.forge.client.mixin;

import com.talneno.forge.client.weapon.WeaponItemRenderer;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands forge items (scrolls, bowls, work shapes, parts and weapons) to {@link WeaponItemRenderer}
 * instead of the vanilla item model.
 */
@Mixin(class_918.class)
public class ItemRendererMixin {

    @Inject(method = "renderItem", at = @At("HEAD"), cancellable = true)
    private void talneno_renderForgeItem(class_1799 stack, class_811 mode, boolean leftHanded,
                                         class_4587 matrices, class_4597 vertexConsumers,
                                         int light, int overlay, class_1087 model, CallbackInfo ci) {
        if (!WeaponItemRenderer.shouldRenderCustom(stack)) return;
        WeaponItemRenderer.render(stack, mode, leftHanded, matrices, vertexConsumers, light, overlay);
        // Cancelling after drawing skips the original body, so the stack is not drawn a second
        // time with the passed model, which this handler never uses.
        ci.cancel();
    }
}
