/*
 * Runs the game's main loop, one tick every 1000 / config.fifth milliseconds until stop or an exit
 * result clears running. Each tick updates the current screen and passes entered numbers to it. It
 * then either keeps the connection alive or reads and applies one answer. Finally it routes at
 * most one input event: a key, else a pointer, else a drag. Soft-key buttons take input first,
 * then an open dialog, then the pending text block, then the screen. After the loop the connection
 * is closed and the shutdown hook quits.
 */
package unnamed;

public final class GameLoop {

	private final GameScreen model;
	private final ServerConnection connection;
	private final Dialog dialog;
	private final PanelFactory pending;
	private final StateMachine screens;
	private final ChatNavigator cache;
	private final MessageHandler input;
	private final GameCanvas canvas;
	private final GameUtils shutdownHook;
	private final LinkOpener exit;
	private final Logger logger;
	private final LoginSender sleeper;
	private final PlayerState gameState;
	private final ProfileStore session;
	private final StatsApplier hud;
	private final SoftKeyBar commandHandler;

	/**
	 * running blocks a second run and ends the loop.
	 */
	private boolean running;
	/**
	 * Set when a reconnect re-sends the login off screen 1; the next marker-0 answer then skips
	 * onResponse and clears it.
	 */
	private boolean stopRequested;

	public GameLoop(GameScreen model, ServerConnection connection, Dialog dialog, PanelFactory pending,
			StateMachine screens, ChatNavigator cache, MessageHandler input,
			GameCanvas canvas, GameUtils shutdownHook, LinkOpener exit, Logger logger,
			LoginSender sleeper, PlayerState gameState, ProfileStore session,
			StatsApplier hud, SoftKeyBar commandHandler) {
		this.model = model;
		this.connection = connection;
		this.dialog = dialog;
		this.pending = pending;
		this.screens = screens;
		this.cache = cache;
		this.input = input;
		this.canvas = canvas;
		this.shutdownHook = shutdownHook;
		this.exit = exit;
		this.logger = logger;
		this.sleeper = sleeper;
		this.gameState = gameState;
		this.session = session;
		this.hud = hud;
		this.commandHandler = commandHandler;
	}

	public final void run() {
		if (running) return;
		running = true;

		// Captured once, so the tick rate keeps this object's value while the repeat delay
		// re-reads session data each tick.
		final ConfigValues config = session.getData().config;

		hud.applyBonus(config);
		screens.send((short) 1, (short) 1, null, false);
		model.show();

		long lastTimeTick = System.currentTimeMillis();

		while (running) {
			// For example a fifth of 25 gives a 40 ms tick; a zero throws here, outside the try.
			int tickMs = 1000 / config.fifth;

			long now = System.currentTimeMillis();
			// Sleeps the rest of the tick and re-checks the clock; a long tick is not made up
			// later, because lastTimeTick becomes now.
			while ((now - lastTimeTick) < tickMs) {
				GameUtils.sleepMillis(tickMs - (now - lastTimeTick));
				now = System.currentTimeMillis();
			}
			lastTimeTick = now;

			try {
				ConfigValues config2 = session.getData().config;
				model.setRepeatDelay(config2.fourth);

				BaseScreen node = screens.getCurrentState();
				node.update();

				boolean hasInput = input.process();
				if (hasInput) {
					node.onNumberEntered(input.getCurrent());
				}

				if (!connection.isReady()) {
					connection.keepAlive();
				} else {
					receive(connection.readAnswer());
				}

				ActionCode code = model.takeKey();
				Pair p = model.takePointer();
				Box brect = model.takeDragRect();

				// While data is still pending, input reaches no handler but is still cleared
				// below.
				boolean pendingInput = connection.hasPendingData();
				if (!pendingInput) {
					if (code != null) {
						// A non-zero button wins over the dialog, the panel and the screen.
						short pressx = commandHandler.buttonForKey(code);
						if (pressx != 0) {
							handleCommand(pressx);

						} else {
							ActionCode code2 = code;
							BaseScreen node2 = screens.getCurrentState();

							if (dialog.isDirty()) {
								dialog.onKey(code2);
							} else if (pending.hasCurrent()) {
								boolean needSend2 = pending.handleKey(code2);
								if (needSend2) sendPending();
							} else {
								node2.handleKey(code2);
							}
						}

					} else if (p != null) {
						short pressx = commandHandler.buttonAt(p);
						if (pressx != 0) {
							handleCommand(pressx);

						} else {
							Pair p2 = p;

							if (dialog.isDirty()) {
								dialog.onPointer(p2);
							} else if (pending.hasCurrent()) {
								boolean needSend2 = pending.handleInput(p2);
								if (needSend2) sendPending();
							} else {
								BaseScreen node2 = screens.getCurrentState();
								Painter objects2 = node2.getPainter();
								// The painter header gets the first chance at a tap; the screen
								// sees it only on a miss.
								boolean hit2 = objects2.handlePointer(p2);
								if (!hit2) {
									node2.handleTouch(p2);
								}
							}
						}

					} else if (brect != null) {
						Box brect2 = brect;

						// A drag under an open dialog or pending block is dropped.
						if (!pending.hasCurrent() && !dialog.isDirty()) {
							BaseScreen node2 = screens.getCurrentState();
							node2.handleDrag(brect2);
						}
					}
				}

				if ((code != null) || (p != null) || (brect != null)) {
					model.clearInput();
				}

				// After more than 50 failed frames in a row, the loop returns to state 1 and
				// reports an error, unless it is already there.
				if ((canvas.errorCount > 50) && (screens.getCurrentId() != 1)) {
					screens.send((short) 1, (short) 1, null, false);
					dialog.showMessage("Произошла внутренняя ошибка приложения");
				}

				model.setPainter(canvas);

			} catch (Exception e) {
				model.clearInput();
			}
		}

		if (connection != null) {
			connection.close(true);
		}

		shutdownHook.quit();
	}

