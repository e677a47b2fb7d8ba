package com.garderen.cms.client.beans;

import com.garderen.common.client.util.BobAttr;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.IntAttr;
import com.garderen.common.client.util.ListAttr;
import com.garderen.common.client.util.VDate;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * <P>
 * The <code>TaskSchedule</code> class represents a
 * schedule or period for executing a task.
 * </p>
 */
public class TaskSchedule {
    /**
     * Dictionary keys and rate names shared with the server. The constructor and toAttr both
     * depend on them, so their spelling must match exactly.
     */
    private static final String EFFECTIVE = "Effective";
    private static final String INTERVAL  = "Interval";
    private static final String RATE      = "Rate";
    private static final String MONTHLY   = "Monthly";
    private static final String WEEKLY    = "Weekly";
    private static final String DAILY     = "Daily";
    private static final String HOURLY    = "Hourly";
    private static final String MINUTELY  = "Minutely";
    private static final String TIMES     = "Times";
    private static final String UNTIL     = "Until";

    /**
     * Both stay null until set. Once set, their seconds have been cleared by dateToCalendar.
     */
    private Calendar due;
    private Calendar until;
    /**
     * Stays 0 until set. setIntervalSize rejects values below 1, but the dictionary constructor
     * copies whatever the server sends.
     */
    private int      intervalSize;
    private IntervalType  intervalType;
    private int      on;  // Weekday bit mask or day-of-month mode, depending on the type

    /**
     * <P>
     * Class constructor
     * </p>
     */
    public TaskSchedule() {
        this.intervalSize = 0;
        this.intervalType = IntervalType.DAY;
    }

    /**
     * Only keys that are present are read. This constructor does not run the public one, so
     * without a Rate key intervalType stays null instead of DAY.
     */
    TaskSchedule(DictAttr dict)
    throws IllegalArgumentException {
        if (dict.containsKey(EFFECTIVE)) {
            VDate d = dict.getDate(EFFECTIVE);
            due = dateToCalendar(d.toDate());
        }
        if (dict.containsKey(INTERVAL)) {
            IntAttr intAttr = dict.getInt(INTERVAL);
            intervalSize = intAttr.getValue();
        }
        // An unrecognized rate string falls back to DAY.
        if (dict.containsKey(RATE)) {
            String rate = dict.getString(RATE);
            if (rate.equals(MONTHLY))
                intervalType = IntervalType.MONTH;
            else if (rate.equals(WEEKLY))
                intervalType = IntervalType.WEEK;
            else if (rate.equals(DAILY))
                intervalType = IntervalType.DAY;
            else if (rate.equals(HOURLY))
                intervalType = IntervalType.HOUR;
            else if (rate.equals(MINUTELY))
                intervalType = IntervalType.MINUTE;
            else
                intervalType = IntervalType.DAY;
        }
        // Monthly modes: 0 is the same date each month, 1 is the nth weekday, 2 is the last day.
        // Weekly: bit i stands for day i+1.
        on = 0;
        if (dict.containsKey(TIMES)) {
            BobAttr attr = dict.get(TIMES);
            // A Times value that is not a list throws, with the whole dictionary text as the
            // message.
            if (!(attr instanceof ListAttr))
                throw new IllegalArgumentException(dict.toString());
            ListAttr masterList = (ListAttr)attr;

            // A monthly schedule needs exactly one five-element entry. Its first two elements must
            // be ints: day of month and weekday.
            if (intervalType == IntervalType.MONTH) {
                if (masterList.size() != 1)
                    throw new IllegalArgumentException(dict.toString());
                ListAttr list = masterList.listAt(0);
                if (list.size() != 5)
                    throw new IllegalArgumentException(dict.toString());
                if (!(list.elementAt(0) instanceof IntAttr)
                ||  !(list.elementAt(1) instanceof IntAttr))
                    throw new IllegalArgumentException(dict.toString());
                int dom = list.intAt(0).getValue();
                int dow = list.intAt(1).getValue();

                // A nonzero weekday takes precedence over day 31. So [31,2,...] gives mode 1,
                // [31,0,...] gives 2, and [15,0,...] gives 0.
                if (dow != 0)
                    on = DayOfMonth.WEEK_AND_DAY_VAL;
                else if (dom == 31)
                    on = DayOfMonth.LAST_VAL;
                else
                    on = DayOfMonth.DATE_VAL;
            } else if (intervalType == IntervalType.WEEK) {
                // Each weekly entry is a four-element list that starts with the day number.
                // Repeated days set the same bit, and days outside 1..7 are ignored. Days 1 and 3
                // give 1|4 = 5.
                Enumeration enumeration = masterList.elements();
                while (enumeration.hasMoreElements()) {
                    attr = (BobAttr) enumeration.nextElement();
                    if (!(attr instanceof ListAttr)
                    ||  ((ListAttr)attr).size() != 4)
                        throw new IllegalArgumentException(dict.toString());
                    int dow = ((ListAttr)attr).intAt(0).getValue();
                    // Day 1..7 maps to bit 0..6 of the mask
                    switch (dow) {
                        case 1: on |= DayOfWeek.MONDAY_VAL; break;
                        case 2: on |= DayOfWeek.TUESDAY_VAL; break;
                        case 3: on |= DayOfWeek.WEDNESDAY_VAL; break;
                        case 4: on |= DayOfWeek.THURSDAY_VAL; break;
                        case 5: on |= DayOfWeek.FRIDAY_VAL; break;
                        case 6: on |= DayOfWeek.SATURDAY_VAL; break;
                        case 7: on |= DayOfWeek.SUNDAY_VAL; break;
                    }
                }
            }
        }
        if (dict.containsKey(UNTIL)) {
            VDate d = dict.getDate(UNTIL);
            until = dateToCalendar(d.toDate());
        }
    }

