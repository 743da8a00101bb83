package com.fenrivia.mywej;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MyWeJlite extends MIDlet implements CommandListener
{
	
/**
* class variables, commands for screen/application operations
*/
  private Display      display;
  /**
   * Set in the constructor. Other classes reach the Display through it, so it is null until the
   * MIDlet has been constructed.
   */
  private static MyWeJlite instance = null;
  private Command selectCommand = new Command("Select", Command.OK, 1);
  private Command exitCommand = new Command("Exit", Command.EXIT, 2);
  private Command newExerciseCommand = new Command("Add new exercise", Command.ITEM, 3);
  private Command reinitCommand = new Command("Re-Initialise journal", Command.ITEM, 4);
  private Command syncCommand = new Command("Synchronise with server", Command.ITEM, 5);
  private Command settingsCommand = new Command("Settings", Command.ITEM, 6);
  private Command aboutCommand = new Command("About", Command.ITEM, 7);
  
/**
* history used to remember which screen is activated
*/
  Vector history = null;
  
/**
* Constructor for the MIDlet, set instance = self.
*/
  public MyWeJlite()
  {
	  instance = this;
  }

/**
* Singleton patten.
* @return instance of MyWeJlite
*/
  public static MyWeJlite getInstance()
  {
      return instance;
  }
      
/**
* Called automatically on start of MIDlet.  Initialise application.
*/
  public void startApp()
  {
      // retrieve application display handle
      display = Display.getDisplay(this);

      // load user settings and exercise list
      RecordStorage.loadStorage();
      // Must run before buildExerciseList, which reads ExerciseStore to fill the list.
      RecordStorage.loadExercises();
      
      // display main exercise list screen
      display.setCurrent( buildExerciseList() );
  }

/**
* Called automatically on application pause.
* This method is not implemented.
*/
  public void pauseApp()
  {
  }

/**
* Called on exiting the application.
* Writes user settings and exercise list to memory.
* @param unconditional not used.
*/
  public void destroyApp( boolean unconditional )
  {
      // save current user settings and exercise list to memory
      RecordStorage.saveStorage();
  }

/**
* Build main exercise list screen
* @return new created screen
*/
  private List buildExerciseList()
  {
      // create new empty list
      List exerciseList = new List("my Workout eJournal-lite", List.IMPLICIT);
      // List rows follow ExerciseStore order. commandAction relies on this to use the selected row
      // index as the exercise index.
      ExerciseStore exercises = ExerciseStore.getInstance();
      for( Enumeration e = exercises.elements() ; e.hasMoreElements() ; )
      {
          Exercise exer = (Exercise)e.nextElement();
          exerciseList.append(exer.getName(), null);
      }

      // add commands
      exerciseList.addCommand(exitCommand);
      exerciseList.addCommand(aboutCommand);
      exerciseList.addCommand(settingsCommand);
      exerciseList.addCommand(reinitCommand);
      exerciseList.addCommand(syncCommand);
      exerciseList.addCommand(selectCommand);
      exerciseList.addCommand(newExerciseCommand);
      exerciseList.setCommandListener(this);

      // return new list
      return exerciseList;
  }

/**
* Returns the exercise list
* @return exercise list in a List
*/
  public final List getExerciseList()
  {
	  return buildExerciseList();
  }
  	
/**
* Listen and respond to user commands
* @param c user command
* @param d current screen
*/
  public void commandAction( Command c, Displayable d )
  {
      // Commands are compared by identity with the fields, so only these exact instances match.
      if( c == exitCommand )
      {
          // notifyDestroyed does not call destroyApp, so the save is done here first
          destroyApp( true );
          notifyDestroyed();
      }
      else if( c == aboutCommand )
      {
    	  AboutScreen.show();
      }
      else if( c == settingsCommand )
      {
    	  display.setCurrent( UserSettings.getInstance().buildForm() );
      }
      else if( c == reinitCommand )
      {
          new MemoryScreen();
      }
      else if( c == syncCommand )
      {
    	  new SyncScreen();
      }
      else if( c == newExerciseCommand )
      {
    	  new NewExerciseScreen();
      }
      else if( c == selectCommand )
      {
          // The cast holds only while the exercise list is the current screen. An index of -1
          // means the list is empty.
          List exerList = (List)display.getCurrent();
          if (exerList.getSelectedIndex()!=-1)
              new ExerciseListScreen( ExerciseStore.getInstance().getExercise(exerList.getSelectedIndex()) );
      }
      else // default behaviour
      {
    	  // Reached by an IMPLICIT list selection (List.SELECT_COMMAND), which opens the exercise
    	  // just like Select.
    	  List exerList = (List)display.getCurrent();
    	  if (exerList.getSelectedIndex()!=-1)
    		  new ExerciseListScreen(ExerciseStore.getInstance().getExercise(exerList.getSelectedIndex()));
      }
  }

/**
* Retrieve the display object
* @return display object
*/
  public final Display getDisplay()
  {
      return display;
  }
  
/**
* Store current screen/display.
*/
  public final void pushScreen()
  {
      // History is created on first use. Each entry is the screen that was current when pushScreen
      // was called.
      if( history == null )
          history = new Vector(0);
      history.addElement( display.getCurrent() );
  }
      
/**
* Restore previous screen/display and set as current display.
*/
  public final void popScreen()
  {
      // Needs at least one earlier pushScreen. On an empty or null history this throws.
      Displayable previous = (Displayable)history.lastElement();
      display.setCurrent(previous);
      history.removeElementAt(history.size()-1);
  }

/**
* Replace screen/display on the top of screen/display history
* @param replacement screen
*/
  public final void replaceScreen( Displayable replacement )
  {
      // Overwrites the top entry, so the next popScreen returns to the replacement. Needs a
      // non-empty history.
      history.setElementAt(replacement,history.size()-1);
  }
}
