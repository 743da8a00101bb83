package com.fenrivia.mywej;

import java.util.Hashtable;

import com.ralnonor.xmlparser.objectmodel.a;

/**
 * Builds the XML document tree while visiting the store: exercise definitions go under
 * ExerciseDescription and logs under ListOfLogs.
 */
public final class XmlWriterVisitor implements ExerciseVisitor {
    private a root = null;
    private a exercisesElement = null;
    private a logsElement = null;
    private a exerciseElement = null;
    private a entryElement = null;
    private a serieElement = null;
    private a itemElement = null;
    private int mode = XmlExporter.getSummaryMode();

    public XmlWriterVisitor(XmlExporter exporter, int workoutListMode) {
        this.mode = workoutListMode;
        this.root = new a(null, "myWorkOut", null);
        Hashtable fileTable = new Hashtable();
        a file = new a(this.root, "File", fileTable);
        file.a("version", "0.4");
        this.exercisesElement = new a(this.root, "ExerciseDescription", null);
        // An empty ProgramDescription element is still written, so the document keeps the layout
        // the parser expects.
        new a(this.root, "ProgramDescription", null);
        this.logsElement = new a(this.root, "ListOfLogs", null);
    }

    @Override
    public void visitStore(ExerciseStore store) {
        store.forEachExercise(this);
    }

    @Override
    public void visitExercise(Exercise exercise) {
        Hashtable exerciseTable = new Hashtable();
        a exElement = new a(exercisesElement, "Exercise", exerciseTable);
        exElement.a("name", exercise.getName());
        a descElement = new a(exElement, "description", null);
        descElement.a(exercise.getDescription());
        a unitsElement = new a(exElement, "Units", null);
        unitsElement.a(exercise.getUnits().toString());

        Hashtable logsTable = new Hashtable();
        // Each exercise gets a second element under ListOfLogs; its entries are attached to it by
        // visitSummary.
        exerciseElement = new a(logsElement, "Exercise", logsTable);
        exerciseElement.a("name", exercise.getName());
        exercise.visitLogs(this);
    }

    @Override
    public void visitSummary(ExerciseSummary log) {
        System.out.println("Visiting log");
        if (exerciseElement != null) {
            // In summary mode only new logs are written; full mode writes every log.
            if (log.isNew() || mode == XmlExporter.getFullMode()) {
                Hashtable entryTable = new Hashtable();
                entryElement = new a(exerciseElement, "Entry", entryTable);

                // A new log is marked as exported once written
                if (log.isNew()) {
                    // Writing the log changes its status, so a second summary export skips it.
                    log.setStatus(ExerciseSummary.STATUS_EXPORTED);
                }
                System.out.println(new StringBuffer().append("Log status = ")
                        .append(log.getStatus()).toString());

                // Set log date attribute
                String dateString = DateUtil.formatDate(log.getDate());
                entryElement.a("date", dateString);
                log.visitSeries(this);
            }
        }
    }

    @Override
    public void visitRecord(SerieItem SerieItem) {
        // Each record gets its own Serie element, because serieElement is cleared at the end of
        // this method.
        if (serieElement == null) {
            serieElement = new a(entryElement, "Serie", null);
        }
        if (serieElement != null) {
            Hashtable itemTable = new Hashtable();
            // itemElement is always null here after the previous call, so items hang under the new
            // Serie.
            itemElement = (itemElement == null) ? new a(serieElement, "Item",
                    itemTable) : new a(itemElement, "Item", itemTable);
            itemElement.a("v", SerieItem.getValue().toString());
            itemElement.a("u", SerieItem.getUnit().name);
            // Any nested records reached through accept see the current itemElement and nest under
            // it.
            SerieItem.accept(this);
        }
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
