/*
 * Shows the clan treasury's gold and crystals, one upgradeable attribute's next level, cost and
 * bonus, and sends upgrade, build or totem-switch requests to the server. onData with code 1
 * stores the treasury Region and the Attribute that every other handler reads, so it must run
 * before drawing or input. Select, event and tap input all go through applyUpgrade, which checks
 * funds and opens either a confirm dialog or, for the totem attribute, a menu. onChat turns a menu
 * choice into a dialog whose code onNotify maps to an "upcb", "bclt" or "cctt" query. onText then
 * applies the reply to the shared treasury and attribute fields in place.
 */
package unnamed;

public final class TotemUpgradeScreen extends ContextualHandler {
  private Region treasury;
  private Attribute upgrade;
  /**
   * Items are matched by exact text in onChat, so these labels must stay in step with it.
   */
  private final ItemList totemMenu = this.units.createMenu(new String[]{"Тотем на атаку", "Тотем на защиту", "Тотем на хп"});
  /**
   * Filled by applyUpgrade each time it opens, leaving out the totem's current kind.
   */
  private final ItemList upgradeMenu = this.units.createMenu();
  private WrappedTextElement totemView;
  /**
   * Tap area of the "upgrade to" row; reset to null on every draw and set again only when that row
   * is active, so onMessage ignores taps otherwise.
   */
  private Range upgradeButton;
  /**
   * 1 attack, 2 defense, 3 hp, -1 none; chosen in onChat, sent with bclt or cctt, and copied to
   * treasury.kind when the reply arrives.
   */
  private short totemType;

  public TotemUpgradeScreen(ContextBundle context) {
    super(context);
  }

  public final void onData(short code, ObjectList args) {
    if(code == 1) {
      this.treasury = (Region)args.getAt(0);
      this.upgrade = (Attribute)args.getAt(1);
      this.totemView = new WrappedTextElement(Messages.names[this.upgrade.nameIndex]);
      DocumentBuilder title;
      (title = new DocumentBuilder()).appendWords(this.upgrade.getName());
      title.appendGap();
      title.appendInt(this.upgrade.rank);
      title.appendIcon(GameUtils.levelIcon);
      this.world.show(title, false);
      // The select soft key gets a label only when an upgrade is possible right now.
      String selectLabel = this.canUpgrade()?"Выбрать":"";
      this.session.setSoftKeys(selectLabel, "Назад", "");
    }
  }

  public final void onText(ByteReader reader, String command) {
    if(command == "upcb") {
      // pay the cost of the previous level, then read the next level's cost and bonus
      if(this.upgrade.slot == 1) {
        // Slot 1 pays in gold (treasury.width) and slot 2 in crystals (treasury.height); any other
        // slot deducts nothing.
        this.treasury.width -= this.upgrade.minValue;
      } else if(this.upgrade.slot == 2) {
        this.treasury.height -= this.upgrade.minValue;
      }

      ++this.upgrade.rank;
      // The old next bonus becomes the current one before the reply is read. Example: rank 2,
      // bonus 10 -> 15; after the reply, rank 3 and current bonus 15. The next cost and next bonus
      // follow in that order.
      this.upgrade.maxValue = this.upgrade.defaultValue;
      this.upgrade.minValue = reader.readInt();
      this.upgrade.defaultValue = reader.readInt();
    } else if(command == "bclt") {
      // Building sets rank 1 and deducts nothing locally; the next cost is read as an unsigned
      // short, the bonus as an unsigned byte.
      this.treasury.kind = this.totemType;
      this.upgrade.rank = 1;
      this.upgrade.minValue = reader.readUnsignedShort();
      this.upgrade.defaultValue = reader.readUnsignedByte();
    } else if(command == "cctt") {
      this.treasury.kind = this.totemType;
      // Switching kind always costs crystals, whatever the slot, and keeps the rank; the reply
      // replaces the current and next bonus for the new kind.
      this.treasury.height -= this.upgrade.minValue;
      this.upgrade.maxValue = reader.readShort();
      this.upgrade.defaultValue = reader.readShort();
      this.players.showMessage("Успешно сделано");
    }
  }

