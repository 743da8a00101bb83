package com.fenrivia.mywej;

import javax.microedition.lcdui.Alert;

/**
* Helper class containing static functions.
*/
public final class Alerts
{
  /**
  * Show warning.
  /// @param message to show.
  */
  public static void showWarning( String message )
  {
      // With Alert.FOREVER the alert stays until the user dismisses it. The display then returns
      // to the screen shown before it.
      Alert alert = new Alert("Warning:");
      alert.setString(message);
      alert.setTimeout(Alert.FOREVER);
      MyWeJlite.getInstance().getDisplay().setCurrent(alert);
  }

  /**
  * Show error.
  /// @param message to show.
  */
  public static void showError( String message )
  {
      Alert alert = new Alert("Error:");
      alert.setString(message);
      alert.setTimeout(Alert.FOREVER);
      MyWeJlite.getInstance().getDisplay().setCurrent(alert);
  }
}
