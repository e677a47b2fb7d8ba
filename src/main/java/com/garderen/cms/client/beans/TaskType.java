package com.garderen.cms.client.beans;

/**
 * <p>
 * The <code>TaskType</code> class represents a set of values
 * describing the type of a task.
 * </p>
 *
 */
public final class TaskType extends EnumObject {
    /** Constant denoting an unknown task type */
    public static final int UNKNOWN_TASK_VAL = 1;
    /** Constant denoting a task assigned to a user for action */
    public static final int USER_TASK_VAL = 2;
    /** Constant denoting a task assigned to the task engine for processing */
    public static final int PROGRAM_TASK_VAL = 3;

    /** Denotes an unknown task type */
    public static final TaskType UNKNOWN_TASK = new TaskType(UNKNOWN_TASK_VAL);
    /** Denotes a task assigned to a user for action */
    public static final TaskType USER_TASK = new TaskType(USER_TASK_VAL);
    /** Denotes a task assigned to the task engine for processing */
    public static final TaskType PROGRAM_TASK = new TaskType(PROGRAM_TASK_VAL);

    /**
     * <P>
     * Returns true if the task type value is unknown.
     * </p>
     *
     * @return boolean True if value is
     * <code>UNKNOWN_TASK</code>
     */
    public boolean isUnknownTask() {
        // Values start at 1, not 0 as in TaskState, and no constant uses 0.
        return _val == UNKNOWN_TASK_VAL;
    }

    /**
     * <P>
     * Returns true if the current value is
     * <code>USER_TASK</code>.
     * </p>
     *
     * @return boolean True if value is
     * <code>USER_TASK</code>
     */
    public boolean isUserTask() {
        return _val == USER_TASK_VAL;
    }

    /**
     * <P>
     * Returns true if the current value is
     * <code>PROGRAM_TASK</code>.
     * </p>
     *
     * @return boolean True if value is
     * <code>PROGRAM_TASK</code>
     */
    public boolean isProgramTask() {
        return _val == PROGRAM_TASK_VAL;
    }

    /**
     * Private, so the three constants above are the only instances.
     */
    private TaskType(int val) {
        super(val);
    }
}
