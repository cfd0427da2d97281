/*
 * Lets the player build a scroll's bonus set by toggling rows, one per ability flag value, and
 * passes the result on as a CostTag. init creates an empty tag and one ToggleFragment per flag.
 * Each selection flips both the row's toggle and the matching bit in the tag's flagMask, so the
 * two stay in step. The choice bar's first entry refuses an empty mask and otherwise sends the tag
 * as the only argument to screen 97.
 */
package unnamed;

public final class BonusSelectMenu extends SelectableMenu {

  /**
   * Created fresh on each kind-1 init, so reopening the menu starts with an empty mask.
   */
  private CostTag item;
  /**
   * bonusIds and bonusRows are parallel arrays: row i shows and toggles flag bonusIds[i].
   */
  private int[] bonusIds;
  private ToggleFragment[] bonusRows;
  private final TextBlock choiceBar = menuFactory.create(new String[] {
    "Далее",
    "Ваши свитки",
  });

  public BonusSelectMenu(GameContext2 context) {
    super(context);
  }

  public void init(short kind, ObjectList args) {
    if (kind == 1) {
      item = new CostTag();
      titleBar.setTitle("Выберите бонусы свитка", true);
      super.setScrollSteps(new BaseOptions());
      bonusIds = AbilityFlags.getFlagValues();
      bonusRows = new ToggleFragment[bonusIds.length];
      for (int i = 0; i < bonusIds.length; ++i) {
        final int id = bonusIds[i];
        final StepBuilder text = new StepBuilder();
        text.addImage(AbilityFlags.getFlagItem(id));
        text.addPadding();
        text.addText(AbilityFlags.getFlagName(id));
        BlockFragment row = new BlockFragment("", text);
        bonusRows[i] = new ToggleFragment(GameUtils.confirm, row);
      }

      super.setItems(bonusRows, true);
    }
  }

  public void paint(GraphicsContext surface, Bounds clipper, int top) {
    item.draw(surface, clipper, top);
    // The tag takes the first clipper.lineHeight pixels, and the list gets the rest of the content
    // height.
    final int contentTop = top + clipper.lineHeight;
    super.paint(surface, clipper, contentTop, clipper.contentHeight - (contentTop - top));
  }

  public void handleCommand(short command) {
    if (command == 1) {
      menuFactory.show(choiceBar);
    } else if (command == 2) {
      navigator.back();
    }
  }

  public void onCommand(TextBlock choice, String name) {
    if (choice == choiceBar) {
      if (name.equals("Далее")) {
        // The mask is zero only when no row is toggled on, because each toggle XORs its flag in
        // and out again.
        if (item.price.flagMask == 0) {
          dialogs.showMessage("Не заданы бонус(ы) свитка");
          return;
        }

        final ObjectList args = new ObjectList(1);
        args.add(item);

        navigator.send((short) 97, (short) 1, args, true);

      } else if (name.equals("Ваши свитки")) {
        navigator.push((short) 22);
      }
    }
  }

  protected void onItemSelected(int index, String name) {
    bonusRows[index].toggle();
    // XOR lets a second selection undo the first: with flag 4, the mask goes from 0 to 4 and then
    // back to 0.
    item.price.flagMask ^= bonusIds[index];
  }
}
