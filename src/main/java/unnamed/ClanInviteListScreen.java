/*
 * Lists the player's clan invitations page by page and lets the player accept or decline one. Page
 * changes send "gpci" with offset pl and count c, and that reply, like the one to "rci", fills the
 * list. Picking an invite opens the two-line menu, which asks for confirmation with code 1
 * (decline) or 2 (join). Declining sends "rci" with the clan name and the current page, so its
 * reply reloads that page. Joining sends "aci", and its reply sets the clan name and pushes screen
 * 17.
 */
package unnamed;

public final class ClanInviteListScreen extends PagedMenu {

  private ClanItem[] clanInvites;
  private ClanItem selectedInvite;
  private final TextBlock inviteMenu;

  public ClanInviteListScreen(GameContext2 context) {
    super(context);
    inviteMenu = menuFactory.create(new String[] {
      "Вступить в клан",
      "Отклонить"
    });
  }

  public void init(short context, ObjectList params) {
    if (context == 1) {
      titleBar.setTitle("Приглашения в клан", true);
      ScaledOption pageInfo = new ScaledOption(settings.getContentArea());
      pageInfo.enabled = false;
      setPageInfo(pageInfo);
      resetOffset();
    }
  }

  public void onResponse(PacketReader input, String context) {
    if (context == "gpci" || context == "rci") {
      // Reply layout: the overall invite total, then a byte count for this page, then two strings
      // per invite; totalItems holds the overall total, while clanInvites holds only this page.
      int count = input.readSmallShort();
      totalItems = count;
      byte len = input.readByte();
      clanInvites = new ClanItem[len];
      for (int i = 0; i < clanInvites.length; i++) {
        ClanItem invite = new ClanItem(input.readString(), input.readString());
        clanInvites[i] = invite;
      }
      // offset was set to the current page before a decline was sent, so the list returns to the
      // same page.
      currentPage = offset;
      setItems(clanInvites, true);
      return;
    } else
    if (context == "aci") {
      player.clanName = selectedInvite.name;
      navigator.push((short) 17);
      return;
    }
  }

  public void onConfirm(short context) {
    if (context == 1) {
      offset = currentPage;
      RequestBuilder request = new RequestBuilder("rci");
      request.setEncoded("cln", selectedInvite.name);
      request.setInt("pl", offset);
      request.setInt("c", pageSize);
      sender.send(request);
      return;
    } else
    if (context == 2) {
      RequestBuilder request = new RequestBuilder("aci");
      request.setEncoded("cln", selectedInvite.name);
      sender.send(request);
      return;
    }
  }

  public void onCommand(TextBlock menu, String label) {
    if (menu == inviteMenu) {
      if (label.equals("Отклонить")) {
        dialogs.show(new StringBuffer("Отклонить приглашение в клан ").append(selectedInvite.name).toString(), (short) 1);
        return;
      } else
      if (label.equals("Вступить в клан")) {
        dialogs.show(new StringBuffer("Вступить в клан ").append(selectedInvite.name).toString(), (short) 2);
        return;
      }
    } else
      super.onCommand(menu, label);
  }

  protected void onItemSelected(int index, String value) {
    // index is the position within the current page's array, not within the overall list.
    selectedInvite = clanInvites[index];
    onAction(inviteMenu);
  }

  protected void onAction(TextBlock menu) {
    // Only the base commands menu has its lines rebuilt before it is shown; inviteMenu keeps its
    // two fixed lines.
    if (menu == commands) {
      ObjectList options = new ObjectList();
      super.addCommands(options);
      commands.setLines(options);
    }
    menuFactory.show(menu);
  }

  protected void onPageChanged(int pageNumber, int pageSize) {
    RequestBuilder request = new RequestBuilder("gpci");
    request.setInt("pl", pageNumber);
    request.setInt("c", pageSize);
    sender.send(request);
  }
}
