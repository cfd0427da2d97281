/*
 * Adds server-side paging to SelectableMenu: the list holds one page, and scrolling past its ends,
 * dragging or the page commands request a new page from the subclass through onPageChanged with
 * the new offset. pageInfo.index is the page size, currentPage is the offset of the page on
 * screen, set by the subclass once the data arrives, and totalItems is the overall count; page
 * numbers come from these. setPageInfo must be called before any paging or painting, since all of
 * it reads pageInfo.
 */
package unnamed;

public abstract class PagedMenu extends SelectableMenu {
    protected final TextBlock commands = menuFactory.create();
    
    private ScaledOption pageInfo;
    protected int currentPage;
    protected int pageSize;
    protected int offset;
    protected int totalItems;    
    
    private int itemCount;

    protected PagedMenu(GameContext2 r) {
        super(r);
    }
    
    /**
     * Keys 1 and 3 scroll inside the page first and turn the page only when the list cannot move
     * further, so stepping off the last row loads the next page.
     */
    public final void handleKey(ActionCode ev) {
        switch (ev.code) {
            case 1: {
                boolean scrolled = listView.scrollUp();
                if (!scrolled) {
                    turnPage(-1);
                }
            } break;            
            case 3: {
                boolean scrolled = listView.scrollDown();
                if (!scrolled) {
                    turnPage(1);
                }
            } break;            
            default: {
                super.handleKey(ev);
            } break;
        }
    }
    
    public void handleCommand(short cid) {
        switch (cid) {
            case 1: {
                onAction(commands);
            } break;
            default: {
                super.handleCommand(cid);
            } break;
        }
    }
    
    public void onNumberEntered(TextInputForm f) {
        if (formFactory.matches(f, (short) 5)) {
            int page = f.getNumber(0);
            int lastPage = GameUtils.divideCeil(totalItems, pageInfo.index);
            // Page numbers start at 1; anything below 1 or past lastPage is refused.
            if (page <= 0 || page > lastPage) {
                dialogs.showMessage("Недопустимое значение");
                return;
            }
            showPage(page);
        }
    }
    
    public final void handleDrag(Box box) {
        boolean handled = listView.handleDrag(box);
        if (!handled) {
            // keyMapper turns the drag into a page step; 0 means no step.
            int action = keyMapper.map(box);
            if (action != 0) {
                turnPage(action);
            }
        }
    }
    
    public void onCommand(TextBlock t, String label) {
        if (t == commands) {
            if (label.equals("Обновить")) {
                showPage(1);
            } else if (label.equals("След. стр.")) {
                turnPage(1);
            } else if (label.equals("Пред. стр.")) {
                turnPage(-1);
            } else if (label.equals("К странице")) {
                screen.showOverlay(formFactory.create((short) 5));
            }
        }
    }
    
    public final SoftKeyTexts getMenu() {
        SoftKeyTexts ks = super.getMenu();
        ks.leftText = "Меню";
        return ks;
    }

    protected final void paint(GraphicsContext g, Bounds bound, int top, int height) {
        int right = bound.width;
        g.setColor(Colors.silver);
        if (pageInfo.enabled) {
            // Shows the range on screen; with currentPage 20 and 10 items it reads "21 - 30".
            // itemCount comes from setItems.
            String info = (currentPage + 1) + " - " + (currentPage + itemCount)
                    + " из"
                    + " " + totalItems;
            g.drawCenteredText(info, right, top);
            top += bound.lineHeight;
            height -= bound.lineHeight;
        }
        // The page line sits on the bottom row; each info line drawn takes one lineHeight from the
        // height left for the list.
        if (pageInfo.visible) {
            int y = top + height - bound.lineHeight;
            String info = "Страница " + GameUtils.divideFloorPlusOne(currentPage, pageInfo.index)
                    + " из"
                    + " " + GameUtils.divideCeil(totalItems, pageInfo.index);
            g.drawCenteredText(info, right, y);
            height -= bound.lineHeight;
        }
        super.paint(g, bound, top, height);
    }

    protected final void setPageInfo(ScaledOption info) {
        pageInfo = info;
        pageSize = info.index;            
        super.setScrollSteps(info);
    }

    protected final void setItems(Fragment[] items, boolean w) {
        // Kept for the range line drawn in paint.
        itemCount = items.length;
        super.setItems(items, w);
    }
    
    protected final void resetOffset() {
        setOffset(0);
    }

    protected abstract void onAction(TextBlock t);
    
    protected abstract void onPageChanged(int totalScroll, int pageSize);

    /**
     * "Обновить" is always offered; next and previous only when such a page exists, and the page
     * jump only when there are more than two pages.
     */
    protected final void addCommands(ObjectList menuLines) {        
        menuLines.add("Обновить");
        int currentPageNumber = GameUtils.divideFloorPlusOne(currentPage, pageInfo.index);
        int maxPages = GameUtils.divideCeil(totalItems, pageInfo.index);
        if (currentPageNumber < maxPages) {
            menuLines.add("След. стр.");
        }
        if (currentPageNumber > 1) {
            menuLines.add("Пред. стр.");
        }
        if (maxPages > 2) {
            menuLines.add("К странице");
        }
    }

    private void turnPage(int delta) {
        int currentPageNumber = GameUtils.divideFloorPlusOne(currentPage, pageInfo.index);
        int maxPages = GameUtils.divideCeil(totalItems, pageInfo.index);
        int newPage = currentPageNumber + delta;
        if (newPage > 0 && newPage <= maxPages) {
            showPage(newPage);
        }
    }

    private void showPage(int number) {
        // Pages are 1-based, so page 3 with page size 10 gives offset 20.
        int offset = (number - 1) * pageInfo.index;
        setOffset(offset);
    }
    
    /**
     * Only records the offset and asks for data; the list changes when the subclass later calls
     * setItems.
     */
    private void setOffset(int total) {
        offset = total;
        onPageChanged(total, pageInfo.index);
    }
}
