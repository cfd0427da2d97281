/*
 * Shows a paged list of the player's manuscript items and lets each one be used on a unit or sold.
 * Pages are fetched with "guma" requests. Every request goes through sendRequest, which records
 * the requested offset so that loadItems can mark it as the current page when the reply is parsed.
 * Using an item needs a unit binding, supplied either on entry with -1 or when another screen
 * returns here with -3. A "usma" reply updates that unit's stats or buff before the list is
 * reloaded. Selling asks for a quantity, confirms a price of 200 gold each and then sends "sem".
 */
package unnamed;

public final class ScriptShopScreen extends PagedMenu {
    /**
     * Item kinds whose use may replace an active unit buff; useScript asks for confirmation before
     * replacing for these kinds.
     */
    private static final int[] allowedTypes = { 2, 3, 4, 5 };
    
    /**
     * True only when the screen is shown with -1. In that case selecting an item asks to use it on
     * the unit instead of opening the action bar.
     */
    private boolean scriptsLoaded;

    /**
     * Items of the current page, indexed the same way as the rows passed to setItems.
     */
    private EffectInfo[] scriptItems;
    /**
     * Set when a row is picked; the use, sell and describe actions and the usma reply all read its
     * kind.
     */
    private EffectInfo selectedItem;
    
    /**
     * Unit the manuscript is used on, set from the init arguments with -1, -2 or -3.
     */
    private UnitBinding scriptState;

    private final TextInputForm quantityField = new TextInputForm(3, "Количество");
    /**
     * Last confirmed sale quantity; the sem reply credits gold based on it.
     */
    private int quantity;

    /**
     * Action menu shown for a picked item when the screen was not opened with -1.
     */
    private final TextBlock actionBar = menuFactory.create(new String[] { "Использовать", "Продать", "Описание" });
	
    public ScriptShopScreen(GameContext2 context) {
        super(context);
    }

    public final void init(short callbackIndicator, ObjectList callbackInputsCount) {
		titleBar.setTitle("Ваши манускрипты", true);
    	
    	// -2 and -3 return to an already running screen and keep its paging state; only 1 and -1
    	// reset paging below.
    	if (callbackIndicator != 1 && callbackIndicator != -1)
    	{
    		if (callbackIndicator == -2)
    		{
    			// Index 0 holds a reply to parse, and index 1 holds a unit binding that may be
    			// null.
    			PacketReader packetReader = (PacketReader) callbackInputsCount.get(0);
    			scriptState = (UnitBinding) callbackInputsCount.get(1);
    			
    			// Setting offset to currentPage first makes loadItems keep the page unchanged.
    			this.offset = this.currentPage;
    			
    			loadItems(packetReader);
    			
    			// When a unit is present, offers to go to it using confirmation id 2.
    			if (scriptState != null) dialogs.show("Перейти к юниту", (short) 2);
    		}
    		else if (callbackIndicator == -3)
    		{
    			scriptState = (UnitBinding) callbackInputsCount.get(0);
    			
    			// The unit came back from the screen opened by Использовать, so the use request is
    			// sent at once, with a prompt first if a buff would be replaced.
    			useScript(false);
    		}
    		
			return;
    	}
    	
    	if (callbackIndicator == -1) {
			scriptState = (UnitBinding) callbackInputsCount.get(0);
		}
		
    	scriptsLoaded = callbackIndicator == -1;

		// Paging is set up from the settings content area and restarts at the first offset.
		super.setPageInfo(new ScaledOption(settings.getContentArea()));
		super.resetOffset();
    }
    
    public final void onResponse(PacketReader packetReader, String command) {
    	if (command == "guma")
    	{
    		loadItems(packetReader);
    	}
    	else if (command == "usma")
    	{
    		CharacterStats c = scriptState.unit;
    		
    		// Reads must follow the reply layout: kind 1 carries new stats, and kinds 2 to 5 carry
    		// a buff.
    		if (selectedItem.kind == 1)
    		{
    			// The order is int32 health, short speed, short attack, short defense and int
    			// experience.
    			c.health = packetReader.readInt32();
    			c.speed = packetReader.readShort();
    			
    			c.baseAttack = packetReader.readShort();
    			c.baseDefense = packetReader.readShort();
    			
    			c.experience = packetReader.readInt();
    		}
    		else if (selectedItem.kind == 2 || selectedItem.kind == 3 ||
    				selectedItem.kind == 4 || selectedItem.kind == 5) {
    			Aura buffA = new Aura(packetReader.readShort(), packetReader.readShort(), packetReader.readInt32());
    			c.buffA = buffA;

    			// Kinds 3 and 5 carry an extra pair after the buff, which must be consumed so that
    			// the item list is read from the right position.
    			if (selectedItem.kind == 3 || selectedItem.kind == 5) {
    				// read from the packet and discarded
    				IntPair.fromResponse(packetReader);
    			}
    		}
    		
    		// The rest of the reply is the refreshed item list.
    		loadItems(packetReader);
    		
    		dialogs.show("Перейти к юниту", (short) 2);
    	}
    	else if (command == "sem")
    	{
    		// Credits 200 gold per sold item, the same rate shown in the confirmation; a quantity
    		// of 3 adds 600.
    		player.gold += quantity * 200;

    		loadItems(packetReader);
    	}
    }
    
