/*
 * Collects the fields of a payment registration into a ProfileData, shows them as five labelled
 * rows, validates them on command 1, asks for confirmation and then sends a "regp" request. init
 * with type 1 receives the wallet list and limit holder. Types -1 and -2 carry the results of the
 * pickers that onItemSelected opens with those same codes. Every edit ends in refreshRows, so the
 * row values always mirror the form. A "regp" response replaces the form with a fresh one and
 * zeroes the limit.
 */
package unnamed;

public final class PaymentRegistrationScreen extends SelectableMenu {

	/**
	 * Field mapping: title holds the date, subtitle the wallet, hint the sum, url the recipient
	 * nickname, visible the immediate-crediting choice, and enabled whether the chosen wallet
	 * allows it.
	 */
	private ProfileData form;

	private final TextInputForm sumItem;

	private final TextInputForm dateItem;

	private LabelValueLine[] wallets;

	/**
	 * Upper bound for immediate crediting; the crediting row opens only while it is at least 20.
	 */
	private IntHolder limits;

	/**
	 * Order must match the indices written in refreshRows.
	 */
	private final StringProperty[] rows;

	public PaymentRegistrationScreen(GameContext2 context) {
		super(context);
		this.form = new ProfileData();
		this.sumItem = new TextInputForm(10, "Сумма платежа");
		this.dateItem = new TextInputForm(20, "Дата и время");
		this.rows = new StringProperty[] { new StringProperty("Дата и время", ""),
				new StringProperty("Кошелёк", ""),
				new StringProperty("Сумма платежа", ""),
				new StringProperty("Получатель монет", ""),
				new StringProperty("Зачисление монет", "") };
	}

	public final void init(short type, ObjectList args) {
		this.titleBar.setTitle("Зарегистрировать платеж", false);
		if (type == 1) {
			// The nickname is filled only when the recipient is empty, so a typed recipient
			// survives re-entry.
			if (this.form.url.equals("")) {
				this.form.url = this.player.nickname;
			}

			this.wallets = (LabelValueLine[]) args.get(0);
			this.limits = (IntHolder) args.get(1);
			this.refreshRows();
			super.setScrollSteps(new BaseOptions());
			super.setItems(this.rows, true);
		} else {
			Fragment item;
			if (type == -1) {
				LabelValueLine wallet;
				wallet = (LabelValueLine) args.get(0);
				this.form.subtitle = (new StringBuffer()).append(wallet.label)
						.append(" ").append(wallet.value).toString();
				// A wallet that is not highlighted forces immediate crediting off.
				this.form.enabled = wallet.highlighted;
				this.form.visible = this.form.visible && this.form.enabled;
			} else if (type == -2) {
				item = (Fragment) args.get(0);
				this.form.visible = item.getName().equals("сразу же");
				if (this.form.visible) {
					// Switching to immediate mode trims the existing sum to its first run of
					// digits.
					this.extractDigits(this.form.hint);
				}
			} else {
				return;
			}

			this.refreshRows();
		}
	}

	public final void onResponse(PacketReader reader, String key) {
		// Compares by reference, so it only matches the key string instance passed in by the
		// sender.
		if (key == "regp") {
			this.dialogs.showMessage("Успешно сделано");
			this.navigator.back();
			this.form = new ProfileData();
			this.form.url = this.player.nickname;
			this.limits.value = 0;
			this.refreshRows();
		}
	}

