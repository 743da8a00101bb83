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
     * One exercise shared by the list and its child screens; it is loaded from storage on
     * construction and saved on Back.
     */
    private Exercise course = null;
    private Command backCommand = new Command("Back", Command.BACK, 2);
    private Command selectCommand = new Command("Select", Command.OK, 1);

    public ExerciseListScreen(Exercise ex) {
        course = ex;
        // Loads the entries before buildList reads getRecordCount.
        RecordStorage.loadExercise(course);
        // Saves the calling screen so that Back can return to it.
        MyWeJlite.getInstance().pushScreen();
        Displayable exerciseList = buildList();
        MyWeJlite.getInstance().getDisplay().setCurrent(exerciseList);
    }

    private List buildList() {
        List lst = new List(course.getName(), Choice.IMPLICIT);
        // The two fixed rows at index 0 and 1 are the reason entry indexes are offset by 2 in
        // commandAction.
        lst.append("New", null);
        lst.append("Description", null);
        for (int i=0; i < course.getRecordCount(); i++) {
            lst.append(DateUtil.formatDate(course.getRecord(i).getDate()), null);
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
            RecordStorage.saveExercise(course);
            // The save comes before finish, so the entries are written to storage before the
            // exercise is finished.
            course.clearRecords();
            MyWeJlite.getInstance().popScreen();
            return;
        }
        if (c == selectCommand) {
            switch (((List) MyWeJlite.getInstance().getDisplay().getCurrent()).getSelectedIndex()) {
                case 0:
                    new NewEntryScreen(this, course);
                    break;
                case 1:
                    // Show description alert
                    DescriptionAlert.showDescription(course);
                    break;
                default:
                    // List row 2 is entry 0, so a selection of 5 opens entry 3.
                    int index = ((List) MyWeJlite.getInstance().getDisplay().getCurrent()).getSelectedIndex()-2;
                    new ExerciseScreen(course, course.getRecord(index));
                    break;

            }
        } else {
            // For an IMPLICIT List, a command other than Back or Select, such as the implicit
            // select command, behaves like Select.
            switch (((List) MyWeJlite.getInstance().getDisplay().getCurrent()).getSelectedIndex()) {
                case 0:
                    new NewEntryScreen(this, course);
                    break;
                case 1:
                    // Show description alert
                    DescriptionAlert.showDescription(course);
                    break;
                default:
                    int index = ((List) MyWeJlite.getInstance().getDisplay().getCurrent()).getSelectedIndex()-2;
                    new ExerciseScreen(course, course.getRecord(index));
                    break;
            }
        }
    }
}
