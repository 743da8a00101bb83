package com.fenrivia.mywej;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 *
 * Class handling transfer data to a web-interface on a web-server.
 *
 */
public final class ServerTransfer implements Runnable, CommandListener {

    /**
     * The index in this array is the mode value passed to the constructor: 0 means download and 1
     * means upload.
     */
    public static final String [] transferOptions = { "Download data from server", "Upload data to server" };

    private StreamConnection connection = null;
    private InputStream        inputStream = null;
    private OutputStream       outputStream = null;
    private SendThread         sender = null;
    private StringItem         connectItem = null;
    private StringItem         formatItem = null;
    private StringItem         initItem = null;
    private StringItem         transferItem = null;
    private StringItem         completedItem = null;

    private Command            cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    private int                mode;

    /**
     * Constructor that initiates the object and what kind
     * of transfer.
     *
     * @param mode is transfer mode - either download (0) or upload (1) data.
     */
    public ServerTransfer(int mode)
    {
        this.mode = mode;

        // Build a graphical interface and initiate transfer
        Form frm = new Form("Server connection");

        connectItem = new StringItem("Connect to server:", "");
        frm.append(connectItem);
        // Only upload has a format step, so formatItem stays null in download mode.
        if (this.mode == 1) {
            formatItem = new StringItem("Format data to send:", "");
            frm.append(formatItem);
        }
        initItem = new StringItem("Initiate transfer:", "");
        frm.append(initItem);
        transferItem = new StringItem("Transfer data:", "");
        frm.append(transferItem);
        completedItem = new StringItem("Transfer completed:", "");
        frm.append(completedItem);

        frm.addCommand(cancelCommand);
        frm.setCommandListener(this);
        // The form is shown at construction, before startTransfer, so Cancel is available from the
        // start.
        MyWeJlite.getInstance().getDisplay().setCurrent(frm);
    }

    /**
     * Starts the thread handling the exchange with server.
     */
    public void startTransfer()
    {
        Thread transferThread = new Thread(this);
        transferThread.start();
    }

    /*
     * Thread function that will handle the HTTP-transfer to web-interface.
     */
    public void run()
    {
        try {
            // Any mode other than 0 is treated as an upload.
            if (mode == 0) {
                download();
            } else if (mode == 1) {
                upload();
            } else {
                upload();
            }
        }
        catch(RuntimeException re) {
            System.out.println("Failed " + re.getMessage());
            Alerts.showError("Connection failed.\nError message: " + re.getMessage());
        } finally {
            // On a failure too, so the streams, the connection and the sender thread are released.
            closeConnections();
        }
    }

    /*
     * abort() will close all connections.
     */
    private void abort() {
            closeConnections();
    }

    /**
     * Encodes user data as XML and uploads the file to the web-interface.
     */
    private void upload()
    {
        try {
            openConnection();
            connectItem.setText("done");

            // Get the transfer text to send
            XmlExporter exporter = new XmlExporter();
            String xml = exporter.toString();

            // formatItem exists only when mode is 1, which is the only mode that calls upload.
            formatItem.setText("done");
            initItem.setText("done");

            System.out.println("Before sender.send(xml)");
            // The output stream is stored in a field so that closeConnections can close it on
            // Cancel.
            outputStream = connection.openOutputStream();
            // The constructor starts the writer thread, which waits until send hands it data.
            sender = new SendThread(this, outputStream);
            if (sender != null) {
                sender.send(xml);
            }

            System.out.println("Before while(send.message() != null)");

            System.out.println("Before outputStream.flush()");
            // send returns once its thread has written, so the data is in the stream.
            outputStream.flush();
            System.out.println("Before _transfer.setText(done)");

            // getResponseCode() will fetch the response code. 200 indicates success.
            int status = ((HttpConnection)connection).getResponseCode();
            if (status == HttpConnection.HTTP_OK) {
                transferItem.setText("done");
            } else {
                throw new IOException("HTTP response code: " + status);
            }

            // With pending cleared, the sender's run loop wakes with nothing to send and exits.
            sender.clearPending();
            sender = null;
            closeConnections();

            // Update summary of number and time for exercises
            exporter.writeSummary();

            completedItem.setText("done");
        } catch (IllegalArgumentException iae) {
            throw new RuntimeException( "Illegal argument connect: " + iae.getMessage());
        } catch (ConnectionNotFoundException cnfe) {
            throw new RuntimeException( "Connection not found: " + cnfe.getMessage() );
        } catch (IOException ioe) {
            throw new RuntimeException( "IO exception: " + ioe.getMessage() );
        }
    }

