package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobStrings;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.ListAttr;

import java.util.Enumeration;

/**
 * isValid and getInvalidMessage are abstract and package-private, so only classes in this package
 * can implement them.
 */
public abstract class WorkflowTask {  // Prevent subclassing by the user

  // Workflow class methods

  static WorkflowTask[] asWorkflowTaskArray(ListAttr list) {
    // A null list yields an empty array, not null.
    if (list == null) return new WorkflowTask[0];

    int index = 0;
    WorkflowTask[] wfta = new WorkflowTask[list.size()];
    for (Enumeration enumeration = list.elements(); enumeration.hasMoreElements();) {
      DictAttr da = (DictAttr) enumeration.nextElement();
      wfta[index] = asWorkflowTask(da);
      index++;
    }
    return wfta;
  }

  static WorkflowTask asWorkflowTask(DictAttr da) {
    if (da == null) return null;

    String type = da.getString(BobStrings.TYPE);

    // Only the type values "People" and "Program" are accepted. Any other value throws
    // IllegalArgumentException.
    if (type.equals("People")) {
      return UserWorkflowTask.asUserWorkflowTask(da);
    } else if (type.equals("Program")) {
      return ProgramWorkflowTask.asProgramWorkflowTask(da);
    } else {
      throw new IllegalArgumentException();
    }
  }

  static DictAttr asDictAttr(WorkflowTask task) {
    if (task == null) return null;

    // This dispatch mirrors asWorkflowTask: each known subclass writes its own dict. Any other
    // subclass throws IllegalArgumentException.
    if (task instanceof UserWorkflowTask) {
      return UserWorkflowTask.asDictAttr((UserWorkflowTask) task);
    } else if (task instanceof ProgramWorkflowTask) {
      return ProgramWorkflowTask.asDictAttr((ProgramWorkflowTask) task);
    } else {
      throw new IllegalArgumentException();
    }
  }

  // Workflow instance methods and variables

  /**
     The <code>WorkflowTask</code> class defines workflow fields and 
     methods common to all workflow tasks.

     @see com.garderen.cms.client.beans.ProgramWorkflowTask
     @see com.garderen.cms.client.beans.UserWorkflowTask
  */

  private String name;
  private String description;

  /**
   * name and description start as "" and never hold null, since both setters replace null with "".
   */
  protected WorkflowTask() {
    this("", "");
  }

  protected WorkflowTask(String name, String description) {
    setName(name);
    setDescription(description);
  }

  /**
     This is an internal Vignette method.

     Returns the name of the task.

     @return The task's name.
  */
  public String getName() {
    return name;
  }

  /**
     This is an internal Vignette method.

     <p> Sets the name of the task. A <code> null </code> name is
     replaced by an empty string.
     
     @param  name  The new name of the task. Use <code> String </code>.
    */
  
  public void setName(String name){
    if (name == null) {
      name = "";
    }
    this.name = name;
  }
  
  /**
     This is an internal Vignette method.

     Returns the task's description.

     @return The task description.
  */
  public String getDescription() {
    return description;
  }

  /**
     This is an internal Vignette method.

     <P> Sets a description for the task. A <code> null </code> description
     is replaced by an empty string.

     @param  description  A description of the task.
	*/
  public void setDescription(String description){
    if(description == null){
	  description = "";
	}
	this.description = description;
   }

  abstract boolean isValid();
  abstract String getInvalidMessage();
}
