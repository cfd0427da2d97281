/*
 * Picks the effect type: a UnitSprite when anchor equals corner, otherwise a ProjectileEffect;
 * both are timed by the player's attempts value.
 */
package unnamed;

public final class EffectFactory {
    private final PlayerState context;

    public EffectFactory(PlayerState context) {
        this.context = context;
    }

    public final TimedEffect create(LayoutData spec) {
        if (spec.anchor.equals(spec.corner))
            return new UnitSprite(context.attempts, spec);
        return new ProjectileEffect(context.attempts, spec);
    }
}
