/*
 * Base for screens that show a scrollable ItemList of Fragment entries and react when one is
 * chosen. Keys, touches and command 1 either move the list or call selectCurrent, which passes the
 * highlighted index and the entry's name to the subclass's onItemSelected. setItems stores the
 * array and whether choosing is allowed, and gives both to the list. setScrollSteps must be called
 * before keys 2, 4, 5 or 8 are used, since they read it.
 */
package unnamed;

public abstract class SelectableMenu extends BaseScreen {
    protected final ItemList listView;
    
    private Fragment[] items = new Fragment[0];
    private BaseOptions scrollSteps;
    private boolean selectable = false;
    
    public SelectableMenu(GameContext2 r) {
        super(r);
        this.listView = new ItemList(r.font, GameUtils.listCursor, 10.0);
    }

    public void paint(GraphicsContext g, Bounds bound, int top) {
        // Without an explicit height, paints down to bound.contentHeight.
        paint(g, bound, top, bound.contentHeight);
    }

    public void handleKey(ActionCode ev) {
        switch (ev.code) {
            // Keys 2 and 4 move by scale, 5 and 8 by limit, each pair in opposite directions.
            case 2: {
                listView.scrollBy(-scrollSteps.scale);
            } break;
            case 4: {
                listView.scrollBy(scrollSteps.scale);
            } break;
            case 5: {
                listView.scrollBy(-scrollSteps.limit);
            } break;
            case 8: {
                listView.scrollBy(scrollSteps.limit);
            } break;
            // Keys 7 and 6 reset the list's scroll with wrap off and on.
            case 7:
                setWrap(false);
                break;
            case 6:
                setWrap(true);
                break;
            case 0: {
                selectCurrent();
            } break;
        }
    }
    
    public void handleCommand(short cid) {
        switch (cid) {
            case 1: {
                selectCurrent();
            } break;
            case 2: {
                navigator.back();
            } break;
        }       
    }
    
    public final void handleTouch(Pair point) {
        boolean selected = listView.onTouch(point);
        if (selected) {
            selectCurrent();
        }
    }
    
    public void handleDrag(Box box) {
        listView.handleDrag(box);
    }
    
    public SoftKeyTexts getMenu() {
        SoftKeyTexts s = new SoftKeyTexts();
        // "Выбрать" is offered under the same rule selectCurrent checks: choosing allowed and a
        // non-empty list.
        if (selectable && items.length > 0) {
            s.leftText = "Выбрать";
        }
        s.centerText = "Назад";
        return s;
    }
    
    protected void paint(GraphicsContext g, Bounds bound, int top, int height) {
        g.setColor(Colors.silver);        
        int left = bound.padding;
        Rect contentRect = new Rect(left, top, bound.width - left, height);
        boolean showIcons = player.hasRoleFlag(8192);
        listView.paint(g, bound, contentRect, true, showIcons);
    }
    
    protected final void setScrollSteps(BaseOptions o) {
        this.scrollSteps = o;
    }

    protected final void setItemsFrom(ObjectList list, boolean selectable) {
        Fragment[] items = GameUtils.toUnitArray(list);            
        setItems(items, selectable);
    }
    
    protected void setItems(Fragment[] items, boolean selectable) {
        this.items = items;
        this.selectable = selectable;
        listView.setItemsWithFlags(items, selectable, true);
    }
    
    protected final void setWrap(boolean wrap) {
        listView.resetScroll(wrap);
    }
    
    protected final void selectCurrent() {
        // Nothing happens for an empty or non-selectable list, so onItemSelected only ever gets an
        // index into a non-empty array.
        if (selectable && items.length > 0) {
            int index = listView.getSelectedIndex();
            onItemSelected(index, items[index].getName());
        }
    }
    
    protected abstract void onItemSelected(int index, String name);
}
