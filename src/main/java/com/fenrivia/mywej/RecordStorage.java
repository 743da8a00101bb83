/*
 * Persists the program's data in one MIDP record store. Record 1 is a header holding the format
 * version, schema version and exercise count as ints, then the user name and server URL as UTF
 * strings. Exercises follow from record 2 on in creation order, so exercise i, counting from zero,
 * is record i + 2; loadExercises takes the first two UTF strings of that record as the name and
 * unit name. loadStorage checks the header and rebuilds an empty store on any mismatch or error.
 * loadExercises then fills ExerciseStore from the header count, while loadExercise and
 * saveExercise move the entries of one exercise. Each method opens and closes the store itself,
 * and most failures are printed rather than thrown.
 */
package com.fenrivia.mywej;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 *
 * Contains static functions for initiating, storing, and retrieving program data to and from
 * persistent storage.
 *
 */
public final class RecordStorage {

    /**
     * Must equal the first header int. Otherwise loadStorage rebuilds the store, and the other
     * load and save methods leave exercise records alone.
     */
    private static int formatVersion = 0;

    /**
     * Must equal the second header int, with the same effect as formatVersion.
     */
    private static int schemaVersion = 6;

    /**
     * Name of the single record store used by every method here.
     */
    private static String storeName = "mywej";

    /**
     * Only static methods are used, so no instance is ever created.
     */
    private RecordStorage() {
    }

