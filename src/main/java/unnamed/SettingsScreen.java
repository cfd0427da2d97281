/*
 * Shows an editable list of numeric application settings, each with a caption, a description and
 * an allowed range, and writes confirmed changes back to the stored config. The constructor builds
 * the fixed item list, and init(1) loads current values from the config into each item's offset.
 * Selecting an item stores it and opens a two-action menu: one action fills the numeric editor,
 * the other shows a message. A number entered in the editor is range-checked and then confirmed
 * through a dialog. onConfirm writes the confirmed value into the matching config field and saves
 * the config, calling the listener only for the layout-related settings.
 */
package unnamed;

public final class SettingsScreen extends SelectableMenu
{
    /**
     * Receives the whole config object after a confirmed change to a spacing, padding or font-size
     * setting.
     */
    private final StatsApplier listener;
    /**
     * Config object taken in init(1); confirmed edits are written straight into it before saving,
     * so init(1) must run before any confirmation.
     */
    private ConfigValues settings;
    /**
     * Items in constructor order; the index passed to onItemSelected selects from this array.
     */
    private LabelItem2[] items2;
    /**
     * Set by onItemSelected; onCommand, onNumberEntered and onConfirm all read it, so a selection
     * must come first.
     */
    private LabelItem2 currentItem;
    private final TextBlock actionMenu;
    private final TextInputForm editor;
    /**
     * Holds a validated value between the confirmation dialog and onConfirm.
     */
    private int pendingValue;

    public SettingsScreen(GameContext2 display, StatsApplier listener)
    {
        super(display);
    
        this.listener = listener;

        this.actionMenu = menuFactory.create(new String[] {"Изменить", "Описание"});

        // Numeric editor whose field 0 is used for the value, the range label and the number read
        // back.
        this.editor = new TextInputForm(3, "");

        // Each item gets a caption, a description and a lower and upper bound, passed as width and
        // height.
        ObjectList items = new ObjectList();
        // font size settings are disabled
        if (1 == 0)
        {
            SettingsScreen.addItem(items, "Размер основного шрифта", "Размер основного шрифта (в процентах от базового значения)", 50, 300);
            SettingsScreen.addItem(items, "Размер шрифта меню", "Размер шрифта в меню с пиктограммами (в процентах от базового значения)", 50, 300);
        }
        SettingsScreen.addItem(items, "Отступ между строками", "Отступ между строками текста (в процентах от высоты текста)", 10, 100);
        SettingsScreen.addItem(items, "Задержка между кликами", "Минимальное время между кликами (в миллисекундах)", 50, 500);
        SettingsScreen.addItem(items, "Кол-во кадров в секунду", "Количество перерисовок графики в секунду. Меньше значение - меньшая нагрузка на устройство, больше - более быстрые перерисовка и реакция на пользовательский ввод", 10, 60);
        SettingsScreen.addItem(items, "Отступ от краев", "Отступ от краев экрана и некоторых элементов (в процентах от высоты текста)", 10, 100);
        SettingsScreen.addItem(items, "Пробельный отступ", "Ширина отступа между словами и между некоторыми элементами (в процентах от высоты текста)", 10, 100);
        SettingsScreen.addItem(items, "Кол-во элементов на странице", "Количество элементов на странице в списках (вещей, заданий и т.д.)", 5, 50);
        SettingsScreen.addItem(items, "Кол-во сообщений на странице", "Количество сообщений на странице в общении (чате, форуме и т.д.)", 5, 50);
        SettingsScreen.addItem(items, "Размер загружаемой карты", "Размер загружаемой с сервера карты. Меньше размер - быстрее загрузка; больше - удобнее обзор на большом экране", 9, 27);
        SettingsScreen.addItem(items, "Сдвиг по карте до её подгрузки", "На сколько клеток можно сдвинуться от последнего загруженного места карты без её подгрузки", 2, 9);

        // Copies the list into an array so item indices match the order the addItem calls run in.
        this.items2 = new LabelItem2[items.size()];
        for (int n = 0; n < items.size(); ++n)
        {
            this.items2[n] = (LabelItem2) items.get(n);
        }
    }

    public void init(short command, ObjectList params)
    {
        if (command == 1)
        {
            titleBar.setTitle("Настройки приложения", false);

            // Re-read on each init(1), so the items show the stored values every time the screen
            // opens.
            this.settings = super.settings.getData().config;
			
            // Values are matched by caption text, so a caption with no branch keeps its previous
            // offset.
            for (int n = 0; n < this.items2.length; ++n)
            {
                LabelItem2 item = this.items2[n];
                String caption = item.text;
                if (caption.equals("Размер основного шрифта"))
                {
                    item.offset = settings.first;
                }
                else if (caption.equals("Размер шрифта меню"))
                {
                    item.offset = settings.second;
                }
                else if (caption.equals("Отступ между строками"))
                {
                    item.offset = settings.third;
                }
                else if (caption.equals("Задержка между кликами"))
                {
                    item.offset = settings.fourth;
                }
                else if (caption.equals("Кол-во кадров в секунду"))
                {
                    item.offset = settings.fifth;
                }
                else if (caption.equals("Отступ от краев"))
                {
                    item.offset = settings.sixth;
                }
                else if (caption.equals("Пробельный отступ"))
                {
                    item.offset = settings.seventh;
                }
                else if (caption.equals("Кол-во элементов на странице"))
                {
                    item.offset = settings.eighth;
                }
                else if (caption.equals("Кол-во сообщений на странице"))
                {
                    item.offset = settings.ninth;
                }
                else if (caption.equals("Размер загружаемой карты"))
                {
                    item.offset = settings.tenth;
                }
                else if (caption.equals("Сдвиг по карте до её подгрузки"))
                {
                    item.offset = settings.eleventh;
                }
            }

            // The item array is handed to the base menu, which reports selections back through
            // onItemSelected.
            super.setScrollSteps(new BaseOptions());
            super.setItems(items2, true);
        }
    }
	