    /**
     * Only due is required. Without it the result is an empty dictionary, with no rate or times.
     */
    DictAttr toAttr() throws FailException {
        DictAttr dict = new DictAttr();
        if (due == null)
            return dict;

        int dayInMonth = due.get(Calendar.DAY_OF_MONTH);
        // Which occurrence of its weekday the due date is in its month: days 1-7 are the first,
        // 8-14 the second, and so on, whatever the locale's first day of week.
        int weekInMonth = due.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        // Calendar numbers Sunday 1 through Saturday 7. After the shift: Sunday is 1-1=0, then
        // becomes 7; Wednesday is 4-1=3.
        int dayInWeek = due.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayInWeek == 0) dayInWeek = 7;
        int hourInDay = due.get(Calendar.HOUR_OF_DAY);
        int minuteInHour = due.get(Calendar.MINUTE);
        dict.put(EFFECTIVE, new VDate(due.getTime()));
        dict.put(INTERVAL, intervalSize);
        ListAttr times = new ListAttr();
        ListAttr list = new ListAttr();

        // Stays empty if intervalType is null or unrecognized. In that case Times is sent as an
        // empty list.
        String rate = "";

        if (intervalType == IntervalType.MONTH) {
            rate = MONTHLY;
        // Entry layout is [day, weekday, hour, minute, 0], the same one the constructor reads
        // back. Mode 0 sends weekday 0.
        if (on == DayOfMonth.DATE_VAL) {
            list.add(dayInMonth);
            list.add(0);
            list.add(hourInDay);
            list.add(minuteInHour);
            list.add(0);
            times.add(list);
        } else if (on == DayOfMonth.WEEK_AND_DAY_VAL) {
            // The constructor reads a nonzero second slot back as mode 1.
            list.add(weekInMonth);
            list.add(dayInWeek);
            list.add(hourInDay);
            list.add(minuteInHour);
            list.add(0);
            times.add(list);
        } else if (on == DayOfMonth.LAST_VAL) {
            // Day 31 with weekday 0 reads back as mode 2.
            list.add(31);
            list.add(0);
            list.add(hourInDay);
            list.add(minuteInHour);
            list.add(0);
            times.add(list);
        } else
            throw new FailException("Invalid 'on' value for montly task");
        } else if (intervalType == IntervalType.WEEK) {
        rate = WEEKLY;
        // A weekly schedule needs at least one day bit.
        if ( on == 0 )
            throw new FailException("Invalid 'on' value for weekly task");
        // i walks the bits 1, 2, 4 ... 64 while j counts days 1..7, giving one entry per set bit.
        // For example, on=5 gives entries for days 1 and 3. Bits above 64 are ignored.
        int i=1, j=1;
        while (i <= DayOfWeek.SUNDAY_VAL) {
            if ((on & i) != 0) {
            list = new ListAttr();
            list.add(j);
            list.add(hourInDay);
            list.add(minuteInHour);
            list.add(0);
            times.add(list);
            }
            i = i << 1;
            j++;
        }
        } else if (intervalType == IntervalType.DAY) {
        rate = DAILY;
        list.add(hourInDay);
        list.add(minuteInHour);
        list.add(0);
        times.add(list);
        } else if (intervalType == IntervalType.HOUR) {
        rate = HOURLY;
        list.add(minuteInHour);
        list.add(0);
        times.add(list);
        } else if (intervalType == IntervalType.MINUTE) {
        rate = MINUTELY;
        // The minutely rate sends a bare 0 rather than a nested list.
        times.add(0);
        }
        dict.put(RATE, rate);
        dict.put(TIMES, times);

        if (until != null)
            dict.put(UNTIL, new VDate(until.getTime()));

