/*
 * Shows a centered, framed list of up to nine text choices and tracks which one is selected.
 * applyItems trims the list, and layout sizes the frame from the widest item and the row count, so
 * draw and selectAt can place rows inside it. open saves the current button layout and installs
 * its own two labels; close restores the saved layout, so each open should be paired with a close.
 * The selection moves either by wrapping steps or by a hit test against the same frame geometry
 * that draw uses.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public final class ChoiceMenu {
    /**
     * Button layout saved by open and handed back to GameClient by close.
     */
    private Tint[] entries;
    private String[] items;
    private Packet[] wrappedLines;
    /**
     * Only open and close change this flag; isOpen also needs a non-empty item list.
     */
    private boolean open;
    private boolean multiColumn;
    /**
     * Index into items; layout resets it to 0 when a shorter list leaves it out of range.
     */
    private int selectedIndex = 0;
    private final Frame frame;
    private int[] columnWidths;
    private int[] rowHeights;
    /**
     * Per-row heights in pixels. In the single-column layout each entry is GameData.tileSize, and
     * selectAt walks these heights to find the row under a point.
     */
    private int[] lineHeights;
    
    /**
     * @param menuItems String[]
     */
    public ChoiceMenu(final String[] menuItems) {
        this.open = false;
        this.frame = new Frame(GameUtil.itemDefBigA, GameUtil.itemDefZ, GameUtil.itemDefBigB, GameUtil.itemDefY);
        this.applyItems(menuItems);
    }
    
    public final void open() {
        if (!this.open) {
            this.open = true;
            // Saved before setButtons overwrites the buttons, so close can restore them.
            this.entries = GameClient.getLayoutItems();
            GameClient.setButtons("Выбрать", "Отмена");
            // The previous selection survives reopening only while counter4 has all bits of 64
            // set; otherwise the cursor starts on the first item.
            if (!GameUtil.hasAllFlags(GameState.counter4, 64)) {
                this.selectedIndex = 0;
            }
            if (this.multiColumn) {
                layout();
            }
        }
    }
    
    /**
     * @param menuItems String[]
     */
    public final void setItems(final String[] menuItems) {
        this.applyItems(menuItems);
    }
    
    /**
     * @param menuItems Packet
     */
    public final void setItems(final Packet menuItems) {
        // Copies the packet's elements into a String array; each element must be a String or the
        // cast throws.
        String[] menuItemsArray = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            menuItemsArray[i] = (String) menuItems.get(i);
        }
        this.applyItems(menuItemsArray);
    }
    
    /**
     * @param graphics Canvas
     * @param width int
     * @param height int
     */
    public final void draw(final Canvas graphics, final int width, final int height) {
        // Nothing is drawn while the menu is closed or has no items.
        if (!this.isOpen()) {
            return;
        }
        if (this.multiColumn && this.columnWidths == null) {
            return;
        }
        
        // The frame is centered in the given area, and integer division rounds odd leftovers down:
        // width 240 and frame width 101 give x = 69.
        int x = (width - this.frame.getWidth()) / 2;
        int y = (height - this.frame.getHeight()) / 2;
        this.frame.draw(graphics, x, y);
        int itemColumnOffset = 0;
        int itemRowOffset = 0;
        // Content starts inside the frame's padding plus a 2-pixel margin, the same offset that
        // selectAt subtracts.
        x += this.frame.getPaddingX() + 2;
        y += this.frame.getPaddingY() + 2;
        graphics.setColor(GameData.menuTextColor);
        if (this.multiColumn) {
            int cols = columnCount();
            graphics.setFont(GameClient.clanChat);
            for (int i = 0; i < this.items.length; i++) {
                int itemWidth = columnWidth(i);
                itemColumnOffset = x;
                int column = i % this.columnWidths.length;
                for (int j = 0; j < column; j++) {
                    itemColumnOffset += columnWidth(j);
                }
                int row = i / cols;
                itemRowOffset = y;
                for (int j = 0; j < row; j++) {
                    itemRowOffset += this.lineHeights[j];
                }
                Icon2 unitStatusIcon = null;
                String itemName = this.items[i];
                if (GameData.unitStatusNames.contains(itemName)) {
                    unitStatusIcon = (Icon2) GameData.unitStatusNames.get(itemName);
                }
                graphics.drawImage(unitStatusIcon, itemColumnOffset + (itemWidth - unitStatusIcon.getWidth()) / 2, itemRowOffset);
                itemRowOffset += unitStatusIcon.getHeight();
                Packet textLines = this.wrappedLines[i];
                for (int j = 0; j < textLines.size(); j++) {
                    String line = (String) textLines.get(j);
                    int textX = itemColumnOffset + (itemWidth - GameUtil.lookupString(line, GameClient.clanChat)) / 2;
                    graphics.drawString(line, textX, itemRowOffset);
                    itemRowOffset += GameData.cellWidth;
                }
            }
            graphics.setFont(GameClient.chatPanel);
        } else {
            // In the single-column layout all rows share the first row's height, so row i sits at
            // y + i * height.
            itemRowOffset = this.lineHeights[0];
            // The marker string itemDefT is drawn at the left edge of the selected row, and the
            // item text is pushed right of it by roomLimit + 2 pixels.
            graphics.drawString(GameUtil.itemDefT, x, y + itemRowOffset * this.selectedIndex);
            itemColumnOffset = x + (GameData.roomLimit + 2);
            for (int i = 0; i < this.items.length; i++) {
                // Only the selected item switches to menuSelectColor; the color is reset right
                // after, so the following rows use the normal text color.
                if (this.selectedIndex == i) {
                    graphics.setColor(GameData.menuSelectColor);
                }
                graphics.drawString(this.items[i], itemColumnOffset, y + i * itemRowOffset);
                if (this.selectedIndex == i) {
                    graphics.setColor(GameData.menuTextColor);
                }
            }
        }
    }
    
    /**
     * @return String
     */
    public final String getSelectedItem() {
        return this.items[this.selectedIndex];
    }
    
    /**
     * @return int
     */
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    /**
     * @param i int
     */
    public final void moveSelection(final int i) {
        // The open check also guarantees a non-empty list, which the wrap loops below need in
        // order to terminate.
        if (!this.isOpen()) {
            return;
        }
        // Wraps in both directions by repeated add or subtract, so steps larger than the list
        // still land in range. With 4 items, index 0 moved by -1 becomes 3, and index 3 moved by
        // +6 becomes 9, then 5, then 1.
        selectedIndex += i;
        while (selectedIndex < 0) {
            selectedIndex += this.items.length;
        }
        while (selectedIndex >= this.items.length) {
            selectedIndex -= this.items.length;
        }
    }
    
    /**
     * @param x int
     * @param y int
     * @param width int
     * @param height int
     * @return boolean
     */
    public final boolean selectAt(final int x, final int y, final int width, final int height) {
        if (!isOpen()) {
            return false;
        }
        // Reverses draw's placement: the frame origin is centered in the area, then padding plus 2
        // is removed to get coordinates relative to the content.
        final int startY = (width - this.frame.getWidth()) / 2;
        final int startX = (height - this.frame.getHeight()) / 2;
        int x1 = x - startY - this.frame.getPaddingX() - 2;
        int y1 = y - startX - this.frame.getPaddingY() - 2;
        final int w1 = this.frame.getWidth() - 2 * (this.frame.getPaddingX() + 2);
        final int h1 = this.frame.getHeight() - 2 * (this.frame.getPaddingY() + 2);
        // Points outside the padded content rectangle are rejected and leave the selection
        // unchanged.
        if (x1 < 0 || x1 > w1 || y1 < 0 || y1 > h1) {
            return false;
        }
        // Subtracts column widths until the x offset fits. For one column, columnWidth returns the
        // whole frame width, so a single-column menu stays in column 0.
        int col = 0;
        int w = columnWidth(0);
        while (x1 > w) {
            x1 -= w;
            col++;
            w = columnWidth(col);
        }
        int row = 0;
        int lastHeight = 0;
        // Adds up row heights and picks the first row whose bottom edge lies below y1. For
        // example, heights 20, 20, 20 and y1 = 45 give row 2.
        for (int i = 0; i < this.lineHeights.length; i++) {
            if (y1 < lastHeight + this.lineHeights[i]) {
                row = i;
                break;
            }
            lastHeight += this.lineHeights[i];
        }
        // Indices past the last item return false and keep the previous selection.
        int idx = row * columnCount() + col;
        if (idx < this.items.length) {
            this.selectedIndex = idx;
            return true;
        }
        return false;
    }
    
    /**
     * @return boolean
     */
    public final boolean isOpen() {
        // Open alone is not enough: a null or empty item list reports closed, so draw,
        // moveSelection and selectAt do nothing.
        if (this.open && this.items != null && this.items.length > 0) {
            return true;
        }
        return false;
    }
    
    public final void close() {
        // Buttons are restored only on the first close after an open, so repeated calls do not
        // reapply the saved layout.
        if (this.open) {
            this.open = false;
            GameClient.applyButtons(this.entries);
        }
    }
    
    /**
     * @param menuItems String[]
     */
    private void applyItems(final String[] menuItems) {
        // Lists longer than nine are cut to their first nine entries, so 12 choices keep indices 0
        // to 8. Shorter or null lists are kept as given.
        if (menuItems == null || menuItems.length <= 9) {
            this.items = menuItems;
        } else {
            this.items = new String[9];
            Kinds.copyArray(menuItems, 0, this.items, 0, 9);
        }
        // The frame is measured again on every item change, so its size follows the current list.
        layout();
    }
    
    private void layout() {
        // With no items, the frame keeps its previous size.
        if (this.items == null) {
            return;
        }
        // Keeps the selection valid after the list shrinks: index 5 with a new three-item list
        // becomes 0.
        if (this.selectedIndex > 0 && this.selectedIndex >= this.items.length) {
            this.selectedIndex = 0;
        }
        // the multi-column icon layout is switched off
        this.multiColumn = false;
        int modelHeight;
        int modelWidth;
        if (this.multiColumn) {
            Icon2 model = null;
            int textWidth = MathUtil.roundToInt(model.getWidth() * 1.5) - 4;
            int columnCount = columnCount();
            int rowCount = this.items.length / columnCount;
            if (rowCount * columnCount != this.items.length) {
                rowCount++;
            }
            this.wrappedLines = new Packet[this.items.length];
            for (int i = 0; i < this.items.length; i++) {
                this.wrappedLines[i] = new Packet();
                String[] words = Kinds.split(this.items[i], " ");
                String line = "";
                for (int w = 0; w < words.length; w++) {
                    String word = words[w];
                    if (line.equals("")) {
                        line = word;
                    } else {
                        String candidate = new StringBuffer().append(line).append(" ").append(word).toString();
                        if (GameUtil.lookupString(candidate, GameClient.clanChat) > textWidth && this.wrappedLines[i].size() < 2) {
                            this.wrappedLines[i].add(line);
                            line = word;
                        } else {
                            line = candidate;
                        }
                    }
                }
                if (!line.equals("")) {
                    this.wrappedLines[i].add(line);
                }
            }
            columnCount = columnCount();
            this.columnWidths = new int[columnCount];
            for (int i = 0; i < this.columnWidths.length; i++) {
                this.columnWidths[i] = textWidth;
            }
            this.rowHeights = new int[rowCount];
            for (int i = 0; i < this.rowHeights.length; i++) {
                this.rowHeights[i] = 2;
            }
            for (int i = 0; i < this.wrappedLines.length; i++) {
                int maxLineWidth = 0;
                Packet lines = this.wrappedLines[i];
                for (int j = 0; j < lines.size(); j++) {
                    String line = (String) lines.get(j);
                    int lineWidth = GameUtil.lookupString(line, GameClient.clanChat) + 4;
                    if (maxLineWidth < lineWidth) {
                        maxLineWidth = lineWidth;
                    }
                }
                int col = i % columnCount;
                if (this.columnWidths[col] < maxLineWidth) {
                    this.columnWidths[col] = maxLineWidth;
                }
                int row = i / columnCount;
                if (this.rowHeights[row] < lines.size()) {
                    this.rowHeights[row] = lines.size();
                }
            }
            modelWidth = 0;
            for (int i = 0; i < this.columnWidths.length; i++) {
                modelWidth += this.columnWidths[i];
            }
            this.lineHeights = new int[rowCount];
            modelHeight = 0;
            for (int i = 0; i < this.lineHeights.length; i++) {
                this.lineHeights[i] = model.getHeight() + this.rowHeights[i] * GameData.cellWidth;
                modelHeight += this.lineHeights[i];
            }
        } else {
            // Single-column sizing: the width is the widest item text plus roomLimit for the
            // marker and areaHeight, and each row is tileSize tall.
            int tileWidth = GameData.tileSize;
            int maxWidth = 0;
            this.lineHeights = new int[this.items.length];
            for (int i = 0; i < this.items.length; i++) {
                int width = GameUtil.lookupString(this.items[i], GameClient.chatPanel);
                if (width > maxWidth) {
                    maxWidth = width;
                }
                this.lineHeights[i] = tileWidth;
            }
            modelWidth = maxWidth + (GameData.roomLimit + GameData.areaHeight);
            // The last row needs only cellWidth rather than a full tile, so one tile's surplus is
            // taken off. With tileSize 20, cellWidth 14 and 3 items, the height is 60 - 6 = 54.
            modelHeight = tileWidth * this.items.length - (tileWidth - GameData.cellWidth);
        }
        // A 4-pixel margin is added on both axes, giving a height of 58 in the example above,
        // before the frame takes the size.
        modelWidth += 4;
        modelHeight += 4;
        this.frame.setSize(modelWidth, modelHeight);
    }
    
    /**
     * @param column int
     * @return int
     */
    private int columnWidth(final int column) {
        // A single-column menu treats the whole frame width as its one column.
        if (!this.multiColumn) {
            return this.frame.getWidth();
        }
        return this.columnWidths[column % this.columnWidths.length];
    }
    
    /**
     * @return int
     */
    private int columnCount() {
        // Single-column menus report one column, so in selectAt the row number equals the item
        // index.
        if (!this.multiColumn) {
            return 1;
        }
        return MathUtil.divideCeil(this.items.length, 3);
    }
}
