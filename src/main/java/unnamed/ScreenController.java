/*
 * Holds one current MenuList page and a soft key bar, routes key and pointer input to them, and
 * paints both. Pages made here share one StyleConfig, and a caller such as ChatPanel makes one
 * current with setCurrentTab. Key 10 and bar result 2 clear the current page, and draw then paints
 * nothing. Key and pointer handling use the current page without a null check, so a page must be
 * set before those events arrive.
 */
package unnamed;

public final class ScreenController {
    private final GameState settings;
    private final SoftKeyBar view;
    private final StyleConfig factory;
    private MenuList currentTab = null;

    public ScreenController(GameState settings, SoftKeyBar view, StyleConfig factory) {
        this.settings = settings;
        this.view = view;
        this.factory = factory;
        view.setLabels("Выбрать", "Закрыть", "");
    }

    public final MenuList createTab() {
        return new MenuList(this.factory);
    }

    public final MenuList createTabWithItems(String[] items) {
        MenuList tab;
        (tab = new MenuList(this.factory)).setItems(items);
        return tab;
    }

    public final void setCurrentTab(MenuList tab) {
        this.currentTab = tab;
    }

    public final void clearCurrentTab() {
        this.currentTab = null;
    }

    public final boolean hasCurrentTab() {
        return this.currentTab != null;
    }

    public final MenuList getCurrentTab() {
        return this.currentTab;
    }

    /**
     * Returns true only for codes 0 and 9. Codes 2 and 4 move the selection up or down by one,
     * code 10 clears the page, and all other codes are ignored.
     */
    public final boolean handleKey(IntBox event) {
        switch(event.value) {
            case 0:
                return true;
            case 1:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            default:
                break;
            case 2:
                this.currentTab.moveSelection(-1);
                break;
            case 4:
                this.currentTab.moveSelection(1);
                break;
            case 9:
                return true;
            case 10:
                this.currentTab = null;
                break;
        }

        return false;
    }

    /**
     * The bar sees the event first: result 1 returns true, and result 2 clears the page and
     * returns false. Any other result passes the event to the current page's selectAt.
     */
    public final boolean handleEvent(PointerEvent event) {
        short result;
        if ((result = this.view.handlePointer(event)) == 1) {
            return true;
        }

        if (result == 2) {
            this.currentTab = null;
            return false;
        }

        return this.currentTab.selectAt(event);
    }

    public final void draw(TextRenderer renderer, Layout layout) {
        if (this.currentTab == null) {
            return;
        }

        // Options 64 and 2048 are read on every draw and passed to the page's paint.
        boolean optionA = this.settings.hasOption(64);
        boolean optionB = this.settings.hasOption(2048);
        this.currentTab.paint(renderer, layout, optionA, optionB);
        this.view.paint(renderer, layout);
    }
}
