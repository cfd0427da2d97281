/*
 * Runs the login and registration screen. Three prebuilt forms (login, registration and
 * return-to-login) share the focus with a version and links panel, and switchMode decides which
 * form is active. Key presses and touches move a selection index over those two items. Activating
 * a form row either opens a text overlay, whose result comes back through onNumberEntered, or
 * validates the input and sends a request. The real password is kept in a field while the forms
 * show only asterisks. Server replies "l" and "r" arrive in onResponse, which stores the
 * credentials in saved settings and may navigate to the next screen.
 */
package unnamed;

public final class LoginScreen extends BaseScreen {
    private final GameLoop navigator;
    private final LinkOpener browser;
    private final LoginSender authClient;

    /**
     * Current mode, one of MODE_LOGIN, MODE_REGISTRATION or MODE_RETURN once switchMode has run;
     * init with parameter 2 re-enters it to resend the last request.
     */
    private short mode;
    /**
     * Index into getSelectableItems: 0 is the active form and 1 is the version panel.
     */
    private int selectedIndex = 0;

    private SavedData account;

    private final OptionMenu loginForm;
    private final OptionMenu registerForm;
    private final OptionMenu returnForm;

    private final ChoiceList versionPanel;
    /**
     * Whichever of the three forms switchMode chose last; every form read and write in this class
     * goes through it.
     */
    private OptionMenu activeForm;

    /**
     * Plain password text. Form rows only show the masked copy, so validation and requests read
     * this field instead of the form.
     */
    private String password = "";

    private final TextInputForm emailField;

    public LoginScreen(GameContext2 context, GameLoop navigator, LinkOpener browser, LoginSender authClient) {
        super(context);
        this.navigator = navigator;
        this.browser = browser;
        this.authClient = authClient;

        /*
         * ОКНО АВТОРИЗАЦИИ
         */
        this.loginForm = createForm();
        // Rows with an empty key act as buttons, and activateSelected uses their value as the
        // action name.
        this.loginForm.put("Ник", "");
        this.loginForm.put("Пароль", "");
        this.loginForm.put("", "Войти");
        this.loginForm.put("", "Настройки");
        this.loginForm.put("", "Выход");

        /*
         * ОКНО РЕГИСТРАЦИИ
         */
        this.registerForm = createForm();
        this.registerForm.put("Ник", "");
        this.registerForm.put("Пароль", "");
        this.registerForm.put("Email", "");
        this.registerForm.put("", "Зарегистрировать");
        this.registerForm.put("", "Уже есть аккаунт");
        this.registerForm.put("", "Выход");

        /*
         * ОКНО ПОВТОРНОЙ АВТОРИЗАЦИИ
         */
        this.returnForm = createForm();
        this.returnForm.put("Ник", "");
        this.returnForm.put("Пароль", "");
        this.returnForm.put("", "Войти");
        this.returnForm.put("", "Назад");

        // activateSelected matches these exact strings, so changing a label here needs the same
        // change there.
        this.versionPanel = new ChoiceList(new String[] {
                "Версия 88", "www.project.example", "vk.com/projectgroup" },
                Colors.silver, Colors.violet);

        // Reused for every email edit, unlike the nickname and password inputs, which formFactory
        // creates anew for each edit.
        this.emailField = new TextInputForm(30, "Email");
    }

    @Override
    public final void init(short commandParam, ObjectList callbackInputsCount) {
        // Clears the title and every per-player collection, so nothing from a previous session
        // survives a return to this screen.
        titleBar.clear();
        player.inventory.reset();
        player.market.clear();
        player.clan.reset();
        player.bank.clear();
        player.unit.clear();
        player.army.clear();

        this.account = settings.getData();

        // Parameter 2 re-enters the remembered mode and resends its request without validating the
        // fields again.
        if (commandParam == 2) {
            switchMode(mode);

            if (mode == MODE_LOGIN || mode == MODE_RETURN) {
                submitLogin();
            } else if (mode == MODE_REGISTRATION) {
                sendRegistration();
            }
        } else if (commandParam == 1) {
            // generate a device id on first launch
            if (account.deviceId.equals("")) {
                // Builds a ten-character id from CharCodec.nextChar and saves it at once, so later
                // launches find it non-empty and keep the same id.
                String newDeviceId = "";
                for (int i = 0; i < 10; ++i) {
                    newDeviceId = (new StringBuffer()).append(newDeviceId).append(CharCodec.nextChar()).toString();
                }
                account.deviceId = newDeviceId;

                settings.save();
            }

            // With no saved nickname there is no account yet, so registration is offered first;
            // otherwise the login form is prefilled.
            if (account.nickname.equals("")) {
                switchMode(MODE_REGISTRATION);
            } else {
                switchMode(MODE_LOGIN);

                activeForm.setValue("Ник", account.nickname);

                // The saved password goes into the plain field, and only its mask goes into the
                // form.
                this.password = account.password;
                String passwordString = maskPassword(password);

                activeForm.setValue("Пароль", passwordString);
            }
        }
    }

