package unnamed;

public final class RecipeList extends SelectableMenu {
   private CountedLine item;
   private CountedLine[] materials;
   private CompositeLine[] recipes;

   public RecipeList(GameContext2 context) {
      super(context);
   }

   /**
    * Arguments: 0 the item, 1 the material stock. The list stays empty until the "gmib" reply
    * fills it.
    */
   public final void init(short state, ObjectList args) {
      if(state == 1) {
         this.item = (CountedLine)args.get(0);
         this.materials = (CountedLine[])args.get(1);
         this.titleBar.setTitle(this.item.label, false);
         super.setScrollSteps(new BaseOptions());
         RecipeList menu = this;
         RequestBuilder request;
         (request = new RequestBuilder("gmib")).setInt("mtid", menu.item.typeCode);
         menu.sender.send(request);
      }

   }

   public final void onResponse(PacketReader reader, String command) {
      if(command == "gmib") {
         PacketReader in = reader;
         RecipeList menu = this;
         // Reply layout: recipe count byte, then per recipe an ability and an ingredient count
         // byte, each ingredient as short, small short, short.
         menu.recipes = new CompositeLine[in.readByte()];

         for(int i = 0; i < menu.recipes.length; ++i) {
            Effect effect = GameUtils.readAbility(in);
            LeveledLine[] ingredients = new LeveledLine[in.readByte()];

            for(int j = 0; j < ingredients.length; ++j) {
               ingredients[j] = new LeveledLine(in.readShort(), in.readSmallShort(), in.readShort());
            }

            menu.recipes[i] = new CompositeLine(effect, ingredients);
         }

         menu.setItems(menu.recipes, true);
      }

   }

   protected final void onItemSelected(int index, String label) {
      ObjectList args;
      (args = new ObjectList(3)).add(this.recipes[index]);
      args.add((Object)this.recipes);
      args.add((Object)this.materials);
      this.navigator.send((short)93, (short)1, args, true);
   }
}
