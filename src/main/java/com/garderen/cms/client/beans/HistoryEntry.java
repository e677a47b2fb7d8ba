package com.garderen.cms.client.beans;

import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.ListAttr;

import java.util.Date;

/**
 * Read-only record of one finished workflow work item, built from a DictAttr. Any key missing from
 * the dictionary leaves its field at the initial value shown below.
 */
public class HistoryEntry {

	private Date ended = null;

	private int exitCode = 0;

	private boolean isLate = false;

	private String name = "";

	private String owner = "";

	private String program = "";

	private String programOut = "";

	private String programErrorOut = "";

	private TaskType type = TaskType.UNKNOWN_TASK;

	private String description = "";

	private String[] who = new String[0];

	private Note[] notes = new Note[0];

	/**
	 * Returns a String that describes this history entry (a
	 * freetext English describing doing what).
	 * @return What the history entry is for; description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns notes and feedback supplied by users,
	 * including associated information such as whom
	 * attached each note, and when.
	 * @return Notes and feedback created by users.
	 */
	public Note[] getNotes() {
		return notes;
	}

	/**
	 * Returns whether this work item was a user task or
	 * program task.  If this work item was neither, the
	 * unknown task type is returned.
	 * @return What type of work item is was.
	 */
	public TaskType getType() {
		return type;
	}

	/**
	 * Returns time the work item was completed,
	 * or null if the time finished is unknown.
	 * @return Time the work item completed.
	 */
	public Date getTimeEnded() {
		return ended;
	}

	/**
	 * Returns whether the work item was late when it was completed.
	 * @return whether the work item was late when completed.
	 */
	public boolean wasLate() {
		return isLate;
	}

	/**
	 * Returns the task name.
	 * @return Name of the task (i.e. 'Publish Content').
	 */
	public String getTaskName() {
		return name;
	}

	/**
	 * Returns list of users who have/had this task, if it was a user task.
	 * If no users were recorded, a zero length list is returned.
	 * @return List of Userids who have/had this task, if it was a user task.
	 */
	public String[] getWho() {
		return who;
	}

	// These methods only valid if work item was a completed program
	// task:

	/**
	 * Returns Exit code of completed program task; 0, by convention,
	 * indicates an error-free completion.  If no exit code was
	 * recorded for this work item, 0 is returned.
	 * @return exit code of completed program work item, or 0 if
	 * none was recorded.
	 */
	public int getExitCode() {
		return exitCode;
	}

	/**
	 * Returns Userid of the user who completed task; or blank
	 * if this was not a completed program task.
	 * @return Userid of the user who completed task; or blank
	 * this was not a completed program task.
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Returns the program that was executed to complete the
	 * work item; or empty string if this is not a completed
	 * program work item.
	 * @return the program executed to complete the work item;
	 * or empty string if this is not a completed program work item.
	 */
	public String getProgram() {
		return program;
	}

	/**
	 * Returns collected anything the program produced on its
	 * standard out pipe.
	 * @return data published by the program to its standard output.
	 */
	public String getProgramOut() {
		return programOut;
	}

	/**
	 * Returns collected anything the program produced on its
	 * standard error, if anything.
	 * @return data published by the program to its standard error.
	 */
	public String getProgramErrorOut() {
		return programErrorOut;
	}

// package

	HistoryEntry (DictAttr dict) {

		// Every key is optional. A sparse dictionary therefore gives empty strings, 0, false, a
		// null end time and empty arrays instead of failing.
		if (dict.containsKey("Ended")) {
			ended = dict.getDate("Ended").toDate();
		}
		if (dict.containsKey("ExitCode")) {
			// A recorded exit code of 0 and a missing exit code both read back as 0, so callers
			// cannot tell them apart.
			exitCode = dict.getInt("ExitCode").getValue();
		}
		if (dict.containsKey("Late")) {
			isLate = dict.getBool("Late");
		}
		if (dict.containsKey("Name")) {
			name = dict.getString("Name");
		}
		if (dict.containsKey("Owner")) {
			owner = dict.getString("Owner");
		}
		// The program text is stored under the "InvocationPattern" key, not under a key named
		// after the program.
		if (dict.containsKey("InvocationPattern")) {
			program = dict.getString("InvocationPattern");
		}
		if (dict.containsKey("Stdout")) {
			programOut = dict.getString("Stdout");
		}
		if (dict.containsKey("Stderr")) {
			programErrorOut = dict.getString("Stderr");
		}
		// The match is exact and case-sensitive. Any other value, such as "program", maps to
		// UNKNOWN_TASK, the same as when the key is absent.
		if (dict.containsKey("Type")) {
		  String str = dict.getString("Type");
		  if (str.equals("Program")) {
            type = TaskType.PROGRAM_TASK;
          } else if (str.equals("People")) {
            type = TaskType.USER_TASK;
          } else {
            type = TaskType.UNKNOWN_TASK;
          }
		}
		if (dict.containsKey("What")) {
			description = dict.getString("What");
		}
		if (dict.containsKey("Who")) {
			ListAttr list = dict.getList("Who");
			// The array is sized from the list, so an empty list gives a zero-length array, the
			// same as the default.
			who = new String [list.size()];
			for (int i = 0; i < who.length; i++) {
				who[i] = list.stringAt(i);
			}
		}
		if (dict.containsKey("Notes")) {
			ListAttr list = dict.getList("Notes");
			// Each element must be a dictionary. Note's own constructor applies its defaults to
			// any keys that element lacks.
			notes = new Note [list.size()];
			for (int i = 0; i < list.size(); i++) {
				DictAttr noteDict = list.dictAt(i);
				notes[i] = new Note(noteDict);
			}
		}

	}

}