    @Override
    public final void onResponse(PacketReader reader, String type) {
        if (type == "l") {
            String nickname = activeForm.getValue("Ник");

            // Settings are written only when the nickname or password differs from what is saved.
            if (!nickname.equals(account.nickname) || !password.equals(account.password)) {
                account.nickname = nickname;
                account.password = password;

                settings.save();
            }

            player.nickname = nickname;

            // The reply body is parsed into a Point that is handed to the next screen.
            Point characterInfo = pointReader.load(reader);

            // With a selected unit, navigation happens only when targetId is 6; otherwise the
            // screen stays where it is.
            if (player.selectedUnit != 0) {
                if (player.targetId == 6) {
                    ObjectList args = new ObjectList(1);
                    args.add(characterInfo);

                    super.navigator.send((short) 102, (short) 11, args, false);
                }
            } else {
                ObjectList args = new ObjectList(1);
                args.add(characterInfo);

                super.navigator.send((short) 100, (short) 11, args, false);
            }
        } else if (type == "r") {
            // Registration reply: the credentials are saved unconditionally and navigation goes to
            // 102, the same target login uses when targetId is 6.
            String nickname = activeForm.getValue("Ник");

            player.nickname = nickname;

            account.nickname = nickname;
            account.password = password;

            settings.save();

            Point characterInfo = pointReader.load(reader);

            ObjectList voteInfo = new ObjectList(1);
            voteInfo.add(characterInfo);

            super.navigator.send((short) 102, (short) 11, voteInfo, false);
        }
    }

    @Override
    public final void paint(GraphicsContext graphics, Bounds screenBounds, int renderX) {
        activeForm.draw(graphics, screenBounds, renderX);

        // Anchors the panel to the bottom of the content area. With renderX 0, contentHeight 320
        // and a panel height of 40, it is drawn at 280.
        int versionPanelY = renderX + screenBounds.contentHeight - versionPanel.getHeight(screenBounds);
        versionPanel.draw(graphics, screenBounds, versionPanelY);
    }

    @Override
    public final void handleKey(ActionCode actionCode) {
        // Code 2 moves the selection back, 4 moves it forward and 0 activates it; any other code
        // is ignored.
        switch (actionCode.code) {
            case 2:
                moveSelection(-1);
                break;
            case 0:
                activateSelected();
                break;
            case 4:
                moveSelection(1);
                break;
        }
    }

    @Override
    public final void handleCommand(short gameTime) {
    }

    @Override
    public final void onNumberEntered(TextInputForm textInputForm) {
        // Text from the first field of the overlay that updateField opened.
        String newText = textInputForm.getText(0);

        // Only the input made by formFactory.create with type 2, which is the password input, is
        // masked; its plain text replaces this.password.
        if (formFactory.matches(textInputForm, (short) 2)) {
            password = newText;
            newText = maskPassword(newText);
        }

        // Written to whatever row is selected. That is the row that opened the overlay, as long as
        // the selection has not moved meanwhile.
        activeForm.setSelectedValue(newText);
    }

    @Override
    public final void handleTouch(Pair buttonAddress) {
        // Takes the first item whose hitTest succeeds, so touching an item selects and activates
        // it in one step.
        Selector[] selectableItems = this.getSelectableItems();

        for (int i = 0; i < selectableItems.length; ++i) {
            Selector selectableItem = selectableItems[i];

            if (selectableItem.hitTest(buttonAddress) == true) {
                if (i != this.selectedIndex) {
                    // The old item is blurred before the index changes so that it does not stay
                    // highlighted.
                    selectableItems[this.selectedIndex].blur();

                    this.selectedIndex = i;
                }

                activateSelected();

                return;
            }
        }
    }

    @Override
    public final void onConfirm(short commandId) {
        // Id 1 sends the registration. Id 2 is the exit confirmation requested by the Выход
        // button, and it stops the game loop.
        if (commandId == 1) {
            sendRegistration();
            return;
        }

        if (commandId == 2) {
            navigator.stop();
            return;
        }
    }

    @Override
    public final SoftKeyTexts getMenu() {
        // No soft-key labels are set for this screen.
        return new SoftKeyTexts();
    }

