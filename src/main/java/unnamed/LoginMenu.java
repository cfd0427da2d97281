/*
 * Runs the account screen. It keeps three entry lists: login, registration, and a second login
 * list reached from registration. It fills their rows from the locally saved account and lets the
 * player edit rows through input forms. It then checks the entries and starts either a login call
 * or a registration request. Event 1 of handleServer loads or creates the account and picks the
 * starting list. Replies "l" and "r" save the account and move to the next screen. The typed
 * password lives only in a field, and the list rows show asterisks.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;
import fendelix.main.GameTexts;

public class LoginMenu implements ScreenListener
{
	private final ChoiceList loginMenu;
	private final ChoiceList registerMenu;
	/**
	 * Unlike the other two lists, this one is built with a value looked up from its label text and
	 * the chat panel instead of 0.
	 */
	private final ChoiceList changesMenu;
	/**
	 * The email row is edited through this form, while the nick, referrer and password rows use
	 * forms held by GameClient.
	 */
	private final InputForm emailField;
	/**
	 * Set only by setState, and only for states 1, 2 or 3, so it stays null until one of those is
	 * applied.
	 */
	private ChoiceList currentMenu;
	private Account account;
	private short state;
	/**
	 * Plain password as typed or loaded; login and registration read it from here because the row
	 * holds only asterisks.
	 */
	private String password = "";

	public LoginMenu()
	{
		loginMenu = new ChoiceList(0);
		loginMenu.addEntry("Ник", "");
		loginMenu.addEntry("Пароль", "");
		loginMenu.addEntry("", "Войти");
		loginMenu.addEntry("", "Изменения в 76a");
		loginMenu.addEntry("", "Выход");
		registerMenu = new ChoiceList(0);
		registerMenu.addEntry("Ник", "");
		registerMenu.addEntry("Пароль", "");
		registerMenu.addEntry("Email", "");
		registerMenu.addEntry("Реферер", "");
		registerMenu.addEntry("", "Зарегистрировать");
		registerMenu.addEntry("", "Уже есть аккаунт");
		registerMenu.addEntry("", "Выход");
		String label = "Изменения в 76a";
		changesMenu = new ChoiceList(GameUtil.lookupString(label, GameClient.chatPanel));
		changesMenu.addEntry("Ник", "");
		changesMenu.addEntry("Пароль", "");
		changesMenu.addEntry("", "Войти");
		changesMenu.addEntry("", "Назад");
		emailField = new InputForm(30, "Email");
	}

	/**
	 * Clears client buttons, chat items and several GameState managers before either event. Event
	 * 2 re-applies the current state, then resends login for states 1 and 3 or registration for
	 * state 2.
	 */
	public void handleServer(short event, Packet value)
	{
		GameClient.setButtons("", "");
		ChatMenu.clearItems();
		GameState.managerOne.reset();
		GameState.managerTwo.reset();
		GameState.managerFive.clear();
		GameState.managerThree.clear();
		GameState.registryList.removeAt(0);
		GameState.managerFour.clear();

		if (event == 2)
		{
			setState(state);

			if (state == STATE_LOGIN || state == STATE_REGISTER_INFO)
			{
				submitLogin();
			}
			else if (state == STATE_REGISTER)
			{
				submitRegister();
			}
		}
		else if (event == 1)
		{
			account = GameClient.localDatabase.loadAccount();

			if (account.deviceId.equals(""))
			{
				// first start: build a random 10-character device id
				String generated = "";

				for (int i = 0; i < 10; ++i)
				{
					// Each of the ten characters is drawn on its own, so repeats can occur; saving
					// at once lets later starts reuse the same id.
					int index = Kinds.randomIndex(MathUtil.alphabet.length);
					generated += MathUtil.alphabet[index];
				}

				account.deviceId = generated;
				GameClient.localDatabase.saveAccount(account);
			}

			// An empty saved nick leads to registration. Otherwise the login rows are prefilled
			// and the saved password is shown masked, e.g. seven characters show as "*******".
			if (account.nick.equals(""))
			{
				setState(STATE_REGISTER);
			}
			else
			{
				setState(STATE_LOGIN);
				currentMenu.setValue("Ник", account.nick);
				password = account.password;
				String masked = maskPassword(password);
				currentMenu.setValue("Пароль", masked);
			}
		}
	}

	public void update()
	{
	}

	public void onResponse(DataReader value, String text)
	{
		GridPoint point;
		Packet packet;
		String nick;
		if (text == "l")
		{
			nick = currentMenu.getValue("Ник");

			// The account is rewritten only when the nick or password differs from what is stored.
			if (!nick.equals(account.nick) || !password.equals(account.password))
			{
				account.nick = nick;
				account.password = password;
				GameClient.localDatabase.saveAccount(account);
			}

			GameState.text1 = nick;
			// Both replies load a point from the reader and pass it as the single item of the
			// packet for screen 2.
			point = GameUtil.loadState(value, true);
			ChatMenu.refresh();
			packet = new Packet(1);
			packet.add(point);
			GameClient.showScreen(
					(short) 2, (short) 1, packet, false);
		}
		else if (text == "r")
		{
			nick = currentMenu.getValue("Ник");
			GameState.text1 = nick;
			account.nick = nick;
			account.password = password;
			GameClient.localDatabase.saveAccount(account);
			point = GameUtil.loadState(value, true);
			packet = new Packet(1);
			packet.add(point);
			GameClient.showScreen(
					(short) 2, (short) 1, packet, false);
		}
	}

	public void draw(Canvas g, int width, int height, int y)
	{
		g.setColor(GameData.textColor);
		// Three lines stack upward from the bottom, one tile apart; with height 480 and tileSize
		// 16 they sit at 432, 448 and 464.
		int lineY = height - 3 * GameData.tileSize;
		g.drawText("Версия 76a", width, lineY);
		lineY += GameData.tileSize;
		g.drawText("www.game.example", width, lineY);
		lineY += GameData.tileSize;
		g.drawText("vk.com/examplegame", width, lineY);
		currentMenu.paint(g, width, y);
	}

	public void onPress(KeyEvent event)
	{
		// Code 0 confirms, 2 moves the selection up, 4 moves it down; any other key is ignored.
		switch (event.code)
		{
			case 0:
				confirm();
				break;
			case 2:
				scroll(-1);
				break;
			case 4:
				scroll(1);
		}
	}

	public void onRelease(KeyEvent event)
	{
	}

	public void onInputSubmit(InputForm field)
	{
		String text = field.getText(0);

		// For the password form the plain text is stored and only asterisks reach the row.
		if (field == GameClient.passwordField)
		{
			password = text;
			text = maskPassword(password);
		}

		currentMenu.applyText(text);
	}

	public void onScroll(PointerEvent event)
	{
		// A tap that tapAt reports as a hit acts like the confirm key.
		boolean selected = currentMenu.tapAt(event.y);

		if (selected)
		{
			confirm();
		}
	}

	public void onMouse(ScrollEvent value)
	{
	}

	public void onSelect(short answer)
	{
		// The answer codes match those passed to showStatus in confirm: 1 from the no-referrer
		// prompt registers anyway, 2 from the exit prompt stops the client.
		if (answer == 1)
		{
			submitRegister();
		}
		else if (answer == 2)
		{
			GameClient.stop();
		}
	}

	public void onMenuAction(ChoiceMenu menu, String action)
	{
	}

	private void scroll(int value)
	{
		currentMenu.scroll(value);
	}

	private void confirm()
	{
		String label = currentMenu.getSelectedLabel();
		String selectedValue = currentMenu.getSelectedValue();

		// Action rows have an empty label, so their value text serves as the label for the checks
		// below.
		if (label.equals(""))
		{
			label = selectedValue;
		}

		if (label.equals("Ник"))
		{
			// In login state with a saved nick, the nick row stays locked.
			if (state != STATE_LOGIN || account.nick.equals(""))
			{
				setFieldText(GameClient.nickField, selectedValue);
			}
		}
		else if (label.equals("Пароль"))
		{
			// The form is filled with the plain password, not the masked row text.
			setFieldText(GameClient.passwordField, password);
		}
		else if (label.equals("Email"))
		{
			setFieldText(emailField, selectedValue);
		}
		else if (label.equals("Реферер"))
		{
			setFieldText(GameClient.nickField, selectedValue);
		}

		String nick;

		if (label.equals("Войти"))
		{
			nick = currentMenu.getValue("Ник");

			// Nick is checked first, then password; login is sent only when both pass.
			if (GameUtil.isInvalidNickname(nick))
			{
				GameClient.showMessage("В нике допустимы только "
						+ "латинские буквы, тире и цифры, а также "
						+ "ник должен содержать от 3 до 15 символов");
			}
			else if (GameUtil.isInvalidPassword(password))
			{
				GameClient.showMessage("Пароль не должен "
						+ "содержать кириллицы и должен содержать минимум 6 "
						+ "символов");
			}
			else
			{
				submitLogin();
			}
		}
		else if (label.equals("Уже есть аккаунт"))
		{
			setState(STATE_REGISTER_INFO);
		}
		else if (label.equals("Изменения в 76a"))
		{
			Packet packet = new Packet(2);
			packet.add((Object) "Изменения в 76a");
			packet.add(GameTexts.helpTexts);
			GameClient.showScreen(
					(short) 7, (short) 1, packet, true);
		}

		if (label.equals("Зарегистрировать"))
		{
			nick = currentMenu.getValue("Ник");

			if (GameUtil.isInvalidNickname(nick))
			{
				GameClient.showMessage("В нике допустимы только "
						+ "латинские буквы, тире и цифры, а также "
						+ "ник должен содержать от 3 до 15 символов");
			}
			else if (GameUtil.isInvalidPassword(password))
			{
				GameClient.showMessage("Пароль не должен содержать "
						+ "кириллицы и должен содержать минимум 6 символов");
			}
			else
			{
				String email = currentMenu.getValue("Email");
				String[] parts = Kinds.split(email, "@");

				if (parts.length != 2 || parts[0].equals("")
						|| parts[1].equals("") || Kinds.split(parts[1], ".").length < 2)
				{
					GameClient.showMessage("Неправильный e-mail");
				}
				else
				{
					String referrer = currentMenu.getValue("Реферер");

					// An empty referrer does not register yet; it asks for confirmation, which
					// onSelect answers with 1.
					if (referrer.equals(""))
					{
						GameClient.showStatus("Вы не указали "
								+ "реферера (игрока, который вас пригласил). "
								+ "При указании реферера вы получите бонус "
								+ "ресурсов при старте. Зарегистрироваться "
								+ "без реферера", (short) 1);
					}
					else if (GameUtil.isInvalidNickname(referrer))
					{
						GameClient.showMessage("Неправильный ник реферера");
					}
					else
					{
						submitRegister();
					}
				}
			}
		}
		else if (label.equals("Назад"))
		{
			// Back works only from state 3, returning to the registration list.
			if (state == STATE_REGISTER_INFO)
			{
				setState(STATE_REGISTER);
			}
		}
		else if (label.equals("Выход"))
		{
			GameClient.showStatus("Выйти из игры",
					(short) 2);
		}
	}

	/**
	 * The parameter shadows the field; an unmatched value keeps currentMenu, shows an empty
	 * caption and still stores the value.
	 */
	private void setState(short state)
	{
		String message = "";

		if (state == STATE_LOGIN)
		{
			message = "Вход в игру";
			currentMenu = loginMenu;
		}
		else if (state == STATE_REGISTER)
		{
			message = "Регистрация";
			currentMenu = registerMenu;
		}
		else if (state == STATE_REGISTER_INFO)
		{
			message = "Вход в игру";
			currentMenu = changesMenu;
		}

		GameClient.showInput(message, false);
		this.state = state;
	}

	private static void setFieldText(InputForm field, String value)
	{
		field.setText(0, value);
		GameClient.setActiveField(field);
	}

	private static String maskPassword(String text)
	{
		String masked = "";

		// One asterisk per character, so an empty password gives an empty string.
		for (short i = 0; i < text.length(); ++i)
		{
			masked += "*";
		}

		return masked;
	}

	private void submitLogin()
	{
		String nick = currentMenu.getValue("Ник");
		// Login sends the plain password and the stored device id.
		GameClient.login(nick, password, account.deviceId, false);
	}

	private void submitRegister()
	{
		String nick = currentMenu.getValue("Ник");
		String email = currentMenu.getValue("Email");
		String referrer = currentMenu.getValue("Реферер");
		// The password goes as "p" only in encoded form, while the hash "h" covers nick, plain
		// password and device id together.
		String encoded = GameUtil.encodeName(password);
		int hash = GameUtil.hashNames(new String[] { nick, password,
				account.deviceId });
		String hashText = MathUtil.hashString(hash);
		Request request = new Request("r");
		request.putText("u", nick);
		request.putText("p", encoded);
		request.putText("em", email);
		request.putText("ref", referrer);
		request.put("h", hashText);
		request.put("did", account.deviceId);
		request.put("ver", 76);
		request.put("fv", "76a");
		request.put("pt", "j");
		GameClient.setSessionInfo(request);
	}

	/**
	 * Values stored in state; 3 is the second login list opened by the already-have-account row.
	 */
	private static final short STATE_LOGIN = 1;
	private static final short STATE_REGISTER = 2;
	private static final short STATE_REGISTER_INFO = 3;
}
