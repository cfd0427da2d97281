/*
 * Shows one upgradeable building entry, draws either its upgrade offer or why the upgrade is
 * blocked, and applies the server's upgrade reply. onData loads the entry, then refreshes the soft
 * buttons, the header and the wrapped description. onCode 1, event value 0, or a tap inside the
 * drawn upgrade row calls tryUpgrade, which adds a confirm button tagged 1. onNotify 1 sends an
 * "upb" query with the entry type, and onText "upb" charges gold, raises the level and reads the
 * next level's figures. The other handlers read upgradeData, so onData must run before them.
 */
package unnamed;

public final class UpgradeScreen extends ContextualHandler {

    private final HintView listener;
    /**
     * cost serves as the required castle X coordinate and amount as the gold price. A negative
     * cost or a non-positive amount is drawn as the max-level state.
     */
    private ResourceEntry upgradeData;
    private WrappedTextElement renderer;
    /**
     * Hit area of the upgrade row. It is rebuilt on each draw where canUpgrade holds and is only
     * tested when canUpgrade holds.
     */
    private Rect range;

    public UpgradeScreen(ContextBundle bundle, HintView view) {
        super(bundle);
        this.listener = view;
    }

    public final void onData(short data, ObjectList records) {
        if (data == 1) {
            // Only the first record is used, and it is cast to ResourceEntry.
            this.upgradeData = (ResourceEntry) records.getAt(0);
            this.updateButtons();
            this.updateInfo();
            this.renderer = new WrappedTextElement(Messages.descriptions[this.upgradeData.type]);
        }
    }

    public final void onText(ByteReader adapter, String key) {
        // The key is compared by reference, so only the identical interned string, such as the
        // same literal, matches.
        if (key == "upb") {
            // Gold is charged with the old amount before the reply overwrites amount below.
            this.config.gold -= this.upgradeData.amount;
            this.upgradeData.current = this.upgradeData.maximum;
            if (this.upgradeData.type == 1) {
                this.config.capacity = this.upgradeData.maximum;
            }
            this.upgradeData.value++;
            this.config.levels[this.upgradeData.type]++;
            // The reply is read in a fixed order: short maximum, short cost, int amount, then a
            // byte structure level.
            this.upgradeData.maximum = adapter.readShort();
            this.upgradeData.cost = adapter.readShort();
            this.upgradeData.amount = adapter.readInt();
            short structLevel = (short) adapter.readByte();
            // The structure level is applied only when a structure exists at cityX on the current
            // map.
            if (this.config.resources.hasStructure(this.config.cityX, this.config.map)) {
                StructureType structure = this.config.resources.getStructure(this.config.cityX, this.config.map);
                structure.level = structLevel;
            }
            this.updateButtons();
            this.updateInfo();
            this.listener.showHint("Для дальнейшего улучшения здания в вашем замке захватывайте замки восточнее (правее), с координатой Х не меньше требуемой");
        }
    }

    public final void onUpdate(TextRenderer renderer, Clip viewport, int y) {
        renderer.measureNumber(Palette.lightGray);
        int x = viewport.left;
        if (canUpgrade()) {
            int textX = renderer.drawImageCentered(GameUtils.listCursor, x, y) + viewport.left;
            // For example, value 3 draws "Улучшить до 4".
            int levelX = renderer.drawText(new StringBuffer("Улучшить до ").append(this.upgradeData.value + 1).toString(), textX, y);
            int amountX = renderer.drawImageCentered(GameUtils.levelIcon, levelX, y) + viewport.gap;
            int goldX = renderer.drawNumberAt(this.upgradeData.amount, amountX, y);
            int endX = renderer.drawImageCentered(GameUtils.goldIcon, goldX, y);
            // clickable area of the upgrade row
            this.range = new Rect(x, y, endX - x, viewport.rowHeight);
            y += viewport.rowHeight;
            // Indents the comparison past the cursor icon so it lines up under the row text.
            int indent = 2 * viewport.left + GameUtils.listCursor.width();
            DocumentBuilder builder = new DocumentBuilder();
            // Writes the current value (false), an arrow, then the next value (true).
            this.upgradeData.writeValue(builder, false);
            builder.appendGap();
            builder.appendWords("->");
            builder.appendGap();
            this.upgradeData.writeValue(builder, true);
            SegmentLayout layout = new SegmentLayout(builder.getItems(), renderer, viewport);
            int width = viewport.right - indent;
            int height = this.upgradeData.measure(renderer, viewport);
            y = layout.drawRows(indent, y, width, height);
        } else if (this.upgradeData.cost < 0 || this.upgradeData.amount <= 0) {
            renderer.drawText("Достигнут макс. уровень", x, y);
            y += viewport.rowHeight;
        } else if (this.config.map.castleLevel < this.upgradeData.cost) {
            renderer.drawText("Для улучшения необходимо:", x, y);
            y += viewport.rowHeight;
            renderer.drawText(new StringBuffer("Замок на Х").append(this.upgradeData.cost).append(" или восточнее").toString(), x, y);
            y += viewport.rowHeight;
        } else if (this.config.gold < this.upgradeData.amount) {
            renderer.drawText("Для улучшения необходимо:", x, y);
            y += viewport.rowHeight;
            int iconX = renderer.drawNumberAt(this.upgradeData.amount, x, y);
            renderer.drawImageCentered(GameUtils.goldIcon, iconX, y);
            y += viewport.rowHeight;
        }
        // Leaves a blank row before the wrapped description, which fills the rest of the width.
        y += viewport.rowHeight;
        this.renderer.layout(renderer, viewport, x, y, viewport.right - x);
    }

    public final void onEvent(IntBox data) {
        if (data.value == 0) {
            this.tryUpgrade();
        }
    }

    public final void onCode(short data) {
        if (data == 1) {
            this.tryUpgrade();
        } else if (data == 2) {
            // Code 2 resets the channel.
            this.channel.reset();
        }
    }

    public final void onMessage(PointerEvent event) {
        if (this.canUpgrade() && this.range.contains(event.pointerX, event.pointerY)) {
            this.tryUpgrade();
        }
    }

    public final void onNotify(short data) {
        if (data == 1) {
            QueryBuilder builder = new QueryBuilder("upb");
            builder.put("ty", this.upgradeData.type);
            this.map.send(builder);
        }
    }

    private void tryUpgrade() {
        if (canUpgrade()) {
            // The confirm button tagged 1 is added only while the upgrade is still affordable.
            this.players.addButton("Улучшить", (short) 1);
        }
    }

    private void updateInfo() {
        DocumentBuilder builder = new DocumentBuilder();
        builder.appendWords(this.upgradeData.name);
        builder.appendGap();
        builder.appendInt(this.upgradeData.value);
        builder.appendIcon(GameUtils.levelIcon);
        this.world.setHeader(builder, true);
    }

    private void updateButtons() {
        // The middle soft key is blank when no upgrade is possible.
        String middle = this.canUpgrade() ? "Выбрать" : "";
        this.session.setButtons(middle, "Назад", "");
    }

    private boolean canUpgrade() {
        // All four must hold. For example, cost 5, castleLevel 7, gold 300 and amount 250 gives
        // true; with gold 200 it is false, and onUpdate shows the gold requirement.
        return this.upgradeData.cost > 0 && this.upgradeData.amount > 0 && this.config.map.castleLevel >= this.upgradeData.cost && this.config.gold >= this.upgradeData.amount;
    }

}
