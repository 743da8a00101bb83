/*
 * Builds an XmlElement tree for the store as the visitor callbacks walk it, and renders it after
 * an XML declaration. The constructor creates the root with File, ExerciseDescription,
 * ProgramDescription and ListOfLogs children. Each exercise then adds its description under
 * ExerciseDescription and a log element under ListOfLogs, and its summaries and series hang below
 * that. exerciseElement, entryElement, serieElement and itemElement hold the current parent at
 * each level between callbacks.
 */
package com.fenrivia.mywej;

import java.util.Hashtable;

import com.ralnonor.xmlparser.objectmodel.XmlElement;

public final class XmlWriterVisitor implements ExerciseVisitor {
    private XmlElement root = null;
    private XmlElement exercisesElement = null;
    private XmlElement logsElement = null;
    private XmlElement exerciseElement = null;
    private XmlElement entryElement = null;
    private XmlElement serieElement = null;
    private XmlElement itemElement = null;
    /**
     * Replaced by the constructor argument; compared with XmlExporter.getFullMode to decide which
     * logs are written.
     */
    private int mode = XmlExporter.getSummaryMode();

    public XmlWriterVisitor(XmlExporter exporter, int workoutListMode) {
        this.mode = workoutListMode;
        this.root = new XmlElement(null, "myWorkOut", null);
        XmlElement file = new XmlElement(this.root, "File", new Hashtable());
        file.setAttribute("version", "0.4");
        this.exercisesElement = new XmlElement(this.root, "ExerciseDescription", null);
        new XmlElement(this.root, "ProgramDescription", null);
        this.logsElement = new XmlElement(this.root, "ListOfLogs", null);
    }

    @Override
    public void visitStore(ExerciseStore store) {
        store.forEachExercise(this);
    }

    @Override
    public void visitExercise(Exercise exercise) {
        XmlElement exElement = new XmlElement(exercisesElement, "Exercise", new Hashtable());
        exElement.setAttribute("name", exercise.getName());
        XmlElement descElement = new XmlElement(exElement, "description", null);
        descElement.setText(exercise.getComment());
        XmlElement unitsElement = new XmlElement(exElement, "Units", null);
        unitsElement.setText(exercise.getMeasure().toString());

        // Becomes the parent of every Entry written while this exercise's records are visited.
        exerciseElement = new XmlElement(logsElement, "Exercise", new Hashtable());
        exerciseElement.setAttribute("name", exercise.getName());
        exercise.visitRecords(this);
    }

    @Override
    public void visitSummary(ExerciseSummary log) {
        System.out.println("Visiting log");
        if (exerciseElement != null) {
            // In summary mode only new logs are written, so a log already exported is skipped; in
            // full mode every log is written, but only new ones change status.
            if (log.isNew() || mode == XmlExporter.getFullMode()) {
                entryElement = new XmlElement(exerciseElement, "Entry", new Hashtable());

                // A new log is marked as exported once written
                if (log.isNew()) {
                    log.setStatus(ExerciseSummary.STATUS_EXPORTED);
                }
                System.out.println(new StringBuffer().append("Log status = ")
                        .append(log.getStatus()).toString());

                // Set log date attribute
                entryElement.setAttribute("date", DateUtil.formatDate(log.getDate()));
                log.visitSeries(this);
            }
        }
    }

    @Override
    public void visitRecord(SerieItem item) {
        if (serieElement == null) {
            serieElement = new XmlElement(entryElement, "Serie", null);
        }
        if (serieElement != null) {
            // The first Item goes under the Serie; if item.accept re-enters visitRecord, the inner
            // call finds both fields set and nests its Item inside this one.
            itemElement = (itemElement == null) ? new XmlElement(serieElement, "Item",
                    new Hashtable()) : new XmlElement(itemElement, "Item", new Hashtable());
            itemElement.setAttribute("v", item.getValue().toString());
            itemElement.setAttribute("u", item.getUnit().name);
            item.accept(this);
        }
        // Both fields are cleared after each record, so the next record visited directly gets its
        // own Serie element.
        itemElement = null;
        serieElement = null;
    }

    @Override
    public String toString() {
        StringBuffer xmlWorkout = new StringBuffer(
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n");
        xmlWorkout.append(root.toString());
        return xmlWorkout.toString();
    }
}
