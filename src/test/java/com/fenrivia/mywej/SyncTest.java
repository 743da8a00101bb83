/*
 * Drives synchronise through Phone against the journal server run from stubs/JournalServer.java on
 * a free loopback port, then fetches that server's journal over HTTP to check what arrived. One
 * server process serves every test in the class, so each test uses its own user name to keep its
 * journal apart. The tests cover upload, download replacing the local list, and the alerts and
 * entry states when the server cannot be reached or answers with an error.
 */
package com.fenrivia.mywej;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Synchronise with server, against the journal server stand-in of stubs/ on a loopback port. */
public class SyncTest {
    /**
     * Shared by all tests: started once in startServer and destroyed in stopServer.
     */
    private static Process server;
    private static String url;

    /**
     * Binding port 0 lets the system pick a free port; the socket is closed and only the number is
     * kept, which also gives a port with nothing listening.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        // Runs the server's single source file with the java launcher of the running JVM, so it
        // needs no separate compile step.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        server = new ProcessBuilder(java, "stubs/JournalServer.java", Integer.toString(port))
                .inheritIO().start();
        url = "http://localhost:" + port + "/journal";
        // Polls a connection every 100 ms until the server accepts, failing after 300 tries (about
        // 30 s) or as soon as the process has exited.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException notYet) {
                assertTrue("the stand-in did not start", i < 300 && server.isAlive());
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * A GET with the user name returns that user's whole journal on the server as XML text.
     */
    private static String journal(String user) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url + "?userName=" + user)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * The pattern is a regex, and limit -1 keeps trailing empty pieces, so pieces minus one is the
     * number of matches: "xAyA" split on "A" gives x, y and "", so 2.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    /**
     * Reloads the exercise from record storage, reads its first record, then clears the records so
     * the exercise is left empty for later steps.
     */
    private static ExerciseSummary storedEntry(int exercise) {
        Exercise ex = ExerciseStore.getInstance().getExercise(exercise);
        RecordStorage.loadExercise(ex);
        ExerciseSummary entry = ex.getRecord(0);
        ex.clearRecords();
        return entry;
    }

    @Test
    public void uploadPostsTheJournalAndSendsEachEntryOnce() throws Exception {
        List main = Phone.start();
        Phone.settings("upload", url);
        Phone.addExercise("Squat", 0);
        Phone.addExercise("Running", 1);
        Phone.addEntry(0, Phone.day(2010, 3, 5), new String[][] {{"50", "10"}, {"60", "8"}});
        Phone.addEntry(1, Phone.day(2010, 3, 6), new String[][] {{"5", "30"}});

        // In these tests synchronise(1) uploads and synchronise(0) downloads; every line of the
        // transfer form must read done.
        Form transfer = (Form) Phone.synchronise(1);
        for (int i = 0; i < transfer.size(); i++) {
            assertEquals("done", ((StringItem) transfer.get(i)).getText());
        }
        String journal = journal("upload");
        assertTrue(journal.contains("<Exercise name=\"Running\"><description/><Units>km hours</Units></Exercise>"));
        assertTrue(journal.contains("<Entry date=\"5 Mar 2010\"><Serie><Item u=\"kg\" v=\"50\"><Item u=\"Reps\" v=\"10\"/></Item></Serie>"
                + "<Serie><Item u=\"kg\" v=\"60\"><Item u=\"Reps\" v=\"8\"/></Item></Serie></Entry>"));
        // After a successful upload the stored entry is marked imported, and Cancel goes back to
        // the main list.
        assertEquals(ExerciseSummary.STATUS_IMPORTED, storedEntry(0).getStatus());
        assertEquals(main.getTitle(), Phone.press("Cancel").getTitle());

        // A second upload must not resend anything: each entry date and the Squat description
        // appear exactly once in the journal.
        Phone.synchronise(1);
        Phone.press("Cancel");
        journal = journal("upload");
        assertEquals(1, count(journal, "<Entry date=\"5 Mar 2010\">"));
        assertEquals(1, count(journal, "<Entry date=\"6 Mar 2010\">"));
        assertEquals(1, count(journal, "<Exercise name=\"Squat\"><description/>"));
    }

    @Test
    public void downloadReplacesTheListWithTheServersJournal() throws Exception {
        Phone.start();
        Phone.settings("download", url);
        Phone.addExercise("Bench press", 0);
        Phone.addEntry(0, Phone.day(2010, 3, 5), new String[][] {{"50", "10"}, {"60", "8"}});
        Phone.addExercise("Running", 1);
        Phone.addEntry(1, Phone.day(2010, 3, 6), new String[][] {{"5", "30"}});
        // Uploads both exercises first so the server holds them, then clears the local journal and
        // adds one exercise the server lacks.
        Phone.synchronise(1);
        Phone.press("Cancel");
        Phone.press("Re-Initialise journal");
        Phone.press("Proceed");
        Phone.addExercise("Not on the server", 0);

        // The download leaves only the server's exercises, so "Not on the server" is gone, and the
        // restart shows the result was saved.
        Form transfer = (Form) Phone.synchronise(0);
        assertEquals("done", ((StringItem) transfer.get(transfer.size() - 1)).getText());
        List list = (List) Phone.press("Cancel");
        assertArrayEquals(new String[] {"Bench press", "Running"}, Phone.rows(list));

        list = Phone.restart();
        assertArrayEquals(new String[] {"Bench press", "Running"}, Phone.rows(list));
        Phone.pick(0);
        // The entry screen lists the date, a blank row, then each value with its unit, serie by
        // serie.
        List entry = (List) Phone.pick(2);
        assertArrayEquals(new String[] {"5 Mar 2010", "", "50 kg", "10 Reps", "60 kg", "8 Reps"}, Phone.rows(entry));
        assertEquals(ExerciseSummary.STATUS_IMPORTED, ExerciseStore.getInstance().getExercise(0).getRecord(0).getStatus());
    }

    @Test
    public void anUnreachableServerGivesTheErrorAlertAndCancelMakesTheEntriesNewAgain() throws Exception {
        Phone.start();
        // A port from freePort with nothing listening, so the connection fails.
        Phone.settings("nobody", "http://localhost:" + freePort() + "/journal");
        Phone.addExercise("Squat", 0);
        Phone.addEntry(0, Phone.day(2010, 3, 5), new String[][] {{"50", "10"}});

        Alert alert = (Alert) Phone.synchronise(1);
        assertTrue(alert.getString(), alert.getString().startsWith("Connection failed.\nError message: IO exception: "));
        // While the failed transfer is pending the entry is marked exported; only Cancel turns it
        // back into a new entry.
        assertEquals(ExerciseSummary.STATUS_EXPORTED, storedEntry(0).getStatus());
        Phone.press(Alert.DISMISS_COMMAND.getLabel());
        Phone.press("Cancel");
        assertTrue(storedEntry(0).isNew());

        alert = (Alert) Phone.synchronise(0);
        assertTrue(alert.getString().startsWith("Connection failed."));
        Phone.press(Alert.DISMISS_COMMAND.getLabel());
        Phone.press("Cancel");

        // a server that refuses the upload: the error alert, and the sender thread ends
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler reads the whole body before answering 500 with no body.
        refusing.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        refusing.start();
        try {
            Phone.settings("nobody", "http://localhost:" + refusing.getAddress().getPort() + "/journal");
            alert = (Alert) Phone.synchronise(1);
            assertTrue(alert.getString(), alert.getString().endsWith("IO exception: HTTP response code: 500"));
            // Waits up to about one second for the SendThread to end before checking that it has.
            for (int i = 0; i < 100 && senderAlive(); i++) {
                Thread.sleep(10);
            }
            assertFalse(senderAlive());
        } finally {
            refusing.stop(0);
        }
    }

    /**
     * Scans every live thread in the JVM for a SendThread that is still running.
     */
    private static boolean senderAlive() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof SendThread && t.isAlive());
    }
}
