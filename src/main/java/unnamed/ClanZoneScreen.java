/*
 * Lists clan lands page by page and moves units between the player's castle and a land.
 * onPageChanged saves the page in offset and sends "gcll", whose reply fills zones. Selecting a
 * land stores selectedZone and opens a menu to go there, collect crystals, send units or list
 * enemies. Unit moves pass through another screen and come back through init: act -1 returns units
 * with "rucl", act -2 asks to confirm a send and onConfirm sends "tucl". The units array filled by
 * storeUnits is read again when those replies arrive, so it must stay unchanged until then.
 */
package unnamed;

public final class ClanZoneScreen extends PagedMenu {

    private final TextBlock zoneMenu;
    private ClanZone selectedZone;
    private ClanZone[] zones;
    /**
     * Units picked in the last return or send; the "rucl" and "tucl" replies apply exactly these
     * to the local inventory.
     */
    private UnitBinding[] units;

    public ClanZoneScreen(GameContext2 ctx) {
        super(ctx);
        this.zones = new ClanZone[0];
        this.zoneMenu = this.menuFactory.create();
    }

    public final void init(short act, ObjectList objs) {
        // The title is set for every act, not only for act 1.
        this.titleBar.setTitle("Клановые земли", true);
        if(act == 1) {
            final ScaledOption option = new ScaledOption(this.settings.getContentArea());
            option.visible = false;
            super.setPageInfo(option);
            super.resetOffset();
        } else if(act == -1) {
            // Act -1 brings the picked units back to the castle; the same array is reused when
            // "rucl" is confirmed.
            this.storeUnits(objs);
            final RequestBuilder builder = new RequestBuilder("rucl");
            builder.setInts("un", this.getUnitIds());
            this.sender.send(builder);
        } else if(act == -2) {
            this.storeUnits(objs);
            final int units = this.getUnitsCost();
            // With 3 units picked the prompt shows a cost of 18; confirming calls onConfirm with
            // code 1.
            final String mana = new StringBuffer("Отправить юнитов за ").append(units).append(" :mana").append(" ").toString();
            this.dialogs.show(mana, (short)1);
        }
    }

    /**
     * Code 23 carries a wait time as decimal text, shown as a duration; true marks the message as
     * handled, false passes others on. Non-numeric text makes parseInt throw.
     */
    public final boolean onMessage(short code, PacketReader reader) {
        if(code == 23) {
            final String value = reader.readString();
            final String straight = value;
            final String value2 = value;
            final String string = GameUtils.formatDuration(Integer.parseInt(value), true, false);
            this.dialogs.showMessage(new StringBuffer("Вы сможете отослать войска на клановую землю через ").append(string).toString());
            return true;
        }
        return false;
    }

    public final void onResponse(PacketReader reader, String packetName) {
        if (packetName == "gcll") {
            // Both the total and the page row count are single bytes in this reply.
            super.totalItems = reader.readByte();
            this.zones = new ClanZone[reader.readByte()];

            for (int i = 0; i < this.zones.length; i++) {
                final ClanZone arm = new ClanZone();
                arm.id = reader.readSmallShort();
                // Two short fields per land are read and discarded to keep the stream aligned.
                reader.readShort();
                reader.readShort();
                arm.crystals = reader.readShort();
                arm.owner = reader.readString();
                this.zones[i] = arm;
            }

            super.currentPage = super.offset;
            super.setItems(this.zones, true);
        } else if (packetName == "gcluu") {
            // "gcluu" lists units that can come back; their sites and units go into parallel lists
            // at the same index.
            final short count = reader.readSmallShort();
            final ObjectList siteList = new ObjectList(count);
            final ObjectList unitList = new ObjectList(count);

            for (int i = 0; i < count; i++) {
                final UnitBinding ub = GameUtils.readUnit(reader);
                siteList.add(ub.site);
                unitList.add(ub.unit);
            }

            // The picker receives seven values in this order: 28, -1, null, free castle slots,
            // nickname, sites, units.
            final ObjectList inParams = new ObjectList(7);
            inParams.addInt(28);
            inParams.addInt(-1);
            inParams.add(null);

            // A castle holds at most 5 units; subtract those already there
            int available = 5;
            final int unitNumber = super.player.selectedUnit;
            final Point position = super.player.position;
            if (super.player.inventory.contains(unitNumber, position)) {
                // With 3 units already in the castle, available is 2; if the castle has no entry,
                // all 5 slots count as free.
                available = 5 - super.player.inventory.get(unitNumber, position).size();
            }

            inParams.addInt(available);
            inParams.add(super.player.nickname);
            inParams.add(siteList);
            inParams.add(unitList);

            this.navigator.send((short)46, (short)9, inParams, true);
        } else if(packetName == "cccl") {
            // Zeroing the local crystals makes onAction stop offering collection for this land.
            this.selectedZone.crystals = 0;
            this.dialogs.showMessage("Успешно сделано");
        } else if (packetName == "rucl") {
            for (int i = 0; i < this.units.length; i++) {
                // Each returned unit is placed at the player's position, then the map opens at
                // that position.
                GameUtils.addUnit(super.player, super.player.position, this.units[i].unit);
            }
            final ObjectList objs = new ObjectList(1);
            objs.add(super.player.position);
            this.navigator.send((short) 100, (short) 11, objs, false);
        } else if (packetName == "scl" || packetName == "tucl") {
            if (packetName == "tucl") {
                // The sent units leave the castle; the land's mana comes with the reply below.
                for (int i = 0; i < this.units.length; i++) {
                    GameUtils.removeUnit(super.player, this.units[i].unit);
                }
            }
            // The reply order is fixed: target point, the mana byte stored in wood, then objects
            // and region, which are read for that point.
            super.player.selectedUnit = -2;
            final Point point = GameUtils.readPoint(reader);
            super.player.wood = reader.readByte();
            this.pointReader.readObjects(reader);
            this.pointReader.readRegion(reader, point);

            final ObjectList objs = new ObjectList(1);
            objs.add(point);

            this.navigator.send((short) 100, (short) 11, objs, false);
        } else if(packetName == "scle") {
            // Enemy units arrive as site and unit pairs split into two parallel lists, then shown
            // by another screen.
            final short count = reader.readShort();
            final ObjectList siteList = new ObjectList(count);
            final ObjectList unitList = new ObjectList(count);
            for(int i = 0; i < count; i++) {
                final UnitBinding ub = GameUtils.readUnit(reader);
                siteList.add(ub.site);
                unitList.add(ub.unit);
            }
            final ObjectList args = new ObjectList(2);
            args.addInt(100);
            args.add(siteList);
            args.add(unitList);
            this.navigator.send((short)6, (short)-3, args, true);
        }
    }

