/*
 * Shows the payment history as a paged list. init always sets the title and a disabled page-info
 * option. Context 1 resets the offset, while context -1 sends "depa" with an id from params, the
 * current offset and the page size. "gph" replies, requested from onPageChanged, and "depa"
 * replies are parsed the same way into PaymentLine rows, and selecting a row sends that line to
 * screen 64.
 */
package unnamed;

public final class PaymentHistoryScreen extends PagedMenu {

  private PaymentLine[] payments;

  public PaymentHistoryScreen(GameContext2 context) {
    super(context);
  }

  public void init(short context, ObjectList params) {
    titleBar.setTitle("История платежей", false);
    ScaledOption pageInfo = new ScaledOption(settings.getContentArea());
    pageInfo.enabled = false;
    setPageInfo(pageInfo);
    if (context == 1) {
      resetOffset();
      return;
    } else
    if (context == -1) {
      // The id is the first int in params, sent together with the current offset so the same page
      // comes back.
      int paymentId = params.getInt(0);
      RequestBuilder request = new RequestBuilder("depa");
      request.setInt("id", paymentId);
      request.setInt("pl", offset);
      request.setInt("c", pageSize);
      sender.send(request);
      return;
    }
  }

  public void onResponse(PacketReader input, String context) {
    if (context == "gph" || context == "depa") {
      // The short total drives paging, and the byte count sizes this page's array.
      int count = input.readShort();
      totalItems = count;
      byte len = input.readByte();
      payments = new PaymentLine[len];
      for (int i = 0; i < len; i++) {
        PaymentLine payment = new PaymentLine();
        // Fields are read in the reply's fixed order, ending with the stats block.
        payment.rowId = input.readInt();
        payment.status = input.readByte();
        payment.title = input.readString();
        payment.subtitle = input.readString();
        payment.customText = input.readString();
        payment.sum = input.readShort();
        payment.count = input.readShort();
        payment.dateText = input.readString();
        payment.prefix = input.readString();
        payment.suffix = input.readString();
        payment.item = GameUtils.readStats(input);
        payments[i] = payment;
      }
      // The page number is taken from the local offset and not from the reply.
      currentPage = offset;
      setItems(payments, true);
    }
  }

  protected void onItemSelected(int index, String value) {
    ObjectList args = new ObjectList(1);
    // The index points into the rows of the latest reply.
    args.add(payments[index]);
    navigator.send((short) 64, (short) 1, args, true);
  }

  protected void onAction(TextBlock menu) {
    if (menu == commands) {
      ObjectList options = new ObjectList();
      // The command menu holds only the base commands.
      super.addCommands(options);
      commands.setLines(options);
    }
    menuFactory.show(menu);
  }

  protected void onPageChanged(int pageNumber, int pageSize) {
    RequestBuilder request = new RequestBuilder("gph");
    request.setInt("pl", pageNumber);
    request.setInt("c", pageSize);
    sender.send(request);
  }
}
