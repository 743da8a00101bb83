/*
 * Stand-in for the journal web interface that "Synchronise with server" talks to, which can't be
 * had. It keeps each user's journal in memory while it runs:
 * - POST ?userName=NAME: the body is SendThread's framing (the number of digits of the length,
 *   the length, then the XML document in the layout XmlWriterVisitor writes). Exercises the
 *   journal lacks are added; each Entry is appended to its exercise.
 * - GET ?userName=NAME: answers that user's whole journal in the same layout; an unknown user gets
 *   an empty journal.
 * Run: java stubs/JournalServer.java PORT   (listens on localhost)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JournalServer {
    private final Map<String, Document> journals = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        JournalServer journal = new JournalServer();
        server.createContext("/", journal::handle);
        server.start();
        System.out.println("Journal server stand-in listening on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        try (exchange) {
            String user = userName(exchange.getRequestURI().getRawQuery());
            Document journal = journals.computeIfAbsent(user, u -> emptyJournal());
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Document upload;
                try {
                    upload = parse(unframe(body));
                } catch (Exception e) {
                    System.out.println("POST from " + user + " refused: " + e);
                    exchange.sendResponseHeaders(400, -1);
                    return;
                }
                merge(journal, upload);
                System.out.println("POST from " + user + ": " + serialise(upload));
                exchange.sendResponseHeaders(200, -1);
            } else {
                byte[] answer = serialise(journal).getBytes(StandardCharsets.UTF_8);
                System.out.println("GET for " + user + ": " + answer.length + " bytes");
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String userName(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("userName=")) {
                    return URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    /** Takes the document out of SendThread's framing: digit count, length, then the document. */
    private static String unframe(String body) {
        int digits = body.charAt(0) - '0';
        int length = Integer.parseInt(body.substring(1, 1 + digits));
        return body.substring(1 + digits, Math.min(body.length(), 1 + digits + length));
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Document emptyJournal() {
        try {
            return parse("<myWorkOut><File version=\"0.4\"/><ExerciseDescription/>"
                    + "<ProgramDescription/><ListOfLogs/></myWorkOut>");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element section(Document doc, String name) {
        return (Element) doc.getDocumentElement().getElementsByTagName(name).item(0);
    }

    /** The Exercise child of that section with that name, or null. */
    private static Element exercise(Element section, String name) {
        for (Node n = section.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getAttribute("name"))) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Adds the exercises the journal lacks, and appends each uploaded entry to its exercise. */
    private static void merge(Document journal, Document upload) {
        String[] sections = {"ExerciseDescription", "ListOfLogs"};
        for (String name : sections) {
            Element into = section(journal, name);
            Element from = section(upload, name);
            if (from == null) {
                continue;
            }
            for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) {
                    continue;
                }
                Element exercise = exercise(into, ((Element) n).getAttribute("name"));
                if (exercise == null) {
                    into.appendChild(journal.importNode(n, true));
                } else if (name.equals("ListOfLogs")) {
                    for (Node entry = n.getFirstChild(); entry != null; entry = entry.getNextSibling()) {
                        exercise.appendChild(journal.importNode(entry, true));
                    }
                }
            }
        }
    }

    private static String serialise(Document doc) throws Exception {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }
}
