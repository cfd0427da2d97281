/*
 * Paged picker that fetches matching objects from the server page by page and hands the chosen
 * object's id back to the caller's ArmyScenario. init reads the target, the title and a filter
 * mode from args. Mode 1 sends one filter and reads rows as abilities; mode 2 sends three filters
 * and reads rows as rewards. Each page change sends "gsuob" with the filters, the page and the
 * scale, and the reply sets the total count and the rows of that page.
 */
package unnamed;

public final class ObjectListMenu extends PagedMenu {

  private NamedValue[] filters;
  /**
   * Controls both which filters go into the request and how reply rows are parsed and later cast.
   * Any other value sends no filters.
   */
  private short filterMode;
  private Fragment[] rows;
  private ArmyScenario target;

  public ObjectListMenu(GameContext2 context) {
    super(context);
  }

  public void init(short kind, ObjectList args) {
    if (kind == 1) {
      target = (ArmyScenario) args.get(0);
      final String title = (String) args.get(1);
      filterMode = args.getShort(2);

      if (filterMode == 1) {
        filters = new NamedValue[] { new NamedValue("ity", args.getInt(3)) };
      } else if (filterMode == 2) {
        final int ua = args.getInt(3);
        final int va = args.getInt(4);
        final int wa = args.getInt(5);
        filters = new NamedValue[] {
          new NamedValue("scma", ua),
          new NamedValue("scmp", va),
          new NamedValue("scmd", wa)
        };
      } else {
        filters = new NamedValue[0];
      }

      titleBar.setTitle(title, false);
      super.setPageInfo(new ScaledOption(settings.getContentArea()));
      super.resetOffset();
    }
  }

  public void onResponse(PacketReader reader, String request) {
    if (request == "gsuob") {
      // Records which page the rows belong to before they are parsed.
      currentPage = offset;
      totalItems = reader.readShort();
      if (totalItems == 0) {
        navigator.back();
        dialogs.showMessage("Нет подходящих предметов");
      }

      // The row count is a single byte. In a mode other than 1 or 2 the entries stay null.
      rows = new Fragment[reader.readByte()];
      for (int i = 0; i < rows.length; ++i) {
        if (filterMode == 1) {
          rows[i] = GameUtils.readAbility(reader);
        } else if (filterMode == 2) {
          rows[i] = GameUtils.readReward(reader);
        }
      }

      super.setItems(rows, true);
    }
  }

  protected void onAction(TextBlock bar) {
    if (bar == commands) {
      final ObjectList actions = new ObjectList();
      // Rebuilds the command bar's lines from the base class each time before it is shown.
      super.addCommands(actions);
      commands.setLines(actions);
    }

    menuFactory.show(bar);
  }

  protected void onItemSelected(int index, String name) {
    int itemId = 0;
    if (filterMode == 1) {
      // The cast matches how onResponse parsed rows in the same mode.
      final Effect item = (Effect) rows[index];
      itemId = item.id;
    } else if (filterMode == 2) {
      final StatBonus item = (StatBonus) rows[index];
      itemId = item.id;
    }
    // When the mode is neither 1 nor 2, id 0 is added.
    target.data.addInt(itemId);
    navigator.send(target);
  }

  protected void onPageChanged(int newPage, int scale) {
    final RequestBuilder request = new RequestBuilder("gsuob");
    for (int i = 0; i < filters.length; ++i) {
      final NamedValue filter = filters[i];
      request.setInt(filter.label, filter.value);
    }

    // The filters come first, then the requested page and the scale given by the pager.
    request.setInt("pl", newPage);
    request.setInt("c", scale);

    sender.send(request);
  }
}
