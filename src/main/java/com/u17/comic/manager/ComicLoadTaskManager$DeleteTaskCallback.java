package com.u17.comic.manager;

public abstract interface ComicLoadTaskManager$DeleteTaskCallback
{
  /**
   * The message may be null. For one delete this can run twice: at once with the start result,
   * then with the final result.
   */
  public abstract void run(boolean success, String message);
}
