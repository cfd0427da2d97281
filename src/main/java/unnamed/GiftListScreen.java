/*
 * Lists one player's gifts page by page and lets other players give a new one. Init mode 1 sets
 * the owner and the page layout. Page changes send "gug", and a delete coming back from
 * GiftInfoScreen arrives as mode -1 and sends "dgi". Replies to both requests rebuild the gifts
 * array from the packet. Giving starts from the "Сделать подарок" command, which opens a gift
 * picker that returns as mode -2. After a coin check the description form is shown, its text is
 * sent as "ggi", and that reply deducts the coins.
 */
package unnamed;

public final class GiftListScreen extends PagedMenu {
    
    private String ownerName;
    private OptionItem[] gifts;
    
    private final TextInputForm descriptionForm = new TextInputForm(100, "Описание подарка");
    
    /**
     * Set in init mode -2 and read when the description form is submitted, so it always refers to
     * the last picked gift.
     */
    private IconLine selectedGift;
    
    public GiftListScreen(GameContext2 remote) {
        super(remote);
    }
    
    public final void init(short mode, ObjectList data) {
        if (mode == 1) {
            this.ownerName = (String)data.get(0);
            
            super.setPageInfo(new ScaledOption(this.settings.getContentArea()));
            super.resetOffset();
        } else if (mode == -1) {
            OptionItem option = (OptionItem)data.get(0);
            
            RequestBuilder request = new RequestBuilder("dgi");
            // The gift id travels in the option's count field, as read back in onResponse.
            request.setInt("gid", option.count);
            this.sendRequest(request, this.currentPage);
        } else if (mode == -2) {
            this.selectedGift = (IconLine)data.get(0);
            
            // Five coins are required, and the same amount is deducted locally when the "ggi"
            // reply arrives. This early return leaves the title unchanged.
            if (5 > this.player.coins) {
                this.dialogs.showMessage("Недостаточно монет Востока");
                return;
            }
            
            this.screen.showOverlay(this.descriptionForm);
        }
        
        this.titleBar.setTitle("Подарки " + this.ownerName, false);
    }
    
    public final void onResponse(PacketReader reader, String requestName) {
        if (requestName == "gug" || requestName == "dgi") {
            // Both replies share one layout: a short total count, a byte with the number of gifts
            // on this page, then each gift's id, icon type, sender, stats and description.
            this.totalItems = reader.readShort();
            this.gifts = new OptionItem[reader.readByte()];
            
            for (int i = 0; i < this.gifts.length; ++i) {
                OptionItem option = new OptionItem();
                option.count = reader.readInt32();
                option.icon = GameUtils.giftIcon(reader.readByte());
                
                String from = reader.readString();
                Stats stats = GameUtils.readStats(reader);
                // The label reads "от", then the sender's name, then the formatted stats.
                option.label = "от " + from + " " + Stats.format(stats, false, false);
                
                String description = reader.readString();
                option.text = new WrappedText(description);
                this.gifts[i] = option;
            }
            
            super.setItems(this.gifts, true);
            // The page only becomes current once its reply arrives, using the offset that
            // sendRequest recorded.
            this.currentPage = this.offset;
        } else if (requestName == "ggi") {
            this.player.coins -= 5;
            this.dialogs.showMessage("Успешно сделано");
        }
    }
    
    public final void onNumberEntered(TextInputForm form) {
        if (form == this.descriptionForm) {
            String description = form.getText(0);
            
            RequestBuilder request = new RequestBuilder("ggi");
            request.setEncoded("n", this.ownerName);
            // The gift type comes from the picker choice stored by init mode -2.
            request.setInt("ty", this.selectedGift.getCount());
            request.setEncoded("te", description);
            this.sender.send(request);
        }
    }
    
    public final void onCommand(TextBlock command, String button) {
        if (command == this.commands) {
            if (button.equals("Сделать подарок")) {
                // One choice is made per gift image, numbered from 1, so the first image is choice
                // 1.
                IconLine[] choices = new IconLine[GameUtils.giftImages.length];
                
                for (int i = 0; i < choices.length; ++i) {
                    choices[i] = new IconLine(i + 1);
                }
                
                ObjectList data = new ObjectList(4);
                data.add(choices);
                // The picker returns through a scenario with mode -2, so init's mode -2 branch
                // receives the chosen IconLine as item 0.
                data.add(new ArmyScenario((short)42, (short)-2));
                data.add("Выберите подарок");
                data.add("");
                this.navigator.send((short)66, (short)1, data, true);
                return;
            }
            
            // Every other command is handled by PagedMenu.
            super.onCommand(command, button);
        }
    }
    
    /**
     * The data order matches GiftInfoScreen's init: gift, owner, then a return scenario with mode
     * -1 for deletion. The index must fall within the current page's gifts.
     */
    protected final void onItemSelected(int index, String command) {
        ObjectList data = new ObjectList(3);
        data.add(this.gifts[index]);
        data.add(this.ownerName);
        data.add(new ArmyScenario((short)42, (short)-1));
        this.navigator.send((short)84, (short)1, data, true);
    }
    
    protected final void onAction(TextBlock command) {
        if (command == this.commands) {
            ObjectList list = new ObjectList();
            super.addCommands(list);
            
            // Giving is offered only on another player's list, never on your own.
            if (!this.player.nickname.equals(this.ownerName)) {
                list.add("Сделать подарок");
            }
            
            this.commands.setLines(list);
        }
        
        this.menuFactory.show(command);
    }
    
    protected final void onPageChanged(int page, int direction) {
        // Every page change refetches with "gug", using the same owner and page-size fields as a
        // delete.
        this.sendRequest(new RequestBuilder("gug"), page);
    }
    
    private void sendRequest(RequestBuilder request, int page) {
        // Recorded before the reply; onResponse copies it into currentPage.
        this.offset = page;
        // Both "gug" and "dgi" carry the owner, the page index and the page size, so a delete
        // reply refills the current page.
        request.setEncoded("n", this.ownerName);
        request.setInt("pl", page);
        request.setInt("c", this.pageSize);
        this.sender.send(request);
    }
}
