/*
 * Runs the sign-in screen, which moves between three table forms (login, registration and a second
 * login form reached from registration) plus an info panel of three labels. onData resets shared
 * game subsystems, loads the stored account and picks a form, filling it from saved values when a
 * name exists. Keys, pointer taps and text-field results move the selection or edit the selected
 * row. The password is held raw in a field while the form shows only asterisks. Submissions go out
 * through the login sender or a registration query, and server replies come back through tryHandle
 * and onText.
 */
package unnamed;

/**
 * Every handler reads account and currentForm, so onData must run with signal 1 or 2 before keys,
 * taps or replies arrive.
 */
public final class AuthScreen extends ContextualHandler {
    private final GameLoop gameLoop;
    private final LinkOpener browser;
    private final LoginSender loginLauncher;
    /**
     * Holds the value from the last showMode call: 1 login, 2 registration, 3 second login form.
     * It stays 0 until then.
     */
    private short mode;
    /**
     * Indexes the array from getMenuItems: 0 is the current form, 1 is the info panel.
     */
    private int selectedIndex = 0;
    private SettingsData account;
    private final TableList loginForm;
    private final TableList registerForm;
    private final TableList resumeForm;
    private final LabelList infoPanel;
    private TableList currentForm;
    /**
     * Keeps the unmasked password, since the form row only holds asterisks and cannot be read
     * back.
     */
    private String password = "";
    private final TextField emailField;

