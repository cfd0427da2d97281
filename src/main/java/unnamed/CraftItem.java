/*
 * Shows the ingredients of one recipe, asks how many items to craft, checks that every ingredient
 * is available in that amount, and sends a crafting request after confirmation. Command 1 opens
 * the quantity field, and onNumberEntered validates the number and stores it as craftCount before
 * asking for confirmation. onConfirm sends "crit" with the recipe id and craftCount. When the
 * "crit" response arrives, the same craftCount is used to subtract the consumed amounts from the
 * local inventory lists and outputs.
 */
package unnamed;

public final class CraftItem extends SelectableMenu {
   private CompositeLine ingredients;
   private CountedLine[] outputs;
   private CompositeLine[] inventories;
   private final TextInputForm quantityField = new TextInputForm(3, "Количество");
   private int craftCount;

   public CraftItem(GameContext2 context) {
      super(context);
   }

   /**
    * Arguments are the recipe, the inventory lists to keep in step, and the counted outputs, in
    * that order.
    */
   public final void init(short state, ObjectList args) {
      if(state == 1) {
         this.ingredients = (CompositeLine)args.get(0);
         this.inventories = (CompositeLine[])args.get(1);
         this.outputs = (CountedLine[])args.get(2);
         this.titleBar.setTitle("", false);
         super.setScrollSteps(new BaseOptions());
         super.setItems(this.ingredients.entries, false);
      }

   }

   /**
    * Every entry whose label matches an ingredient is reduced, across all inventory lists and the
    * outputs; with craftCount 3 and an ingredient count of 2, each match drops by 6.
    */
   public final void onResponse(PacketReader reader, String command) {
      if(command == "crit") {
         for(int i = 0; i < this.ingredients.entries.length; ++i) {
            LeveledLine ingredient = this.ingredients.entries[i];

            int j;
            int k;
            for(j = 0; j < this.inventories.length; ++j) {
               for(k = 0; k < this.inventories[j].entries.length; ++k) {
                  LeveledLine entry;
                  if((entry = this.inventories[j].entries[k]).label.equals(ingredient.label)) {
                     entry.level -= this.craftCount * ingredient.count;
                  }
               }
            }

            for(j = 0; j < this.outputs.length; ++j) {
               if(this.outputs[j].label.equals(ingredient.label)) {
                  this.outputs[j].count -= this.craftCount * ingredient.count;
               }
            }
         }

         this.dialogs.showMessage("Успешно сделано");
      }

   }

   public final void paint(GraphicsContext g, Bounds bounds, int y) {
      int left = bounds.padding;
      g.setColor(Colors.silver);
      g.drawText("Необходимо:", left, y);
      int top = y + bounds.lineHeight;
      // The list starts one line below the header and loses the same height.
      super.paint(g, bounds, top, bounds.contentHeight - (top - y));
   }

   public final SoftKeyTexts getMenu() {
      SoftKeyTexts texts = super.getMenu();
      texts.leftText = "Создать вещь";
      return texts;
   }

   /**
    * Command 2 goes back, and every other command is ignored rather than passed to the base class.
    */
   public final void handleCommand(short command) {
      if(command == 1) {
         this.screen.showOverlay(this.quantityField);
      } else if(command == 2) {
         this.navigator.back();
      }

   }

   public final void onNumberEntered(TextInputForm form) {
      if(form == this.quantityField) {
         int quantity;
         // Zero and negative quantities are rejected before any ingredient check.
         if((quantity = this.quantityField.getNumber(0)) <= 0) {
            this.dialogs.showMessage("Недопустимое значение");
         } else {
            // Stops at the first ingredient that falls short; for quantity 4, count 3 and level
            // 10, required is 12, so the message names 12 of that label and nothing is stored.
            for(int i = 0; i < this.ingredients.entries.length; ++i) {
               LeveledLine ingredient = this.ingredients.entries[i];
               int required = quantity * ingredient.count;
               if(required > ingredient.level) {
                  this.dialogs.showMessage((new StringBuffer("Необходимо: ")).append(required).append(" ").append(ingredient.label).toString());
                  return;
               }
            }

            // Stored only after every ingredient passes; onConfirm and the response both read it.
            this.craftCount = quantity;
            this.dialogs.show("Создать вещь", (short)1);
         }
      }

   }

   public final void onConfirm(short choice) {
      if(choice == 1) {
         RequestBuilder request;
         (request = new RequestBuilder("crit")).setInt("id", this.ingredients.header.id);
         request.setInt("c", this.craftCount);
         this.sender.send(request);
      }

   }

   /**
    * Selecting an ingredient row has no effect.
    */
   protected final void onItemSelected(int index, String label) {
   }
}
