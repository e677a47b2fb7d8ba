/*
 * Five fixed interval units, from month down to minute, each a shared constant built from its own
 * integer code. The private constructor keeps callers from making more, and each isX test compares
 * the stored code with one unit's value.
 */
package com.garderen.cms.client.beans;

public final class IntervalType extends EnumObject {

	public static final int MONTH_VAL = 1;

	public static final int WEEK_VAL  = 2;

	public static final int DAY_VAL   = 3;

	public static final int HOUR_VAL  = 4;

	public static final int MINUTE_VAL = 5;

	public static final IntervalType MONTH = new IntervalType(MONTH_VAL);

	public static final IntervalType WEEK = new IntervalType(WEEK_VAL);

	public static final IntervalType DAY = new IntervalType(DAY_VAL);

	public static final IntervalType HOUR = new IntervalType(HOUR_VAL);

	public static final IntervalType MINUTE = new IntervalType(MINUTE_VAL);

	/**
	 * True only for MONTH, the single constant built from MONTH_VAL.
	 */
	public boolean isMonth () {
		return _val == MONTH_VAL;
	}

	public boolean isDay () {
		return _val == DAY_VAL;
	}

	public boolean isWeek () {
		return _val == WEEK_VAL;
	}

	public boolean isHour () {
		return _val == HOUR_VAL;
	}

	public boolean isMinute () {
		return _val == MINUTE_VAL;
	}

	private IntervalType (int val) {
		super(val);
	}

}