    public final void onConfirm(short command) {
        if(command == 1) {
            final int units = this.getUnitsCost();
            // Mana is held in wood; 4 units need 24, so a smaller balance stops the send before
            // any request.
            if(super.player.wood < units) {
                this.dialogs.showMessage("Недостаточно маны");
                return;
            }
            final RequestBuilder builder = new RequestBuilder("tucl");
            builder.setInts("un", this.getUnitIds());
            builder.setInt("li", this.selectedZone.id);
            this.sender.send(builder);
        }
    }

    public final void onCommand(TextBlock menu, String name) {
        if(menu == super.commands) {
            if(name.equals("Вернуть юнитов")) {
                final int unitNum = super.player.selectedUnit;
                final Point pos = super.player.position;
                // Returning is refused once the castle already holds 5 units.
                if(super.player.inventory.contains(unitNum, pos) && super.player.inventory.get(unitNum, pos).size() >= 5) {
                    this.dialogs.showMessage("Максимальное кол-во юнитов в замке");
                    return;
                }
                // The reply to "gcluu" opens the unit picker.
                this.sender.send("gcluu");
                return;
            }
            super.onCommand(menu, name);
        } else if(menu == this.zoneMenu) {
            if(name.equals("Перейти к земле")) {
                final RequestBuilder builder = new RequestBuilder("scl");
                builder.setInt("li", this.selectedZone.id);
                this.sender.send(builder);
            } else if(name.equals("Собрать кристаллы")) {
                final RequestBuilder builder = new RequestBuilder("cccl");
                builder.setInt("li", this.selectedZone.id);
                this.sender.send(builder);
            } else if(name.equals("Отправить юнитов")) {
                final ObjectList objs = new ObjectList(4);
                objs.addInt(28);
                objs.addInt(-2);
                objs.add(null);
                objs.add(new Limits(5, 0, 0, true));
                this.navigator.send((short)46, (short)8, objs, true);
            } else if(name.equals("Показать врагов")) {
                final RequestBuilder builder = new RequestBuilder("scle");
                builder.setInt("li", this.selectedZone.id);
                this.sender.send(builder);
            }
        }
    }

    protected final void onItemSelected(int index, String action) {
        this.selectedZone = this.zones[index];
        this.onAction(this.zoneMenu);
    }

    protected final void onAction(TextBlock menu) {
        if(menu == super.commands) {
            final ObjectList objs = new ObjectList();
            super.addCommands(objs);
            objs.add("Вернуть юнитов");
            super.commands.setLines(objs);
        } else if(menu == this.zoneMenu) {
            final ObjectList objs = new ObjectList();
            objs.add("Перейти к земле");
            // The empty-owner check keeps unowned zones from matching when player.clanName is
            // empty too. Crystals are offered only to the owning clan, and only while some are
            // left.
            if (!this.selectedZone.owner.equals("") && this.selectedZone.owner.equals(super.player.clanName) && this.selectedZone.crystals > 0) {
                objs.add("Собрать кристаллы");
            }
            // Sending units and viewing enemies both need a non-empty player.clanName.
            if (!super.player.clanName.equals("")) {
                objs.add("Отправить юнитов");
                objs.add("Показать врагов");
            }
            this.zoneMenu.setLines(objs);
        }
        this.menuFactory.show(menu);
    }

    protected final void onPageChanged(int pageNumber, int itemsPerPage) {
        // Saving the page makes the "gcll" reply show the page that was requested.
        super.offset = pageNumber;
        final RequestBuilder builder = new RequestBuilder("gcll");
        builder.setInt("pl", pageNumber);
        builder.setInt("c", itemsPerPage);
        this.sender.send(builder);
    }

    /**
     * Elements must be UnitBinding objects, or the cast fails.
     */
    private void storeUnits(final ObjectList units) {
        this.units = new UnitBinding[units.size()];
        for (int i = 0; i < this.units.length; i++) {
            this.units[i] = (UnitBinding) units.get(i);
        }
    }

    private int[] getUnitIds() {
        final int[] ids = new int[this.units.length];
        for (int i = 0; i < this.units.length; i++) {
            // Each id sent to the server is taken from the unit's strength field.
            ids[i] = this.units[i].unit.strength;
        }
        return ids;
    }

    private int getUnitsCost() {
        // Each unit costs 6, so 5 units cost 30.
        return this.units.length * 6;
    }
}
