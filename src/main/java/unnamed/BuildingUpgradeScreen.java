/*
 * Shows one building's level, its upgrade cost and its description, and upgrades it when
 * canUpgrade holds. A confirm key, command 1 or a touch on the upgrade row opens a dialog, and
 * confirming sends "upb" with the building kind. The reply charges the old cost, advances the
 * level and loads the next level's values, then refreshes the title. paint draws either the
 * upgrade row with a before/after comparison or the first unmet requirement.
 */
package unnamed;

public final class BuildingUpgradeScreen extends BaseScreen
{
  private final MessageSender notifier;
  /**
   * The building shown: goal is the gold cost, count the castle X the player must reach, current
   * the level.
   */
  private ProgressItem building;
  private WrappedText renderer;
  /**
   * Bounds of the upgrade row as drawn by the last paint that drew it; touches inside it start the
   * upgrade.
   */
  private Rect hitArea;

  public BuildingUpgradeScreen(GameContext2 context, MessageSender notifier)
  {
    super(context);
    this.notifier = notifier;
  }

  public final void init(short state, ObjectList params)
  {
    if (state == 1)
    {
      building = (ProgressItem)params.get(0);
      sendBuildingState();
      // The description is picked from a table by building kind, so kind must be a valid index
      // into it.
      renderer = new WrappedText(GameTables.buildingDescriptions[building.kind]);
    }
  }

  public final void onResponse(PacketReader reader, String tag)
  {
    if (tag == "upb")
    {
      // The old goal is charged before it is replaced by the next level's cost below. Likewise
      // percentAlt is copied to percent before being overwritten.
      player.gold -= building.goal;
      building.percent = building.percentAlt;

      // For kind 1 the new level's value also becomes the player's cooldown.
      if (building.kind == 1)
          player.cooldown = building.percentAlt;

      // Level and count are bumped locally; the next level's percentAlt, count and goal then come
      // from the reply in that order.
      building.current++;
      player.unitLevels[building.kind] += 1;
      building.percentAlt = reader.readShort();
      building.count = reader.readShort();
      building.goal = reader.readInt32();

      // This byte is always read to keep the stream aligned, but it is stored only if the bank has
      // an entry for the selected unit at the player's position.
      short upkeep = (short)reader.readByte();
      if (player.bank.contains(player.selectedUnit, player.position))
      {
        TerrainInfo info = player.bank.get(player.selectedUnit, player.position);
        info.level = upkeep;
      }
      // Refreshes the title so it shows the incremented level.
      sendBuildingState();
      notifier.send("Для дальнейшего улучшения здания захватывайте замки восточнее (правее), с координатой Х не меньше требуемой");
    }
  }

  public final void paint(GraphicsContext gc, Bounds bounds, int y)
  {
    gc.setColor(Colors.silver);
    int x = bounds.padding;
    // Example: at level 3 with goal 500 the row shows level 4 with 500 gold, and x ends after the
    // gold icon.
    if (canUpgrade())
    {
      x = gc.drawImageCentered(GameUtils.listCursor, x, y) + bounds.padding;
      x = gc.drawText("Улучшить до " + (building.current + 1), x, y);
      x = gc.drawImageCentered(GameUtils.level, x, y) + bounds.gap;
      x = gc.drawNumber(building.goal, x, y);
      x = gc.drawImageCentered(GameUtils.gold, x, y);
      // Spans from the left padding to the end of the gold icon, one line high.
      hitArea = new Rect(bounds.padding, y, x - bounds.padding, bounds.lineHeight);

      y += bounds.lineHeight;
      // Indents past the cursor image so the comparison lines align with the row text.
      x = bounds.padding * 2 + GameUtils.listCursor.getWidth();

      // drawValue is called with false and then with true around an arrow, giving a before ->
      // after comparison.
      StepBuilder out = new StepBuilder();
      building.drawValue(out, false);
      out.addSpace();
      out.addText("->");
      out.addSpace();
      building.drawValue(out, true);

      LayoutEngine engine = new LayoutEngine(out.toArray(), gc, bounds);
      int lineHeight = building.measure(gc, bounds);
      y = engine.layoutRows(x, y, bounds.width - x, lineHeight);
    } else {
      // A negative count or a non-positive goal is shown as max level. Otherwise castle X is
      // checked before gold: count 40 with x 35 shows the castle line even when gold is also
      // short.
      if ((building.count < 0) || (building.goal <= 0))
      {
        gc.drawText("Достигнут макс. уровень", bounds.padding, y);
        y += bounds.lineHeight;
      }
      else
      {
        if (player.position.x < building.count)
        {
          gc.drawText("Для улучшения необходимо:", bounds.padding, y);
          y += bounds.lineHeight;
          gc.drawText("Замок на Х" + building.count + " или восточнее", bounds.padding, y);
          y += bounds.lineHeight;
        }
        else if (player.gold < building.goal)
        {
          gc.drawText("Для улучшения необходимо:", bounds.padding, y);
          y += bounds.lineHeight;
          x = gc.drawNumber(building.goal, bounds.padding, y);
          gc.drawImageCentered(GameUtils.gold, x, y);
          y += bounds.lineHeight;
        }
      }
    }

    // A blank line separates the status block from the description, which wraps within the
    // remaining width.
    y += bounds.lineHeight;
    renderer.layout(gc, bounds, bounds.padding, y, bounds.width - bounds.padding);
  }

  public final void handleKey(ActionCode code)
  {
    // Only action code 0 starts the upgrade flow; other keys are ignored.
    if (code.code == 0)
    {
      notifyUpgrade();
    }
  }

  public final void handleCommand(short state)
  {
    if (state == 1)
    {
      notifyUpgrade();
    } else if (state == 2)
    {
      navigator.back();
    }
  }

  public final void handleTouch(Pair location)
  {
    // canUpgrade is checked before hitArea, so the area is tested only while the upgrade row is
    // being drawn.
    if ((canUpgrade()) && (hitArea.contains(location.first, location.second)))
    {
      notifyUpgrade();
    }
  }

  public final void onConfirm(short state)
  {
    if (state == 1)
    {
      // Only the kind is sent; the reply tagged "upb" is applied in onResponse.
      RequestBuilder request = new RequestBuilder("upb");
      request.setInt("ty", building.kind);
      sender.send(request);
    }
  }

  public final SoftKeyTexts getMenu()
  {
    SoftKeyTexts menuLabels = new SoftKeyTexts();
    // The select label is offered only while an upgrade is possible.
    if (canUpgrade()) {
      menuLabels.leftText = "Выбрать";
    }
    menuLabels.centerText = "Назад";
    return menuLabels;
  }

  private void notifyUpgrade()
  {
    if (canUpgrade())
    {
      dialogs.show("Улучшить", (short)1);
    }
  }

  private void sendBuildingState()
  {
    // Title reads as label, level number, then the level icon.
    StepBuilder description = new StepBuilder();
    description.addText(building.label);
    description.addSpace();
    description.addNumber(building.current);
    description.addImage(GameUtils.level);
    titleBar.show(description, true);
  }

  private boolean canUpgrade()
  {
    // All four must hold. Example: count 40, goal 500, x 42 and gold 600 give true, while gold 499
    // gives false.
    return (building.count > 0) && (building.goal > 0) && (player.position.x >= building.count) && (player.gold >= building.goal);
  }
}
