/*
 * Shows a checklist of fragments passed in through init, lets the user toggle each one, and hands
 * the chosen fragments back through a scenario object. init with state 1 must run first, because
 * the command, selection and submit paths all read the entries, message and callback it stores.
 * Command 1 submits at once when the message is empty; otherwise it asks for confirmation, and
 * onConfirm submits on choice 1. Command 3 flips every entry together.
 */
package unnamed;

public final class ConfirmSelection extends SelectableMenu {
   private ArmyScenario callback;
   private String message;
   private ToggleFragment[] entries;

   public ConfirmSelection(GameContext2 context) {
      super(context);
   }

   /**
    * Reads seven positional arguments in this order: items, callback, title, confirmation message,
    * initial flags, image for the on state, image for the off state; the flags array must be at
    * least as long as items.
    */
   public final void init(short state, ObjectList args) {
      if(state == 1) {
         Fragment[] items = (Fragment[])args.get(0);
         this.callback = (ArmyScenario)args.get(1);
         String title = (String)args.get(2);
         this.message = (String)args.get(3);
         boolean[] selected = (boolean[])args.get(4);
         ImageLoader onImage = (ImageLoader)args.get(5);
         ImageLoader offImage = (ImageLoader)args.get(6);
         this.entries = new ToggleFragment[items.length];

         for(int i = 0; i < items.length; ++i) {
            this.entries[i] = new ToggleFragment(onImage, offImage, items[i]);
            this.entries[i].expanded = selected[i];
         }

         this.titleBar.setTitle(title, false);
         super.setScrollSteps(new BaseOptions());
         super.setItems(this.entries, true);
      }

   }

   public final void handleCommand(short command) {
      if(command == 1) {
         // An empty message means no confirmation step is wanted.
         if(this.message.equals("")) {
            this.submitSelection();
         } else {
            // Answer 1 from this dialog comes back through onConfirm.
            this.dialogs.show(this.message, (short)1);
         }
      } else if(command == 3) {
         // The scan stops at the first unselected entry; for flags true,false the result is false,
         // so the next loop selects both, while true,true clears both.
         boolean allSelected = true;

         int i;
         for(i = 0; i < this.entries.length; ++i) {
            if(!this.entries[i].expanded) {
               allSelected = false;
               break;
            }
         }

         // select everything, or clear everything when all entries are already selected
         for(i = 0; i < this.entries.length; ++i) {
            this.entries[i].expanded = !allSelected;
         }
      } else {
         super.handleCommand(command);
      }

   }

   public final void onConfirm(short choice) {
      if(choice == 1) {
         this.submitSelection();
      }

   }

   public final SoftKeyTexts getMenu() {
      SoftKeyTexts texts = super.getMenu();
      texts.leftText = "Подтвердить";
      texts.rightText = "Выделить все";
      return texts;
   }

   protected final void onItemSelected(int index, String label) {
      this.entries[index].toggle();
   }

   /**
    * Collects the items of selected entries in list order, appends them as one array to the
    * callback's data and sends the callback; it is sent even when nothing is selected.
    */
   private void submitSelection() {
      ObjectList chosen = new ObjectList();

      for(int i = 0; i < this.entries.length; ++i) {
         if(this.entries[i].expanded) {
            chosen.add(this.entries[i].item);
         }
      }

      Fragment[] units = GameUtils.toUnitArray(chosen);
      this.callback.data.add(units);
      this.navigator.send(this.callback);
   }
}
