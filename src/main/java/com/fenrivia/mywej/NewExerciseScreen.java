/*
 * Collects a name and a unit for a new exercise. The form holds the name field at index 0, fixed
 * description text at index 1 and a popup of unit names from the unit registry at index 2.
 * commandAction reads these back by index, so the append order in buildForm must stay as it is.
 * Accept with a non-empty name creates the exercise, adds it to ExerciseStore, which saves it
 * while it has no record index, and rebuilds the exercise list. Cancel, or Accept with an empty
 * name, only pops the screen.
 */
package com.fenrivia.mywej;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 *
 * Displays a form for creating a new exercise with a name and units.
 *
 */
public final class NewExerciseScreen implements CommandListener {
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    private Command acceptCommand = new Command("Accept", Command.OK, 1);
    public NewExerciseScreen() {
        MyWeJlite.getInstance().pushScreen();
        Displayable frm = buildForm();
        MyWeJlite.getInstance().getDisplay().setCurrent(frm);
    }

    private Form buildForm() {
        Form frm = new Form("New exercise");
        // Holds at most 50 characters, of any kind.
        frm.append(new TextField("Name:", "", 50, TextField.ANY));
        frm.append(new StringItem("Description:","Feature not available"));

        String[] unitNames = UnitRegistry.getInstance().getUnitSystem().getUnitNames();
        // A POPUP group with items always has exactly one item selected, so getSelectedIndex
        // returns -1 only when the registry gives no unit names.
        ChoiceGroup unitSelect = new ChoiceGroup("Units:", Choice.POPUP, unitNames, null);
        frm.append(unitSelect);

        frm.addCommand(cancelCommand);
        frm.addCommand(acceptCommand);
        frm.setCommandListener(this);
        return frm;
    }

    public void commandAction(Command c, Displayable s) {
        if (c != cancelCommand && c != acceptCommand) {
            return;
        }
        if (c == acceptCommand) {
            // The form is taken from the display rather than from s; it must still be this form,
            // so its items can be read by index.
            Form frm = (Form)MyWeJlite.getInstance().getDisplay().getCurrent();
            TextField nameField = (TextField)frm.get(0);
            String name = nameField.getString();

            // Verify that a name is set, only then exercise is created
            if (name.length() != 0) {
                ChoiceGroup unitSelect = (ChoiceGroup)frm.get(2);
                int unitSelected = unitSelect.getSelectedIndex();

                Exercise exercise = null;
                // -1 means the unit list was empty. In that case the one-argument constructor is
                // used and no unit name is passed.
                if (unitSelected != -1) {
                    exercise = new Exercise(name, unitSelect.getString(unitSelected));
                } else {
                    exercise = new Exercise(name);
                }
                ExerciseStore.getInstance().addExercise(exercise);
                // The list is rebuilt after addExercise, so the new exercise appears in it.
                MyWeJlite.getInstance().replaceScreen(MyWeJlite.getInstance().getExerciseList());
            }
        }
        // Return to the previous screen
        MyWeJlite.getInstance().popScreen();
    }
}
