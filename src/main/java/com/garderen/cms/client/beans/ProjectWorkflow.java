package com.garderen.cms.client.beans;

import com.garderen.common.client.util.ListAttr;

/**
 * Client interface to CMS project workflow settings
 */
public class ProjectWorkflow{
    // => Constructors
    // ---------------

    ProjectWorkflow( com.garderen.common.client.bob.Project project ){
	// Holds the caller's bob Project, not a copy, and caches nothing: every call reads the current
	// settings.
	bProject = project;
    }

    // ===================
    // => General Methods
    // ===================

    /** 
     * Get the workflow for the specified type 
     * @return the workflow for the specified workflow type
     * @throws NullObjectException on invalid object
     */
    public WorkflowTask [] getWorkflow( WorkflowType type )throws NullObjectException{
	verifyObject();
	ListAttr list = null;
	// Compared by reference, so only the shared WorkflowType constants match. Any other value
	// leaves list null.
	if( type == WorkflowType.DEFAULT ){
	    list = bProject.getDefaultWorkflow();
	}else if( type == WorkflowType.FILE ){
	    list = bProject.getFileWorkflow();
	}else if( type == WorkflowType.RECORD ){
	    list = bProject.getRecordWorkflow();
	}else if( type == WorkflowType.TEMPLATE ){
	    list = bProject.getTemplateWorkflow();
	}
	return WorkflowTask.asWorkflowTaskArray( list );
    }

    
    /** 
     * Is this project using the default workflow for the type specified?
     * @return true if no workflow of its own is set for the type
     * @throws NullObjectException on invalid object
     */
    public boolean usingDefault( WorkflowType type )throws NullObjectException{
	// Alias of isUsingDefault.
	return isUsingDefault( type );
    }

    /** 
     * Is this project using the default workflow for the type specified?
     * @return true if no workflow of its own is set for the type
     * @throws NullObjectException on invalid object
     */
    public boolean isUsingDefault( WorkflowType type )throws NullObjectException{
	verifyObject();
	ListAttr list = null;
	if( type == WorkflowType.DEFAULT ){
	    list = bProject.getDefaultWorkflow();
	}else if( type == WorkflowType.FILE ){
	    list = bProject.getFileWorkflow();
	}else if( type == WorkflowType.RECORD ){
	    list = bProject.getRecordWorkflow();
	}else if( type == WorkflowType.TEMPLATE ){
	    list = bProject.getTemplateWorkflow();
        }
	// A null list means no workflow of its own. An unrecognised type also lands here and reports
	// true.
	return list == null;
    }

    // =====================
    // => Lifecycle support
    // =====================

    private void verifyObject()throws NullObjectException{
	// This bean's only lifecycle check: it holds no state other than bProject.
	if( bProject == null )
	    throw new NullObjectException();
    }

    // =============
    // => Variables
    // =============
    com.garderen.common.client.bob.Project  bProject;
}
