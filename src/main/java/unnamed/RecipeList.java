/*
 * Asks the server for every recipe of one material with "gmib" as soon as init runs, and lists the
 * recipes it returns. Each response entry becomes one composite line pairing an ability with its
 * ingredients. Selecting a recipe opens the next screen with that recipe, the full recipe list and
 * the materials.
 */
package unnamed;

public final class RecipeList extends SelectableMenu {
   private CountedLine item;
   private CountedLine[] materials;
   private CompositeLine[] recipes;

   public RecipeList(GameContext2 context) {
      super(context);
   }

   public final void init(short state, ObjectList args) {
      if(state == 1) {
         // Arguments are the material to craft and the list of owned materials, in that order.
         this.item = (CountedLine)args.get(0);
         this.materials = (CountedLine[])args.get(1);
         this.titleBar.setTitle(this.item.label, false);
         super.setScrollSteps(new BaseOptions());
         RequestBuilder request;
         (request = new RequestBuilder("gmib")).setInt("mtid", this.item.typeCode);
         this.sender.send(request);
      }

   }

   public final void onResponse(PacketReader reader, String command) {
      if(command == "gmib") {
         // Layout: a byte recipe count; each recipe is an ability, a byte ingredient count, and
         // three numbers for each ingredient.
         this.recipes = new CompositeLine[reader.readByte()];

         for(int i = 0; i < this.recipes.length; ++i) {
            Effect effect = GameUtils.readAbility(reader);
            LeveledLine[] ingredients = new LeveledLine[reader.readByte()];

            for(int j = 0; j < ingredients.length; ++j) {
               ingredients[j] = new LeveledLine(reader.readShort(), reader.readSmallShort(), reader.readShort());
            }

            this.recipes[i] = new CompositeLine(effect, ingredients);
         }

         this.setItems(this.recipes, true);
      }

   }

   protected final void onItemSelected(int index, String label) {
      ObjectList args;
      (args = new ObjectList(3)).add(this.recipes[index]);
      args.add(this.recipes);
      args.add(this.materials);
      this.navigator.send((short)93, (short)1, args, true);
   }
}