    public void onNumberEntered(TextInputForm input)
    {
        if (input == this.editor)
        {
            // The range check includes both ends: for the frame-rate item (10 to 60), 10 and 60
            // pass, while 5 or 61 only show an error.
            int value = this.editor.getNumber(0);
            if ((value < currentItem.width) || (value > currentItem.height))
            {
                this.dialogs.showMessage("Недопустимое значение");
            }
            else if (value != currentItem.offset)
            {
                this.pendingValue = value;
                // Command 1 ties this dialog to the branch in onConfirm.
                this.dialogs.show(("Изменить значение настройки на " + pendingValue), (short) 1);
            }
        }
    }
	
    public void onConfirm(short command)
    {
        if (command == 1)
        {
            // The item is updated first so the list shows the new value even for captions without
            // a config branch below.
            this.currentItem.offset = this.pendingValue;
			
            String caption = this.currentItem.text;
            if (caption.equals("Размер основного шрифта"))
            {
                this.settings.first = this.currentItem.offset;
                // Only the font, line-spacing and padding items call the listener; the click
                // delay, frame rate, page counts and map settings are only stored.
                this.listener.applyBonus(this.settings);

            }
            else if (caption.equals("Размер шрифта меню"))
            {
                this.settings.second = this.currentItem.offset;
                this.listener.applyBonus(this.settings);
            }
            else if (caption.equals("Отступ между строками"))
            {
                this.settings.third = this.currentItem.offset;
                this.listener.applyBonus(this.settings);
            }
            else if (caption.equals("Задержка между кликами"))
            {
                this.settings.fourth = this.currentItem.offset;
            }
            else if (caption.equals("Кол-во кадров в секунду"))
            {
                this.settings.fifth = this.currentItem.offset;
            }
            else if (caption.equals("Отступ от краев"))
            {
                this.settings.sixth = this.currentItem.offset;
                this.listener.applyBonus(this.settings);
            }
            else if (caption.equals("Пробельный отступ"))
            {
                this.settings.seventh = this.currentItem.offset;
                this.listener.applyBonus(this.settings);
            }
            else if (caption.equals("Кол-во элементов на странице"))
            {
                this.settings.eighth = this.currentItem.offset;
            }
            else if (caption.equals("Кол-во сообщений на странице"))
            {
                this.settings.ninth = this.currentItem.offset;
            }
            else if (caption.equals("Размер загружаемой карты"))
            {
                this.settings.tenth = this.currentItem.offset;
            }
            else if (caption.equals("Сдвиг по карте до её подгрузки"))
            {
                this.settings.eleventh = this.currentItem.offset;
            }
			
            // Saves after every command-1 confirmation, including one whose caption matched no
            // branch.
            super.settings.save();
        }
    }


    public void onCommand(TextBlock menu, String action)
    {
        if (menu == this.actionMenu)
        {
            if (action.equals("Изменить"))
            {
                // Closes the action menu before opening the editor overlay.
                menuFactory.clearCurrent();

                // Pre-fills the current value, so confirming it unchanged is then ignored by
                // onNumberEntered.
                this.editor.setText(0, "" + currentItem.offset);
                // The label shows the range as "lower - upper", for example "10 - 60" for the
                // frame-rate item.
                this.editor.setLabel2(0, "" + currentItem.width + " - " + currentItem.height);
                screen.showOverlay(this.editor);
            }
            else if (action.equals("Описание"))
            {
                // The message is the item's caption field followed by its lower and upper bounds.
                String message = ("" + this.currentItem.caption + ". Допустимые значения: от " + this.currentItem.width + " до " + this.currentItem.height);
                this.dialogs.showMessage(message);
            }
        }
    }
	
    protected void onItemSelected(int index, String name)
    {
        // Keeps the chosen item so that later menu, editor and dialog callbacks act on it.
        this.currentItem = this.items2[index];
        menuFactory.show(this.actionMenu);
    }
	
    private static void addItem(ObjectList items, String caption, String description, int width, int height)
    {
        // Wraps the caption, description and bounds in one item and appends it, so list order
        // follows the call order.
        LabelItem2 it = new LabelItem2(caption, description, width, height);
        items.add(it);
    }
}