    private void moveSelection(int move) {
        Selector[] selectableItems = this.getSelectableItems();

        // The current item first tries to scroll its own rows, and focus leaves it only when
        // scroll returns false.
        if (selectableItems[this.selectedIndex].scroll(move) == false) {
            selectableItems[this.selectedIndex].blur();

            // Steps forward by 1 or back by length minus 1, which the modulo turns into a wrap.
            // With two items, index 0 moving back becomes (0 + 1) % 2 = 1.
            this.selectedIndex += move > 0 ? 1 : -1 + selectableItems.length;
            this.selectedIndex %= selectableItems.length;

            // The flag tells the newly focused item which direction the focus came from.
            selectableItems[this.selectedIndex].focus(move > 0);
        }
    }

    private void activateSelected() {
        Selector[] selectableItems = this.getSelectableItems();
        Selector selectableItem = selectableItems[selectedIndex];

        if (selectableItem == activeForm) {
            String selectedKey = activeForm.getSelectedKey();
            String selectedValue = activeForm.getSelectedValue();

            // Button rows have empty keys, so their label is used as the action name.
            if (selectedKey.equals("")) {
                selectedKey = selectedValue;
            }

            if (selectedKey.equals("Ник")) {
                updateField(formFactory.create((short) 1), selectedValue);
            } else if (selectedKey.equals("Пароль")) {
                // The password input is filled from the plain field, never from the masked row
                // value.
                updateField(formFactory.create((short) 2), password);
            } else if (selectedKey.equals("Email")) {
                updateField(emailField, selectedValue);
            } else if (selectedKey.equals("Реферер")) {
                // Handled like the nickname, with a type 1 input.
                updateField(formFactory.create((short) 1), selectedValue);
            } else {
                if (selectedKey.equals("Войти")) {
                    String nickname = activeForm.getValue("Ник");
                    String password = this.password;

                    // Nickname and then password are validated before anything is sent; the first
                    // failure shows a message and stops.
                    if (GameUtils.isInvalidName(nickname)) {
                        dialogs.showMessage("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");

                        return;
                    }
                    if (GameUtils.isInvalidPassword(password)) {
                        dialogs.showMessage("Пароль не должен содержать кириллицы и должен содержать минимум 6 символов");

                        return;
                    }

                    submitLogin();
                } else if (selectedKey.equals("Уже есть аккаунт")) {
                    switchMode(MODE_RETURN);
                } else if (selectedKey.equals("Зарегистрировать")) {
                    String nickname = activeForm.getValue("Ник");
                    String password = this.password;

                    if (GameUtils.isInvalidName(nickname)) {
                        dialogs.showMessage("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");

                        return;
                    }
                    if (GameUtils.isInvalidPassword(password)) {
                        dialogs.showMessage("Пароль не должен содержать кириллицы и должен содержать минимум 6 символов");

                        return;
                    }

                    // The address must split on '@' into exactly two non-empty parts, and the part
                    // after '@' must split on '.' into at least two pieces.
                    String email = activeForm.getValue("Email");

                    boolean isValidEmailFormat = true;

                    String[] emailParts = GameUtils.splitString(email, "@");

                    if ((emailParts.length == 2 && !emailParts[0].equals("") && !emailParts[1].equals("")
                            && GameUtils.splitString(emailParts[1], ".").length >= 2) == false) {
                        isValidEmailFormat = false;
                    }

                    if (isValidEmailFormat == false) {
                        dialogs.showMessage("Неправильный e-mail");

                        return;
                    }

                    String referrer = activeForm.getValue("Реферер");
                    // The referrer is optional and is only checked when it is non-empty.
                    if (!referrer.equals("") && GameUtils.isInvalidName(referrer)) {
                        dialogs.showMessage("Неправильный ник реферера");

                        return;
                    }

                    sendRegistration();
                } else if (selectedKey.equals("Назад")) {
                    // Back acts only in return mode, where it leads to the registration form.
                    if (mode == MODE_RETURN) {
                        switchMode(MODE_REGISTRATION);
                    }
                } else if (selectedKey.equals("Выход")) {
                    // Asks for confirmation with id 2; the exit itself happens in onConfirm.
                    dialogs.show("Выйти из игры", (short) 2);
                } else if (selectedKey.equals("Настройки")) {
                    // Pushes screen 77 for the Настройки button.
                    super.navigator.push((short) 77);
                }
            }
        } else if (selectableItem == versionPanel) {
            String choiceKey = versionPanel.getSelectedItem();

            if (choiceKey.equals("Версия 88")) {
                ObjectList args = new ObjectList(2);
                args.add("Изменения в версии 88");
                args.add(Changelog.entries);

                // Opens screen 7 with the version heading and Changelog.entries as its arguments.
                super.navigator.send((short) 7, (short) 1, args, true);
            } else if (choiceKey.equals("www.project.example") || choiceKey.equals("vk.com/projectgroup")) {
                browser.requestUrl((new StringBuffer()).append("http://").append(choiceKey).toString());
            }
        }
    }

