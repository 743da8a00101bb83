/*
 * Shows one exercise's logged entries as an implicit list, with two fixed rows, "New" and
 * "Description", followed by one row per entry labelled with its formatted date. The constructor
 * loads the entries from storage, pushes the screen stack and shows the list. Select, or the
 * list's own implicit select, opens the new-entry form, the description alert or the screen for
 * the chosen entry. Back writes the exercise to storage, drops its entries from memory and pops
 * the screen. getList builds a new list from the in-memory entries each time it is called.
 */
package com.fenrivia.mywej;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 *
 * Text list menu handler that handles selection of an exercise.
 *
 */
public final class ExerciseListScreen implements CommandListener  {
    /**
     * The exercise being shown; its entries are filled in by the constructor and emptied again on
     * Back.
     */
    private Exercise exercise = null;
    private Command backCommand = new Command("Back", Command.BACK, 2);
    private Command selectCommand = new Command("Select", Command.OK, 1);

    public ExerciseListScreen(Exercise ex) {
        exercise = ex;
        // Loads the entries before buildList reads getRecordCount.
        RecordStorage.loadExercise(exercise);
        // Called before setCurrent, while the caller's screen is still the one on display.
        MyWeJlite.getInstance().pushScreen();
        Displayable exerciseList = buildList();
        MyWeJlite.getInstance().getDisplay().setCurrent(exerciseList);
    }

    private List buildList() {
        // IMPLICIT means a plain selection fires List.SELECT_COMMAND, which is neither backCommand
        // nor selectCommand, so commandAction handles it in its else branch.
        List lst = new List(exercise.getName(), Choice.IMPLICIT);
        lst.append("New", null);
        lst.append("Description", null);
        // Entry i goes to list row i + 2, after the two fixed rows; commandAction subtracts 2 to
        // map a row back to an entry.
        for (int i=0; i < exercise.getRecordCount(); i++) {
            lst.append(DateUtil.formatDate(exercise.getRecord(i).getDate()), null);
        }
        lst.addCommand(backCommand);
        lst.addCommand(selectCommand);
        lst.setCommandListener(this);
        return lst;
    }

    public List getList() {
        return buildList();
    }


    public void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            RecordStorage.saveExercise(exercise);
            // The save comes before clearRecords, so the entries are written to storage before
            // they are dropped from memory.
            exercise.clearRecords();
            MyWeJlite.getInstance().popScreen();
            return;
        }
        if (c == selectCommand) {
            // The row is read from the current displayable rather than from s. Row 0 is New, row 1
            // is Description, and any later row is an entry.
            switch (((List) MyWeJlite.getInstance().getDisplay().getCurrent()).getSelectedIndex()) {
                case 0:
                    new NewEntryScreen(this, exercise);
                    break;
                case 1:
                    // Show description alert
                    DescriptionAlert.showDescription(exercise);
                    break;
                default:
                    // For example, row 2 is entry 0 and row 4 is entry 2.
                    int index = ((List) MyWeJlite.getInstance().getDisplay().getCurrent()).getSelectedIndex()-2;
                    new ExerciseScreen(exercise, exercise.getRecord(index));
                    break;

            }
        } else {
            // Any other command takes the same three routes as Select.
            switch (((List) MyWeJlite.getInstance().getDisplay().getCurrent()).getSelectedIndex()) {
                case 0:
                    new NewEntryScreen(this, exercise);
                    break;
                case 1:
                    // Show description alert
                    DescriptionAlert.showDescription(exercise);
                    break;
                default:
                    int index = ((List) MyWeJlite.getInstance().getDisplay().getCurrent()).getSelectedIndex()-2;
                    new ExerciseScreen(exercise, exercise.getRecord(index));
                    break;
            }
        }
    }
}
