/*
 * Lets the player flip a flag on each unit passed in at init and sends the choices to the server.
 * A command opens a confirmation dialog, and confirming state 1 sends an "snccd" request. The
 * reply's point is passed to navigator target 100.
 */
package unnamed;

public final class ArmyDeployScreen extends SelectableMenu
{
  /**
   * One entry per CharacterStats from init, in the same order; onConfirm reads ids and flags from
   * it by index.
   */
  private ScoreItem[] units;

  public ArmyDeployScreen(GameContext2 context)
  {
    super(context);
  }

  public final void init(short state, ObjectList params)
  {
    if (state == 1)
    {
      CharacterStats[] unitStats = (CharacterStats[])params.get(0);

      units = new ScoreItem[unitStats.length];
      for (int i = 0; i < units.length; i++) {
        units[i] = new ScoreItem(unitStats[i], 0);
      }
      titleBar.setTitle("Агрессивность юнитов", true);
      setScrollSteps(new BaseOptions());
      setItems(units, true);
    }
  }

  public final void onResponse(PacketReader reader, String tag)
  {
    if (tag == "snccd")
    {
      Point status = pointReader.loadPartial(reader, false, true);
      // the map (100) centres on the cell of the cup's battle
      ObjectList result = new ObjectList(2);
      result.add(status);
      navigator.send((short)100, (short)11, result, false);
    }
  }

  public final void handleCommand(short state)
  {
    if (state == 1)
    {
      // Only opens the dialog; the request itself is built in onConfirm for the same state 1.
      dialogs.show("Начать расстановку", (short)1);
    } else if (state == 2)
    {
      navigator.back();
    }
  }

  public final void onConfirm(short state)
  {
    if (state == 1)
    {
      // Parallel arrays: entry i of both describes units[i], so the server pairs each strength
      // with its flag by position.
      int[] ids = new int[units.length];
      int[] selected = new int[units.length];
      for (int i = 0; i < units.length; i++)
      {
        ids[i] = units[i].score.strength;
        selected[i] = units[i].selected;
      }

      RequestBuilder request = new RequestBuilder("snccd");
      request.setInts("ids", ids);
      request.setInts("ag", selected);
      sender.send(request);
    }
  }

  protected final void onItemSelected(int selection, String object)
  {
    // XOR with 1 flips the flag, 0 to 1 and 1 to 0; this value is what onConfirm sends under "ag".
    units[selection].selected ^= 1;
  }
}
