/*
 * Immutable pair of an int id and a long time, both fixed by the constructor.
 */
package com.lornevan.superprofile.state;

public final class TimedId {
  
  private int id;
  private long time;
  
  public TimedId(int id, long time) {
    this.time = time;
    this.id = id;
  }
  
  public final int getId() {
    return id;
  }

  public final long getTime() {
    return time;
  }
}
