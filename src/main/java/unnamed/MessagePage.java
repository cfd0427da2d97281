/*
 * Shows the messages of one forum thread page by page and lets the user post, reply, edit, delete,
 * send a private message, open a profile, or warn and ban an author. onData with code 1 stores the
 * thread and requests messages with offset -1, the same request that "Обновить" sends. Every list
 * request goes through sendMessageRequest. The replies "gtm", "dtm" and "atm" reload the page via
 * readThread, "edtm" applies pendingText, and "ban", "sme" and "wp" show a success notice. The
 * editing flag and selectedMessage, which onItemSelected sets, decide what the input field
 * submits. Penalty steps are handed to penaltyTarget and private messages to playerSource.
 */
package unnamed;

public final class MessagePage extends PagedScreen {
	private final PunishmentDialog penaltyTarget;
	private final ChatMessageSender playerSource;
	private ThreadEntry thread;
	private MessageEntry[] messages;
	private MessageEntry selectedMessage;
	private final TextField messageInput;
	private String pendingText;
	private boolean editing;
	private final ItemList messageMenu;

	public MessagePage(final ContextBundle bundle, final PunishmentDialog penaltyTarget, final ChatMessageSender playerSource) {
		super(bundle);
		this.penaltyTarget = penaltyTarget;
		this.playerSource = playerSource;
		messageInput = new TextField(400, "Написать");
		messageMenu = menuFactory.createEmpty();
	}

	public final void onData(short code, ObjectList args) {
		if (code == 1) {
			this.thread = (ThreadEntry) args.getAt(0);
			this.screenBar.setSoftKeys("Меню", "Назад", "");
			this.titleBar.setTitle(this.thread.getTitle(), false);
			super.setPageInfo(new ItemListScreen(this.context.createTopic()));
			this.sendPage(-1, this.totalPages);
		}

	}

	public final void onText(ByteReader reader, String command) {
		if (command != "gtm" && command != "dtm") {
			if (command == "atm") {
				this.readThread(reader);
				// Only after posting is the view refreshed as well.
				super.refreshView(false);
			} else if (command != "ban" && command != "sme" && command != "wp") {
				if (command == "edtm") {
					this.selectedMessage.setText(this.pendingText);
				}
			} else {
				this.notifier.show("Успешно сделано");
			}
		} else {
			this.readThread(reader);
		}

	}

	public final void onSignal(TextField field) {
		if (field == this.messageInput) {
			final String text;
			if ((text = this.messageInput.getValue(0)).equals("")) {
				this.notifier.show("Недопустимое значение");
				return;
			}

			QueryBuilder query;
			// With editing false, a new message is posted and the thread is reloaded with offset
			// -1.
			if (!this.editing) {
				(query = new QueryBuilder("atm")).put("mtid", this.thread.id);
				query.putEncoded("mes", text);
				this.sendMessageRequest(query, -1);
				return;
			}

			// Submitting unchanged text sends no request and only refreshes the menu.
			if (text.equals(this.selectedMessage.getText())) {
				menuFactory.refresh();
				return;
			}

			// The new text is kept until the "edtm" reply confirms it, and only then is it written
			// into the message.
			this.pendingText = text;
			(query = new QueryBuilder("edtm")).put("tid", this.thread.id);
			query.put("mid", this.selectedMessage.id);
			query.putEncoded("mes", text);
			this.requestSender.send(query);
		} else if (this.inputs.matches(field, (short) 3)) {
			this.playerSource.handleInput(field);
		} else if (!this.penaltyTarget.handleInput(field)) {
			super.onSignal(field);
		}

	}

	public final void onNotify(short code) {
		if (code == 1) {
			QueryBuilder query;
			(query = new QueryBuilder("dtm")).put("mid", this.selectedMessage.id);
			// Deleting passes the current page, so the reply reloads the page the user was on.
			this.sendMessageRequest(query, this.currentPage);
		} else {
			this.penaltyTarget.handleConfirm(code);
		}

	}

