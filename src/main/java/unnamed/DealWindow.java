/*
 * Shows a deal together with a report comparing two players' passwords and emails, and lets the
 * user fine the deal. Init either takes an existing deal and requests its report by id, or builds
 * a deal from two player ids and requests a comparison. Both replies fill the same two-row list.
 * Fining goes through a confirmation dialog, and once the server answers, the deal is marked and
 * the screen returns.
 */
package unnamed;

public final class DealWindow extends SelectableMenu {
    
    private TransferLine deal;
    private MatchReportLine dealResult;

    public DealWindow(GameContext2 frame) {
        super(frame);
    }

    public final void init(short packetId, ObjectList data) {
        // Packet -1 passes an existing deal object, while -2 passes two player ids instead.
        if (packetId == -1) {
            deal = (TransferLine) data.get(0);
            titleBar.setTitle("Информация о сделке", false);
            
            RequestBuilder request = new RequestBuilder("gudei");
            request.setInt("id", deal.rank);
            sender.send(request);

        } else if (packetId == -2) {
            int senderId = data.getInt(0);
            int recipientId = data.getInt(1);
            
            titleBar.setTitle("Проверка игроков", false);
            
            deal = new TransferLine(senderId, recipientId);
            
            RequestBuilder request = new RequestBuilder("cpmh");
            request.setInt("fid", senderId);
            request.setInt("sid", recipientId);
            sender.send(request);
        }
    }

    public final void onResponse(PacketReader decoder, String command) {
        // Both lookups answer in the same layout, read in this order: two booleans, a decimal, then
        // an int.
        if (command == "gudei" || command == "cpmh") {
            // The report records the rank of the deal shown above it.
            int dealId = deal.rank;
            MatchReportLine result = new MatchReportLine();
            result.passwordMatch = decoder.readBoolean();
            result.emailMatch = decoder.readBoolean();
            result.percent = decoder.readDouble(2, 100.0);
            result.matchCount = decoder.readInt();
            result.dealId = dealId;
            dealResult = result;
            setItems(new Fragment[] { deal, dealResult }, false);
            
        } else if (command == "fude") {
            // Icon type 2 is set on the deal object this screen holds before leaving.
            deal.iconType = 2;
            navigator.back();
        }
    }

    protected final void onItemSelected(int index, String menuName) {
    }

    public final SoftKeyTexts getMenu() {
        SoftKeyTexts texts = super.getMenu();
        texts.leftText = "Оштрафовать";
        return texts;
    }

    public final void handleCommand(short selectedIndex) {
        // Selection 1 opens the fine confirmation, and every other selection keeps the inherited
        // handling.
        if (selectedIndex == 1) {
            dialogs.show("Оштрафовать", (short) 1);
        } else {
            super.handleCommand(selectedIndex);
        }
    }

    // Called when the fine dialog is confirmed.
    public final void onConfirm(short confirmed) {
        if (confirmed == 1) {
            RequestBuilder request = new RequestBuilder("fude");
            request.setInt("id", deal.rank);
            sender.send(request);
        }
    }
}
