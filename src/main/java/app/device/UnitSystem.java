/*
 * Unit systems that Unit assigns symbols to by set membership.
 */
package app.device;

public enum UnitSystem {
    Metrics,
    Imperial
}
