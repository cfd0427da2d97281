/*
 * Account settings screen that lists a password-change entry plus toggle settings, and either asks
 * for a new password or opens a separate screen for the chosen setting. Selecting an item stores
 * it in selected. The password flow then runs onSignal (validate and stash), then the confirmation
 * with id 1 reaches onNotify (send "cai"), then the "cai" reply reaches onText (persist and report
 * success). Each of these later steps reads selected and the stored password fields, so they
 * depend on a prior selection.
 */
package unnamed;

/*
 * Screen with account settings.
 */
public final class AccountScreen extends ListScreen {
    
    /**
     * Plain new password, kept until the server reply so it can be written to the local settings.
     */
    private String newPassword;
    
    /**
     * Result of GameUtils.encodeText on the new password; sent as the "v" value of the query.
     */
    private String hashedPassword;
    /**
     * Set once a valid password has been entered and never reset here, so later queries keep using
     * the encoded put.
     */
    private boolean passwordChanged;
    private MenuEntry selected;
    
    /**
     * Each entry carries a type code sent as "ty", a bit mask, a title, a description, option
     * labels and option values. The masks are not in array order: code 11 uses 1 << 8 and code 12
     * uses 1 << 7.
     */
    private MenuEntry[] settings = new MenuEntry[] {
        new MenuEntry((short)1, 0, "Изменить пароль", "", null, null),
        new MenuEntry((short)5, 1 << 1, "Анимация атаки", "Включить/отключить анимацию атаки", new String[] {
            "Включено", "Отключено"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)6, 1 << 2, "Анимация выбранного юнита", "Включить/отключить анимацию выбранного юнита", new String[] {
            "Включено", "Отключено"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)7, 1 << 3, "Выбор пути передвижения", "Автоматический (вычисление пути до текущей клетки) или ручной выбор пути передвижения по карте", new String[] {
            "Автоматический", "Ручной"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)8, 1 << 4, "Навигация по карте", "Сдвиг по карте или выбор клетки при клике на карту", new String[] {
            "Выбор клетки", "Сдвиг по карте"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)9, 1 << 5, "Инфо об объектах и юнитах", "Отображение полной или краткой информации об объектах и юнитах", new String[] {
            "Полная информация", "Краткая информация"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)10, 1 << 6, "Сохранение выбранного пункта меню", "При открытии меню: показывать выбранный ранее пункт меню (включено) или показывать первый пункт меню (отключено)", new String[] {
            "Включено", "Отключено"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)11, 1 << 8, "Показ выбитых материалов и частиц вещей", "Включить/отключить отображение уведомлений о выбитых с мобов материалов и частицах вещей", new String[] {
            "Включено", "Отключено"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)12, 1 << 7, "Подсказки", "Включить/отключить отображение подсказок в игре", new String[] {
            "Включено", "Отключено"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)13, 1 << 9, "Личные сообщения", "Разрешить/запретить отправку вам личных сообщений другими игроками", new String[] {
            "Разрешить", "Запретить"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)14, 1 << 10, "Диалоги личных сообщений", "Переключение между отображением личных сообщений в виде диалогов или входящих/исходящих сообщений", new String[] {
            "Входящие/Исходящие", "Диалоги"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)15, 1 << 11, "Вид меню", "Переключение между показом в виде пиктограмм и текстовым списком. В JavaME-версии пиктограммы отсутствуют", new String[] {
            "Пиктограммы", "Текстовый список"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)18, 1 << 12, "Уведомление о новых сообщениях в чатах", "Отображение уведомлений о наличии новых сообщений в общем и клановом чатах", new String[] {
            "Включено", "Отключено"
        }, new String[] {"0", "1"}),
        new MenuEntry((short)20, 1 << 13, "Перенос по строкам", "Использовать перенос на новую строку вместо горизонтальной прокрутки", new String[] {
            "Включено", "Отключено"
        }, new String[] {"0", "1"})
    };
    
    /** Creates a new instance of AccountScreen */
    public AccountScreen(ContextBundle in) {
        super(in);
    }
    
    public final void onData(short n, ObjectList dat) {
        if (n == 1) {
            session.setLabels("Выбрать", "Назад", "");
            world.setTitle("Настройки аккаунта", false);
            // Render list
            ListHeader lsh = new ListHeader();
            super.setListInfo(lsh);
            // One text element per settings entry, so the list index passed to onItemSelected maps
            // straight back into settings.
            IconTextElement[] items = new IconTextElement[settings.length];
            for (int i = 0; i < settings.length; i++) {
                items[i] = new IconTextElement(settings[i].title);
            }
            super.setItems(items, true);
        }
    }
    
    protected final void onItemSelected(int i, String cv) {
        selected = settings[i];
        String t = selected.title;
        // The password entry is recognised by its title, not by its type code or index.
        if (t.equals("Изменить пароль")) {
            // Show input dialog
            combat.show(resources.getForm((short)2));
        } else {
            // Open the screen of the selected setting
            ObjectList dat = new ObjectList(1);
            dat.add(selected);
            // Hands the chosen MenuEntry as the single data item to screen 96, which receives it
            // as data code 1.
            channel.open((short)96, (short)1, dat, true);
        }
    }
    
    public final void onSignal(Form i) {
        if (resources.isForm(i, (short)2)) {
            String password = i.getText(0);
            // Check password
            if (GameUtils.isInvalidPassword(password)) {
                players.showMessage("Пароль не должен содержать кириллицы и должен содержать минимум 6 символов");
                return;
            }
            newPassword = password;
            hashedPassword = GameUtils.encodeText(password);
            passwordChanged = true;
            // Confirmation id 1 is what onNotify waits for before sending the query.
            players.showConfirm("Изменить пароль", (short)1);
        }
    }
    
    public final void onText(ByteReader i1, String cv) {
        if (cv == "cai") {
            // Only the password entry (type code 1) is saved locally, and it is stored in the
            // settings field hint. Every other "cai" reply just shows the success message.
            if (selected.typeCode == 1) {
                // Save new password
                SettingsData sd = timer.getSettings();
                sd.hint = newPassword;
                timer.save();
            }
            players.showMessage("Успешно сделано");
        }
    }
    
    public final void onNotify(short n) {
        if (n == 1) {
            // Send query
            QueryBuilder lp = new QueryBuilder("cai");
            lp.put("ty", selected.typeCode);
            // When a password was entered the hash goes through putEncoded; otherwise the current
            // hashedPassword value is put as is.
            if (passwordChanged) {
                lp.putEncoded("v", hashedPassword);
            } else {
                lp.put("v", hashedPassword);
            }
            map.send(lp);
        }
    }
    
}