    /**
     * Download data from web-interface.
     */
    private void download()
    {
        try {
            openConnection();
            connectItem.setText("done");
            initItem.setText("done");
            inputStream = connection.openInputStream();
            // The stored exercises are cleared before parsing, so a failed parse leaves the list
            // empty.
            readData(inputStream);
            transferItem.setText("done");
            if (sender != null) {
                sender.clearPending();
                sender = null;
            }
            closeConnections();
            completedItem.setText("done");
        } catch (IllegalArgumentException iae) {
            throw new RuntimeException( "Illegal argument connect: " + iae.getMessage());
        } catch (ConnectionNotFoundException cnfe) {
            throw new RuntimeException( "Connection not found: " + cnfe.getMessage() );
        } catch (IOException ioe) {
            throw new RuntimeException( "IO exception: " + ioe.getMessage() );
        }
    }

    /**
     * Opens the HttpConnection and sets correct HTTP attributes for the
     * connection. For example POST-method changes to POST if in upload mode.
     */
    private void openConnection()
            throws IOException
    {
        // The user name is appended to the URL without encoding, so characters that are reserved
        // in URLs change the request.
        HttpConnection httpConnection = (HttpConnection) Connector.open(UserSettings.getInstance().getServerUrl() +
                                                                        "?userName=" +
                                                                        UserSettings.getInstance().getUserName());
        // Downloads use the connection's default method, GET.
        if (mode == 1) {
            httpConnection.setRequestMethod(HttpConnection.POST);
            httpConnection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            httpConnection.setRequestProperty("Content-Language", "en-US");
            // Keep the client connection alive
            httpConnection.setRequestProperty("Connection", "keep-alive");
        }
        connection = httpConnection;
    }

    /*
     * closeConnections close the input connection and the server connection.
     * It is essential that all connections are closed before trying to reopen
     * a (new) connection.
     */
    private void closeConnections()
    {
        try {
            // Clearing pending first lets the sender thread leave its wait before the stream it
            // writes to is closed.
            if (sender != null) {
                sender.clearPending();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch(IOException ioe) {
        } finally {
            sender = null;
            inputStream = null;
            outputStream = null;
            connection = null;
        }
    }

    /*
     * readData() reads XML data into the user profile.
     */
    private static void readData(InputStream is) {
        // Clear all content from the list
        ExerciseStore exerciseStore = ExerciseStore.getInstance();
        exerciseStore.clear();
        // The stored count goes to zero too, so the parsed exercises reuse the records from
        // record 2 on and a restart reads the same list.
        RecordStorage.initStorage();
        // Parse the data and fill the exercises with data
        WorkoutParser parser = new WorkoutParser();
        parser.parse(is);
    }

    /*
     * commandAction controls what to do if user selects command for cancel.
     * All connections are closed.
     */
    public void commandAction(Command c, Displayable s) {
        if (c == cancelCommand) {
            abort();
            // A cancelled upload still writes the full export locally, which a successful upload
            // does not do.
            if (mode == 1) {
                XmlExporter exporter = new XmlExporter();
                exporter.writeFull();
            }
            if (mode == 0) {
                // A cancelled download may already have cleared the exercises, so the main menu is
                // rebuilt instead of returning to a stale screen.
                MyWeJlite.getInstance().replaceScreen(MyWeJlite.getInstance().getExerciseList());
            }
            MyWeJlite.getInstance().popScreen();
        }
    }
}
