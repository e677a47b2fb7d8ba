/*
 * The seven weekdays as shared TaskDay instances whose codes are distinct bits, from Monday 1 to
 * Sunday 64. The private constructor keeps these seven the only instances.
 */
package com.garderen.cms.client.beans;

public final class DayOfWeek extends TaskDay {
  
  /**
   * Each code is a separate power of two, so several days fit in one int without overlap: Monday
   * and Friday together are 1|16 = 17.
   */
  public static final int MONDAY_VAL = 1;
  public static final int TUESDAY_VAL = 2;
  public static final int WEDNESDAY_VAL = 4;
  public static final int THURSDAY_VAL = 8;
  public static final int FRIDAY_VAL = 16;
  public static final int SATURDAY_VAL = 32;
  public static final int SUNDAY_VAL = 64;

  public static final DayOfWeek MONDAY = new DayOfWeek(MONDAY_VAL);
  public static final DayOfWeek TUESDAY = new DayOfWeek(TUESDAY_VAL);
  public static final DayOfWeek WEDNESDAY = new DayOfWeek(WEDNESDAY_VAL);
  public static final DayOfWeek THURSDAY = new DayOfWeek(THURSDAY_VAL);
  public static final DayOfWeek FRIDAY = new DayOfWeek(FRIDAY_VAL);
  public static final DayOfWeek SATURDAY = new DayOfWeek(SATURDAY_VAL);
  public static final DayOfWeek SUNDAY = new DayOfWeek(SUNDAY_VAL);

  /**
   * Each isX method tests with ==, so a combined value such as 17 matches none of them.
   */
  public boolean isMonday() {
    return _val == MONDAY_VAL;
  }
  
  public boolean isTuesday() {
    return _val == TUESDAY_VAL;
  }
  
  public boolean isWednesday() {
    return _val == WEDNESDAY_VAL;
  }
  
  public boolean isThursday() {
    return _val == THURSDAY_VAL;
  }
  
  public boolean isFriday() {
    return _val == FRIDAY_VAL;
  }

  public boolean isSaturday() {
    return _val == SATURDAY_VAL;
  }

  public boolean isSunday() {
    return _val == SUNDAY_VAL;
  }
  
  private DayOfWeek(int val) {
    super(val);
  }

}
