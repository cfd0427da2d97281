/*
 * Second step of a scroll purchase: the user edits power, duration in days and count on a
 * CostDisplay received from the previous screen. Selecting a stat row opens a TextField filled
 * with the current value. onSignal checks the entry, writes it into settings and refreshes the
 * rows. Code 1 shows a confirmation dialog with the count and total cost. Accepting it arrives as
 * onNotify(1), which checks gold and sends "busc"; the reply sets the new gold balance and opens
 * screen 23. settings is null until onData(1), so every other callback depends on that call coming
 * first.
 */
package unnamed;

public final class ScrollUpgradeScreen extends ListScreen {

    private CostDisplay settings;
    /**
     * Rows are matched by their label text in refreshStats and onItemSelected, so these labels
     * must match the strings used there.
     */
    private final IntLabelElement[] statRows;
    private final TextField powerStat = new TextField(3, "Сила свитков");
    private final TextField durationStat = new TextField(2, "Длительность (в днях)");
    private final TextField countStat = new TextField(2, "Количество");

    public ScrollUpgradeScreen(ContextBundle ctx) {
        super(ctx);
        statRows = new IntLabelElement[]{
                new IntLabelElement("Сила свитков", 0),
                new IntLabelElement("Длительность (в днях)", 0),
                new IntLabelElement("Количество", 0)
        };
    }

    public final void onCode(short code) {
        if (code == 1) {
            DocumentBuilder header = new DocumentBuilder();
            header.appendWords("Купить");
            header.appendGap();
            // countWithPlural chooses one of the three noun forms from settings.multiplier.
            header.appendWords(GameUtils.countWithPlural(settings.multiplier, "свиток", "свитка", "свитков"));
            LinkedBlockElement titleRow = new LinkedBlockElement("", header);

            DocumentBuilder question = new DocumentBuilder();
            question.appendWords("за");
            question.appendGap();
            // The cost is computed from the current settings, so the dialog always shows the price
            // for the power, duration and count now set.
            question.appendInt(settings.getCost());
            question.appendGap();
            question.appendIcon(GameUtils.goldIcon);
            question.appendGap();
            question.appendWords("?");
            LinkedBlockElement questionRow = new LinkedBlockElement("", question);

            // The dialog puts settings.cooldown itself between the "buy" line and the price
            // question.
            LayoutElement[] dialog = {titleRow, settings.cooldown, questionRow};
            // Confirming the dialog comes back as onNotify with code 1.
            messageBox.show(dialog, (short) 1);
        } else if (code == 2) {
            navigator.close();
        }
    }

    public final void onData(short code, ObjectList args) {
        if (code == 1) {
            settings = (CostDisplay) args.getAt(0);
            softKeys.setSoftKeys("Купить", "Назад", "");
            titleBar.setTitle("Выберите остальные параметры", true);
            refreshStats();
            super.setListInfo(new ListHeader());
            super.setItems(statRows, true);
        }
    }

    public final void onNotify(short code) {
        if (code == 1) {
            // The cost is checked against the locally held gold, and no request is sent when it is
            // higher.
            if (settings.getCost() > ctx.gold) {
                messageBox.show("Недостаточно золота");
                return;
            }
            QueryBuilder query = new QueryBuilder("busc");
            // The query carries the bonus mask as "ab", power as "po", duration in seconds as "du"
            // and count as "c".
            query.put("ab", settings.cooldown.bonusMask);
            query.put("po", settings.cooldown.power);
            query.put("du", settings.cooldown.duration);
            query.put("c", settings.multiplier);
            requestSender.send(query);
        }
    }

    public final void onText(ByteReader reader, String text) {
        if (text == "busc") {
            // The reply holds the new gold balance, which replaces the local value instead of
            // being subtracted from it.
            ctx.gold = reader.readInt();
            navigator.open((short) 23, (short) 1, null, false);
            messageBox.show("Успешно сделано");
        }
    }

    public final void onSignal(TextField field) {
        if (field == powerStat) {
            int power = field.getInt(0);
            // The upper bound grows with level, and both ends are inclusive; at level 3, for
            // example, the allowed range is 10 to 400.
            int max = ctx.level * 100 + 100;
            if (power < 10 || power > max) {
                messageBox.show(new StringBuffer("Допустимые значения силы свитков: от 10 до ").append(max).toString());
                return;
            }
            // Rejected input returns early in each branch, so settings only change for valid
            // values.
            settings.cooldown.power = power;
            refreshStats();
        } else if (field == durationStat) {
            int days = field.getInt(0);
            if (days <= 0) {
                messageBox.show("Недопустимое значение");
                return;
            }
            // duration is kept in seconds
            settings.cooldown.duration = days * 86400;
            // For example, 7 days is stored as 604800.
            refreshStats();
        } else if (field == countStat) {
            int count = field.getInt(0);
            if (count <= 0) {
                messageBox.show("Недопустимое значение");
                return;
            }
            settings.multiplier = count;
            refreshStats();
        }
    }

    public final void onUpdate(TextRenderer renderer, Layout layout, int y) {
        settings.draw(renderer, layout, y);
        int offset = y + layout.headerHeight;
        super.drawList(renderer, layout, offset, layout.height - (offset - y));
    }

    protected final void onItemSelected(int index, String label) {
        if (label.equals("Сила свитков")) {
            powerStat.setInt(0, settings.cooldown.power);
            formOpener.open(powerStat);
        } else if (label.equals("Длительность (в днях)")) {
            // Integer division turns seconds back into whole days and rounds down, so 90000
            // seconds shows as 1.
            durationStat.setInt(0, settings.cooldown.duration / 86400);
            formOpener.open(durationStat);
        } else if (label.equals("Количество")) {
            countStat.setInt(0, settings.multiplier);
            formOpener.open(countStat);
        }
    }

    /**
     * Updates each row's value in place, finding the matching setting by the row's label.
     */
    private void refreshStats() {
        for (int i = 0; i < statRows.length; i++) {
            IntLabelElement row = statRows[i];
            String name = row.getLabel();
            if (name.equals("Сила свитков")) {
                row.value = settings.cooldown.power;
            } else if (name.equals("Длительность (в днях)")) {
                row.value = settings.cooldown.duration / 86400;
            } else if (name.equals("Количество")) {
                row.value = settings.multiplier;
            }
        }
    }
}
