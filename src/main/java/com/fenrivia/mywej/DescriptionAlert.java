/*
 * Shows an exercise's comment in an alert titled with the exercise name, which stays on screen
 * until the user dismisses it; an empty comment shows a fixed placeholder text instead.
 */
package com.fenrivia.mywej;

import javax.microedition.lcdui.Alert;

public final class DescriptionAlert {
    private DescriptionAlert() {
    }

    public static void showDescription(Exercise exercise) {
        Alert alert = new Alert(exercise.getName());
        alert.setTimeout(Alert.FOREVER);
        String description = null;
        if ("".equals(exercise.getComment())) {
            description = "Description not available";
        } else {
            description = new StringBuffer().append("Description: ").append(
                    exercise.getComment()).toString();
        }
        alert.setString(description);
        MyWeJlite.getInstance().getDisplay().setCurrent(alert);
    }
}
