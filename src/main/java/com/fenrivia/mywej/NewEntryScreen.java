/*
 * Walks the user through adding one journal entry for an exercise. A first form takes the date and
 * the number of series, then one form per series takes a decimal value for each unit of the
 * exercise's measure. seriesIndex tracks which form is shown, with -1 meaning the first form, and
 * Next and Previous move it. Defaults come from a working ExerciseSummary seeded with the
 * exercise's last record. Accept builds a fresh summary from the fields, adds it to the exercise
 * and pops back to the screen the constructor saved, as Cancel does.
 */
package com.fenrivia.mywej;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class NewEntryScreen implements CommandListener {
    private Exercise exercise = null;
    /**
     * Working copy used only to fill in default field values; Accept does not store this object.
     */
    private ExerciseSummary log = null;
    private ExerciseListScreen screen = null;
    /**
     * 1 adds a new entry on Accept and 2 only prints a message; the constructor sets 1, and
     * nothing else in this class changes it.
     */
    private int mode = 0;
    /**
     * -1 while the first form is shown, otherwise the index into serieForms of the series form on
     * screen.
     */
    private int seriesIndex = -1;
    private Form form = null;
    /**
     * False until the series forms first exist; later rebuilds use it to know there are earlier
     * forms to copy values from.
     */
    private boolean initialised = false;
    private Vector serieForms = null;
    private DateField dateField = new DateField("Date", DateField.DATE);
    private Command cancelCommand = new Command("Cancel", Command.BACK, 1);
    private Command nextCommand = new Command("Next", Command.OK, 1);
    private Command previousCommand = new Command("Previous", Command.BACK,
            1);
    private Command acceptCommand = new Command("Accept", Command.OK, 1);

    public NewEntryScreen(ExerciseListScreen exerciseListScreen, Exercise exercise) {
        this.exercise = exercise;
        this.log = new ExerciseSummary(exercise.getLastRecord());
        this.mode = 1;
        // The current screen is saved here so that Cancel and Accept can return to it with
        // popScreen.
        MyWeJlite.getInstance().pushScreen();
        this.screen = exerciseListScreen;
        buildForm();
        this.initialised = false;
        this.seriesIndex = -1;
        MyWeJlite.getInstance().getDisplay().setCurrent(this.form);
    }

    private void buildForm() {
        this.form = new Form("Journal entry");
        this.form.append(new StringItem("Ex. ", this.exercise.getName()));
        this.dateField.setDate(new Date());
        this.form.append(this.dateField);
        this.form.append(new TextField("Nb series:",
                Integer.toString(this.log.getSerieCount()), 5, TextField.NUMERIC));
        this.form.addCommand(this.nextCommand);
        this.form.addCommand(this.cancelCommand);
        this.form.setCommandListener(this);
    }

    /**
     * Called on every Next from the first form, so the series forms are rebuilt each time the user
     * goes back there and forward again.
     */
    private void createSeriesForms() {
        if (!this.initialised) {
            this.initialised = true;
        } else {
            // Copies what was typed into the old forms into log before they are replaced, so the
            // rebuilt forms are filled from log after it holds those values.
            this.storeEntries();
        }

        // Item 2 is the count field, after the name item and the date field, so buildForm must
        // keep that order. commandAction has checked that it holds 1 or more.
        int nbSeries = Integer.parseInt(((TextField) this.form.get(2)).getString());
        this.log.setSerieCount(nbSeries, this.exercise.getMeasure());
        this.serieForms = new Vector(nbSeries);
        for (int i = 0; i < nbSeries; ++i) {
            Form form = new Form(new StringBuffer().append("Serie ").append(
                    Integer.toString(i + 1)).toString());
            int nbItems = exercise.getMeasure().getCount();
            SerieItem current = log.getSerie(i);
            for (int j = 0; j < nbItems; ++j) {
                // One DECIMAL field of width 5 per unit, in unit order; storeEntries and buildLog
                // read the fields back by the same index j.
                form.append(new TextField(current.getUnit(j).label,
                        current.getValue(j).toString(), 5, TextField.DECIMAL));
            }
            // Only the last series form gets Accept: with 3 series, forms 0 and 1 show Next and
            // form 2 shows Accept, so Next never moves seriesIndex past the last form.
            form.addCommand((i == nbSeries - 1) ? acceptCommand : nextCommand);
            form.addCommand(this.previousCommand);
            form.setCommandListener(this);
            this.serieForms.addElement(form);
        }
    }

    /**
     * Writes the date and each series' field values back into log, reading field j of form i as
     * unit j of series i.
     */
    private void storeEntries() {
        // Retrieve the series information from the previous forms
        this.log.setDate(this.dateField.getDate());
        int nbSeries = this.serieForms.size();
        for (int i = 0; i < nbSeries; ++i) {
            int nbItems = this.exercise.getMeasure().getCount();
            Vector valueVector = new Vector(0);
            Form current = (Form) this.serieForms.elementAt(i);
            for (int j = 0; j < nbItems; ++j) {
                valueVector.addElement(new Value(((TextField) current.get(j)).getString()));
            }
            this.log.getSerie(i).setValues(valueVector, this.exercise.getMeasure());
        }
    }

    private ExerciseSummary buildLog() {
        // Builds a new summary straight from the fields rather than from log, so what is stored is
        // exactly what the forms hold when Accept is pressed.
        ExerciseSummary newLog = new ExerciseSummary(this.dateField.getDate());
        int nbSeries = this.serieForms.size();
        for (int i = 0; i < nbSeries; ++i) {
            int nbItems = this.exercise.getMeasure().getCount();
            Vector valueVector = new Vector(0);
            Form current = (Form) this.serieForms.elementAt(i);
            for (int j = 0; j < nbItems; ++j) {
                valueVector.addElement(new Value(((TextField) current.get(j)).getString()));
            }
            newLog.addSerie(valueVector, this.exercise.getMeasure());
        }
        // Mark the entered log as new
        newLog.setStatus(ExerciseSummary.STATUS_NEW);
        return newLog;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.cancelCommand) {
            MyWeJlite.getInstance().popScreen();
            return;
        }
        if (command == this.nextCommand) {
            if (this.seriesIndex == -1) {
                // A blank count or one below 1 gives no series form to show, so the first form
                // stays, behind a warning.
                String count = ((TextField) this.form.get(2)).getString();
                // NUMERIC text fields accept a minus sign, which is why a value below 1 is tested
                // as well as a blank one.
                if (count.length() == 0 || Integer.parseInt(count) < 1) {
                    Alerts.showWarning("Nb series must be 1 or more.");
                    return;
                }
                this.createSeriesForms();
            }
            // From the first form this goes from -1 to 0; on series form i it goes to i+1, which
            // exists because only forms before the last carry Next.
            ++this.seriesIndex;
            MyWeJlite.getInstance().getDisplay().setCurrent(
                    (Form) this.serieForms.elementAt(this.seriesIndex));
            return;
        }
        if (command == this.previousCommand) {
            // Previous is on every series form, so the lowest value reached here is -1, which
            // returns to the first form with its fields as the user left them.
            --this.seriesIndex;
            if (this.seriesIndex == -1) {
                MyWeJlite.getInstance().getDisplay().setCurrent(this.form);
            } else {
                MyWeJlite.getInstance().getDisplay().setCurrent(
                        (Form) this.serieForms.elementAt(this.seriesIndex));
            }
            return;
        }
        if (command == this.acceptCommand) {
            if (this.mode == 1) {
                // The new summary goes into the exercise's records, and log is left untouched.
                this.exercise.addRecord(buildLog());
            } else if (this.mode == 2) {
                System.out.println("Modify of entry not implemented");
            }
            // Update list with new summary entry for this exercise
            MyWeJlite.getInstance().replaceScreen(this.screen.getList());

            MyWeJlite.getInstance().popScreen();
            return;
        }
    }
}