  public final void onUpdate(TextRenderer renderer, Clip clip, int y) {
    renderer.setColor(Palette.lightGray);
    // The total width of text, both numbers, two icon widths and two gaps centres the row. Each
    // draw call returns the x where the next item starts.
    int headerWidth = renderer.measureText("Казна") + renderer.measureNumber(this.treasury.width) + renderer.measureNumber(this.treasury.height) + 2 * GameUtils.goldIcon.getWidth() + 2 * clip.gap;
    int goldX = renderer.drawText("Казна", (clip.width - headerWidth) / 2, y) + clip.gap;
    int goldIconX = renderer.drawNumberAt(this.treasury.width, goldX, y);
    int crystalX = renderer.drawImageCentered(GameUtils.goldIcon, goldIconX, y) + clip.gap;
    int crystalIconX = renderer.drawNumberAt(this.treasury.height, crystalX, y);
    renderer.drawImageCentered(GameUtils.crystalIcon, crystalIconX, y);
    int rowY = y + clip.lineHeight;
    int left = clip.left;
    this.upgradeButton = null;
    // Once hasValue is false, the max-level text replaces the cost row and the bonus row shows no
    // arrow.
    if(!this.upgrade.hasValue()) {
      renderer.drawText("Достигнут макс. уровень", left, rowY);
    } else {
      // Same test as canUpgrade minus hasValue; only then does the row get a cursor, a violet
      // label and a tap area.
      if(this.config.hasFlag(16) || GameUtils.hasAllFlags(this.config.flags, 64)) {
        int labelX = renderer.drawImageCentered(GameUtils.listCursor, left, rowY) + clip.left;
        renderer.setColor(Palette.violet);
        left = renderer.drawText("Улучшить до", labelX, rowY) + clip.gap;
        renderer.setColor(Palette.lightGray);
        this.upgradeButton = new Range(0, rowY, clip.width, clip.lineHeight);
      }

      // Next level is rank + 1, then the cost, then the gold or crystal icon chosen by slot.
      int levelIconX = renderer.drawNumberAt(this.upgrade.rank + 1, left, rowY);
      int costX = renderer.drawImageCentered(GameUtils.levelIcon, levelIconX, rowY) + clip.gap;
      int costIconX = renderer.drawNumberAt(this.upgrade.minValue, costX, rowY);
      if(this.upgrade.slot == 1) {
        renderer.drawImageCentered(GameUtils.goldIcon, costIconX, rowY);
      } else if(this.upgrade.slot == 2) {
        renderer.drawImageCentered(GameUtils.crystalIcon, costIconX, rowY);
      }
    }

    int bonusY = rowY + clip.lineHeight;
    // The current bonus is always drawn; the next bonus follows after "->" only when another level
    // exists.
    int arrowX = this.drawBonusText(renderer, clip, clip.left, bonusY, this.upgrade.maxValue) + clip.gap;
    if(this.upgrade.hasValue()) {
      this.drawBonusText(renderer, clip, renderer.drawText("->", arrowX, bonusY) + clip.gap, bonusY, this.upgrade.defaultValue);
    }

    // The description starts two lines below the bonus row and wraps to the remaining width.
    int textY = bonusY + 2 * clip.lineHeight;
    int textLeft = clip.left;
    this.totemView.layout(renderer, clip, textLeft, textY, clip.width - textLeft);
  }

  public final void onEvent(Event event) {
    if(event.kind == 0) {
      this.applyUpgrade();
    }

  }

  /**
   * Code 1 is the select key and goes the same way as a tap; code 2 is back and closes the
   * channel.
   */
  public final void onCode(short code) {
    if(code == 1) {
      this.applyUpgrade();
    } else if(code == 2) {
      this.channel.close();
    }

  }

  public final void onMessage(PointerEvent event) {
    if(this.upgradeButton != null && this.upgradeButton.contains(event.x, event.y)) {
      this.applyUpgrade();
    }

  }

  /**
   * Codes come from the showDialog calls in onChat and applyUpgrade: 1 upgrade, 2 build, 3 switch.
   * An upgrade sends nameIndex as "ty"; build and switch send totemType.
   */
  public final void onNotify(short code) {
    if(code == 1) {
      QueryBuilder upgradeQuery;
      (upgradeQuery = new QueryBuilder("upcb")).put("ty", this.upgrade.nameIndex);
      this.map.send(upgradeQuery);
    } else if(code == 2) {
      QueryBuilder buildQuery;
      (buildQuery = new QueryBuilder("bclt")).put("ty", this.totemType);
      this.map.send(buildQuery);
    } else if(code == 3) {
      // Checked here because switching costs crystals even when the attribute's own slot is gold.
      if(this.upgrade.minValue > this.treasury.height) {
        this.players.showMessage("Недостаточно кристаллов");
      } else {
        QueryBuilder changeQuery;
        (changeQuery = new QueryBuilder("cctt")).put("ty", this.totemType);
        this.map.send(changeQuery);
      }
    }
  }

