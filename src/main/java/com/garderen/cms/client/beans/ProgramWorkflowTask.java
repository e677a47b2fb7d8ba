/*
 * A workflow step that runs a program, held as a name, a description and a command. Static
 * converters go to and from the DictAttr form, which has type "Program" and the NAME, WHAT and
 * INVOCATION keys. The command is never null, because setProgram turns null into an empty string.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobStrings;
import com.garderen.common.client.util.DictAttr;

public class ProgramWorkflowTask extends WorkflowTask {

	private String program;

	static ProgramWorkflowTask asProgramWorkflowTask (DictAttr da) {

		if (da == null) {
			return null;
		}
		String type = da.getString(BobStrings.TYPE);
		// Any other type value returns null rather than throwing, so callers can use this as a
		// type test.
		if (!type.equals("Program")) {
			return null;
		}
		String name = da.getString(BobStrings.NAME);
		String description = da.getString(BobStrings.WHAT);
		String program = da.getString(BobStrings.INVOCATION);

		return new ProgramWorkflowTask(name, description, program);
	}

	static DictAttr asDictAttr (ProgramWorkflowTask task) {

		if (task == null) {
			return null;
		}
		DictAttr dict = new DictAttr();
		// The fixed "Program" type lets asProgramWorkflowTask read the dict back.
		dict.put(BobStrings.TYPE, "Program");
		dict.put(BobStrings.NAME, task.getName());
		dict.put(BobStrings.WHAT, task.getDescription());
		dict.put(BobStrings.INVOCATION, task.getProgram());

		return dict;
	}

	public ProgramWorkflowTask () {
		this("", "", "");
	}

	public ProgramWorkflowTask (String name, String description,
								String program) {

		super(name, description);
		setProgram(program);

	}

	public String getProgram () {
		return program;
	}

	public void setProgram (String command) {
		if (command == null) {
			command = "";
		}
		this.program = command;
	}

	/**
	 * The name and the program must each contain non-whitespace text, while the description may be
	 * empty.
	 */
	boolean isValid () {

		String name = getName().trim();
		if (name.length() == 0) {
			return false;
		}

		String program = getProgram().trim();
		if (program.length() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Returns empty text when valid, so callers show the message only when it is non-empty.
	 */
	String getInvalidMessage () {
		if (isValid()) {
			return "";
		}
		return "ProgramWorkflowTasks must have a non-empty " +
			"'name' and 'program'.";

	}

}
