/*
 * Checklist screen that toggles the enabled flags of an OptionList passed in by init. Selecting an
 * item flips one flag. Action 3 turns every flag on, or clears them all if all are already on.
 * Action 1 navigates with the stored type, subtype and list, and the options in that list have
 * been changed in place.
 */
package unnamed;

public final class TaskTypeScreen extends SelectableMenu {
   
   private short taskType;
   private short taskSubtype;
   private ObjectList taskList;
   private OptionList taskSelection;
   
   public TaskTypeScreen(GameContext2 context) {
      super(context);
   }

   public final void init(short id, ObjectList data) {
      if (id == 1) {
         this.taskType = data.getShort(0);
         this.taskSubtype = data.getShort(1);
         this.taskList = (ObjectList)data.get(2);
         // The options are edited in place, so any holder of this OptionList sees the changes.
         this.taskSelection = (OptionList)data.get(3);
         this.titleBar.setTitle("Выберите типы заданий", false);
         super.setScrollSteps(new BaseOptions());
         super.setItems(this.taskSelection.options, true);
      }
   }

   public final void handleCommand(short action) {
      if (action == 1) {
         // Sends the type, subtype and list exactly as received in init.
         this.navigator.send(this.taskType, this.taskSubtype, this.taskList, false);
      } else if (action == 3) {
         OptionList selection = this.taskSelection;
         
         // Deselect everything when all options are set, otherwise select all
         boolean allEnabled = true;
         for (int i = 0; i < selection.options.length; i++) {
            if (!selection.options[i].enabled) {
               allEnabled = false;
               break;
            }
         }

         for (int i = 0; i < selection.options.length; i++) {
            selection.options[i].enabled = !allEnabled;
         }
      } else {
         super.handleCommand(action);
      }
   }

   public final SoftKeyTexts getMenu() {
      SoftKeyTexts menu = super.getMenu();
      menu.leftText = "Подтвердить";
      menu.rightText = "Выделить все";
      return menu;
   }
   
   protected final void onItemSelected(int index, String value) {
      OptionList selection = this.taskSelection;
      
      selection.options[index].enabled = !selection.options[index].enabled;
   }
}