        return dict;
    }

    /**
     * <P>
     * Returns a date when the task should be due.
     * </p>
     *
     * <p>
     * @return Date The first time a repeating task will execute
     * </p>
     */
    public Date getDue() { return due == null ? null : due.getTime(); }

    /**
     * <P>
     * Returns the interval size, which is a function of
     * <code>intervalType</code>.
     * </p>
     *
     * <p>
     * @return int A numeric size represeting the task interval,
     * which changes depending on the value of <code>IntervalType</code>
     * </p>
     */
    public int getIntervalSize() { return intervalSize; }

    /**
     * <P>
     * Returns the interval type for this schedule object.
     * Types handled by the schedule are:
     * </p>
     *
     * <ul>
     *   <li>MONTH
     *   <li>WEEK
     *   <li>DAY
     *   <li>HOUR
     *   <li>MINUTE
     * </ul>
     *
     * @return IntervalType The interval type
     */
    public IntervalType getIntervalType() { return intervalType; }

    /**
     * Returns the days on which the task should be executed.
     * For a weekly interval this is a bit mask of weekdays; for a
     * monthly interval it selects how the day of the month is chosen.
     *
     * @return int A mask value that you can interpret using
     * your own logic
     */
    public int getOn() {
        return on;
    }

    /**
     * Returns the date when the task should expire.
     *
     * @return Date The final time a repeating task will execute
     */
    public Date getUntil() { return until == null ? null : until.getTime(); }

    /**
     * Sets the first date that the task should be executed.
     *
     * @param startDate The first date that the task should be executed
     */
    public void setDue(Date startDate) {
        // A null date throws NullPointerException in dateToCalendar, so a due date cannot be
        // cleared this way.
        due = dateToCalendar (startDate);
    }

    /**
     * <P>
     * Sets the interval (or amount of time) in between executing the task.
     * </p>
     *
     * @param size How often the task will be executed (value depends on what intervalType has been set to)
     * @throws IllegalArgumentException Invalid interval size specified
     *
     */
    public void setIntervalSize(int size)
    throws IllegalArgumentException {
        // Zero and negative sizes are rejected, for example setIntervalSize(0).
        if (size <= 0) {
            throw new IllegalArgumentException("Interval size must be greater than 0");
        }
        intervalSize = size;
    }

    /**
     * Sets the interval type that the task executes at.
     *
     * @param type The type of interval for executing the task
     *
     */
    public void setIntervalType(IntervalType type) {
        intervalType = type;
    }

    /**
     * Sets the days of the week when the task is executed.
     *
     * @param weekdays Weekly interval. An array containing the days
     * of the week that task should be executed; null leaves the
     * current value unchanged.
     */
    public void setOnWeekday(DayOfWeek[] weekdays) {
        // Null keeps the current mask. An empty array clears it to 0, which toAttr rejects for a
        // weekly interval. Repeated days leave the mask unchanged.
        if (weekdays == null) return;
        on = 0;
        for (int i=0; i<weekdays.length; i++) {
            on |= weekdays[i].getValue();
        }
    }

    /**
     * Sets the day of the month when the task is executed.
     *
     * @param monthday Monthly interval. Selects whether the task is
     * executed on the same date each month, on a specific occurrence
     * of a weekday in the month, or on the last day of the month.
     */
    public void setOnDayOfMonth(DayOfMonth monthday) {
        // A null argument throws NullPointerException. For a monthly interval, toAttr accepts only
        // 0, 1 or 2.
        on = monthday.getValue();
    }

    /**
     * Sets the date when the task should be stopped from
     * repeating.
     *
     * @param stopDate Final time a repeating task should execute
     */
    public void setUntil(Date stopDate) {
        until = dateToCalendar (stopDate); 
    }

    /**
     * Compares two TaskSchedule beans.
     *
     * @param schedule The schedule object to compare with this object
     */
    public boolean equals(Object schedule) {
        // A null argument fails the instanceof test and returns false.
        if (!(schedule instanceof TaskSchedule)) return false;
        TaskSchedule other = (TaskSchedule)schedule;

        // Check the time fields
        long dueMillis = due == null ? 0 : due.getTime().getTime();
        long untilMillis = until == null ? 0 : until.getTime().getTime();
        long otherDueMillis = other.due == null ? 0 : other.due.getTime().getTime();
        long otherUntilMillis = other.until == null ? 0 : other.until.getTime().getTime();
        // A null date compares as 0 milliseconds. Milliseconds are kept, so two dates in the same
        // minute can still differ.
        if (!(dueMillis == otherDueMillis)) return false;
        if (!(untilMillis == otherUntilMillis)) return false;

        if (intervalSize != other.intervalSize) return false;
        // Interval types are compared by identity.
        if (intervalType != other.intervalType) return false;

        if (on != other.on) return false;

        return true;
    }

    /**
     * Built from the same fields that equals compares, so equal schedules give equal hash codes.
     */
    public int hashCode() {
        return Long.hashCode(due == null ? 0 : due.getTime().getTime())
            ^ Long.hashCode(until == null ? 0 : until.getTime().getTime())
            ^ intervalSize ^ on ^ System.identityHashCode(intervalType);
    }

    // Converts a date to a calendar in the default time zone, with seconds cleared
    private Calendar dateToCalendar (Date date) {
        // The zone is fixed into the calendar here. Later changes to the default zone do not
        // change the hour and minute that toAttr sends.
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = new GregorianCalendar(tz);
        cal.setTime(date);
        // Only seconds are cleared, so 10:15:42.500 becomes 10:15:00.500.
        cal.set(Calendar.SECOND, 0);
        return cal;
    }
}
