/*
 * Shows one past trade from the history list, with its status, bid and description. If the lot is
 * enabled it offers cancellation. A key, event 9 or a tap on the first row asks for confirmation,
 * and a positive answer arrives in onNotify(1), which sends message 74 with the lot code.
 * onData(1) must run first to set lotInfo.
 */
package unnamed;

public final class LotStatusScreen extends ContextualHandler {
    /**
     * Entry passed in by onData(1). Every other handler reads it.
     */
    private TimerEntry lotInfo;
    private Rect lotHitArea;

    public LotStatusScreen(ContextBundle context) {
        super(context);
    }
    
    public final void onData(final short code, final ObjectList objectList) {
        if (code == 1) {
            this.lotInfo = (TimerEntry)objectList.getAt(0);
            // The select key is labelled only when cancelLot would act.
            session.setSoftKeys(lotInfo.enabled ? "Выбрать" : "", "Назад", "");
            world.setTitle("История сделок", false);
        }
    }
    
    public final void onUpdate(final TextRenderer renderer, final Layout layout, final int top) {
        int lineY = top;
        int x = layout.indent;
        renderer.measureNumber(Palette.lightGray);
        // Spans from the indent to the right edge on the first line, whether or not a cancel row
        // is drawn.
        lotHitArea = new Rect(x, top, layout.right, layout.lineHeight);
        if (lotInfo.enabled) {
            lineY += layout.lineHeight;
            // x stays shifted past the cursor for every later line. So with a cancel row, all
            // details are indented further than without one.
            x = renderer.drawImageCentered(GameUtils.listCursor, x, top) + layout.indent;
            renderer.measureNumber(Palette.violet);
            renderer.drawText("Отменить лот", x, top);
            renderer.measureNumber(Palette.lightGray);
        }
        renderer.drawText("Лот " + lotInfo.code, x, lineY);
        int blockY = lineY + layout.lineHeight;
        if (lotInfo.block != null) {
            // layout returns the y below the block, so the status line follows it.
            blockY = lotInfo.block.layout(renderer, layout, x, blockY, layout.right - x);
        }
        renderer.measureNumber(Palette.lightGray);
        final int statusY = blockY + layout.lineHeight;
        renderer.drawText("Статус: " + lotInfo.getLabel2(), x, statusY);
        final int bidY = statusY + layout.lineHeight;
        final int bidIconX = renderer.drawText("Ставка: " + lotInfo.count, x, bidY);
        renderer.drawImageCentered(GameUtils.resourceIconByType(lotInfo.minLevel), bidIconX, bidY);
        // The description is drawn one line below the bid.
        renderer.drawText(lotInfo.description, x, bidY + layout.lineHeight);
    }
    
    public final void onEvent(final IntBox intBox) {
        if (intBox.value == 9) {
            cancelLot();
        }
    }
    
    public final void onCode(final short n) {
        if (n == 1) {
            cancelLot();
        }
        else {
            channel.close();
        }
    }
    
    public final void onMessage(final PointerEvent pointerEvent) {
        if (lotHitArea.contains(pointerEvent.x, pointerEvent.y)) {
            cancelLot();
        }
    }
    
    public final void onNotify(final short n) {
        if (n == 1) {
            final ObjectList objectList = new ObjectList(1);
            objectList.addInt(lotInfo.code);
            // Sends only the lot code with message 74.
            channel.send((short)74, (short)(-1), objectList, false);
        }
    }
    
    /**
     * Lots that are not enabled give no response.
     */
    private void cancelLot() {
        if (lotInfo.enabled) {
            players.showConfirm("Отменить лот", (short)1);
        }
    }
}
