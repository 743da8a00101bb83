package com.fenrivia.mywej;

/**
 * The measures that exercises are logged in.
 */
public final class UnitSystem {
    /**
     * The measures offered for a new exercise: kg and reps, km and hours, s and km, kg.
     */
    private static final String[] unitNames = { "kg Reps", "km hours", "s km", "kg" };

    /**
     * Returns the measure of that name; any name of unit names separated by spaces is taken,
     * also those read back from storage or from the server.
     */
    public final Measure getMeasure(String name) {
        // A new Measure on each call: two calls with one name give distinct objects, equal only by
        // toString.
        return new Measure(name);
    }

    /**
     * Returns the names of the measures offered for a new exercise.
     */
    public final String[] getUnitNames() {
        return unitNames;
    }
}
