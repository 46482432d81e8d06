package com.talneno.forge.client.mixin;

import com.talneno.forge.client.weapon.AnvilWorks;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Превращает клики игрока с молотом, смотрящего на свою наковальню, в удары молотом.
 *
 *  • в HEAD handleInputEvents каждый накопленный клик атаки становится отдельным ударом,
 *    а зажатая кнопка атаки отпускается;
 *  • doAttack и doItemUse отменяются, если удар засчитан;
 *  • ломание блоков подавляется, пока AnvilWorks этого требует.
 */
@Mixin(value = class_310.class, priority = 500)
public class AnvilStrikeMixin {

    /**
     * Runs before vanilla reads the attack key, so queued clicks are consumed here and vanilla
     * never sees them.
     */
    @Inject(method = "handleInputEvents", at = @At("HEAD"))
    private void talneno_anvilInput(CallbackInfo ci) {
        class_310 mc = (class_310) (Object) this;
        // No player, or a screen is open: leave input untouched.
        if (mc.field_1724 == null || mc.field_1755 != null) return;
        // В прицеле сущность — это обычная атака, а не удар по наковальне.
        if (AnvilWorks.entityInSight()) return;
        if (!AnvilWorks.holdsHammer()) return;
        if (!AnvilWorks.looksAtOwnAnvil()) return;
        // Каждый накопленный клик — отдельный удар; зажатую кнопку отпускаем.
        while (mc.field_1690.field_1886.method_1436()) {
            AnvilWorks.strike(false);
        }
        // Releasing the held attack key stops vanilla from continuing to mine the anvil while the
        // button is down.
        if (mc.field_1690.field_1886.method_1434()) mc.field_1690.field_1886.method_23481(false);
    }

    @Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
    private void talneno_anvilAttack(CallbackInfoReturnable<Boolean> cir) {
        // Returning false tells vanilla that no attack happened, so no swing or entity hit
        // follows.
        if (AnvilWorks.strike(false)) cir.setReturnValue(false);
    }

    @Inject(method = "doItemUse", at = @At("HEAD"), cancellable = true)
    private void talneno_anvilUse(CallbackInfo ci) {
        if (AnvilWorks.strike(true)) ci.cancel();
    }

    @Inject(method = "handleBlockBreaking", at = @At("HEAD"), cancellable = true)
    private void talneno_anvilBreaking(boolean breaking, CallbackInfo ci) {
        // Only the breaking-in-progress call is cancelled; the non-breaking call still runs so
        // vanilla can reset its mining state.
        if (breaking && AnvilWorks.blocksBreaking()) ci.cancel();
    }
}