	public final void stop() {
		running = false;
	}
	// ------------------------

	private void handleCommand(short action) {
		if (dialog.isDirty()) {
			boolean confirm = dialog.handleAction(action);
			if (!confirm) return;

			short result = dialog.getResult();

			switch (result) {
				case -1: {
					connection.close(false);
					if (gameState.loggedIn) {
						gameState.loggedIn = false;
						screens.send((short) 1, (short) 2, null, false);
					} else if (screens.getCurrentId() != 1) {
						stopRequested = true;
						sleeper.sendLogin(true);
					} else {
						screens.send((short) 1, (short) 2, null, false);
					}
					break;
				}
				case -2:
					exit.open();
					running = false;
					break;
				default:
					BaseScreen node = screens.getCurrentState();
					node.onConfirm(result);
					break;
			}
			return;
		}

		if (pending.hasCurrent()) {
			// With a pending block, action 1 sends its selection, action 2 drops it, and any other
			// action is consumed with no effect.
			boolean needSend = action == 1;
			if (action == 2) {
				pending.clearCurrent();
			}
			if (needSend) sendPending();
			return;
		}

		BaseScreen node = screens.getCurrentState();
		node.handleCommand(action);
		return;
	}

	/**
	 * Tab blocks go to the chat navigator and all others to the current screen, each with the
	 * selected line.
	 */
	private void sendPending() {
		TextBlock wx = pending.getCurrent();
		if (cache.isTab(wx)) {
			cache.handleClick(wx, wx.getSelectedLine());
		} else {
			BaseScreen node = screens.getCurrentState();
			node.onCommand(wx, wx.getSelectedLine());
		}
	}

	private void receive(PacketReader reader) {
		// Any answer, even an empty one, proves the link works, so the frame failure count
		// restarts.
		canvas.errorCount = 0;
		BaseScreen node = screens.getCurrentState();

		if (reader.isEmpty()) {
			// The -1 result makes handleCommand reconnect when the dialog is confirmed.
			dialog.show("Ошибка сети. Переподключиться к серверу", (short) -1);
			return;
		}

		try {
			short marker = (short) reader.readByte();
			Painter painter = screens.getCurrentState().getPainter();

			// The second byte of every non-empty answer goes to the current painter before the
			// marker is handled.
			byte petId = reader.readByte();
			painter.setStatus(petId);

			if (marker == 0) {
				// Waits for a screen body paint in progress to finish, then sets processing so
				// that later frames show a notice instead of the body while onResponse changes
				// state.
				while (canvas.isDrawing()) {
					GameUtils.sleepMillis(10);
				}

				canvas.processing = true;
				try {
					pending.clearCurrent();

					if (!stopRequested) {
						input.reset();
						node.onResponse(reader, connection.getLastRequest());
					}
					stopRequested = false;

				} catch (Exception e) {
					dialog.showMessage("Ошибка обработки полученных данных");
				}

				// Reached even when applying fails, because the inner catch handles that error.
				canvas.processing = false;

			} else if (marker == 5) {
				dialog.show("Некорректная сессия. Переподключиться к серверу", (short) -1);

			} else if (marker == 13) {
				// Result -2 makes handleCommand open the link and stop the loop on confirm.
				dialog.show("Для совершения этого действия нужно обновить клиент игры. Обновить сейчас", (short) -2);

			} else {
				// The screen may handle other markers itself; a generic message is shown only when
				// it returns false.
				boolean showMsg = !node.onMessage(marker, reader);
				if (showMsg) {
					dialog.showMessage(ErrorMessages.getMessage(marker));
				}
			}

		} catch (Exception e) {
			dialog.showMessage("Ошибка обработки полученных данных");
		}
	}

}