	public final void handleCommand(short command) {
		if (command == 1) {
			if (this.form.title.equals("")) {
				this.dialogs.showMessage("Не заполнена дата платежа");
				return;
			}

			if (this.form.subtitle.equals("")) {
				this.dialogs.showMessage("Не выбран кошелёк");
				return;
			}

			if (this.form.hint.equals("")) {
				this.dialogs.showMessage("Не заполнена сумма платежа");
				return;
			}

			if (GameUtils.isInvalidName(this.form.url)) {
				this.dialogs
						.showMessage("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
				return;
			}

			int amount;
			// Only immediate crediting is range-checked; a sum that fails to parse counts as 0 and
			// is rejected.
			if (this.form.visible) {
				amount = this.parseAmount();
				if (amount < 20 || amount > this.limits.value) {
					this.dialogs.showMessage(
							"Доступная сумма автоплатежа: от 20 до " + this.limits.value + " рублей");
					return;
				}
			}

			// Dialog id 1 is the same code that onConfirm handles to send the request.
			this.dialogs.show((new StringBuffer(
					"Зарегистрировать платеж на ")).append(this.form.hint).append(" от ")
					.append(this.form.title).append(" на ").append(this.form.url).toString(),
					(short) 1);
		} else if (command == 2) {
			this.navigator.back();
		}

	}

	public final void onNumberEntered(TextInputForm field) {
		// The recipient field comes from formFactory type 1, not from the two fields held here.
		if (this.formFactory.matches(field, (short) 1)) {
			this.form.url = field.getText(0);
		} else {
			String value;
			if (field == this.dateItem) {
				this.form.title = field.getText(0);
			} else {
				if (field != this.sumItem) {
					return;
				}

				value = field.getText(0);
				// In immediate mode only digits are kept, so "15 руб" is stored as "15".
				if (this.form.visible) {
					this.extractDigits(value);
				} else {
					this.form.hint = value;
				}
			}
		}

		this.refreshRows();
	}

	public final void onConfirm(short command) {
		if (command == 1) {
			RequestBuilder query;
			(query = new RequestBuilder("regp")).setString("sum", this.form.hint);
			query.setString("wn", this.form.subtitle);
			query.setString("da", this.form.title);
			query.setBool("ae", this.form.visible);
			query.setString("tar", this.form.url);
			this.sender.send(query);
		}

	}

	public final SoftKeyTexts getMenu() {
		SoftKeyTexts texts = super.getMenu();
		texts.leftText = "Зарегистрировать";
		return texts;
	}

	protected final void onItemSelected(int rowIndex, String rowTitle) {
		if (rowTitle.equals("Дата и время")) {
			this.dateItem.setText(0, this.form.title);
			this.screen.showOverlay(this.dateItem);
		} else if (rowTitle.equals("Кошелёк")) {
			ObjectList payload;
			(payload = new ObjectList(4)).add(this.wallets);
			payload.add(new ArmyScenario((short) 65, (short) -1));
			payload.add("Выберите кошелек");
			payload.add("");
			this.navigator.send((short) 66, (short) 1, payload, true);
		} else if (rowTitle.equals("Сумма платежа")) {
			this.sumItem.setText(0, this.form.hint);
			this.screen.showOverlay(this.sumItem);
		} else if (rowTitle.equals("Получатель монет")) {
			this.screen
					.showOverlay(this.formFactory.create((short) 1));
		} else if (rowTitle.equals("Зачисление монет") && this.form.enabled
				&& this.limits.value >= 20) {
			ObjectList payload = new ObjectList(4);
			payload.add(new Fragment[] { new TextFragment("сразу же"),
					new TextFragment("при подтверждении платежа") });
			payload.add(new ArmyScenario((short) 65, (short) -2));
			payload.add("Выберите способ обработки платежа");
			payload.add("");
			this.navigator.send((short) 66, (short) 1, payload, true);
		}

	}

	private void refreshRows() {
		this.rows[0].value = this.form.title;
		this.rows[1].value = this.form.subtitle;
		this.rows[2].value = this.form.hint;
		this.rows[3].value = this.form.url;
		this.rows[4].value = this.form.visible ? "сразу же"
				: "при подтверждении платежа";
	}

	/**
	 * Keeps the first contiguous run of digits and stops at the next non-digit: "ab12c34" yields
	 * "12"; no digits yields "".
	 */
	private void extractDigits(String source) {
		String result = "";

		for (int i = 0; i < source.length(); ++i) {
			char curr = source.charAt(i);
			if (curr >= '0' && curr <= '9') {
				result = (new StringBuffer(String.valueOf(result)))
						.append(curr).toString();
			} else if (result.length() != 0) {
				break;
			}
		}

		this.form.hint = result;
	}

	/**
	 * Empty, non-numeric or int-overflowing sums all return 0.
	 */
	private int parseAmount() {
		try {
			return Integer.parseInt(this.form.hint);
		} catch (Exception e) {
			return 0;
		}
	}

}
