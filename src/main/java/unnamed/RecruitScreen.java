/*
 * Recruits units. onData(1) requests the unit list with "gbu", and onText fills the slots and a
 * matching price array. onConfirm and fillMenu check gold and resources[1] against the selected
 * price. A confirmed hire (answer 1) is checked against the barracks and castle limits in onNotify
 * and sent as "bu" with the unit type. The "bu" reply updates gold, records the new unit and
 * offers to jump to it (answer 2). tryHandle shows a wait message for code 24.
 */
package unnamed;

public final class RecruitScreen extends ItemBrowserScreen {
    /**
     * Parallel to the items passed to setItems and indexed by currentIndex.
     */
    private UnitPrice[] unitPrices;
    private int recruitedUnitId;
    /**
     * Location and id saved from the "bu" reply for the jump sent in onNotify(2).
     */
    private Point zone;

    public RecruitScreen(ContextBundle context) {
        super(context);
        this.unitPrices = new UnitPrice[0];
    }
    
    public final void onData(final short code, final ObjectList objectList) {
        if (code == 1) {
            session.setSoftKeys("", "Назад", "");
            world.setTitle("Наем войск", true);
            ownerName = config.playerName;
            map.send("gbu");
        }
    }
    
    public final boolean tryHandle(final short n, final ByteReader byteReader) {
        boolean handled;
        // handled is true only for code 24; other codes are left to the caller.
        if (handled=(n==24)) {
            final String delayText = byteReader.readString();
            // parseInt throws if the string is not an integer; nothing here catches it.
            final int delay = Integer.parseInt(delayText);
            final String duration = GameUtils.formatDuration(delay, true, false);
            players.showMessage("Вы сможете нанять юнита через " + duration);
        }
        return handled;
    }
    
    public final void onText(final ByteReader reader, final String s) {
        if (s=="gbu") {
            final UnitSlot[] array = new UnitSlot[reader.readByte()];
            this.unitPrices = new UnitPrice[array.length];
            for (int i = 0; i < array.length; ++i) {
                // Java evaluates arguments left to right, so the byte requirement and short cost
                // are read before the unit record, matching the reply order.
                this.unitPrices[i] = new UnitPrice(this, (short)reader.readByte(), reader.readShort());
                final UnitEntry entry = UnitEntry.read(reader);
                array[i] = new UnitSlot(Point.origin, entry.unitData);
            }
            this.setItems(array);
        }
        else if (s=="bu") {
            // Reply order: new gold, the unit id, then data read by serializer at the home
            // position.
            this.config.gold = reader.readInt();
            final HeroState recruited = new HeroState(this.selectedItem.unit);
            recruited.health = recruited.mana;
            recruited.textureId = recruited.flagsOne;
            recruited.attack = reader.readInt();
            GameUtils.recordAttack(this.config, recruited, this.config.homePosition, this.config.playerName, this.config.clanName);
            this.serializer.read(reader, this.config.homePosition);
            // attack holds the id just read from the reply.
            this.recruitedUnitId = recruited.attack;
            this.zone = this.config.homePosition;
            this.players.showConfirm("Перейти к юниту", (short)2);
        }
    }
    
    public final void onNotify(final short n) {
        if (n == 1) {
            // Barracks limit is checked first; either limit stops the request.
            if (config.unitCount >= config.unitLimit) {
                players.showMessage("Максимальное количество юнитов в казармах");
                return;
            }
            final int selectedCastleId = config.selectedCastleId;
            final Point homePosition = config.homePosition;
            // A castle holds at most 5 units; the grid is only queried when it has an entry there.
            if (config.grid.contains(selectedCastleId, homePosition) && config.grid.get(selectedCastleId, homePosition).size() >= 5) {
                players.showMessage("Максимальное кол-во юнитов в замке");
                return;
            }
            final QueryBuilder query = new QueryBuilder("bu");
            query.put("ty", this.selectedItem.unit.unitType);
            map.send(query);
        }
        else if (n == 2) {
            final ObjectList args = new ObjectList(2);
            args.add(this.zone);
            args.addInt(this.recruitedUnitId);
            this.channel.send((short)2, (short)(-3), args, false);
        }
    }
    
    protected final void onConfirm() {
        // currentIndex must be a valid index into unitPrices.
        final UnitPrice price = unitPrices[currentIndex];
        // If gold or resources[1] falls short, no confirmation opens and nothing is shown.
        if (config.gold >= price.cost && config.resources[1] >= price.requirement) {
            players.showConfirm("Нанять", (short)1);
        }
    }
    
    protected final void fillMenu(final ObjectList objectList) {
        final UnitPrice price = unitPrices[currentIndex];
        // The requirement line appears only when resources[1] is below it.
        if (config.resources[1] < price.requirement) {
            final DocumentBuilder requirementText = new DocumentBuilder();
            requirementText.appendLabeled("Необходимо", Messages.levelTag[1]);
            requirementText.appendGap();
            requirementText.appendInt(price.requirement);
            requirementText.appendIcon(GameUtils.levelIcon);
            objectList.add(new LinkedBlockElement("", requirementText));
        }
        final DocumentBuilder costText = new DocumentBuilder();
        costText.appendLabeledInt("Стоимость", price.cost);
        costText.appendIcon(GameUtils.goldIcon);
        objectList.add(new LinkedBlockElement("", costText));
        String label = "";
        // The same test as onConfirm, so the select key is labelled only when hiring would
        // proceed.
        if (config.resources[1] >= price.requirement && config.gold >= price.cost) {
            label = "Нанять";
        }
        session.setSoftKeys(label, "Назад", "");
    }
}
