package com.fenrivia.mywej;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
* Class to display an exercise record.
* This class will display a list titled with the exercise name, showing
* the date and comment of the record followed by its values.
*/
public final class ExerciseScreen implements CommandListener
{
/**
* Back command.
*/
    private Command backCommand = new Command("Back", Command.BACK, 1);

/**
* exercise to display.
*/
    private Exercise exercise = null;
	
/**
* record to display.
*/
    private ExerciseSummary summary = null;
    
/**
* Constructor.
* Push current display [history] to top of the screen history/display stack
* and set the new display/screen showing the record.
/// @param e exercise to display
/// @param s record to display
*/
    public ExerciseScreen( Exercise e , ExerciseSummary s )
    {
        // Push before setCurrent so that history holds the screen being left. After setCurrent it
        // would hold this view instead.
        MyWeJlite.getInstance().pushScreen();
        exercise = e;
        summary = s;
        MyWeJlite.getInstance().getDisplay().setCurrent(buildView());
    }
    
/**
* Build main exercise view.
* Show date, comment and list of record values.
/// @return new View screen
*/
    private List buildView()
    {
        // create new list
        List view = new List(exercise.getName(), List.IMPLICIT);

        // append date and summary comment
        view.append( DateUtil.formatDate(summary.getDate()), null );
        // Rows are the date, the comment, then one row per record value. They are for display
        // only.
        view.append( summary.getComment(), null );
        // append each record description (e.g. "10 kg", "10 reps", etc.)
        for( int i = 0 ; i < summary.getRecordCount() ; i++ )
            view.append( summary.getRecord(i), null );
        
        // set back command
        view.addCommand(backCommand);
        view.setCommandListener(this);
        
        // return new view
        return view;
    }
    
/**
* Listen and respond to user commands
* @param c user command
* @param d current screen
*/
    public final void commandAction(Command c, Displayable d )
    {
        // Only Back is handled. Selecting a row does nothing.
        if( c == backCommand )
            MyWeJlite.getInstance().popScreen();
    }
}