  public final void onChat(ItemList menu, String item) {
    if(menu == this.totemMenu) {
      // Reset first so an unmatched item leaves no stale kind and opens no dialog.
      this.totemType = -1;
      if(item.equals("Тотем на атаку")) {
        this.totemType = 1;
      } else if(item.equals("Тотем на защиту")) {
        this.totemType = 2;
      } else if(item.equals("Тотем на хп")) {
        this.totemType = 3;
      }

      if(this.totemType > 0) {
        String prefix = "Построить ";
        this.players.showDialog((new StringBuffer()).append(prefix).append(item).toString(), (short)2);
        return;
      }
    } else if(menu == this.upgradeMenu) {
      // This item skips any kind choice and goes straight to the upgrade confirmation.
      if(item.equals("Улучшить тотем")) {
        this.players.showDialog("Улучшить", (short)1);
        return;
      }

      this.totemType = -1;
      if(item.equals("Сменить на атаку")) {
        this.totemType = 1;
      } else if(item.equals("Сменить на защиту")) {
        this.totemType = 2;
      } else if(item.equals("Сменить на хп")) {
        this.totemType = 3;
      }

      if(this.totemType > 0) {
        // The prompt shows the chosen item, the cost minValue and a crystal marker.
        this.players.showDialog((new StringBuffer()).append(item).append(" за").append(" ").append(this.upgrade.minValue).append(" :crystal").append(" ").toString(), (short)3);
      }
    }

  }

  /**
   * Does nothing unless canUpgrade holds, then checks the currency that matches the slot before
   * going further.
   */
  private void applyUpgrade() {
    if(this.canUpgrade()) {
      if(this.upgrade.slot == 1 && this.treasury.width < this.upgrade.minValue) {
        this.players.showMessage("Недостаточно золота");
      } else if(this.upgrade.slot == 2 && this.treasury.height < this.upgrade.minValue) {
        this.players.showMessage("Недостаточно кристаллов");
      } else {
        if(this.upgrade.nameIndex == 5) {
          // totem: build one first, otherwise offer upgrading or switching its kind
          if(this.upgrade.rank == 0) {
            this.units.configure(this.totemMenu);
            return;
          }

          ObjectList items;
          (items = new ObjectList(3)).add((Object)"Улучшить тотем");
          if(this.treasury.kind != 1) {
            items.add((Object)"Сменить на атаку");
          }

          if(this.treasury.kind != 2) {
            items.add((Object)"Сменить на защиту");
          }

          if(this.treasury.kind != 3) {
            items.add((Object)"Сменить на хп");
          }

          this.upgradeMenu.setItems(items);
          this.units.configure(this.upgradeMenu);
          return;
        }

        // Attributes other than the totem go straight to the confirmation.
        this.players.showDialog("Улучшить", (short)1);
      }
    }
  }

  /**
   * Formats the value by nameIndex and returns the x where drawing ended; an unknown index draws
   * nothing and returns x. With index 2, value 300 draws "5мин.", and integer division drops any
   * remainder.
   */
  private int drawBonusText(TextRenderer renderer, Clip clip, int x, int y, int value) {
    int endX = x;
    if(this.upgrade.nameIndex == 1) {
      endX = renderer.drawText((new StringBuffer()).append(value).append(" чел.").append(" в клане").toString(), x, y);
    } else if(this.upgrade.nameIndex == 2) {
      String minutes = (new StringBuffer()).append(value / 60).append("мин.").toString();
      endX = renderer.drawText(minutes, x, y);
    } else if(this.upgrade.nameIndex == 3) {
      int iconX = renderer.drawNumberAt(value, x, y);
      String label = "разведки";
      endX = renderer.drawText(label, renderer.drawImageCentered(GameUtils.levelIcon, iconX, y) + clip.gap, y);
    } else if(this.upgrade.nameIndex == 4) {
      int textEnd = renderer.drawText((new StringBuffer("+")).append(value).append("% опыта").toString(), x, y);
      endX = textEnd;
    } else if(this.upgrade.nameIndex == 5) {
      int textEnd = renderer.drawText((new StringBuffer("+")).append(value).toString(), x, y);
      LazyImage icon = null;
      // The icon follows the built kind; a kind with no icon leaves only "+value".
      if(this.treasury.kind == 1) {
        icon = GameUtils.attackIcon;
      } else if(this.treasury.kind == 2) {
        icon = GameUtils.defenseIcon;
      } else if(this.treasury.kind == 3) {
        icon = GameUtils.hpIcon;
      }

      endX = textEnd;
      if(icon != null) {
        endX = renderer.drawImageCentered(icon, textEnd, y);
      }
    }

    return endX;
  }

  /**
   * Needs flag 16 or all bits of 64, plus another level to reach; it gates both the soft-key label
   * and applyUpgrade.
   */
  private boolean canUpgrade() {
    return (this.config.hasFlag(16) || GameUtils.hasAllFlags(this.config.flags, 64)) && this.upgrade.hasValue();
  }
}