    public AuthScreen(ContextBundle context, GameLoop gameLoop, LinkOpener linkOpener, LoginSender loginSender) {
        super(context);
        this.gameLoop = gameLoop;
        this.browser = linkOpener;
        this.loginLauncher = loginSender;

        // All three forms share their first two row keys, so setValueFor and getValueFor with
        // those keys work whichever form is current. Rows with an empty key are buttons whose
        // label sits in the value column.
        this.loginForm = createForm();
        this.loginForm.addRow("\u041d\u0438\u043a", "");
        this.loginForm.addRow("\u041f\u0430\u0440\u043e\u043b\u044c", "");
        this.loginForm.addRow("", "\u0412\u043e\u0439\u0442\u0438");
        this.loginForm.addRow("", "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
        this.loginForm.addRow("", "\u0412\u044b\u0445\u043e\u0434");

        this.registerForm = createForm();
        this.registerForm.addRow("\u041d\u0438\u043a", "");
        this.registerForm.addRow("\u041f\u0430\u0440\u043e\u043b\u044c", "");
        this.registerForm.addRow("Email", "");
        this.registerForm.addRow("", "\u0417\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
        this.registerForm.addRow("", "\u0423\u0436\u0435 \u0435\u0441\u0442\u044c \u0430\u043a\u043a\u0430\u0443\u043d\u0442");
        this.registerForm.addRow("", "\u0412\u044b\u0445\u043e\u0434");

        this.resumeForm = createForm();
        this.resumeForm.addRow("\u041d\u0438\u043a", "");
        this.resumeForm.addRow("\u041f\u0430\u0440\u043e\u043b\u044c", "");
        this.resumeForm.addRow("", "\u0412\u043e\u0439\u0442\u0438");
        this.resumeForm.addRow("", "\u041d\u0430\u0437\u0430\u0434");

        // The first label sends a change list when activated, and the other two are opened as http
        // addresses.
        this.infoPanel = new LabelList(new String[]{"\u0412\u0435\u0440\u0441\u0438\u044f 84a", "www.gamesite.example", "vk.com/gamegroup"}, Palette.infoTextColor, Palette.infoSelectedColor);
        this.emailField = new TextField(30, "Email");
    }

    /**
     * Signal 1 starts a fresh screen from the stored account. Signal 2 redisplays the last mode
     * and resends its request.
     */
    @Override
    public final void onData(short signalKey, ObjectList args) {
        // These resets clear world, event, combat, serializer, resource, timer and movement state
        // so nothing from an earlier session survives into the new sign-in.
        this.session.show("", "", "");
        this.world.clear();
        this.config.events.clear();
        this.config.combat.clear();
        this.config.serializer.reset();
        this.config.resources.reset();
        this.config.timer.reset();
        this.config.movement.reset();
        // Reloads the account on every call, so fields edited since the last save are replaced by
        // the stored copy.
        this.account = this.timer.load();
        if (signalKey == 2) {
            this.showMode(this.mode);
            // Modes 1 and 3 both resend a login and mode 2 resends a registration, all using what
            // is still in the form and in password.
            if (this.mode == 1 || this.mode == 3) {
                this.submitLogin();
            } else if (this.mode == 2) {
                this.submitRegistration();
            }
        } else if (signalKey == 1) {
            // An empty notes value gets a new id built from ten Hasher.nextIdPart pieces, saved at
            // once. Both login and registration send this id.
            if (this.account.notes.equals("")) {
                SettingsData account = this.account;
                String string = "";
                for(int i=0; i<10; ++i) string += Hasher.nextIdPart();
                account.notes = string;
                this.timer.save();
            }
            // Without a saved name the registration form opens. Otherwise the login form is filled
            // with the saved name and a mask of the saved password.
            if (this.account.caption.equals("")) {
                this.showMode((short) 2);
            } else {
                this.showMode((short) 1);
                this.currentForm.setValueFor("\u041d\u0438\u043a", this.account.caption);
                // The saved password goes into the raw field, not the form. A six-character
                // password shows as six asterisks.
                this.password = this.account.hint;
                String string = maskPassword(this.password);
                this.currentForm.setValueFor("\u041f\u0430\u0440\u043e\u043b\u044c", string);
            }
        }
    }

    /**
     * Returns true only for ops 22 and 14, so callers can route other ops elsewhere. Each reads a
     * numeric string, and Integer.parseInt throws NumberFormatException if the text is not a whole
     * number.
     */
    @Override
    public final boolean tryHandle(short op, ByteReader buffer) {
        if (op == 22) {
            String string;
            string = buffer.readString();
            // The two ops pass different last flags to formatDuration, so their durations are
            // formatted differently before going into their alerts.
            string = GameUtils.formatDuration(Integer.parseInt(string), true, true);
            this.players.alert("\u041f\u0440\u0435\u0432\u044b\u0448\u0435\u043d\u043e \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u043d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0445 \u0432\u0432\u043e\u0434\u043e\u0432 \u043f\u0430\u0440\u043e\u043b\u044f. \u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f \u043f\u043e\u043f\u044b\u0442\u043a\u0430 \u0447\u0435\u0440\u0435\u0437 " + string);
            return true;
        } else if (op == 14) {
            String string;
            string = buffer.readString();
            string = GameUtils.formatDuration(Integer.parseInt(string), true, false);
            this.players.alert("\u041f\u0440\u0435\u0432\u044b\u0448\u0435\u043d\u043e \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u0439 \u0441 \u0434\u0430\u043d\u043d\u043e\u0433\u043e IP-\u0430\u0434\u0440\u0435\u0441\u0430. \u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f \u0431\u0443\u0434\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0430 \u0447\u0435\u0440\u0435\u0437 " + string);
            return true;
        }
        return false;
    }

    /**
     * "l" handles a login reply and "r" a registration reply. Both store the name in
     * config.players, read a Point from the buffer and forward it as signal 2.
     */
    @Override
    public final void onText(ByteReader buffer, String correlationId) {
        if (correlationId == "l") {
            String string;
            // The account is written only when the typed name or the raw password differ from the
            // stored ones, which avoids a save on an unchanged login.
            if (!(string = this.currentForm.getValueFor("\u041d\u0438\u043a")).equals(this.account.caption) || !this.password.equals(this.account.hint)) {
                this.account.caption = string;
                this.account.hint = this.password;
                this.timer.save();
            }
            this.config.players = string;
            // The Point must be read after the account update, since it comes from the same buffer
            // the caller passes in.
            Point point = this.serializer.read(buffer, true);
            ObjectList args;
            (args = new ObjectList(1)).add(point);
            this.channel.send((short)2, (short)-1, args, false);
            return;
        }
        // After registration the name and password are always saved, so the next start opens the
        // login form already filled.
        if (correlationId == "r") {
            String string = this.currentForm.getValueFor("\u041d\u0438\u043a");
            this.config.players = string;
            this.account.caption = string;
            this.account.hint = this.password;
            this.timer.save();
            Point point = this.serializer.read(buffer, true);
            ObjectList args;
            (args = new ObjectList(1)).add(point);
            this.channel.send((short)2, (short)-1, args, false);
        }
    }

    @Override
    public final void onUpdate(TextRenderer renderer, Layout layout, int offset) {
        this.currentForm.layoutTable(renderer, layout, offset);
        // Moves the info panel to the bottom of the layout. With a height of 320 and panel content
        // 60, it starts at offset + 260, whatever the form's height.
        offset += layout.height - this.infoPanel.getContentHeight(layout);
        this.infoPanel.layoutItems(renderer, layout, offset);
    }

    /**
     * Codes 4 and 2 move the selection by +1 and -1 and code 0 activates the selected row. All
     * other codes are ignored.
     */
    @Override
    public final void onEvent(IntBox keyCode) {
        switch(keyCode.value) {
        case 4:
            this.moveSelection(1);
            return;
        case 2:
            this.moveSelection(-1);
            return;
        case 0:
            this.activateSelected();
            return;
        default:
        }
    }

    /**
     * Command types have no effect on this screen.
     */
    @Override
    public final void onCode(short commandType) {
    }

    /**
     * Receives an edited text field. When the resource check with type 2 matches, the text is the
     * password: it is kept raw and only its mask is put in the form.
     */
    @Override
    public final void onSignal(TextField value) {
        String string = value.getText(0);
        // Type 2 is the same resource field activateSelected opens for the password row.
        if (this.resources.matches(value, (short)2)) {
            this.password = string;
            string = maskPassword(string);
        }
        this.currentForm.setSelectedValue(string);
    }

    /**
     * Takes the first list whose selectAtPoint accepts the event, clears the old list's selection
     * if the hit list differs, then activates the hit row as a key press would.
     */
    @Override
    public final void onMessage(PointerEvent event) {
        SelectableList[] items = this.getMenuItems();
        for (int i = 0; i < items.length; ++i) {
            SelectableList list;
            if (!(list = items[i]).selectAtPoint(event)) continue;
            // The form and panel each keep their own selection, so the list being left must clear
            // its own or two rows would look selected.
            if (i != this.selectedIndex) {
                items[this.selectedIndex].clearSelection();
                this.selectedIndex = i;
            }
            this.activateSelected();
            return;
        }
    }

    /**
     * Action 1 sends a registration and action 2 stops the game loop. The exit row raises an alert
     * carrying 2.
     */
    @Override
    public final void onNotify(short action) {
        if (action == 1) {
            this.submitRegistration();
        } else if (action == 2) {
            this.gameLoop.stop();
        }
    }

    /**
     * First asks the selected list to move within itself. Only when that fails does the focus pass
     * to the other list, entering at the first edge for forward moves and the last for backward
     * ones.
     */
    private void moveSelection(int delta) {
        SelectableList[] items;
        boolean moved;
        if (!(moved = (items = this.getMenuItems())[this.selectedIndex].moveSelection(delta))) {
            items[this.selectedIndex].clearSelection();
            // Adding length - 1 for backward moves keeps the sum non-negative before the modulo.
            // With two lists and index 0, moving back gives 0 + 1 = 1, then 1 % 2 = 1.
            this.selectedIndex += delta > 0 ? 1 : -1 + items.length;
            this.selectedIndex %= items.length;
            items[this.selectedIndex].selectEdge(delta > 0);
        }
    }

    /**
     * Handles an activation on the form or the panel. Data rows open a text field with the current
     * value, and button rows check the input and submit or switch modes.
     */
    private void activateSelected() {
        SelectableList[] items;
        SelectableList current;
        if ((current = (items = this.getMenuItems())[this.selectedIndex]) == this.currentForm) {
            String string;
            String fieldName = string = this.currentForm.getSelectedKey();
            String fieldValue = string = this.currentForm.getSelectedValue();
            // Button rows have an empty key, so their label is read from the value column and
            // compared below.
            if (fieldName.equals("")) {
                fieldName = fieldValue;
            }
            if (fieldName.equals("\u041d\u0438\u043a")) {
                // Opens resource field 1 filled with the row's current text. The result comes back
                // through onSignal, which writes it to the selected row.
                this.setFieldValue(this.resources.getValue((short)1), fieldValue);
                return;
            } else if (fieldName.equals("\u041f\u0430\u0440\u043e\u043b\u044c")) {
                // Passes the raw password, not the asterisks in the row, so editing starts from
                // the real text.
                this.setFieldValue(this.resources.getValue((short)2), this.password);
                return;
            } else if (fieldName.equals("Email")) {
                this.setFieldValue(this.emailField, fieldValue);
                return;
            } else if (fieldName.equals("\u0420\u0435\u0444\u0435\u0440\u0435\u0440")) {
                this.setFieldValue(this.resources.getValue((short)1), fieldValue);
                return;
            } else {
                // Login checks the name first and then the raw password, so only one alert shows.
                // submitLogin runs only when both pass.
                if (fieldName.equals("\u0412\u043e\u0439\u0442\u0438")) {
                    if (GameUtils.isInvalidName(string = this.currentForm.getValueFor("\u041d\u0438\u043a"))) {
                        this.players.alert("\u0412 \u043d\u0438\u043a\u0435 \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u044b \u0442\u043e\u043b\u044c\u043a\u043e \u043b\u0430\u0442\u0438\u043d\u0441\u043a\u0438\u0435 \u0431\u0443\u043a\u0432\u044b, \u0442\u0438\u0440\u0435 " +
                                               "\u0438 \u0446\u0438\u0444\u0440\u044b, \u0430 \u0442\u0430\u043a\u0436\u0435 \u043d\u0438\u043a \u0434\u043e\u043b\u0436\u0435\u043d \u0441\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c \u043e\u0442 3 \u0434\u043e 15 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432");
                    } else if (GameUtils.isInvalidPassword(this.password)) {
                        this.players.alert("\u041f\u0430\u0440\u043e\u043b\u044c \u043d\u0435 \u0434\u043e\u043b\u0436\u0435\u043d " +
                                               "\u0441\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c \u043a\u0438\u0440\u0438\u043b\u043b\u0438\u0446\u044b " +
                                               "\u0438 \u0434\u043e\u043b\u0436\u0435\u043d \u0441\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c \u043c\u0438\u043d\u0438\u043c\u0443\u043c 6 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432");
                    } else {
                        this.submitLogin();
                    }
                    return;
                } else if (fieldName.equals("\u0423\u0436\u0435 \u0435\u0441\u0442\u044c \u0430\u043a\u043a\u0430\u0443\u043d\u0442")) {
                    this.showMode((short) 3);
                    return;
                } else if (fieldName.equals("\u0417\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c")) {
                    // Registration runs the same name and password checks, then the email and
                    // referrer checks. The first failure shows its alert and stops.
                    if (GameUtils.isInvalidName(string = this.currentForm.getValueFor("\u041d\u0438\u043a"))) {
                        this.players.alert("\u0412 \u043d\u0438\u043a\u0435 \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u044b \u0442\u043e\u043b\u044c\u043a\u043e \u043b\u0430\u0442\u0438\u043d\u0441\u043a\u0438\u0435 \u0431\u0443\u043a\u0432\u044b, \u0442\u0438\u0440\u0435 " +
                                               "\u0438 \u0446\u0438\u0444\u0440\u044b, \u0430 \u0442\u0430\u043a\u0436\u0435 \u043d\u0438\u043a \u0434\u043e\u043b\u0436\u0435\u043d \u0441\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c \u043e\u0442 3 \u0434\u043e 15 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432");
                        return;
                    } else if (GameUtils.isInvalidPassword(this.password)) {
                        this.players.alert("\u041f\u0430\u0440\u043e\u043b\u044c \u043d\u0435 \u0434\u043e\u043b\u0436\u0435\u043d \u0441\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c " +
                                               "\u043a\u0438\u0440\u0438\u043b\u043b\u0438\u0446\u044b \u0438 \u0434\u043e\u043b\u0436\u0435\u043d \u0441\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c " +
                                               "\u043c\u0438\u043d\u0438\u043c\u0443\u043c 6 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432");
                        return;
                    }

                    // expects exactly one '@' with non-empty parts and a dotted domain
                    String emailAddr = this.currentForm.getValueFor("Email");
                    String[] parts;
                    // The address passes only if splitting on @ gives two non-empty parts and
                    // splitting the part after @ on dots gives at least two pieces. An address
                    // with no dot after @ is rejected.
                    if ((parts = GameUtils.splitString(emailAddr, "@")).length != 2
                           || parts[0].equals("") || parts[1].equals("")
                           || GameUtils.splitString(parts[1], ".").length < 2) {
                        this.players.alert("\u041d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0439 e-mail");
                        return;
                    }

                    String referrer;
                    // An empty referrer is allowed. A non-empty one must pass the same name check
                    // as the player name.
                    if (!((referrer = this.currentForm.getValueFor("\u0420\u0435\u0444\u0435\u0440\u0435\u0440")).equals(""))
                    && GameUtils.isInvalidName(referrer)) {
                        this.players.alert("\u041d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0439 " +
                                               "\u043d\u0438\u043a \u0440\u0435\u0444\u0435\u0440\u0435\u0440\u0430");
                        return;
                    }

                    this.submitRegistration();
                    return;
                } else if (fieldName.equals("\u041d\u0430\u0437\u0430\u0434")) {
                    // The back row returns to registration only from mode 3. In any other mode it
                    // does nothing.
                    if (this.mode == 3) {
                        this.showMode((short) 2);
                    }
                    return;
                } else if (fieldName.equals("\u0412\u044b\u0445\u043e\u0434")) {
                    // Exit does not stop anything here. It raises an alert carrying action 2, and
                    // stopping is done in onNotify.
                    this.players.alert("\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u0438\u0433\u0440\u044b", (short)2);
                    return;
                } else if (fieldName.equals("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")) {
                    // The settings row sends command 77 on the channel with no arguments.
                    this.channel.send((short)77);
                    return;
                } else {
                    return;
                }
            }
        } else if (current == this.infoPanel) {
            String string = this.infoPanel.getSelectedLabel();
            if (string.equals("\u0412\u0435\u0440\u0441\u0438\u044f 84a")) {
                ObjectList args;
                (args = new ObjectList(2)).add((Object)"\u0418\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u044f \u0432 \u0432\u0435\u0440\u0441\u0438\u0438 84a");
                args.add((Object)Constants.changes);
                this.channel.send((short)7, (short)1, args, true);
                return;
            } else if (string.equals("www.gamesite.example") || string.equals("vk.com/gamegroup")) {
                this.browser.openUrl("http://" + string);
            }
        }
    }

    /**
     * Any mode other than 1, 2 or 3 leaves currentForm as it was but still sets the header and
     * stores that mode.
     */
    private void showMode(short newMode) {
        String string = "";
        if (newMode == 1) {
            string = "\u0412\u0445\u043e\u0434 \u0432 \u0438\u0433\u0440\u0443";
            this.currentForm = this.loginForm;
        } else if (newMode == 2) {
            string = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f";
            this.currentForm = this.registerForm;
        } else if (newMode == 3) {
            string = "\u0412\u0445\u043e\u0434 \u0432 \u0438\u0433\u0440\u0443";
            this.currentForm = this.resumeForm;
        }
        // Resets the selection to the leading row, so a mode switch never keeps a row index from
        // the previous form.
        this.currentForm.selectEdge(true);
        this.world.setHeader(string, false);
        this.mode = newMode;
    }

    /**
     * Writes the text into field slot 0, then hands the field to combat.refresh.
     */
    private void setFieldValue(TextField target, String value) {
        target.setText(0, value);
        this.combat.refresh(target);
    }

    /**
     * Returns one asterisk per character: "abc" gives "***", and an empty password gives "".
     */
    private static String maskPassword(String password) {
        String string = "";
        short i = 0;
        while (i < password.length()) {
            string = string + '*';
            ++i;
        }
        return string;
    }

    /**
     * Builds a new array on each call, in a fixed order that selectedIndex relies on.
     */
    private SelectableList[] getMenuItems() {
        return new SelectableList[]{this.currentForm, this.infoPanel};
    }

    /**
     * Sends the typed name with the raw password, the stored id from notes and the platform id.
     * The last argument is always false here.
     */
    private void submitLogin() {
        String string = this.currentForm.getValueFor("\u041d\u0438\u043a");
        this.loginLauncher.sendLoginRequest(string, this.password, this.account.notes, this.account.settings.platformId, false);
    }

    /**
     * The referrer sent is always the empty string, whatever the form holds.
     */
    private void submitRegistration() {
        String string = this.currentForm.getValueFor("\u041d\u0438\u043a");
        String string2 = this.currentForm.getValueFor("Email");
        String string3 = "";
        // Only the "p" value is run through encodeText. The hash is built from the raw password
        // together with the name and the device id.
        String password = GameUtils.encodeText(this.password);
        String hash = Hasher.toHex(GameUtils.hashStrings(new String[]{string, this.password, this.account.notes}));
        QueryBuilder url = new QueryBuilder("r");
        url.putEncoded("u", string);
        url.putEncoded("p", password);
        url.putEncoded("em", string2);
        url.putEncoded("ref", string3);
        url.put("h", hash);
        url.put("did", this.account.notes);
        // The registration query carries fixed version values (88, "84a") and the platform tag
        // "j".
        url.put("ver", 88);
        url.put("fv", "84a");
        url.put("pt", "j");
        url.put("ms", this.account.settings.platformId);
        this.map.send(url);
    }

    /**
     * Builds a form of 15 'x' characters and two frame image sets that differ only in their fill
     * image, with the line factor 1.15.
     */
    private static TableList createForm() {
        String string = "";
        short i = 0;
        while (i < 15) {
            string = string + 'x';
            ++i;
        }
        FrameImages selectedImages = new FrameImages(GameUtils.frameCorner, GameUtils.frameEdge, GameUtils.frameBorder, GameUtils.frameFill);
        FrameImages frameImages = new FrameImages(GameUtils.frameCorner, GameUtils.frameEdge, GameUtils.frameBorder, GameUtils.frameFillFocused);
        return new TableList(string, 1.15D, Palette.formTextColor, selectedImages, frameImages);
    }
}
