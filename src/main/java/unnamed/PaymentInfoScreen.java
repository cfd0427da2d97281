/*
 * Shows one payment record and lets a user with config flag 2 confirm, reject, answer or delete it
 * while its type is 0. The record arrives with source 1, and the first soft key opens the action
 * menu or a delete prompt depending on canEdit. Confirm or reject opens the sum field; its signal
 * posts acpa or rejp, and the reply in onText writes the sum, coins and new type back into the
 * shared PriceRow. Accepting the delete prompt sends the payment id with source -1.
 */
package unnamed;

public final class PaymentInfoScreen extends ContextualHandler {
	/**
	 * Indexed by payment.type in onUpdate: 0 created, 1 confirmed, 2 rejected; onText sets only 1
	 * or 2.
	 */
	private static final String[] statusNames;

	private final ChatMessageSender listener;
	/**
	 * Set in onChat and read again in onSignal and onText, so the reply is interpreted by the
	 * action that sent it.
	 */
	private boolean confirmed;
	private PriceRow payment;
	private int sum;
	private final ItemList actionMenu;
	private final TextField sumField;

	public PaymentInfoScreen(ContextBundle b, ChatMessageSender listener) {
		super(b);
		this.listener = listener;
		actionMenu = units.createMenu(new String[] { "Подтвердить",
				"Отклонить", "Написать", "Удалить" });
		sumField = new TextField(10, "Сумма платежа");
	}

	public void onData(short source, ObjectList items) {
		if (source == 1) {
			payment = (PriceRow) items.getAt(0);
			boolean isEditable = payment.type == 0;
			// Three cases: editors get the menu key, others get a delete key only while type is 0,
			// otherwise the key is blank.
			String softKey = canEdit() ? "Меню" : (isEditable ? "Удалить" : "");
			session.setSoftKeys(softKey, "Назад", "");
			String title = "Информация о платеже";
			world.setTitle(title, false);
		}
	}

	public void onText(ByteReader reader, String tag) {
		if (tag == "acpa" || tag == "rejp") {
			payment.amount = sum;
			// Coins are read from the reply only for a confirmation; a rejection records 0.
			payment.count = confirmed ? (int) reader.readShort() : 0;
			payment.type = confirmed ? 1 : 2;
			payment.extra = config.players;
			channel.flush();
		}
	}

	public void onUpdate(TextRenderer renderer, Layout layout, int y) {
		int x = layout.innerLeft;
		renderer.measureNumber(Palette.lightGray);
		renderer.drawText("Статус: " + statusNames[payment.type], x, y);
		y += layout.lineHeight;
		renderer.drawText("Сумма: " + payment.label, x, y);
		y += layout.lineHeight;
		renderer.drawText("Кошелёк: " + payment.unitName, x, y);
		y += layout.lineHeight;
		renderer.drawText("Дата и время: " + payment.currencyIcon, x, y);
		y += layout.lineHeight;
		renderer.drawText("Плательщик: " + payment.note, x, y);
		y += layout.lineHeight;
		renderer.drawText("Получатель: " + payment.text, x, y);
		y += layout.lineHeight;
		renderer.drawText("Зачисленная сумма: " + payment.amount + "руб.", x, y);
		y += layout.lineHeight;
		renderer.drawText("Зачисленные монеты: " + payment.count, x, y);
		y += layout.lineHeight;
		renderer.drawText("Дата регистрации: "
				+ payment.priceSource.format(true, false), x, y);
		y += layout.lineHeight;
		renderer.drawText("Подтверждение: " + payment.extra, x, y);
	}

	public void onEvent(IntBox event) {
	}

	public void onCode(short code) {
		if (code == 1) {
			if (canEdit()) {
				units.fillMenu(actionMenu);
			} else {
				// Without edit rights, code 1 shows the delete prompt directly.
				players.showMessage("Удалить", (short) 1);
			}
		} else if (code == 2) {
			channel.flush();
		}
	}

	public void onSignal(TextField field) {
		if (field == sumField) {
			sum = sumField.getNumber(0);
			String tag = confirmed ? "acpa" : "rejp";
			QueryBuilder query = new QueryBuilder(tag);
			query.put("id", payment.kind);
			query.put("sum", sum);
			map.post(query);
		} else if (resources.accepts(field, (short) 3)) {
			listener.onChatMessage(field);
		}
	}

	public void onMessage(PointerEvent e) {
	}

	public void onNotify(short softkey) {
		if (softkey == 1) {
			ObjectList args = new ObjectList(1);
			args.addInt(payment.kind);
			channel.send((short) 63, (short) -1, args, false);
		}
	}

	public void onChat(ItemList menu, String command) {
		if (menu == actionMenu) {
			if (command.equals("Подтвердить") || command.equals("Отклонить")) {
				confirmed = command.equals("Подтвердить");
				// Prefills the sum field with the payment's amount text.
				sumField.setValue(0, payment.label);
				combat.show(sumField);
			} else if (command.equals("Написать")) {
				TextField input = resources.getInput((short) 3);
				// Prefills the message input with the payer field.
				input.setValue(0, payment.note);
				combat.show(input);
			} else if (command.equals("Удалить")) {
				players.showMessage("Удалить", (short) 1);
			}
		}
	}

	private boolean canEdit() {
		return (config.isSet(2) && payment.type == 0);
	}

	static {
		String[] arr = new String[3];
		arr[0] = "Создан";
		arr[1] = "Подтверждён";
		arr[2] = "Отклонён";
		statusNames = arr;
	}
}
