/*
 * Three day-of-month kinds, DATE, WEEK_AND_DAY and LAST, as shared TaskDay instances with codes 0,
 * 1 and 2. The private constructor keeps these the only instances, and each isX method compares
 * the code.
 */
package com.garderen.cms.client.beans;

public final class DayOfMonth extends TaskDay {
  
  public static final int DATE_VAL = 0;
  public static final int WEEK_AND_DAY_VAL = 1;
  public static final int LAST_VAL = 2;

  public static final DayOfMonth DATE = new DayOfMonth(DATE_VAL);
  public static final DayOfMonth WEEK_AND_DAY = new DayOfMonth(WEEK_AND_DAY_VAL);
  public static final DayOfMonth LAST = new DayOfMonth(LAST_VAL);

  public boolean isDate() {
    return _val == DATE_VAL;
  }
  
  public boolean isWeekAndDay() {
    return _val == WEEK_AND_DAY_VAL;
  }
  
  public boolean isLast() {
    return _val == LAST_VAL;
  }
  
  private DayOfMonth(int val) {
    super(val);
  }

}