	public final void onChat(ItemList menu, String choice) {
		if (menu == this.buttons) {
			if (choice.equals("Написать")) {
				this.editing = false;
				this.navigator.show(this.messageInput);
			} else if (choice.equals("Список смайлов")) {
				this.packetSender.showScreen((short) 27);
			} else if (choice.equals("Обновить")) {
				this.sendPage(-1, this.totalPages);
			} else {
				super.onChat(menu, choice);
			}

		} else if (menu == this.messageMenu) {
			if (choice.equals("Ответить")) {
				// A reply is prefilled with the author's name followed by a comma and a space.
				this.messageInput.setValue(0, new StringBuffer().append(this.selectedMessage.author).append(", ").toString());
				this.editing = false;
				this.navigator.show(this.messageInput);
			} else {
				if (choice.equals("Личное сообщ.")) {
					TextField privateInput;
					(privateInput = this.inputs.get((short) 3)).setValue(0, this.selectedMessage.author);
					this.navigator.show(privateInput);
					return;
				}

				if (choice.equals("Редактировать")) {
					this.messageInput.setValue(0, this.selectedMessage.getText());
					this.editing = true;
					this.navigator.show(this.messageInput);
				} else if (choice.equals("Удалить")) {
					this.notifier.confirm(choice, (short) 1);
				} else {
					// Warning and banning share one path; warningOnly is true only for
					// "Предупреждение".
					if (!choice.equals("Забанить игрока") && !choice.equals("Предупреждение")) {
						if (choice.equals("Профиль игрока")) {
							ObjectList args;
							(args = new ObjectList(1)).add(this.selectedMessage.author);
							this.packetSender.sendRequest((short) 24, (short) 1, args, true);
						}

						return;
					}

					boolean warningOnly = choice.equals("Предупреждение");
					this.penaltyTarget.open(this.selectedMessage.author, warningOnly);
				}
			}
		} else {
			this.penaltyTarget.handleMenu(menu, choice);
		}

	}

	protected final void onItemSelected(int index, String label) {
		this.selectedMessage = this.messages[index];
		this.fillMenu(this.messageMenu);
	}

	protected final void fillMenu(ItemList menu) {
		if (menu == this.buttons) {
			ObjectList buttonList;
			super.addButtons(buttonList = new ObjectList());
			// A closed thread offers neither posting nor the smiley list.
			if (!this.thread.isClosed()) {
				buttonList.add("Написать");
				buttonList.add("Список смайлов");
			}

			this.buttons.setItems(buttonList);
		} else if (menu == this.messageMenu) {
			// Worked example: for the player's own message, the menu holds only "Редактировать"
			// and "Удалить". For another author's message in a closed thread, with no permission
			// 2, no punish right and an author other than "Neutral", it holds "Личное сообщ." and
			// "Профиль игрока".
			ObjectList entries = new ObjectList();
			final String author = this.selectedMessage.author;
			int flags = this.selectedMessage.authorFlags;
			boolean own = author.equals(Device.playerName);
			if (!own && !this.thread.isClosed()) {
				entries.add("Ответить");
			}

			if (!own) {
				entries.add("Личное сообщ.");
			}

			if (own || Device.hasPermission(2)) {
				entries.add("Редактировать");
			}

			boolean canPunish = Device.canPunish(flags);
			if (own || canPunish) {
				entries.add("Удалить");
			}

			// Authors whose flags include bit 1 never get warn or ban entries.
			if (!own && canPunish && !GameUtils.hasAllFlags(flags, 1)) {
				entries.add("Предупреждение");
				entries.add("Забанить игрока");
			}

			if (!own && !"Neutral".equals(author)) {
				entries.add("Профиль игрока");
			}

			this.messageMenu.setItems(entries);
		}

		menuFactory.fill(menu);
	}

	protected final void sendPage(int offset, int count) {
		this.sendMessageRequest(new QueryBuilder("gtm"), offset);
	}

	// Reads the page header followed by the message entries.
	private void readThread(ByteReader reader) {
		// Unlike the item list, the current page is read from the reply header itself.
		this.totalCount = reader.readShort();
		this.currentPage = reader.readShort();
		this.messages = new MessageEntry[reader.readUnsignedShort()];

		for (int i = 0; i < this.messages.length; ++i) {
			this.messages[i] = GameUtils.readSpriteEntry(reader, GameUtils.messagesNotif);
		}

		super.setItems(this.messages, true);
	}

	private void sendMessageRequest(QueryBuilder query, int offset) {
		query.put("tid", this.thread.id);
		query.put("pl", offset);
		query.put("c", this.totalPages);
		this.requestSender.send(query);
	}
}
