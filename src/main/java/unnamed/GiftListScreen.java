package unnamed;

public final class GiftListScreen extends PagedMenu {
    
    private String ownerName;
    private OptionItem[] gifts;
    
    private final TextInputForm descriptionForm = new TextInputForm(100, "Описание подарка");
    
    private IconLine selectedGift;
    
    public GiftListScreen(GameContext2 remote) {
        super(remote);
    }
    
    /**
     * Mode 1 opens the list for an owner. Mode -1 deletes the given gift and reloads the current
     * page. Mode -2 takes the gift chosen in the picker.
     */
    public final void init(short mode, ObjectList data) {
        if (mode == 1) {
            this.ownerName = (String)data.get(0);
            
            super.setPageInfo(new ScaledOption(this.settings.getContentArea()));
            super.resetOffset();
        } else if (mode == -1) {
            OptionItem _option = (OptionItem)data.get(0);
            
            RequestBuilder _request = new RequestBuilder("dgi");
            // The gift id travels in the option's count field, as read back in onResponse.
            _request.setInt("gid", _option.count);
            this.sendRequest(_request, this.currentPage);
        } else if (mode == -2) {
            this.selectedGift = (IconLine)data.get(0);
            IconLine _value = this.selectedGift;
            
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
        // A "dgi" reply has the same layout as "gug": a short total and a byte count, then for
        // each gift an int id, a byte icon index, sender, stats and description.
        if (requestName == "gug" || requestName == "dgi") {
            this.totalItems = reader.readShort();
            this.gifts = new OptionItem[reader.readByte()];
            
            for (int _i = 0; _i < this.gifts.length; ++_i) {
                OptionItem _option = new OptionItem();
                _option.count = reader.readInt32();
                _option.icon = GameUtils.giftIcon(reader.readByte());
                
                String _from = reader.readString();
                Stats _stats = GameUtils.readStats(reader);
                _option.label = "от " + _from + " " + Stats.format(_stats, false, false);
                
                String _desc = reader.readString();
                _option.text = new WrappedText(_desc);
                this.gifts[_i] = _option;
            }
            
            super.setItems(this.gifts, true);
            // The page becomes current only once its reply arrives; sendRequest stored it in
            // offset.
            this.currentPage = this.offset;
        } else if (requestName == "ggi") {
            this.player.coins -= 5;
            IconLine _value = this.selectedGift;
            this.dialogs.showMessage("Успешно сделано");
        }
    }
    
    public final void onNumberEntered(TextInputForm form) {
        if (form == this.descriptionForm) {
            String _desc = form.getText(0);
            
            RequestBuilder _request = new RequestBuilder("ggi");
            _request.setEncoded("n", this.ownerName);
            // The gift type is the 1-based picker index.
            _request.setInt("ty", this.selectedGift.getCount());
            _request.setEncoded("te", _desc);
            this.sender.send(_request);
        }
    }
    
    public final void onCommand(TextBlock command, String button) {
        TextBlock _cmds = this.commands;
        
        if (command == _cmds) {
            if (button.equals("Сделать подарок")) {
                IconLine[] _gifts = new IconLine[GameUtils.giftImages.length];
                
                for (int _i = 0; _i < _gifts.length; ++_i) {
                    // Ids are 1-based.
                    _gifts[_i] = new IconLine(_i + 1);
                }
                
                ObjectList _data = new ObjectList(4);
                _data.add((Object)_gifts);
                // Mode -2 here matches the branch of init that takes the picked gift.
                _data.add(new ArmyScenario((short)42, (short)-2));
                _data.add((Object)"Выберите подарок");
                _data.add((Object)"");
                this.navigator.send((short)66, (short)1, _data, true);
                return;
            }
            
            super.onCommand(command, button);
        }
    }
    
    protected final void onItemSelected(int index, String command) {
        ObjectList _data = new ObjectList(3);
        _data.add(this.gifts[index]);
        _data.add((Object)this.ownerName);
        // Mode -1 here matches the branch of init that sends the delete request.
        _data.add(new ArmyScenario((short)42, (short)-1));
        this.navigator.send((short)84, (short)1, _data, true);
    }
    
    protected final void onAction(TextBlock command) {
        if (command == this.commands) {
            ObjectList _list = new ObjectList();
            super.addCommands(_list);
            
            // Only other players' lists offer giving a gift.
            if (!this.player.nickname.equals(this.ownerName)) {
                _list.add((Object)"Сделать подарок");
            }
            
            this.commands.setLines(_list);
        }
        
        this.menuFactory.show(command);
    }
    
    protected final void onPageChanged(int page, int direction) {
        RequestBuilder _request = new RequestBuilder("gug");
        this.sendRequest(_request, page);
    }
    
    private void sendRequest(RequestBuilder request, int page) {
        // Recorded before the reply; onResponse copies it into currentPage.
        this.offset = page;
        request.setEncoded("n", this.ownerName);
        request.setInt("pl", page);
        request.setInt("c", this.pageSize);
        this.sender.send(request);
    }
}
