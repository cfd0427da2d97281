package unnamed;

/**
 * Handles the interactive top bar: notification buttons, the info line,
 * and the response panel.
 */
public final class MenuController
{
    private final ChoiceLayout connection;
    private final ItemListLayout menuBuilder;
    private final PanelManager gameReference;
    private final GameState gameState;
    /**
     * True while the info line must be rebuilt on every paint.
     */
    private boolean awaitingReply = false;

    public MenuController(final ChoiceLayout connection, final ItemListLayout menuBuilder,
                        final PanelManager gameReference, final GameState gameState)
    {
        this.connection = connection;
        this.menuBuilder = menuBuilder;
        this.gameReference = gameReference;
        this.gameState = gameState;
    }

    /**
     * Shows a text message.
     */
    public final void sendMessage(final String message, final boolean hasReply)
    {
        final DocumentBuilder out = new DocumentBuilder();
        
        out.appendWords(message);
        sendPacket(out, hasReply);
    }

    /**
     * Submits a message block to the response panel.
     * If hasReply is true, the info line is shown with it and
     * refreshed every time the panel is drawn.
     */
    public final void sendPacket(final DocumentBuilder message, final boolean hasReply)
    {
        // Remembered so renderOverlay keeps refreshing the footer. Passing false stops the
        // refreshes.
        awaitingReply = hasReply;

        // A null extra block means no info line is shown.
        DocumentBuilder extra = hasReply ? buildInfoPacket() : null;
        connection.setBlocks(message, extra);
    }

    /**
     * Update the notification items from the given flag set.
     */
    public final void sendFlags(final int notifyMask)
    {
        // A fresh list is built on each call, so items whose bit is clear disappear.
        final ObjectList list = new ObjectList();

        // One bit per item, and the items are added in bit order. For example, mask 5 shows
        // messages then news.
        if (GameUtils.hasAllFlags(notifyMask, 1))
            list.add(GameUtils.messagesNotif);

        if (GameUtils.hasAllFlags(notifyMask, 2))
            list.add(GameUtils.attacksNotif);

        if (GameUtils.hasAllFlags(notifyMask, 4))
            list.add(GameUtils.newsNotif);

        if (GameUtils.hasAllFlags(notifyMask, 8))
            list.add(GameUtils.noticesNotif);

        if (GameUtils.hasAllFlags(notifyMask, 16))
            list.add(GameUtils.chatNotif);

        if (GameUtils.hasAllFlags(notifyMask, 32))
            list.add(GameUtils.clanChatNotif);

        menuBuilder.setItems(list);
    }

    /**
     * Clears the notification items.
     */
    public final void flush()
    {
        menuBuilder.clearItems();
    }

    public final void renderOverlay(final TextRenderer target, final Layout metrics)
    {
        // Rebuilt on every paint so the gold, crystals, mana and coins shown are current.
        if (awaitingReply)
            connection.setFooter(buildInfoPacket());

        connection.paint(target, metrics);
    }

    /**
     * Answers a pointer event which may have taken place within this panel.
     * Return true if a notification item was hit and handled.
     */
    public final boolean handleKey(final PointerEvent event)
    {
        // Null means the pointer hit no notification item.
        LazyImage item = menuBuilder.itemAt(event);

        if (item == null)
        {
            return false;
        }

        if (item == GameUtils.messagesNotif)
        {
            // Which action runs depends on a game state flag. Both branches consume the hit.
            if (gameState.hasFlag(1024))
            {
                gameReference.showPanel((short) 39);
            }
            else
            {
                sendCommand((short) 2);
            }
        }

        else if (item == GameUtils.attacksNotif)
        {
            gameReference.showPanel((short) 8, (short) 3, null, true);
        }

        else if (item == GameUtils.newsNotif)
        {
            gameReference.showPanel((short) 12);
        }

        else if (item == GameUtils.noticesNotif)
        {
            sendCommand((short) 6);
        }

        else if (item == GameUtils.chatNotif)
        {
            sendCommand((short) 1);
        }

        else if (item == GameUtils.clanChatNotif)
            sendCommand((short) 4);

        else
        {
            // A hit on an unknown item is not consumed, so the caller passes the event on.
            return false;
        }
        return true;
    }

    /**
     * Computes and returns the number of vertical pixels the response box
     * will use if drawn with the given metrics.
     * Returns the drawing box height in pixels.
     */
    public final int measureOverlay(final TextRenderer context, final Layout layout)
    {
        return connection.measureHeight(context, layout);
    }

    private void sendCommand(final short opcode)
    {
        // The opcode is the only parameter passed to panel 5.
        ObjectList params = new ObjectList(1);
        
        params.addInt(opcode);
        
        gameReference.showPanel((short) 5, (short) 1, params, true);
    }

    /**
     * Build info line command.
     */
    private DocumentBuilder buildInfoPacket()
    {
        // Order is gold, crystals, mana, coins, with a gap between entries but not after the last.
        DocumentBuilder info = new DocumentBuilder();

        // print info

        info.appendInt(gameState.gold);
        info.appendIcon(GameUtils.goldIcon);
        info.appendGap();
        info.appendInt(gameState.crystals);
        info.appendIcon(GameUtils.crystalIcon);
        info.appendGap();
        info.appendInt(gameState.mana);
        info.appendIcon(GameUtils.manaIcon);
        info.appendGap();
        info.appendInt(gameState.coins);
        info.appendIcon(GameUtils.coinIcon);

        return info;
    }
}