    /**
     * Points activeForm at the form for modeId, focuses it and sets the title. An unknown id
     * leaves the form as it was but still stores the id in mode.
     */
    private void switchMode(short modeId) {
        String dialogText = "";

        if (modeId == MODE_LOGIN) {
            dialogText = "Вход в игру";

            activeForm = loginForm;
        } else if (modeId == MODE_REGISTRATION) {
            dialogText = "Регистрация";

            activeForm = registerForm;
        } else if (modeId == MODE_RETURN) {
            dialogText = "Вход в игру";

            activeForm = returnForm;
        }

        // Focus is set on every switch so that the newly shown form highlights a row.
        activeForm.focus(true);

        titleBar.setTitle(dialogText, false);

        mode = modeId;
    }

    /**
     * Preloads the current value into the input's first field and shows the input as an overlay;
     * the edited text comes back through onNumberEntered.
     */
    private void updateField(TextInputForm field, String value) {
        field.setText(0, value);
        screen.showOverlay(field);
    }

    /**
     * Returns one '*' per character, so "abc123" gives "******" and an empty password gives an
     * empty string.
     */
    private static String maskPassword(String password) {
        String value = "";
        for (short i = 0; i < password.length(); ++i) {
            value = (new StringBuffer()).append(value).append("*").toString();
        }
        return value;
    }

    /**
     * Built fresh on each call, so index 0 is always the current activeForm and index 1 the
     * version panel.
     */
    private Selector[] getSelectableItems() {
        return new Selector[] { activeForm, versionPanel };
    }

    /**
     * Sends the nickname from the active form, the stored password field, the device id and
     * account.config.tenth through authClient.
     */
    private void submitLogin() {
        String username = activeForm.getValue("Ник");
        String passwordHash = password;

        String deviceId = account.deviceId;

        this.authClient.sendLoginRequest(username, passwordHash, deviceId, account.config.tenth, false);
    }

    private void sendRegistration() {
        String username = activeForm.getValue("Ник");
        String plainPassword = password;
        String email = activeForm.getValue("Email");
        String referrer = "";

        // Only the registration request transforms the password, through Box.reverseMix;
        // submitLogin passes the field directly.
        String passwordHash = Box.reverseMix(plainPassword);

        String deviceId = account.deviceId;

        // The h value is a checksum over the nickname, the plain password and the device id,
        // encoded by CharCodec.
        int seed = Box.checksum(new String[] { username, plainPassword, account.deviceId });
        String securityHash = CharCodec.encode(seed);

        // The nickname, transformed password, email and referrer use setEncoded; the remaining
        // values are written as plain strings or ints.
        RequestBuilder request = new RequestBuilder("r");
        request.setEncoded("u", username);
        request.setEncoded("p", passwordHash);
        request.setEncoded("em", email);
        request.setEncoded("ref", referrer);
        request.setString("h", securityHash);
        request.setString("did", deviceId);
        request.setInt("ver", 94);
        request.setString("fv", "88");
        request.setString("pt", "j");
        request.setInt("ms", account.config.tenth);

        // Sent through the inherited sender rather than authClient.
        sender.send(request);
    }

    /**
     * Builds a new form on every call. The two frame sets differ only in the fill image, with
     * buttonSelBg used for the second.
     */
    private static OptionMenu createForm() {
        // Builds a 15-character run of 'x' that is passed as the menu's first argument.
        String gap = "";

        for (int i = 0; i < 15; ++i) {
            gap = (new StringBuffer()).append(gap).append("x").toString();
        }

        FrameImages frameImages1 = new FrameImages(GameUtils.buttonHor, GameUtils.buttonVert, GameUtils.buttonCorner, GameUtils.buttonBg);
        FrameImages frameImages2 = new FrameImages(GameUtils.buttonHor, GameUtils.buttonVert, GameUtils.buttonCorner, GameUtils.buttonSelBg);

        return new OptionMenu(gap, 1.15, Colors.silver, frameImages1, frameImages2);
    }

    /**
     * Mode ids compared in init, switchMode and activateSelected; 0, the field's default, matches
     * none of them.
     */
    private static final short MODE_LOGIN = 1;
    private static final short MODE_REGISTRATION = 2;
    private static final short MODE_RETURN = 3;
}
