/*
 * Presents the account settings list and carries a chosen change through to the server. Selecting
 * a row either opens an input overlay (password or animation delay) or hands the entry to
 * navigator screen 96. Input is checked in onNumberEntered and staged by startValueEdit behind a
 * confirmation dialog with action 1. onConfirm then sends the staged value as a "cai" request, and
 * onResponse applies it locally. selectedSetting, pendingValue and valueIsNumeric carry state
 * between these steps, so each call relies on the earlier ones having run.
 */
package unnamed;

public final class AccountSettingsForm extends SelectableMenu {

	private String password;
	private String pendingValue;
	private boolean valueIsNumeric;
	/**
	 * Row order here is the display order, because onItemSelected indexes this array with the list
	 * position. The first two rows are matched by their exact title text, so changing those titles
	 * breaks the dispatch.
	 */
	private MenuEntry[] settings;
	private MenuEntry selectedSetting;
	private final TextInputForm animationDelayRange;
	/**
	 * Kept between input and reply; onResponse copies it to player.attempts only after the server
	 * accepts a kind 5 change.
	 */
	private int animationDelayMs;

	public AccountSettingsForm(GameContext2 ctx) {
		super(ctx);
		String[] onOff = {"Включено", "Отключено"};
		String[] values01 = {"0", "1"};
		settings = new MenuEntry[]{
			new MenuEntry((short) 1, 0, "Изменить пароль", "", null, null),
			new MenuEntry((short) 5, 0, "Время анимации действия юнита", "", null, null),
			new MenuEntry((short) 6, 4, "Анимация выбранного юнита", "Включить/отключить анимацию выбранного юнита", onOff, values01),
			new MenuEntry((short) 8, 16, "Навигация по карте", "Сдвиг по карте или выбор клетки при клике на карту", new String[]{"Выбор клетки", "Сдвиг по карте"}, values01),
			new MenuEntry((short) 9, 32, "Инфо об объектах и юнитах", "Отображение полной или краткой информации об объектах и юнитах", new String[]{"Полная информация", "Краткая информация"}, values01),
			new MenuEntry((short) 10, 64, "Сохранение выбранного пункта меню", "При открытии меню: показывать выбранный ранее пункт меню (включено) или показывать первый пункт меню (отключено)", onOff, values01),
			new MenuEntry((short) 11, 256, "Показ выбитых материалов и частиц вещей", "Включить/отключить отображение уведомлений о выбитых с мобов материалов и частицах вещей", onOff, values01),
			new MenuEntry((short) 12, 128, "Подсказки", "Включить/отключить отображение подсказок в игре", onOff, values01),
			new MenuEntry((short) 13, 512, "Личные сообщения", "Разрешить/запретить отправку вам личных сообщений другими игроками", new String[]{"Разрешить", "Запретить"}, values01),
			new MenuEntry((short) 14, 1024, "Диалоги личных сообщений",
				"Переключение между отображением личных сообщений в виде диалогов или входящих/исходящих сообщений",
				new String[]{"Входящие/Исходящие", "Диалоги"}, values01),
			new MenuEntry((short) 15, 2048, "Вид меню", "Переключение между показом в виде пиктограмм и текстовым списком. В JavaME-версии пиктограммы отсутствуют", new String[]{"Пиктограммы", "Текстовый список"}, values01),
			new MenuEntry((short) 18, 4096, "Уведомление о новых сообщениях в чатах", "Отображение уведомлений о наличии новых сообщений в общем и клановом чатах", onOff, values01),
			new MenuEntry((short) 20, 8192, "Перенос по строкам", "Использовать перенос на новую строку вместо горизонтальной прокрутки", onOff, values01),};
		animationDelayRange = new TextInputForm(3, "300-900мс");
	}

	public final void init(short action, ObjectList data) {
		if (action != 1)
			return;
		titleBar.setTitle("Настройки аккаунта", false);
		super.setScrollSteps(new BaseOptions());
		// One text row per entry keeps list indexes aligned with the settings array.
		TextFragment[] textItems = new TextFragment[settings.length];
		for (int i = 0; i < settings.length; i++) {
			textItems[i] = new TextFragment(settings[i].title);
		}
		setItems(textItems, true);
	}

	public final void onResponse(PacketReader reader, String type) {
		// A "cai" reply confirms the last sent change. selectedSetting must still be the entry
		// that was sent, since its kind picks which local value is updated.
		if (type == "cai") {
			if (selectedSetting.kind == 1) {
				SavedData data = super.settings.getData();
				// The new password is written to saved data only after the server reply, not when
				// it is entered.
				data.password = password;
				super.settings.save();
			} else if (selectedSetting.kind == 5) {
				player.attempts = animationDelayMs;
			}
			dialogs.showMessage("Успешно сделано");
		}
	}

	public final void onConfirm(short action) {
		if (action != 1)
			return;
		RequestBuilder request = new RequestBuilder("cai");
		request.setInt("ty", selectedSetting.kind);
		// The password path stages with numeric true and is sent through setEncoded; the delay
		// path stages false and goes as a plain string.
		if (valueIsNumeric)
			request.setEncoded("v", pendingValue);
		else
			request.setString("v", pendingValue);
		sender.send(request);
	}

	public final void onNumberEntered(TextInputForm form) {
		if (formFactory.matches(form, (short) 2)) {
			String newPassword = form.getText(0);
			// A rejected password shows the rule message and stages nothing, so no request can
			// follow.
			if (GameUtils.isInvalidPassword(newPassword)) {
				dialogs.showMessage("Пароль не должен содержать кириллицы и должен содержать минимум 6 символов");
				return;
			}
			password = newPassword;
			// What is staged and sent is Box.reverseMix of the password, while the plain text
			// stays in the password field for saving on success.
			startValueEdit("Изменить пароль", Box.reverseMix(newPassword), true);
		} else if (form == animationDelayRange) {
			animationDelayMs = animationDelayRange.getNumber(0);
			// Bounds are inclusive: 300 and 900 pass, while 299 or 901 are rejected. Entering 600
			// stages a prompt naming 600 and sets pendingValue to "600".
			if (animationDelayMs < 300 || animationDelayMs > 900) {
				dialogs.showMessage("Допустимые значения настройки: от 300 до 900 (миллисекунд)");
				return;
			}
			startValueEdit("Изменить время анимации на " + animationDelayMs + " миллисекунд", "" + animationDelayMs, false);
		}
	}

	protected final void onItemSelected(int index, String actionC) {
		selectedSetting = settings[index];
		String title = selectedSetting.title;
		// Dispatch is by title text. All other rows go to screen 96 with the entry as the single
		// item of the data list.
		if (title.equals("Изменить пароль")) {
			screen.showOverlay(formFactory.create((short) 2));
		} else if (title.equals("Время анимации действия юнита")) {
			screen.showOverlay(animationDelayRange);
		} else {
			// other settings are picked from a list of values
			ObjectList data = new ObjectList(1);
			data.add(selectedSetting);
			navigator.send((short) 96, (short) 1, data, true);
		}
	}

	/**
	 * Stages the value for onConfirm and asks for confirmation with action 1, which onConfirm
	 * requires before it sends anything.
	 */
	private void startValueEdit(String prompt, String value, boolean numeric) {
		pendingValue = value;
		valueIsNumeric = numeric;
		dialogs.show(prompt, (short) 1);
	}
}
