/*
 * Mutable holder of a mode number and start and end long values; all default to 0, and the setters
 * do no checks, so end may precede start.
 */
package com.lornevan.superprofile.state;

public final class ScheduleEntry {
  
     private int mode;
     private long start;
     private long end;

     public final int getMode() {
           return mode;
     }

     public final void setMode(int mode) {
           this.mode = mode;
     }

     public final void setStart(long start) {
           this.start = start;
     }

     public final long getStart() {
           return start;
     }

     public final void setEnd(long end) {
           this.end = end;
     }

     public final long getEnd() {
           return end;
     }
     
}
