package com.fenrivia.mywej;

import java.util.Vector;

/**
 * The units an exercise is logged in. Its name lists the unit names separated by spaces, for
 * example "kg Reps" is the unit kg followed by the unit Reps.
 */
public final class Measure {
    private String name = null;
    private Vector units = null;

    public Measure(String name) {
        // The name is kept as given, so toString returns it with any repeated spaces.
        this.name = name;
        this.units = new Vector(0);
        int start = 0;
        // E.g. "kg  Reps" gives the units kg and Reps; an empty name gives no unit at all.
        while (start < name.length()) {
            int end = name.indexOf(' ', start);
            if (end == -1) {
                end = name.length();
            }
            // Repeated spaces give no empty unit.
            if (end > start) {
                this.units.addElement(new Unit(name.substring(start, end)));
            }
            start = end + 1;
        }
    }

    /**
     * Returns the number of units, which is the number of values in a serie.
     */
    public final int getCount() {
        return units.size();
    }

    /**
     * Returns the unit at the given index, 0 being the first.
     */
    public final Unit getUnit(int index) {
        return (Unit) units.elementAt(index);
    }

    /**
     * Returns the name of the measure, which getMeasure of the unit system takes back.
     */
    public final String toString() {
        return name;
    }
}
