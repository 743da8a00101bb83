package com.fenrivia.mywej;

import java.util.Vector;

/**
 * One value of a serie with its unit, chained to the next item of the same serie. A serie is
 * held by its first item.
 */
public final class SerieItem {
    private Value value = null;
    private Unit unit = null;

    /**
     * Next item of the same serie, null on the last one.
     */
    SerieItem next = null;

    /**
     * Builds the items from values.elementAt(index) on; value j takes unit j of the measure.
     */
    public SerieItem(Vector values, Measure measure, int index) {
        setValues(values, measure, index);
    }

    /**
     * Copies the item and the items after it.
     */
    public SerieItem(SerieItem item) {
        // The Value and Unit objects are shared; only the chain of items is new, one recursive
        // call per item.
        value = item.value;
        unit = item.unit;
        if (item.next != null) {
            next = new SerieItem(item.next);
        }
    }

    public final Value getValue() {
        return value;
    }

    public final Unit getUnit() {
        return unit;
    }

    /**
     * Returns the value of the item at that index in the serie, 0 being this item.
     */
    public final Value getValue(int index) {
        return getItem(index).value;
    }

    /**
     * Returns the unit of the item at that index in the serie, 0 being this item.
     */
    public final Unit getUnit(int index) {
        return getItem(index).unit;
    }

    private SerieItem getItem(int index) {
        SerieItem item = this;
        // An index past the last item leaves item null, and the caller then throws.
        for (int i = 0; i < index; i++) {
            item = item.next;
        }
        return item;
    }

    /**
     * Replaces the values of the serie, value j taking unit j of the measure.
     */
    public final void setValues(Vector values, Measure measure) {
        setValues(values, measure, 0);
    }

    private void setValues(Vector values, Measure measure, int index) {
        value = (Value) values.elementAt(index);
        unit = measure.getUnit(index);
        // values must hold at least one element; e.g. two values build two items, the second with
        // next null.
        next = (index + 1 < values.size()) ? new SerieItem(values, measure, index + 1) : null;
    }

    /**
     * Visits the next item of the serie, if any.
     */
    public final void accept(ExerciseVisitor visitor) {
        // Only the next item is visited, so a visitor that calls accept walks the rest of the
        // serie.
        if (next != null) {
            visitor.visitRecord(next);
        }
    }
}
