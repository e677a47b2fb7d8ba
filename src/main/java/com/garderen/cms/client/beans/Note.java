package com.garderen.cms.client.beans;

import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.VDate;

import java.util.Date;

/**
 * User note with author, text and time. It can be read from a DictAttr and written back with
 * toAttr.
 */
public class Note {

	private String text = "";

	private Date when = null;

	private String who = "";

	/**
	 * Returns contents of this note, the actual
	 * information that was saved as the text of
	 * this note.
	 * @return Communication that this note contains.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns time when this note was attached,
	 * or null if it is not known.
	 * @return Date this note was attached to
	 * some referring object.
	 */
	public Date getWhen() {
		return when;
	}

	/**
	 * Returns the logon userid of the CMS user who
	 * added this note.
	 * @return Logon userid of the CMS user who added this note.
	 */
	public String getWho() {
		return who;
	}

	// package access:

	Note (DictAttr dict) {

		if (dict.containsKey("What")) {
			this.text = dict.getString("What");
		}
		if (dict.containsKey("When")) {
			this.when = dict.getDate("When").toDate();
		}
		if (dict.containsKey("Who")) {
			this.who = dict.getString("Who");
		}

	}

	/**
	 * The setters store null as given. toAttr later leaves out null or empty values.
	 */
	Note (String who, String text, Date when) {
		setWho(who);
		setText(text);
		setWhen(when);
	}

	DictAttr toAttr () {
		DictAttr dict = new DictAttr();
		// An empty or null text or author is left out. Reading the result back restores the ""
		// default, so a round trip stays consistent.
		if (text != null && text.length() > 0) {
			dict.add("What", text);
		}
		if (who != null && who.length() > 0) {
			dict.add("Who", who);
		}
		// A null time is left out, so a note read back from the result again has a null time.
		if (when != null) {
			dict.add("When", new VDate(when));
		}
		return dict;
	}

	void setText (String text) {
		this.text = text;
	}

	void setWhen (Date when) {
		this.when = when;
	}

	void setWho (String who) {
		this.who = who;
	}

}
