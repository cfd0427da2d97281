/*
 * Shows a paged list of attack and defence history entries loaded from the server. A page change
 * sends "gccah" with the new and old page. The reply gives the total count and that page's
 * entries, which replace the shown items. Entries without results get a fixed hint instead of
 * stats.
 */
package unnamed;

public final class AttackHistoryScreen2 extends PagedMenu
{
  public AttackHistoryScreen2(GameContext2 context)
  {
    super(context);
  }

  public final void init(short state, ObjectList parameter)
  {
    if (state == 1)
    {
      titleBar.setTitle("История атак и обороны", false);
      ScaledOption pageInfo = new ScaledOption(settings.getContentArea());
      pageInfo.enabled = false;
      setPageInfo(pageInfo);
      resetOffset();
    }
  }

  public final void onResponse(PacketReader reader, String tag)
  {
    if (tag == "gccah")
    {
      // The count across all pages, read before this page's entries.
      totalItems = reader.readInt();

      // The entry count is one byte, and each entry's fields follow in a fixed order: kind, on,
      // label, enabled, then stats.
      ToggleItem[] items = new ToggleItem[reader.readByte()];
      for (int i = 0; i < items.length; i++)
      {
        ToggleItem item = new ToggleItem();
        item.kind = reader.readByte();
        item.on = reader.readBoolean();
        item.label = reader.readString();
        item.enabled = reader.readBoolean();

        // Unfinished entries carry no stats, so readStats is skipped for them; reading it anyway
        // would shift every later entry.
        if (!item.enabled) {
          item.hint = "Ещё не закончена";
        } else {
          item.hint = Stats.format(GameUtils.readStats(reader), true, false);
        }
        items[i] = item;
      }
      setItems(items, false);
      currentPage = offset;
    }
  }

  /**
   * Selecting an entry has no effect on this screen.
   */
  protected final void onItemSelected(int index, String selection)
  {
  }

  protected final void onAction(TextBlock menu)
  {
    if (menu == commands)
    {
      // The command lines are replaced by only those the superclass adds; the menu is shown in
      // either case.
      ObjectList trimmedMenu = new ObjectList();
      super.addCommands(trimmedMenu);
      commands.setLines(trimmedMenu);
    }

    menuFactory.show(menu);
  }

  protected final void onPageChanged(int newPage, int oldPage)
  {
    // Both pages go to the server: "pl" carries the new page and "c" the one being left.
    RequestBuilder request = new RequestBuilder("gccah");
    request.setInt("pl", newPage);
    request.setInt("c", oldPage);
    sender.send(request);
  }
}
