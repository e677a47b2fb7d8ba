/*
 * Receives create, change and delete callbacks as a ClassListener and forwards them as CMSEvents
 * to listeners registered for one kind of object: content, project, task, group, role or user.
 * Each callback picks a listener list by the object's runtime class, wraps the object through the
 * shared CMS instance, and calls every listener in that list in registration order. Nothing is
 * delivered until startNotifications is called. stopNotifications silences delivery again but
 * keeps every registration.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.ClassListener;
import com.garderen.common.client.bob.Content;
import com.garderen.common.client.bob.IBobObject;
import com.garderen.common.client.bob.Vuid;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.StringList;

import java.util.Enumeration;
import java.util.Vector;

class NotificationManager implements ClassListener {

	private CMS cms;

	/**
	 * Starts false, so events that arrive before startNotifications reach nobody and both interest
	 * checks report no interest.
	 */
	private boolean notifyOn;

	private Vector contentListeners;

	private Vector projectListeners;

	private Vector taskListeners;

	private Vector userListeners;

	private Vector groupListeners;

	private Vector roleListeners;

	NotificationManager (CMS cms) {

		notifyOn = false;
		contentListeners = new Vector();
		projectListeners = new Vector();
		taskListeners = new Vector();
		userListeners = new Vector();
		groupListeners = new Vector();
		roleListeners = new Vector();

		this.cms = cms;
	}

	public void startNotifications () {
		notifyOn = true;
	}

	public void stopNotifications () {
		notifyOn = false;
	}

	public void removeListeners () {
		contentListeners.clear();
		projectListeners.clear();
		taskListeners.clear();
		userListeners.clear();
		groupListeners.clear();
		roleListeners.clear();
	}

	public void addProjectListener (CMSEventListener listener) {
		// Adding the same listener again is ignored, so it gets one call per event rather than one
		// per registration.
		if (! projectListeners.contains(listener)) {
			projectListeners.add(listener);
		}
	}

	public void removeProjectListener (CMSEventListener listener) {
		projectListeners.remove(listener);
	}

	public void addTaskListener (CMSEventListener listener) {
		if (! taskListeners.contains(listener)) {
			taskListeners.add(listener);
		}
	}

	public void removeTaskListener (CMSEventListener listener) {
		taskListeners.remove(listener);
	}

	public void addContentItemListener (CMSEventListener listener) {
		if (! contentListeners.contains(listener)) {
			contentListeners.add(listener);
		}
	}

	public void removeContentItemListener (CMSEventListener listener) {
		contentListeners.remove(listener);
	}

	public void addGroupListener (CMSEventListener listener) {
		if (! groupListeners.contains(listener)) {
			groupListeners.add(listener);
		}
	}

	public void removeGroupListener (CMSEventListener listener) {
		groupListeners.remove(listener);
	}

	public void addRoleListener (CMSEventListener listener) {
		if (! roleListeners.contains(listener)) {
			roleListeners.add(listener);
		}
	}

	public void removeRoleListener (CMSEventListener listener) {
		roleListeners.remove(listener);
	}

	public void addUserListener (CMSEventListener listener) {
		if (! userListeners.contains(listener)) {
			userListeners.add(listener);
		}
	}

	/**
	 * Returns a fresh empty Vector when notifications are off or the object matches no known kind,
	 * so callers test isEmpty instead of null. Otherwise it returns the live registration list
	 * itself.
	 */
	private Vector findListeners (IBobObject o) {

		if (!notifyOn) {
			return new Vector();
		}

		Vector listeners = null;
		// The checks run in this order and the first match wins, so an object matching several
		// types goes only to the earliest matching list.
		if (o instanceof Content) {
			listeners = contentListeners;
		} else if (o instanceof com.garderen.common.client.bob.Project) {
			listeners = projectListeners;
		} else if (o instanceof com.garderen.common.client.bob.Task) {
			listeners = taskListeners;
		} else if (o instanceof com.garderen.common.client.bob.Group) {
			listeners = groupListeners;
		} else if (o instanceof com.garderen.common.client.bob.Role) {
			listeners = roleListeners;
		} else if (o instanceof Vuid) {
			listeners = userListeners;
		}
		return (listeners == null)? new Vector() : listeners;
	}

	/* package */
	void notifyListeners (Vector listeners, CMSEvent evt) {

		// Listeners are called one after another on the calling thread, and an exception from one
		// keeps the later ones from being called.
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			CMSEventListener listener = (CMSEventListener) e.nextElement();
			listener.notify(evt);
		}
	}

	public void removeUserListener (CMSEventListener listener) {
		userListeners.remove(listener);
	}

	/**
	 * Depends only on the on/off switch, not on the id, the attributes or the session.
	 */
	public boolean interestedInCreate (String oid, DictAttr attrs,
									   int session) {
		return notifyOn;
	}

	public void objectCreated (IBobObject o, DictAttr attrs, int session) {

		// The listener lookup comes before createObject, so no CMS wrapper is built when nobody is
		// listening.
		Vector listeners = findListeners(o);
		if (listeners.isEmpty()) {
			return;
		}

		CMSObject obj = cms.createObject(o);

		CMSEvent evt = new CMSEvent(obj, session,
									CMSEvent.NOTIFY_CREATE, CMSEvent.NO_CHANGES);

		notifyListeners(listeners,evt);

	}

	public boolean interestedInChange (String oid, DictAttr attrs,
									   int session) {
		return notifyOn;
	}

	public void objectChanged (IBobObject o, DictAttr changes, int session) {

		Vector listeners = findListeners(o);
		if (listeners.isEmpty()) {
			return;
		}

		CMSObject obj = cms.createObject(o);
		// The changed attribute names become the event's change list. With no changes dict or no
		// key list it falls back to NO_CHANGES.
		StringList strList = (changes != null)? changes.keyList() : null;
		String[] strArray = (strList != null)? strList.toArray()
			: CMSEvent.NO_CHANGES;

		CMSEvent evt = new CMSEvent(obj, session, CMSEvent.NOTIFY_CHANGE, strArray);

		notifyListeners(listeners, evt);

	}

	public void objectDeleted (IBobObject o, int session) {

		// Disposal happens before the listener check, so the cached wrapper is dropped even when
		// nobody listens. Listeners then receive the disposed object, or null if none was found.
		CMSObject obj = cms.findObject(o);
		if (obj != null) {
			cms.disposeObject(obj);
		}

		Vector listeners = findListeners(o);
		if (listeners.isEmpty()) {
			return;
		}

		CMSEvent evt = new CMSEvent(obj, session, CMSEvent.NOTIFY_DELETE,
									CMSEvent.NO_CHANGES);

		notifyListeners(listeners, evt);

	}

	/**
	 * Deletions known only by id are accepted and ignored.
	 */
	public void objectDeleted (String oid, int session) {
	}

}
