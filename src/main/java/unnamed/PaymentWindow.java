/*
 * Shows one payment's details and lets players with flag 2 confirm or reject it while its status
 * is 0. It also offers messaging the payer or deleting the payment. Confirming or rejecting first
 * asks for the credited sum, then sends it with the row id. The reply writes the sum, coins, new
 * status and current nickname into the payment row and goes back. The chosen action and the
 * entered sum are kept in fields between these steps because the reply handler needs both.
 */
package unnamed;

public final class PaymentWindow extends BaseScreen {

    /**
     * Indexed by payment.status, where 0 is the state canEdit and getMenu test for, and 1 and 2
     * are the values onResponse writes for confirm and reject.
     */
    private static final String[] statusNames = { "Создан", "Подтверждён", "Отклонён" };

    private final MessageSender2 messenger;
    private final TextInputForm amountInput;
    private final TextBlock actionMenu;
    
    private PaymentLine payment;
    private boolean confirmed;
    private int amount;

    public PaymentWindow(GameContext2 frame, MessageSender2 messenger) {
        super(frame);
        
        this.messenger = messenger;
        
        actionMenu = menuFactory.create(new String[] { "Подтвердить", "Отклонить", "Написать", "Удалить" });
        amountInput = new TextInputForm(10, "Сумма платежа");
    }

    public final void init(short id, ObjectList data) {
        if (id == 1) {
            payment = (PaymentLine) data.get(0);
            titleBar.setTitle("Информация о платеже", false);
        }
    }

    public final void onResponse(PacketReader decoder, String command) {
        if (command == "acpa" || command == "rejp") {
            payment.sum = amount;
            // Coins are read from the reply only on confirmation. A rejection sets them to 0 and
            // reads nothing more.
            payment.count = confirmed ? (int) decoder.readShort() : 0;
            payment.status = (confirmed == true ? 1 : 2);
            payment.suffix = player.nickname;
            
            navigator.back();
        } else if (command == "sme") {
            dialogs.showMessage("Успешно сделано");
        }
    }

    public final void paint(GraphicsContext graphics, Bounds bounds, int top) {
        int positionX = bounds.padding;
        // Each row is drawn one lineHeight below the previous one, starting at the given top.
        int y = top;
        graphics.setColor(Colors.silver);

        graphics.drawText("Статус: " + statusNames[payment.status], positionX, y); y += bounds.lineHeight;
        graphics.drawText("Сумма: " + payment.title, positionX, y); y += bounds.lineHeight;
        graphics.drawText("Кошелёк: " + payment.subtitle, positionX, y); y += bounds.lineHeight;
        graphics.drawText("Дата и время: " + payment.customText, positionX, y); y += bounds.lineHeight;
        graphics.drawText("Плательщик: " + payment.prefix, positionX, y); y += bounds.lineHeight;
        graphics.drawText("Получатель: " + payment.dateText, positionX, y); y += bounds.lineHeight;
        graphics.drawText("Зачисленная сумма: " + payment.sum + "руб.", positionX, y); y += bounds.lineHeight;
        graphics.drawText("Зачисленные монеты: " + payment.count, positionX, y); y += bounds.lineHeight;
        graphics.drawText("Дата регистрации: " + Stats.format(payment.item, true, false), positionX, y); y += bounds.lineHeight;
        graphics.drawText("Подтверждение: " + payment.suffix, positionX, y);
    }

    public final void handleKey(ActionCode tickEvent) {
    }

    public final void handleCommand(short button) {
        if (button == 1) {
            // Without edit rights, button 1 goes straight to the delete dialog.
            if (canEdit()) {
                menuFactory.show(actionMenu);
            } else {
                dialogs.show("Удалить", (short) 1);
            }

        } else if (button == 2) {
            navigator.back();
        }
    }

    public final void onNumberEntered(TextInputForm form) {
        if (form == amountInput) {
            // The entered sum is stored so onResponse can write it into the payment when the reply
            // arrives.
            amount = amountInput.getNumber(0);

            String command = confirmed == true ? "acpa" : "rejp";
            
            RequestBuilder request = new RequestBuilder(command);
            request.setInt("id", payment.rowId);
            request.setInt("sum", amount);
            sender.send(request);
            
        } else if (formFactory.matches(form, (short) 3)) {
            // The messaging form (factory id 3) opened from "Написать" is handed to the messenger
            // given to the constructor.
            messenger.handleIncomingMessage(form);
        }
    }

    public final void handleTouch(Pair pageEvent) {
    }

    // Called when the delete dialog is confirmed.
    public final void onConfirm(short confirmed) {
        if (confirmed == 1) {
            ObjectList args = new ObjectList(1);
            // The row id is the only argument passed when the delete dialog is confirmed.
            args.addInt(payment.rowId);
            navigator.send((short) 63, (short) -1, args, false);
        }
    }

    public final void onCommand(TextBlock list, String item) {
        if (list == actionMenu) {
            if (item.equals("Подтвердить") || item.equals("Отклонить")) {
                // The choice is kept because both the request command and the reply handling
                // depend on it. The sum form is prefilled with the payment's title text.
                confirmed = item.equals("Подтвердить");
                
                amountInput.setText(0, payment.title);
                screen.showOverlay(amountInput);
                
            } else if (item.equals("Написать")) {
                TextInputForm popup = formFactory.create((short) 3);
                popup.setText(0, payment.prefix);
                screen.showOverlay(popup);
                
            } else if (item.equals("Удалить")) {
                dialogs.show("Удалить", (short) 1);
            }
        }
    }

    public final SoftKeyTexts getMenu() {
        SoftKeyTexts buttons = new SoftKeyTexts();
        boolean isPending = payment.status == 0;

        // For example, status 0 with flag 2 gives "Меню", status 0 without flag 2 gives "Удалить",
        // and status 1 or 2 gives an empty label.
        buttons.leftText = (canEdit() ? "Меню" : (isPending ? "Удалить" : ""));
        buttons.centerText = "Назад";
        return buttons;
    }

    private boolean canEdit() {
        return (player.hasFlag(2) && payment.status == 0);
    }
}
