/*
 * Creates one shared registry on the first getInstance call and returns its single UnitSystem,
 * through which parsed unit names become a Measure.
 */
package com.fenrivia.mywej;

/**
 * Singleton giving access to the unit system.
 */
public final class UnitRegistry {
    private static UnitRegistry instance = null;
    private UnitSystem unitSystem = new UnitSystem();

    private UnitRegistry() {
    }

    public final static UnitRegistry getInstance() {
        if (instance == null) {
            instance = new UnitRegistry();
        }
        return instance;
    }

    public final UnitSystem getUnitSystem() {
        return unitSystem;
    }
}
