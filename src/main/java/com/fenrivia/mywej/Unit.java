package com.fenrivia.mywej;

/**
 * One unit of a measure, e.g. kg or Reps.
 */
public final class Unit {
    /**
     * Name of the unit, exported as the u attribute of an Item.
     */
    public final String name;

    /**
     * Label of the unit's field on a serie form.
     */
    public final String label;

    public Unit(String name) {
        this.name = name;
        // E.g. "kg" gives the label "kg:", as the serie form shows it.
        this.label = new StringBuffer().append(name).append(':').toString();
    }
}
