/*
 * Maps each backend IBobObject to one CMSObject wrapper, building it on the first request and
 * caching it so later requests for the same backend object return that same wrapper. Every method
 * locks the cache map, so the lookup, creation and insert in createObject happen as one step
 * across threads. The wrapper class is chosen from the runtime type of the backend object.
 * findObject only looks up, removeObject drops the entry keyed by the wrapper's delegate, and
 * getObjects takes a snapshot of the cached wrappers.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.ExternalFile;
import com.garderen.common.client.bob.IBobObject;
import com.garderen.common.client.bob.InternalFile;
import com.garderen.common.client.bob.Vuid;

import java.util.HashMap;

class CMSObjectFactory {
  
  private HashMap objCache;
  private CMS cms;

  CMSObjectFactory(CMS cms) {
    // With a load factor of 4 the map resizes only once it holds more than capacity times 4
    // entries, which is 64 for the initial 16 buckets.
    objCache = new HashMap(16, 4);
    this.cms = cms;
  }
  
  CMSObject createObject(IBobObject bObject) 
    throws IllegalArgumentException {
    if (bObject == null)
      return null;
    synchronized(objCache) {
      // The lookup goes through the backend object's equals and hashCode, so equal backend objects
      // share one wrapper.
      CMSObject obj = (CMSObject)objCache.get(bObject);
      if (obj != null)
        return obj;
      
      // The checks run in order and the first match wins, so a backend object that passes more
      // than one check gets the wrapper of the earlier one.
      if (bObject instanceof InternalFile)
        obj = new Record(cms, (InternalFile)bObject);
      else if (bObject instanceof com.garderen.common.client.bob.Template)
        obj = new Template(cms, (com.garderen.common.client.bob.Template)bObject);
      else if (bObject instanceof ExternalFile)
        obj = new StaticFile(cms, (ExternalFile)bObject);
      else if (bObject instanceof com.garderen.common.client.bob.Project)
        obj = new Project(cms, (com.garderen.common.client.bob.Project)bObject);
      else if (bObject instanceof com.garderen.common.client.bob.Group)
        obj = new Group(cms, (com.garderen.common.client.bob.Group)bObject);
      else if (bObject instanceof com.garderen.common.client.bob.Role)
        obj = new Role(cms, (com.garderen.common.client.bob.Role)bObject);
      else if (bObject instanceof Vuid)
        obj = new User(cms, (Vuid)bObject);
      else if (bObject instanceof com.garderen.common.client.bob.Task) {
        com.garderen.common.client.bob.Task task = (com.garderen.common.client.bob.Task)bObject;
        // People tasks are tested before program tasks; a task that is neither throws, and nothing
        // is cached for it.
        if (task.isPeople())
          obj = new UserTask(cms, task);
        else
          if (task.isProgram())
            obj = new ProgramTask(cms, task);
          else
            throw new IllegalArgumentException("Unknown task type.");
      }

      // A backend type that matches no check leaves obj null, which is returned without being
      // cached.
      if (obj != null)
        objCache.put(bObject, obj);
      return obj;
    }
  }

  CMSObject findObject(IBobObject bObject) {
    synchronized(objCache) {
      return (CMSObject)objCache.get(bObject);
    }
  }

  void removeObject(CMSObject obj) {
    synchronized(objCache) {
      // The entry is found by the wrapper's delegate, so a wrapper whose delegate is null removes
      // nothing.
      IBobObject bObject = obj.getBobDelegate();
      if (bObject != null)
        objCache.remove(bObject);
    }
  }
  
  Object[] getObjects() {
    synchronized(objCache) {
      // The values are copied into an array while the lock is held, so the caller can iterate
      // without holding it.
      return objCache.values().toArray();
    }
  }
}
