package com.garderen.cms.client.beans;

/**
 * <p>
 * The <code>TaskState</code> class represents the state
 * information for a task.
 * </p>
 *
 */
public final class TaskState extends EnumObject {
    /** Constant denoting that the task has been assigned to a user */
    public static final int ASSIGNED_VAL = 0;
    /** Constant denoting that the task has been assigned to be run at some time in the future */
    public static final int SCHEDULED_VAL = 1;
    /** Constant denoting that the task is currently being worked on */
    public static final int WORKING_VAL = 2;
    /** Constant denoting that the task has successfully completed */
    public static final int COMPLETE_VAL = 3;
    /** Constant denoting that the task has encountered an error */
    public static final int WEDGED_VAL = 4;
    /** Constant denoting that the task is in an illegal state */
    public static final int UNKNOWN_VAL = 5;

    /**
     * The exact strings the server reports. getTaskState matches them with equals, so case
     * matters.
     */
    static final String ASSIGNED_STR = "Assigned";
    static final String SCHEDULED_STR = "Scheduled";
    static final String WORKING_STR = "Working";
    static final String COMPLETE_STR = "Complete";
    static final String WEDGED_STR = "Wedged";
    static final String UNKNOWN_STR = "Unknown";

    /** Denotes that the task has been assigned to a user */
    public static final TaskState ASSIGNED = new TaskState(ASSIGNED_VAL, ASSIGNED_STR);
    /** Denotes that the task has been assigned to be run at some time in the future */
    public static final TaskState SCHEDULED = new TaskState(SCHEDULED_VAL, SCHEDULED_STR);
    /** Denotes that the task is currently being worked on */
    public static final TaskState WORKING = new TaskState(WORKING_VAL, WORKING_STR);
    /** Denotes that the task has successfully completed */
    public static final TaskState COMPLETE = new TaskState(COMPLETE_VAL, COMPLETE_STR);
    /** Denotes that the task has encountered an error */
    public static final TaskState WEDGED = new TaskState(WEDGED_VAL, WEDGED_STR);
    /** Denotes that the task is in an illegal state */
    public static final TaskState UNKNOWN = new TaskState(UNKNOWN_VAL, UNKNOWN_STR);


    /**
     * <P>
     * Returns true if the current value is
     * <code>ASSIGNED</code>.
     * </p>
     *
     * @return boolean True if value is
     * <code>ASSIGNED</code>
     */
    public boolean isAssigned() {
        // Compares the stored int value rather than the constant's identity.
        return _val == ASSIGNED_VAL;
    }

    /**
     * <P>
     * Returns true if the current value is
     * <code>SCHEDULED</code>.
     * </p>
     *
     * @return boolean True if value is
     * <code>SCHEDULED</code>
     */
    public boolean isScheduled() {
        return _val == SCHEDULED_VAL;
    }

    /**
     * <P>
     * Returns true if the current value is
     * <code>WORKING</code>.
     * </p>
     *
     * @return boolean True if value is
     * <code>WORKING</code>
     */
    public boolean isWorking() {
        return _val == WORKING_VAL;
    }

    /**
     * <P>
     * Returns true if the current value is
     * <code>COMPLETE</code>.
     * </p>
     *
     * @return boolean True if value is
     * <code>COMPLETE</code>
     */
    public boolean isComplete() {
        return _val == COMPLETE_VAL;
    }

    /**
     * <P>
     * Returns true if the current value is
     * <code>WEDGED</code>.
     * </p>
     *
     * @return boolean True if value is
     * <code>WEDGED</code>
     */
    public boolean isWedged() {
        return _val == WEDGED_VAL;
    }

    /**
     * <P>
     * Returns true if the current value is
     * <code>UNKNOWN</code>.
     * </p>
     *
     * @return boolean True if value is
     * <code>UNKNOWN</code>
     */
    public boolean isUnknown() {
        return _val == UNKNOWN_VAL;
    }

    /**
     * Private, so the six constants above are the only instances.
     */
    private TaskState(int val, String str) {
        super(val, str);
    }

    // Maps a server state string to its TaskState; unrecognized or null strings give UNKNOWN.
    static TaskState getTaskState(String str) {
        // Matching is case-sensitive, so "assigned" gives UNKNOWN. The string "Unknown" also falls
        // through to UNKNOWN.
        if (str == null) return UNKNOWN;
        if (str.equals(ASSIGNED_STR)) return ASSIGNED;
        if (str.equals(SCHEDULED_STR)) return SCHEDULED;
        if (str.equals(WORKING_STR)) return WORKING;
        if (str.equals(COMPLETE_STR)) return COMPLETE;
        if (str.equals(WEDGED_STR)) return WEDGED;
        return UNKNOWN;
    }
}