    /**
     * loadStorage loads basics data related to the stored exercise and records. If data for the
     * storage can not be loaded, e.g. is not initiliased, is of an old version, or another error,
     * it will be purged and reinitiliased. Any data in the storage will be lost.
     */
    public static void loadStorage() {
        // Collects every failure path, so the store is deleted and reinitialised once, after it
        // has been closed.
        boolean error = false;
        RecordStore store = null;
        try {
            // With createIfNecessary set to true, a missing store is created empty. getRecord(1)
            // then throws a RecordStoreException, and that also sets error.
            store = RecordStore.openRecordStore(storeName, true);
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream is = new DataInputStream(bis);
                int formatVersionRead = is.readInt();
                int schemaVersionRead = is.readInt();
                // The versions are checked before anything else is read, since a different layout
                // could make the later reads meaningless.
                if (formatVersionRead != formatVersion || schemaVersionRead != schemaVersion) {
                    System.out.println("Incompatible version number - reinitialise");
                    error = true;
                } else {
                    // loadExercises reads the count itself; here it is only skipped so the two
                    // strings after it can be read.
                    is.readInt();    // Number of exercises is not needed here
                    UserSettings.getInstance().setUserName(is.readUTF());
                    UserSettings.getInstance().setServerUrl(is.readUTF());
                }
            } catch (IOException e) {
                System.out.println("IOException thrown");
                error = true;
            } catch (RecordStoreException e) {
                System.out.println("Record store exception thrown");
                error = true;
            }
            // Closed before deleteStorage runs below, because MIDP refuses to delete a record
            // store that is still open.
            store.closeRecordStore();
        } catch (RecordStoreNotFoundException e) {
            System.out.println("Record store not found: create");
            error = true;
        } catch (RecordStoreException e) {
            System.out.println("Record store exception is caught");
            error = true;
        }
        // The store is deleted first so initStorage starts from an empty store and writes the
        // header as record 1.
        if (error) {
            // Reinitiliase the record store
            RecordStorage.deleteStorage();
            RecordStorage.initStorage();
        }
    }

    /*
     * Saves basic data about the storage to the persistent storage.
     */
    public static void saveStorage() {
        // Rewrites the header with the current count from ExerciseStore and the current user
        // settings; no exercise records are touched.
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream os = new DataOutputStream(bos);
                os.writeInt(formatVersion);
                os.writeInt(schemaVersion);
                // loadExercises reads exactly this many records from record 2 on, so the count has
                // to match the exercise records actually stored.
                os.writeInt(ExerciseStore.getInstance().count());
                os.writeUTF(UserSettings.getInstance().getUserName());
                os.writeUTF(UserSettings.getInstance().getServerUrl());
                byte[] byteData = bos.toByteArray();
                // The header is always the first record added, so record ID 1 exists whenever the
                // store has any records.
                if (store.getNumRecords() != 0) {
                    // If file has already some record, then overwrite
                    store.setRecord(1, byteData, 0, byteData.length);
                } else {
                    // Create new file
                    store.addRecord(byteData, 0, byteData.length);
                }
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /*
     * Initiliase the store with empty exercise data.
     */
    public static void initStorage() {
        // Writes a header with a count of zero. Exercise records already in the store are left in
        // place but are no longer read.
        System.out.println("Record store initiliase is called!!!");
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream os = new DataOutputStream(bos);
                os.writeInt(formatVersion);
                os.writeInt(schemaVersion);
                // With a count of 0, the next saveExercise gives its exercise record 2 and
                // overwrites whatever is there, because getNumRecords is then at least 2.
                os.writeInt(0);    // No exercises stored yet
                os.writeUTF(UserSettings.getInstance().getUserName());
                os.writeUTF(UserSettings.getInstance().getServerUrl());
                byte[] byteData = bos.toByteArray();
                if (store.getNumRecords() != 0) {
                    // If file has already some record, then overwrite
                    store.setRecord(1, byteData, 0, byteData.length);
                } else {
                    // Create new file
                    store.addRecord(byteData, 0, byteData.length);
                }
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * loadExercises load basic data about the exercises, but not including records
     * for each exercise.
     */
    public static void loadExercises() {
        try {
            // createIfNecessary is false, so a missing store throws RecordStoreNotFoundException
            // and the outer catch prints it.
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream is = new DataInputStream(bis);
                int formatVersionRead = is.readInt();
                int schemaVersionRead = is.readInt();
                int numExercises = is.readInt();

                // Read user settings
                UserSettings.getInstance().setUserName(is.readUTF());
                // The settings are applied before the version check, so they are taken from the
                // header even when the versions do not match.
                UserSettings.getInstance().setServerUrl(is.readUTF());
                if (formatVersionRead != formatVersion || schemaVersionRead != schemaVersion) {
                    System.out.println("Incompatible file version");
                } else {
                    // Load basic data about each exercise
                    ExerciseStore exerciseStore = ExerciseStore.getInstance();
                    // ExerciseStore is cleared first so that a repeated load does not list an
                    // exercise twice.
                    exerciseStore.clear();
                    for (int i = 0; i < numExercises; i++) {
                        // For example, a count of 3 reads records 2, 3 and 4.
                        bis = new ByteArrayInputStream(store.getRecord(i + 2));
                        is = new DataInputStream(bis);
                        String name = is.readUTF();
                        String measureName = is.readUTF();
                        // The record index is already set, so addExercise only appends and does
                        // not save the exercise again.
                        Exercise exercise = new Exercise(name, measureName, i + 2);
                        exerciseStore.addExercise(exercise);
                    }
                }
            } catch (IOException e) {
                System.out.println("IOException");
                System.out.println(e);
                e.printStackTrace();
            } catch (RecordStoreException e) {
                System.out.println("RecordStoreException");
                System.out.println(e);
                e.printStackTrace();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * loadExercise loads all data related to an exercise (one record).
     *
     * @param exercise object used to load data into.
     */
    public static void loadExercise(Exercise exercise) {
        // Reads the header versions and, if they match, fills the exercise from its own record. If
        // reading the header fails, both versions stay 0, which fails the check because
        // schemaVersion is 6, so nothing is read.
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            int formatVersionRead = 0;
            int schemaVersionRead = 0;

            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream is = new DataInputStream(bis);
                formatVersionRead = is.readInt();
                schemaVersionRead = is.readInt();
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            try {
                if (formatVersionRead != formatVersion || schemaVersionRead != schemaVersion) {
                    System.out.println("Incompatible file version");
                } else {
                    int recordIndex = exercise.getRecordIndex();
                    // An exercise that has never been saved has no record to read.
                    if (recordIndex != Exercise.defaultRecordIndex) {
                        ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(recordIndex));
                        DataInputStream is = new DataInputStream(bis);
                        exercise.readFrom(is);
                    }
                }
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Saves one exercise. An unsaved exercise gets the next record index, the header is rewritten
     * with the larger count, and the exercise data is then written to that index. An exercise that
     * already has an index overwrites its own record and leaves the header unchanged. On a version
     * mismatch, or when the header cannot be read so the versions stay 0, nothing is written.
     */
    public static void saveExercise(Exercise exercise) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);

            int formatVersionRead = 0;
            int schemaVersionRead = 0;
            int numExercises = 0;

            try {
                // First record contains general information
                ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream is = new DataInputStream(bis);
                formatVersionRead = is.readInt();
                schemaVersionRead = is.readInt();
                numExercises = is.readInt();
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }

            if (formatVersionRead != formatVersion || schemaVersionRead != schemaVersion) {
                System.out.println("Record file version is not compatible");
            } else {
                if (exercise.getRecordIndex() == Exercise.defaultRecordIndex) {
                    // Create the exercise and the record file if needed
                    numExercises++;
                    // Exercise records start at record 2
                    exercise.setRecordIndex(numExercises + 1);
                    // For example, a header count of 2 becomes 3, and the exercise gets record
                    // index 4, after records 2 and 3.
                    try {
                        // Write to record 1
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream os = new DataOutputStream(bos);
                        os.writeInt(formatVersion);
                        os.writeInt(schemaVersion);
                        os.writeInt(numExercises);
                        os.writeUTF(UserSettings.getInstance().getUserName());
                        os.writeUTF(UserSettings.getInstance().getServerUrl());
                        byte[] byteData = bos.toByteArray();
                        // The header is written before the exercise record, and setRecord here
                        // needs record 1 to exist already.
                        store.setRecord(1, byteData, 0, byteData.length);

                        // Write data to a new record
                        bos = new ByteArrayOutputStream();
                        os = new DataOutputStream(bos);
                        exercise.writeTo(os);
                        byteData = bos.toByteArray();
                        // A record with this index can remain after initStorage reset the count to
                        // 0. For example, after a reset with five records stored, the first new
                        // exercise gets index 2 and overwrites that record. If no such record
                        // exists, a new record is added.
                        if (store.getNumRecords() >= exercise.getRecordIndex()) {
                            // Overwrite existing records
                            System.out.println("Overwritte record for new exercise at " +
                                    Integer.toString(exercise.getRecordIndex()));
                            store.setRecord(exercise.getRecordIndex(), byteData, 0, byteData.length);
                        } else {
                            // Add a new exercise
                            store.addRecord(byteData, 0, byteData.length);
                        }
                    } catch (IOException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    } catch (RecordStoreException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    }
                } else {
                    // Save an existing exercise
                    try {
                        int recordIndex = exercise.getRecordIndex();
                        if (recordIndex != Exercise.defaultRecordIndex) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            DataOutputStream os = new DataOutputStream(bos);
                            exercise.writeTo(os);
                            byte[] byteData = bos.toByteArray();
                            // Overwrites the record in place; the header count does not change,
                            // because the exercise already had a slot.
                            store.setRecord(recordIndex, byteData, 0, byteData.length);
                        }
                    } catch (IOException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    } catch (RecordStoreException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    }
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /*
     * Deletes the record store.
     */
    public static void deleteStorage() {
        try {
            // Removes the header and all exercise records together. A store that does not exist is
            // silently ignored.
            RecordStore.deleteRecordStore(storeName);
        } catch (RecordStoreNotFoundException e) {
            // do nothing
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /*
     * Returns how many bytes of storage space that is used to stored exercises
     * and notes.
     */
    private static int getUsedSize() {
        // Remains 0 if the store cannot be opened.
        int usedSize = 0;
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            // Bytes used by this record store.
            usedSize = store.getSize();
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return usedSize;
    }

    /*
     * Returns the total number of bytes of storage space, used and available.
     */
    public static int getTotalSize() {
        // Remains 0 if the store cannot be opened.
        int totalSize = 0;
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            // Used plus available bytes gives the total space this store can reach.
            totalSize = store.getSize() + store.getSizeAvailable();
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return totalSize;
    }

    /*
     * Returns ratio of storage space a percent of the total that is used
     */
    public static int getUsagePercent() {
        // The used size is multiplied by 100 before the integer division so the result is a whole
        // percent. For example, 12,000 bytes used of 64,000 gives 1,200,000 / 64,000 = 18.
        int usedSize = RecordStorage.getUsedSize();
        usedSize *= 100;
        int totalSize = RecordStorage.getTotalSize();
        return usedSize / totalSize;
    }
}
