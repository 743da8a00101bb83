package com.fenrivia.mywej;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * One journal entry of an exercise: a date, a comment, a status and its series.
 */
public final class ExerciseSummary {
    /**
     * Typed on the phone and not yet sent to the server.
     */
    public static final int STATUS_NEW = 0;

    /**
     * Held by the server: downloaded from it, or uploaded to it.
     */
    public static final int STATUS_IMPORTED = 1;

    /**
     * Written into an upload that the server has not yet confirmed.
     */
    public static final int STATUS_EXPORTED = 2;

    /**
     * Every constructor sets a date, and writeTo calls date.getTime(), so a null date given here
     * fails only when the entry is saved.
     */
    private Date date = null;
    private String comment = "";
    private int status = STATUS_NEW;

    /**
     * First item of each serie.
     */
    private Vector series = new Vector(0);

    public ExerciseSummary() {
        date = new Date();
    }

    /**
     * Entry of today with one serie of zero values in that measure.
     */
    public ExerciseSummary(Measure measure) {
        date = new Date();
        setSerieCount(1, measure);
    }

    /**
     * Copy of an entry; the series are copied, so changing them leaves the original as it is.
     */
    public ExerciseSummary(ExerciseSummary summary) {
        // The Date object is shared with the original; only the chains of items are new.
        date = summary.date;
        comment = summary.comment;
        status = summary.status;
        for (int i = 0; i < summary.getSerieCount(); i++) {
            // Each chain is copied item by item, but the Value objects inside are shared with the
            // original.
            series.addElement(new SerieItem(summary.getSerie(i)));
        }
    }

    public ExerciseSummary(Date date) {
        this.date = date;
    }

    public final Date getDate() {
        return date;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    public final String getComment() {
        return comment;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final boolean isNew() {
        return status == STATUS_NEW;
    }

    /**
     * Returns the number of items of the serie that starts with first.
     */
    private static int getItemCount(SerieItem first) {
        int count = 0;
        for (SerieItem item = first; item != null; item = item.next) {
            count++;
        }
        return count;
    }

    /**
     * Returns the number of rows of values, one per item of every serie.
     */
    public final int getRecordCount() {
        int count = 0;
        for (int i = 0; i < series.size(); i++) {
            count += getItemCount(getSerie(i));
        }
        return count;
    }

    /**
     * Returns the row of values at that index, e.g. "50 kg", counting the items of every serie.
     */
    public final String getRecord(int index) {
        // The index must be from 0 to getRecordCount() - 1, with at least one serie, or getSerie
        // throws. E.g. two series of 2 items and index 3: 3 - 2 leaves 1 in serie 1, giving "8
        // Reps".
        int i = 0;
        int count = getItemCount(getSerie(i));
        while (index >= count) {
            index -= count;
            count = getItemCount(getSerie(++i));
        }
        SerieItem first = getSerie(i);
        return new StringBuffer().append(first.getValue(index).toString())
                .append(' ').append(first.getUnit(index).name).toString();
    }

    public final int getSerieCount() {
        return series.size();
    }

    /**
     * Cuts the series to count, or adds series of zero values, one per unit of the measure.
     */
    public final void setSerieCount(int count, Measure measure) {
        if (series.size() > count) {
            // setSize only ever shortens here; the loop below adds the missing series.
            series.setSize(count);
        }
        while (series.size() < count) {
            // One zero Value per unit, so a "kg Reps" serie gets two values.
            Vector values = new Vector(measure.getCount());
            for (int j = 0; j < measure.getCount(); j++) {
                values.addElement(new Value());
            }
            addSerie(values, measure);
        }
    }

    /**
     * Returns the first item of the serie at that index.
     */
    public final SerieItem getSerie(int index) {
        return (SerieItem) series.elementAt(index);
    }

    public final void addSerie(Vector values, Measure measure) {
        series.addElement(new SerieItem(values, measure, 0));
    }

    /**
     * Adds a serie read from XML, value i being in the unit named unitNames.elementAt(i).
     */
    public final void addParsedSerie(Vector values, Vector unitNames) {
        StringBuffer measureName = new StringBuffer();
        for (int i = 0; i < unitNames.size(); i++) {
            // Joins the names with single spaces, e.g. "kg" and "Reps" give "kg Reps", the form
            // Measure splits again.
            measureName.append(i == 0 ? "" : " ").append((String) unitNames.elementAt(i));
        }
        addSerie(values, UnitRegistry.getInstance().getUnitSystem().getMeasure(
                measureName.toString()));
    }

    /**
     * Calls visitRecord with the first item of each serie.
     */
    public final void visitSeries(ExerciseVisitor visitor) {
        for (int i = 0; i < series.size(); i++) {
            visitor.visitRecord(getSerie(i));
        }
    }

    /**
     * After the server confirmed an upload, an exported entry is held by the server.
     */
    public final void updateAfterSummary() {
        if (status == STATUS_EXPORTED) {
            status = STATUS_IMPORTED;
        }
    }

    /**
     * After an upload was cancelled, an entry still exported did not reach the server and is new
     * again, so the next upload sends it.
     */
    public final void updateAfterFull() {
        if (status == STATUS_EXPORTED) {
            status = STATUS_NEW;
        }
    }

    /**
     * Writes date, comment, status, then each serie as its item count and values. The units are
     * not written: readFrom takes them from the exercise's measure.
     */
    public final void writeTo(DataOutputStream out) throws IOException {
        // The order here must match readFrom field for field.
        out.writeLong(date.getTime());
        out.writeUTF(comment);
        out.writeInt(status);
        out.writeInt(series.size());
        for (int i = 0; i < series.size(); i++) {
            // The item count comes before the values so readFrom knows where each serie ends.
            out.writeInt(getItemCount(getSerie(i)));
            for (SerieItem item = getSerie(i); item != null; item = item.next) {
                item.getValue().writeTo(out);
            }
        }
    }

    /**
     * Reads back what writeTo wrote, value j of each serie taking unit j of the measure.
     */
    public final void readFrom(Measure measure, DataInputStream in) throws IOException {
        date = new Date(in.readLong());
        comment = in.readUTF();
        status = in.readInt();
        int serieCount = in.readInt();
        // Clears first, so reading into an entry replaces its series rather than adding to them.
        series.removeAllElements();
        for (int i = 0; i < serieCount; i++) {
            int count = in.readInt();
            Vector values = new Vector(count);
            for (int j = 0; j < count; j++) {
                Value value = new Value();
                value.readFrom(in);
                values.addElement(value);
            }
            // A stored count above measure.getCount() makes getUnit throw, so the measure must
            // have at least as many units as any stored serie.
            addSerie(values, measure);
        }
    }
}
