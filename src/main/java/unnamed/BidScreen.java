/*
 * Shows one auction lot and lets the player bid on it when it is neutral, or cancel it when it is
 * enabled. onData(1) must come first, because it stores the lot that every other handler reads. A
 * select key (onCode 1), event value 9 or a tap on the first line all go to finishLot. That either
 * focuses the bid field or asks for confirmation; a confirmed cancel comes back through
 * onNotify(1). A typed bid is checked in onSignal and sent as a "madb" query, and the "madb" reply
 * in onText updates the lot's count and, on acceptance, spends the bid.
 */
package unnamed;

public final class BidScreen extends ContextualHandler {
    /**
     * Lot on screen. It is set only by onData(1), and every other handler dereferences it.
     */
    private ChoiceEntry lot;
    private final TextField bidTag;
    /**
     * Last bid that parsed, kept so onText can deduct exactly that amount once the server accepts
     * it.
     */
    private int bidAmount;
    /**
     * Tappable first row, rebuilt on every onUpdate; it stays null until the first draw.
     */
    private Rect lotHitArea;
    
    public BidScreen(ContextBundle context) {
        super(context);
        this.bidTag = new TextField(7, "Ваша ставка");
    }
    
    public final void onData(short code, ObjectList args) {
        if (code == 1) {
            this.lot = (ChoiceEntry)args.getAt(0);
            String label = "";
            // The select soft key is labelled only when finishLot would act: a bid for a neutral
            // lot, a cancel for an enabled one.
            if (this.lot.isNeutral() || this.lot.enabled) {
                label = "Выбрать";
            }
            session.setSoftKeys(label, "Назад", "");
            world.setTitle("Аукцион", true);
        }
    }
    
    public final void onText(final ByteReader reader, final String text) {
        if (text=="madb") {
            // The reply is read in this order: a status byte, then the new current bid as an int.
            final short status = (short)reader.readByte();
            lot.count = reader.readInt();
            // Statuses 0 and 1 both mean the bid was outbid. Any other status except 2 updates the
            // count with no message.
            if (status == 0 || status == 1) {
                players.showMessage("Ставка не побита");
            }
            else if (status == 2) {
                lot.bySelf = true;
                // Passes the negated bid together with lot.minLevel, the same value onUpdate uses
                // to pick the resource icon.
                config.spend(- bidAmount, lot.minLevel);
                players.showMessage("Ваша ставка принята");
            }
        }
    }
    
    public final void onUpdate(final TextRenderer renderer, final Layout layout, final int top) {
        int lineY = top;
        final int indent = layout.indent;
        renderer.measureNumber(Palette.lightGray);
        // Covers the full width of one line at top. Without an action row, the lot title sits in
        // this area.
        lotHitArea = new Rect(indent, top, layout.right, layout.lineHeight);
        // Each action row pushes the rest down by one line height. Example: top 0, lineHeight 20,
        // neutral lot, no nextEntry: action at 0, title at 20, bid at 60, time at 80.
        if (lot.isNeutral()) {
            lineY += layout.lineHeight;
            final int labelX = layout.indent + renderer.drawImageCentered(GameUtils.listCursor, indent, top);
            renderer.measureNumber(Palette.violet);
            final int amountX = layout.gap + renderer.drawText("Сделать ставку", labelX, top);
            renderer.measureNumber(Palette.lightGray);
            // drawText returns the x after the text, so the icon follows the "N+" minimum bid.
            final int amountIconX = renderer.drawText(lot.scaledValue() + "+", amountX, top);
            renderer.drawImageCentered(GameUtils.resourceIconByType(lot.minLevel), amountIconX, top);
        }
        else if (lot.enabled) {
            lineY += layout.lineHeight;
            final int labelX = layout.indent + renderer.drawImageCentered(GameUtils.listCursor, indent, top);
            renderer.measureNumber(Palette.violet);
            renderer.drawText("Отменить лот", labelX, top);
            renderer.measureNumber(Palette.lightGray);
        }
        renderer.drawText("Лот " + lot.code, indent, lineY);
        int blockY = lineY + layout.lineHeight;
        if (lot.nextEntry != null) {
            // layout returns the y below the block, so the bid and time lines follow it.
            blockY = lot.nextEntry.layout(renderer, layout, indent, blockY, layout.right - indent);
        }
        renderer.measureNumber(Palette.lightGray);
        String bidLabel = "Текущая ставка";
        if (lot.bySelf) {
            bidLabel = bidLabel + " (ваша)";
        }
        final int bidY = blockY + layout.lineHeight;
        final int bidIconX = renderer.drawText(bidLabel + ": " + lot.count, indent, bidY);
        renderer.drawImageCentered(GameUtils.resourceIconByType(lot.minLevel), bidIconX, bidY);
        final int timeY = bidY + layout.lineHeight;
        renderer.drawText("Осталось времени: " + lot.description, indent, timeY);
    }
    
    public final void onEvent(final IntBox intBox) {
        // Event value 9 is handled as a selection.
        if (intBox.value == 9) {
            finishLot();
        }
    }
    
    /**
     * Code 1 selects and code 2 closes; other codes do nothing.
     */
    public final void onCode(final short n) {
        if (n == 1) {
            finishLot();
        }
        else if (n == 2) {
            channel.close();
        }
    }
    
    public final void onSignal(final TextField field) {
        if (field == bidTag) {
            try {
                bidAmount = Integer.parseInt(bidTag.getText(0));
            } catch (NumberFormatException e) {
                players.showMessage("Ставка должна быть больше либо равна " + lot.scaledValue() + " " + GameUtils.getResourceSuffix(lot.minLevel));
                return;
            }
            // Same minimum as the "N+" drawn in onUpdate; a bid equal to it is accepted.
            final int requiredBid = lot.scaledValue();
            if (bidAmount < requiredBid) {
                players.showMessage("Ставка должна быть больше либо равна " + requiredBid + " " + GameUtils.getResourceSuffix(lot.minLevel));
            }
            else if (config.hasShortfall(bidAmount, lot.minLevel)) {
                players.showMessage("Недостаточно ресурсов");
            }
            else {
                final QueryBuilder query = new QueryBuilder("madb");
                query.put("id", lot.code);
                query.put("b", bidAmount);
                map.send(query);
            }
        }
    }
    
    public final void onMessage(final PointerEvent pointerEvent) {
        if (lotHitArea.contains(pointerEvent.x, pointerEvent.y)) {
            finishLot();
        }
    }
    
    /**
     * Answer to the confirmation opened in finishLot with id 1; sends message 19 carrying only the
     * lot code.
     */
    public final void onNotify(final short n) {
        if (n == 1) {
            final ObjectList objectList = new ObjectList(1);
            objectList.addInt(lot.code);
            channel.send((short)19, (short)(-1), objectList, false);
        }
    }
    
    /**
     * Shared action for key, event and tap. A lot that is neither neutral nor enabled gets no
     * action.
     */
    private void finishLot() {
        if (lot.isNeutral()) {
            combat.focus(bidTag);
        }
        else if (lot.enabled) {
            players.showConfirm("Отменить лот", (short)1);
        }
    }

}
