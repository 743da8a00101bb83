package com.fenrivia.mywej;

import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * Class that simplifies risk for deadlock when doing synchronous
 * write to a stream. By using a dedicated thread for output, output is
 * handed off independently from input.
 *
 */
public final class SendThread extends Thread {

    private OutputStream os   = null;
    private String       pending =null;
    private IOException  failure = null;

    /**
     * Constructor for SendThread
     */
    public SendThread(ServerTransfer caller, OutputStream os) {
        // caller is not kept.
        this.os = os;
        // The thread starts during construction, so the stream must be assigned before this call.
        start();
    }

    /**
     * Controls thread locking and ensures that only one send operation can
     * be done at a time. The message is prefixed with the number of digits
     * of its length followed by its length. Returns once run has written it.
     *
     * @param send the string to send
     * @throws IOException if run failed to write it
     */
    public synchronized void send(String send) throws IOException {
        System.out.println("Want to send message " + send);
        // This is the length in characters, not bytes; with non-ASCII text the byte count sent by
        // getBytes can differ.
        String length = Integer.toString(send.length());
        String digitCount = Integer.toString(length.length());
        // For a 250-character message the prefix is "3250": the digit count 3, then the length
        // 250.
        pending = digitCount + length + send;
        // Wakeup run thread
        notify();
        // Wait until run has written the message, so that the request the caller sends next
        // carries all of it.
        while (pending != null) {
            try {
                wait();
            } catch (InterruptedException ie) { }
        }
        if (failure != null) {
            throw failure;
        }
    }

    public synchronized void run() {
        while (true) {
            // Being woken with pending still null is taken as the signal to stop, which
            // clearPending relies on.
            if (pending == null) {
                try {
                    System.out.println("Send::run before wait()");
                    wait();
                    System.out.println("Send::run after wait()");
                } catch (InterruptedException ie) { }
            }
            System.out.println("Send::run outside loop test for message");
            if (pending == null) {
                break;
            }
            try {
                System.out.println("Send::run write to outputStream");
                // getBytes uses the platform default encoding.
                byte [] byteArrayData = pending.getBytes();
                if (os != null) {
                    System.out.println("os is defined");
                    os.write(byteArrayData, 0, byteArrayData.length);
                    os.flush();
                } else {
                    System.out.println("os is null");
                    throw new IOException("os is null");
                }
                System.out.println("Send::run after write to outputStream");
            } catch (IOException ioe) {
                ioe.printStackTrace();
                failure = ioe;
            }
            // Only send the same content once
            pending = null;
            // Wakeup the send call waiting for the write
            notify();
        }
    }

    /**
     * clearPending() releases any lock that blocks the write.
     */
    public synchronized void clearPending() {
        // Sets pending to null and wakes the waiting run loop, which then exits.
        pending = null;
        // Release the run() call
        notify();
    }
}
