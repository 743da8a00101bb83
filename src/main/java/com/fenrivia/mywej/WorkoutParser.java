/*
 * Reads a workout XML stream into the exercise store through a callback handler. The handler keeps
 * path, a stack of open element names, and on every element start and end walks it from the root
 * to decide what the element means. Exercises under exercisedescription are created from their
 * name attribute and their units text. Logs under listoflogs are attached to the stored exercise
 * of the same name, which is loaded before its entries and saved after them. Entries become
 * imported summaries, and each serie gathers item values and units in two parallel lists that are
 * handed over when the serie ends.
 */
package com.fenrivia.mywej;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class WorkoutParser {
    public final void parse(InputStream stream) {
        System.out.println("Start XmlParser::parse");
        // Element names are compared case-sensitively against lowercase tags, and only paths
        // starting with myworkout are acted on; every other element is ignored.
        WorkoutParserHandler handler = new WorkoutParserHandler() {
            private Vector path = new Vector();
            // START and END tell processElement which callback called it; they share their values
            // with IDLE and DESCRIPTION but are never compared with state.
            private int START = 0;
            private int END = 1;
            private int IDLE = 0;
            private int DESCRIPTION = 1;
            private int UNITS = 2;
            // Set when a description or units element starts and reset to IDLE at every element
            // end, so characters only captures text between those start tags and the next end tag.
            private int state = IDLE;
            // exerciseName and units hold the exercise being described from its start tag until
            // its end tag builds the Exercise.
            private String exerciseName;
            private String units;
            // The stored exercise that entries are added to, set while an exercise element under
            // listoflogs is open.
            private Exercise currentExercise;
            private ExerciseSummary currentLog;
            // Values and units of the open serie, kept the same length because each item adds one
            // element to both.
            private Vector serieValues;
            private Vector serieUnits;
            // Attributes of the most recent start tag; the END branches never read them.
            private Hashtable attributes;

            // Called by the parser when an element starts
            public void startElement(String name, Hashtable attributes) {
                // The name is pushed before processElement so the element being started is the
                // last entry of path.
                this.path.addElement(new String(name));
                this.attributes = attributes;
                processElement(this.START);
            }

            // Depth decides the meaning: for the path myworkout, listoflogs, exercise, entry the
            // entry branch runs, one more tag, serie, selects the serie branch, and deeper tags
            // reach the item branch.
            private void processElement(int elementMode) {
                Enumeration pathLoop = this.path.elements();
                // Test root element
                if (pathLoop.hasMoreElements()) {
                    String token = (String) pathLoop.nextElement();
                    if ((token.equals("myworkout")) && (pathLoop.hasMoreElements())) {
                        // Get next tag name
                        String token2 = (String) pathLoop.nextElement();

                        if (token2.equals("file")) {
                            if (pathLoop.hasMoreElements()) {
                                // file must be a leaf; anything under it is only reported.
                                System.out.println("Should not have tag below \"file\"");
                            } else {
                                if (elementMode == START) {
                                    this.attributes.get("version");
                                }
                                // If END, then do nothing
                            }
                        } else if (token2.equals("exercisedescription")) {
                            // Get next tag name
                            if (pathLoop.hasMoreElements()) {
                                String token3 = (String) pathLoop.nextElement();
                                if (token3.equals("exercise")) {
                                    // Get next tag name
                                    if (pathLoop.hasMoreElements()) {
                                        String token4 = (String) pathLoop.nextElement();
                                        // The matching element only switches state on start, and
                                        // its text arrives later through characters.
                                        if (token4.equals("description")) {
                                            // Get description value
                                            if (elementMode == START) {
                                                this.state = this.DESCRIPTION;
                                            }
                                        } else if (token4.equals("units")) {
                                            // Get units value
                                            if (elementMode == START) {
                                                this.state = this.UNITS;
                                            }
                                        }
                                    } else {
                                        // The path ends at exercise under exercisedescription:
                                        // start records the name, and end creates the Exercise
                                        // with the units text seen in between.
                                        if (elementMode == START) {
                                            // Keep exercise name until the element ends
                                            this.exerciseName = new String(
                                                    (String) this.attributes
                                                            .get("name"));
                                        } else if (elementMode == END) {
                                            System.out.println(new StringBuffer().append("Add exercise ").append(this.exerciseName).toString());
                                            ExerciseStore.getInstance().addExercise(
                                                    new Exercise(
                                                            this.exerciseName,
                                                            this.units));
                                            // Cleared so the next exercise does not inherit this
                                            // one's name or units; an exercise with no units
                                            // element gets null units.
                                            this.exerciseName = null;
                                            this.units = null;
                                        }
                                    }
                                }
                            }
                        } else if (token2.equals("programdescription")) {
                            if (pathLoop.hasMoreElements()) {
                                // Content under programdescription is stepped past without being
                                // used.
                                pathLoop.nextElement();
                            }
                        } else if (token2.equals("listoflogs")) {
                            // Get next element
                            if (pathLoop.hasMoreElements()) {
                                String token3 = (String) pathLoop.nextElement();
                                if (token3.equals("exercise")) {
                                    // Get next tag name
                                    if (pathLoop.hasMoreElements()) {
                                        token3 = (String) pathLoop.nextElement();
                                        if (token3.equals("entry")) {
                                            if (!pathLoop.hasMoreElements()) {
                                                // entry is the leaf here: its start creates the
                                                // summary and its end attaches it.
                                                if (elementMode == START) // Start log
                                                {
                                                    System.out.println("Create new log");
                                                    // The date attribute must be in the layout
                                                    // DateUtil.parseDate reads, such as "12 Mar"
                                                    // followed by a space and the year.
                                                    String dateString = (String) this.attributes.get("date");
                                                    Date newDate = DateUtil.parseDate(dateString);
                                                    this.currentLog = new ExerciseSummary(
                                                            newDate);
                                                    this.currentLog
                                                            .setStatus(ExerciseSummary.STATUS_IMPORTED);
                                                    System.out.println("Creation successfull");
                                                } else // End log
                                                {
                                                    System.out.println("Output log before storing");
                                                    // When no exercise is current, the parsed log is
                                                    // dropped instead of being added.
                                                    if (this.currentExercise != null)
                                                    	{
                                                        this.currentExercise
                                                        .addRecord(this.currentLog);
                                                    	}
                                                    this.currentLog = null;
                                                }
                                            } else {
                                                // Get next tag name
                                                token3 = (String) pathLoop
                                                        .nextElement();
                                                if (token3.equals("serie")) {
                                                    if (!pathLoop.hasMoreElements()) {
                                                        if (elementMode == START) // Parsing log, start new SerieItem
                                                        {
                                                            System.out.println("Start of a new serie");
                                                            // New lists for each serie, since the lists from the
                                                            // previous serie were handed to currentLog.
                                                            this.serieValues = new Vector();
                                                            this.serieUnits = new Vector();
                                                            System.out.println("End allocation of new serie Vector");
                                                        } else // Parsing log, end of SerieItem, add items
                                                        {
                                                            System.out.println("End of a serie"
                                                                    + ", store items");
                                                            // Values and units go over in the order their items
                                                            // appeared, index for index.
                                                            this.currentLog.addParsedSerie(
                                                                    this.serieValues,
                                                                    this.serieUnits);
                                                            this.serieValues = null;
                                                            this.serieUnits = null;
                                                        }
                                                    } else {
                                                        // Get last tag of stack
                                                        while (pathLoop.hasMoreElements()) {
                                                            token3 = (String) pathLoop
                                                                    .nextElement();
                                                        }
                                                        // Only the start tag of an item matters: its v
                                                        // attribute becomes a Value and its u attribute is
                                                        // stored as the unit, both appended at the same
                                                        // index.
                                                        if (token3.equals("item") && elementMode == START) {
                                                            // Get value and unit
                                                            System.out.println("Start item");
                                                            String valString = (String) this.attributes
                                                                    .get("v");
                                                            System.out.println(new StringBuffer().append("Val as string = ").append(valString).toString());
                                                            Value serieValue = new Value(
                                                                    valString);
                                                            // Add element to Vector
                                                            System.out.println("Add value to list of values");
                                                            this.serieValues
                                                                    .addElement(serieValue);
                                                            System.out.println("Add unit to list of units");
                                                            this.serieUnits.addElement(this.attributes.get("u"));
                                                            System.out.println("End item");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (elementMode == START) {
                                            // Store exercise as currentExercise
                                            this.currentExercise = ExerciseStore.getInstance().findExercise((String) this.attributes.get("name"));
                                            RecordStorage.loadExercise(this.currentExercise);
                                        } else {
                                            // End of that exercise: saves it after its entries
                                            // were added, then clears currentExercise for the next
                                            // one.
                                            RecordStorage
                                                    .saveExercise(this.currentExercise);
                                            this.currentExercise = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Called by the parser with the text of the current element
            public void characters(String str) {
                // Description text is ignored; only text seen while state is UNITS is kept, and
                // each call replaces units.
                if (this.state != this.DESCRIPTION) {
                    if (this.state == this.UNITS) {
                        this.units = str;
                    }
                }
            }

            // Called by the parser when an element ends
            public void endElement() {
                // processElement runs before the pop so END sees the same path its START did;
                // state then returns to IDLE.
                processElement(END);
                this.path.removeElementAt(this.path.size() - 1);
                this.state = IDLE;
            }
        };

        // The parser drives the handler's callbacks as it reads the stream.
        com.ralnonor.xmlparser.XmlParser parser = new com.ralnonor.xmlparser.XmlParser(handler);
        try {
            parser.parse(stream);
        } catch (IOException e) {
            System.out.println("parse exception");
            // The IOException is turned into an unchecked exception carrying its message, so parse
            // declares no checked exception.
            throw new RuntimeException(new StringBuffer().append(
                    "IO exception: ").append(e.getMessage()).toString());
        }
    }
}
