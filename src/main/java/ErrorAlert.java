import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Displays error messages in an alert.
 * This alert automatically closes after few seconds,
 * and control goes back to the given displayable.
 *
 * @see javax.microedition.lcdui.Alert
 *
 */
class ErrorAlert extends Alert
{
    static Display display;
    private static Image   icon;

    /** Singleton. */
    private static ErrorAlert instance = null;

    /**
     * The icon is read once here, so the single instance keeps the icon set when it was first
     * shown.
     */
    private ErrorAlert()
    {
        // calls the super constructor with a title for the alert
        super("Error");

        // sets the alert's type to error (with a standard icon)
        setType(AlertType.ERROR);

        // set up alert timeout : 3s
        setTimeout(3000);

        // set an image explicitly for the Alert
        setImage(icon);
    }


    /**
     * Display an error message. The alert is displayed for a small time
     * before control goes back to the given displayable.
     * @param msg message to display.
     * @param nextDisplayable alert displayable to return to.
     */
    public static void show(String msg, Displayable nextDisplayable)
    {
        // Created on first use. Later calls reuse it and only replace the text.
        if (instance == null) instance = new ErrorAlert();

        instance.setString(msg);
        // After the three-second timeout the display switches to nextDisplayable. Passing an Alert
        // there makes setCurrent throw.
        display.setCurrent(instance, nextDisplayable);
    }
}
