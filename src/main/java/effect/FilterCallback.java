package effect;

/** Result of an EffectFactory load, called on the factory's thread. */
public interface FilterCallback {
    void onFilterChanged(Effect effect);

    void onReset();
}
