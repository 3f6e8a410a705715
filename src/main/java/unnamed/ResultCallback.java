/*
 * Receives a task's result map, with entries such as tasktype and errcode.
 */
package unnamed;

import java.util.Map;

public interface ResultCallback
{
  public abstract void onResult(Map map);
}
