package com.garderen.cms.client.beans;

/**
 * <p>
 * The <code>TaskDay</code> class represents an abstract
 * day for the purpose of scheduling tasks.  Holds an int
 * representing the day.
 * </p>
 */
public abstract class TaskDay extends EnumObject {

    /**
     * The day number is passed unchanged to EnumObject.
     */
    protected TaskDay(int number) {
        super(number);
    }
}
