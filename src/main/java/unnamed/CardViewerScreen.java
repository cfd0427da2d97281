/*
 * Browses a list of history cards one at a time, starting at the index passed to init with action
 * 1. Paint draws a position counter, the card label and its two item infos side by side, with
 * arrows only where a neighbouring card exists. Keys and touches on the left or right quarter step
 * between cards, and the middle or the menu command opens a one-entry menu that sends the shown
 * card's destination position to the map.
 */
package unnamed;

public final class CardViewerScreen extends BaseScreen
{
    private int index;
    private RouteItem[] cards;
    /**
     * Quarter and three-quarter screen widths, set on each paint and read by handleTouch; both are
     * 0 before the first paint.
     */
    private int leftThreshold;
    private int rightThreshold;
    private final TextBlock showOnMapButton;

    public CardViewerScreen(final GameContext2 context) {
        super(context);
        this.showOnMapButton = this.menuFactory.create(new String[] { "Показать на карте" });
    }

    @Override
    public void init(final short actionId, final ObjectList params) {
        if (actionId == 1) {
            this.cards = (RouteItem[])params.get(0);
            this.index = params.getInt(1);
            final String title = (String)params.get(2);
            this.titleBar.setTitle(title, false);
        }
    }

    @Override
    public void paint(final GraphicsContext g, final Bounds bounds, final int yPos) {
        final int width = bounds.width;
        g.setColor(Colors.green);
        if (this.index > 0) {
            g.drawText("<", bounds.padding, (bounds.height - bounds.textHeight) / 2);
        }
        if (this.index < this.cards.length - 1) {
            g.drawText(">", width - bounds.padding - g.textWidth(">"), (bounds.height - bounds.textHeight) / 2);
        }
        this.leftThreshold = width / 4;
        this.rightThreshold = 3 * width / 4;
        g.setColor(Colors.silver);
        g.drawCenteredText((this.index + 1) + "/" + this.cards.length, width, yPos);
        int yp = yPos + bounds.lineHeight;
        final RouteItem card = this.cards[this.index];
        g.drawCenteredText(card.label, width, yp);
        yp += bounds.lineHeight;
        // Each half leaves room for the arrow glyph: with width 240, padding 4 and an arrow 8
        // wide, w is 120 - 4 - 8 = 108 and the left block starts at x 12.
        final int w = width / 2 - bounds.padding - g.textWidth("<");
        final int x = bounds.padding + g.textWidth("<");
        card.fromStop.layout(g, bounds, x, yp, w);
        card.toStop.layout(g, bounds, width / 2, yp, w);
    }

    @Override
    public void handleKey(final ActionCode actionCode) {
        // Code 0 opens the menu, and codes 1 and 3 step back and forward.
        switch (actionCode.code) {
            case 0: {
                this.showMenu();
                break;
            }
            case 1: {
                this.shift(-1);
                break;
            }
            case 3: {
                this.shift(1);
                break;
            }
        }
    }

    @Override
    public void handleCommand(final short c) {
        if (c == 1) {
            this.showMenu();
        }
        else if (c == 2) {
            this.navigator.back();
        }
    }

    @Override
    public void handleTouch(final Pair touchPos) {
        // With width 240 a touch at x 50 goes back, one at 200 goes forward, and one at 120 opens
        // the menu.
        if (touchPos.first < this.leftThreshold) {
            this.shift(-1);
        }
        else if (touchPos.first > this.rightThreshold) {
            this.shift(1);
        }
        else {
            this.showMenu();
        }
    }

    @Override
    public void onCommand(final TextBlock block, final String btnText) {
        if (block == this.showOnMapButton && btnText.equals("Показать на карте")) {
            final RouteItem card = this.cards[this.index];
            final ObjectList list = new ObjectList(1);
            list.add(card.toStop.position);
            this.navigator.send((short)100, (short)11, list, false);
        }
    }

    @Override
    public SoftKeyTexts getMenu() {
        final SoftKeyTexts texts = new SoftKeyTexts();
        texts.leftText = "Меню";
        texts.centerText = "Назад";
        return texts;
    }

    private void showMenu() {
        this.menuFactory.show(this.showOnMapButton);
    }

    /**
     * Clamps to the first and last card, so stepping past either end leaves the card unchanged;
     * with 3 cards, index 2 plus 1 stays 2.
     */
    private void shift(final int offset) {
        this.index += offset;
        if (this.index < 0) {
            this.index = 0;
        }
        else if (this.index >= this.cards.length) {
            this.index = this.cards.length - 1;
        }
    }
}
