package com.fenrivia.mywej;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Singleton object that is not handling the physical storage of data, but holds
 * objects representing the logical data model features.
 * Serves as the central hub for organising exercises
 *
 */
public final class ExerciseStore {

    /**
     * This is the in-memory list only; its order matches record order only when it was filled by
     * RecordStorage.loadExercises.
     */
    private Vector exercises = null;
    private static ExerciseStore instance = null;

    /**
     * Implementation of the singleton pattern for accessing and manipulating
     * the exercise data.
     *
     * @return the only instance of ExerciseStore.
     */
    public final static ExerciseStore getInstance() {
        // Not synchronized; it assumes that the first call is not made from two threads at the
        // same time.
        if (instance == null) {
            instance = new ExerciseStore();
        }
        return instance;
    }

    /**
     * Private constructor as part of the singleton pattern.
     */
    private ExerciseStore() {
        exercises = new Vector(0);
    }

    /**
     * Adds an exercise to the vector storing the exercised. If the exercise
     * has no record index yet, it is saved to persistent storage first.
     *
     * @param ex the Exercise to add.
     */
    public final void addExercise(Exercise ex) {

        // A new exercise is saved first so that it gets a record index and the header count goes
        // up.
        if (ex.getRecordIndex() == Exercise.defaultRecordIndex) {
            System.out.println("Add exercise with record index not set");
            // The exercise has not been previously saved, which will ensure that
            // even if empty, it will be initiliased in the persistant store
            RecordStorage.saveExercise(ex);
        } else {
            System.out.println("Add exercise with record index set");
        }
        exercises.addElement(ex);
    }

    /**
     * Removes all exercises from the list held in memory.
     */
    public final void clear() {
        // Only memory is cleared; persistent records and the header count are left unchanged.
        exercises.removeAllElements();
    }

    /**
     * Method to get a list that return the elements stored.
     *
     * @return the Vector elements containing all exercises.
     */
    public final Enumeration elements() {
        return exercises.elements();
    }

    /**
     * Returns the exercises count.
     *
     * @return the number of exercises defined.
     */
    public final int count() {
        return exercises.size();
    }

    /**
     * Returns an exercise from it's sequence index.
     *
     * @return the exercise from it's sequence index in it's list e.g.
     *         the first exercise is index 0, the second 1, etc.
     */
    public final Exercise getExercise(int index) {
        return (Exercise)exercises.elementAt(index);
    }

    /*
     * Returns the exercise with the given name, or null if there is none.
     */
    public final Exercise findExercise(String name) {
        Enumeration e = exercises.elements();
        while(e.hasMoreElements()) {
            Exercise exercise = (Exercise)e.nextElement();
            // The first exercise with this name wins; names are not checked for uniqueness when
            // exercises are added.
            if (exercise.getName().equals(name)) {
                return exercise;
            }
        }
        return null;
    }

    /**
     * Interface to call a visitor for each exercise.
     *
     * @param visitor the visitor to call for each exercise
     */
    public final void forEachExercise(ExerciseVisitor visitor) {
        Enumeration e = exercises.elements();
        while(e.hasMoreElements()) {
            Exercise exercise = (Exercise)e.nextElement();
            visitor.visitExercise(exercise);
        }
    }
}
