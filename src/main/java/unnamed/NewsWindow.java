/*
 * Pages through a news list fetched from the server and lets players with flag 2 post a new item.
 * A page change requests a page by index and size. A post sends the text with the current page, so
 * the reply can refresh that page. Both replies carry the total count and the page's tiles.
 */
package unnamed;

public final class NewsWindow extends PagedMenu {

    private final TextInputForm textField;
    private Tile[] newsItems;

    public NewsWindow(GameContext2 frame) {
        super(frame);
        textField = new TextInputForm(2000, "Текст");
    }

    public final void init(short packetId, ObjectList data) {
        if (packetId == 1) {
            titleBar.setTitle("Новости", false);

            ScaledOption options = new ScaledOption(settings.get());
            // Paging uses options built from the current settings, with scale 2 and enabled set to
            // false.
            options.scale = 2;
            options.enabled = false;
            super.setPageInfo(options);
            
            super.resetOffset();
        }
    }

    public final void onResponse(PacketReader decoder, String command) {
        if (command == "gne" || command == "adne") {
            // Reply layout is the total item count as a short, then the tile count as a byte, then
            // that many tiles.
            super.totalItems = decoder.readShort();
            
            newsItems = new Tile[decoder.readByte()];
            for (int i = 0; i < newsItems.length; i++) {
                newsItems[i] = GameUtils.readTile(decoder, GameUtils.newsNotif);
            }

            setItems(newsItems, false);
            // The shown page is taken from offset, which onNumberEntered sets before posting.
            currentPage = offset;
        }
    }

    public final void onNumberEntered(TextInputForm form) {
        if (form == textField) {
            // Offset keeps the current page so the "adne" reply shows the same page again after
            // the list is rebuilt.
            super.offset = currentPage;

            String text = textField.getText(0);
            
            RequestBuilder request = new RequestBuilder("adne");
            request.setEncoded("t", text);
            request.setInt("pl", currentPage);
            request.setInt("c", pageSize);
            sender.send(request);
            
        } else if (formFactory.matches(form, (short) 5)) {
            super.onNumberEntered(form);
        }
    }

    public final void onCommand(TextBlock list, String option) {
        if (list == commands) {
            if (option.equals("Перейти к...")) {
                onAction(presetMenus.get((short) 1));

            } else if (option.equals("Добавить новость")) {
                screen.showOverlay(textField);

            } else {
                super.onCommand(list, option);
            }
        }
    }

    protected final void onItemSelected(int index, String menuName) {
    }

    protected final void onAction(TextBlock list) {
        if (list == commands) {
            ObjectList options = new ObjectList();
            super.addCommands(options);

            // Order matters here: inherited commands come first, then the post option only for
            // flag 2, and "Перейти к..." always comes last.
            if (player.hasFlag(2)) {
                options.add("Добавить новость");
            }
            options.add("Перейти к...");

            commands.setLines(options);
        }

        menuFactory.show(list);
    }

    protected final void onPageChanged(int pageIndex, int newPageSize) {
        RequestBuilder request = new RequestBuilder("gne");
        request.setInt("pl", pageIndex);
        request.setInt("c", newPageSize);
        sender.send(request);
    }
}
