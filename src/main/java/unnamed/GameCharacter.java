/*
 * Game item that adds only a string showing its id and name.
 */
package unnamed;

public final class GameCharacter extends GameItem
{
  public final String toString()
  {
    return "GameChar[id=" + id + ";name=" + name + "]";
  }
}
