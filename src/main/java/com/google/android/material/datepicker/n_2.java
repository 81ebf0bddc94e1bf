package com.google.android.material.datepicker;

/** A month calendar's selector mode, 1 for the day grid and 2 for the year list (Material keeps its MaterialCalendar internals private). */
public class n_2 {
    public int e = 1;

    public void g(int mode) {
        e = mode;
    }
}
