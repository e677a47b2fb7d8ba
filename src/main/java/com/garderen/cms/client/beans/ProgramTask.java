/*
 * A task whose work is a program command, read from and written to the wrapped bTask. Both
 * accessors verify the wrapped object first, and setProgram rethrows a failed request as
 * RequestException.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;

public class ProgramTask extends Task {

	public ProgramTask () {
		super();
	}

	/* package */ ProgramTask (CMS cms, com.garderen.common.client.bob.Task
								   bTask) {
		super(cms, bTask);
	}

	public String getProgram () throws NullObjectException {
		verifyObject();
		return bTask.getProgram();
	}

	public void setProgram (String command)
		throws RequestException, NullObjectException {

		verifyObject();
		try {
			bTask.setProgram(command);
		} catch (BobException e) {
			throw new RequestException(e.getCode(), e);
		}

	}

}