    public final void onNumberEntered(TextInputForm textInputForm) {
    	if (textInputForm == quantityField)
    	{
    		int count = quantityField.getNumber(0);
    		
    		// Zero or negative counts are refused, as are counts above what the player holds of
    		// the selected kind.
    		if (count <= 0)
    		{
    			dialogs.showMessage("Недопустимое значение");
    			
    			return;
    		}
    		
    		if (count > selectedItem.count)
    		{
    			String itemCountPhrase = GameUtils.formatCounted(selectedItem.count, "манускрипт", "манускрипта", "манускриптов");
    			String warningMessage = (new StringBuffer()).append("В наличии имеется только ").append(itemCountPhrase).append(" данного типа").toString();
    			
    			dialogs.showMessage(warningMessage);
    			
    			return;
    		}
    		
    		quantity = count;

    		int price = quantity * 200;
    		
    		String confirmMessage = (new StringBuffer()).append("Продать ").append(GameUtils.formatCounted(quantity, "манускрипт", "манускрипта", "манускриптов")).append(" за ").
    				append(price).append(" :gold").append(" ").toString();
    		
    		// Confirmation id 4 comes back to onConfirm(4), which sends the sale.
    		dialogs.show(confirmMessage, (short) 4);
    	}
    }

    public final void onConfirm(short code) {
        if (code == 1) {
        	useScript(false);
            return;
        }

        if (code == 2) {
        	ObjectList args = new ObjectList(2);
        	// Sends the unit's site and strength value to screen 100.
        	args.add(scriptState.site);
        	args.addInt(scriptState.unit.strength);
        	
            navigator.send((short) 100, (short) 11, args, false);
            return;
        }
        
        if (code == 3)
        {
        	// Buff replacement was confirmed, so useScript skips the check.
        	useScript(true);
        	
        	return;
        }

        if (code == 4)
        {
        	RequestBuilder sem = new RequestBuilder("sem");
            // The sale request carries the kind and quantity, plus the current page through
            // sendRequest, so the reply can rebuild that page.
            sem.setInt("t", selectedItem.kind);
            sem.setInt("sc", quantity);
    		
    		sendRequest(sem, this.currentPage);
        }
    }

	public final void onCommand(TextBlock menu, String itemTitle) {
        if (menu == actionBar) {
        	if (itemTitle.equals("Использовать"))
        	{
        		ObjectList inputsCount = new ObjectList(4);
                inputsCount.addInt(36);
                // -3 matches the init branch that takes the returned unit binding and uses the
                // script on it.
                inputsCount.addInt(-3);
                inputsCount.add(null);
                inputsCount.add(Limits.DEFAULT);

                navigator.send((short) 46, (short) 8, inputsCount, true);
                
                return;
        	}
        	
        	if (itemTitle.equals("Продать"))
        	{
        		// The quantity arrives later in onNumberEntered.
        		screen.showOverlay(quantityField);
        		
        		return;
        	}
        	
        	if (itemTitle.equals("Описание"))
        	{
        		String guideText = ScriptText.textFor(selectedItem.kind);

                dialogs.showMessage(guideText);
                
                return;
        	}
        }
        else
        {
        	super.onCommand(menu, itemTitle);
        }
    }

    protected final void onItemSelected(int itemIndex, String itemKey) {
    	// itemIndex indexes the current page's array, not the whole list.
    	selectedItem = scriptItems[itemIndex];
    	
    	if (!scriptsLoaded)
    	{
    		onAction(actionBar);
    	}
    	else
    	{
    		dialogs.show("Использовать манускрипт на " + GameUtils.unitName(scriptState.unit), (short) 1);
    	}
    }
    
    protected final void onPageChanged(int pageIndex, int pageSize) {
    	RequestBuilder guma = new RequestBuilder("guma");
		 
		sendRequest(guma, pageIndex);
	}
	
	protected final void onAction(TextBlock menu) {
		// The shared commands menu is refilled from the base class each time before it is shown.
		if (menu == commands)
		{
			ObjectList args = new ObjectList();
			super.addCommands(args);
			
			commands.setLines(args);
		}
		
		menuFactory.show(menu);
	}
    
    private void useScript(boolean replace) {
    	CharacterStats c = this.scriptState.unit;

		Aura buffA = c.buffA;

		// Asks with id 3 only when a buff is active and the kind is in allowedTypes; onConfirm(3)
		// calls back with replace set to true.
		if (!replace && buffA != null && buffA.isActive() && GameUtils.containsInt(allowedTypes, selectedItem.kind)) {
			String buffReplaceWarning = "Заменить бафф юнита";
			
			dialogs.show(buffReplaceWarning, (short) 3);
			
			return;
		}
    	
    	RequestBuilder usma = new RequestBuilder("usma");
		usma.setInt("t", selectedItem.kind);
		// The unit is identified by its strength field, the same value passed to screen 100 in
		// onConfirm.
		usma.setInt("uid", c.strength);
		
		sendRequest(usma, this.currentPage);
    }
    
    /**
     * Records the offset before sending so that the reply, parsed in loadItems, is stored as that
     * page.
     */
    private void sendRequest(RequestBuilder request, int offset) {
    	this.offset = offset;
    	
    	request.setInt("pl", this.offset);
    	request.setInt("c", pageSize);

    	sender.send(request);
    }
    
    private void loadItems(PacketReader packetReader) {
    	// Layout: a byte total, a byte count, then count pairs of a byte and a short, one pair per
    	// EffectInfo.
    	totalItems = packetReader.readByte();
    	
    	scriptItems = new EffectInfo[packetReader.readByte()];

    	for (int i = 0; i < scriptItems.length; ++i)
    	{
    		scriptItems[i] = new EffectInfo(packetReader.readByte(), packetReader.readShort());
    	}

    	// Marks the page that was last requested as the current one.
    	currentPage = this.offset;

    	super.setItems(scriptItems, true);
    }
}
