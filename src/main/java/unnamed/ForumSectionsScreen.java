/*
 * Shows the forum sections and lets the user open one, search topic titles, or refresh the list.
 * Initialisation with type 1 sets the title and sends "gfp". onResponse parses the reply into
 * ForumSummaryRow items and displays them. Picking a row sends navigator code 79 with subtype -1
 * and the row. Submitting keywords sends the same code with subtype -2 and the keyword string. The
 * left soft key opens a three-entry menu for refresh, search and "go to".
 */
package unnamed;

public final class ForumSectionsScreen extends SelectableMenu
{
    /**
     * Holds the same array passed to setItems, so the index given to onItemSelected points
     * straight into it; it is null until the first "gfp" reply arrives.
     */
    private ForumSummaryRow[] sections;

    private final TextInputForm keywords;
    private final TextBlock menu;

    public ForumSectionsScreen(GameContext2 ctx)
    {
        super(ctx);

        this.keywords = new TextInputForm(30, "Ключевые слова");
        this.menu = menuFactory.create(new String[]{
                "Обновить",
                "Поиск по заголовкам",
                "Перейти к..."
        });
    }

    @Override
    public void init(short type, ObjectList params)
    {
        if (type == 1)
        {
            this.titleBar.setTitle("Разделы форума", false);
            this.setScrollSteps(new BaseOptions());
            this.reload();
        }
    }

    @Override
    public void onResponse(PacketReader reader, String packet)
    {
        if (packet == "gfp")
        {
            // The reply starts with a count byte. Each section then has a byte sortOrder, a string
            // header, a short topic count and a stats block, and they must be read in that order.
            this.sections = new ForumSummaryRow[reader.readByte()];

            for (int i = 0; i < this.sections.length; i++)
            {
                ForumSummaryRow section = new ForumSummaryRow();
                section.sortOrder = reader.readByte();
                section.header = reader.readString();
                section.topicCount = reader.readShort();
                section.updated = Stats.format(GameUtils.readStats(reader), true, false);

                this.sections[i] = section;
            }

            this.applyItems(this.sections, true);
        }
    }

    @Override
    public void handleCommand(short code)
    {
        if (code == 1)
        {
            menuFactory.show(this.menu);
        }
        else
        {
            super.handleCommand(code);
        }
    }

    @Override
    public void onNumberEntered(TextInputForm field)
    {
        if (field == this.keywords)
        {
            String keywords = this.keywords.getText(0);

            // An empty search is rejected with a message and no request is sent.
            if (keywords.equals(""))
            {
                this.dialogs.showMessage("Недопустимое значение");
                return;
            }

            ObjectList params = new ObjectList(1);
            params.add(keywords);
            // The keyword string is the only parameter; TopicListScreen treats subtype -2 as a
            // title search and reads the string from position 0.
            this.navigator.send((short) 79, (short) -2, params, true);
        }
    }

    @Override
    public void onCommand(TextBlock menu, String label)
    {
        if (menu == this.menu)
        {
            if (label.equals("Обновить"))
            {
                this.reload();
            }

            if (label.equals("Поиск по заголовкам"))
            {
                // The previous keywords are cleared each time, so the overlay always opens empty.
                this.keywords.setText(0, "");
                this.screen.showOverlay(this.keywords);
            }
            else if (label.equals("Перейти к..."))
            {
                menuFactory.show(this.presetMenus.get((short) 1));
            }
        }
    }

    @Override
    public SoftKeyTexts getMenu()
    {
        SoftKeyTexts labels = super.getMenu();
        labels.leftText = "Меню";

        return labels;
    }

    @Override
    protected void onItemSelected(int index, String label)
    {
        // The index follows the order of the last "gfp" reply.
        ForumSummaryRow section = this.sections[index];
        ObjectList params = new ObjectList(1);
        params.add(section);
        // Subtype -1 tells TopicListScreen to read position 0 as the section row whose topics it
        // lists.
        this.navigator.send((short) 79, (short) -1, params, true);
    }

    private void reload()
    {
        this.sender.send("gfp");
    }

    private void applyItems(Fragment[] items, boolean reset) {
        super.setItems(items, reset);
    }
}
