/*
 * Renders a resource line from its name and value, followed by a figure formatted by type. The
 * name is taken from Messages.resourceLabels at construction, so type must be a valid index into
 * that array. For types 1 and 3, writeValue also reads live population or energy from the owning
 * GameState.
 */
package unnamed;

public final class ResourceEntry extends LayoutElement {
   public final int type;
   public int value;
   public int current;
   public int maximum;
   public int cost;
   public int amount;
   public final String name;
   private final GameState owner;

   public ResourceEntry(GameState owner, int type, int value, int current, int maximum, int cost, int amount) {
      this.owner = owner;
      this.type = type;
      this.value = value;
      this.current = current;
      this.maximum = maximum;
      this.cost = cost;
      this.amount = amount;
      // A type outside the label array throws ArrayIndexOutOfBoundsException at this point.
      this.name = Messages.resourceLabels[type];
   }

   public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
      builder.appendWords(this.name);
      builder.appendGap();
      builder.appendInt(this.value);
      builder.appendIcon(GameUtils.levelIcon);
      builder.appendGap();
      this.writeValue(builder, false);
   }

   public final String getLabel() {
      return this.name;
   }

   public final void writeValue(DocumentBuilder builder, boolean useMaximum) {
      // render always passes false, so only other callers can show the maximum.
      int shown = useMaximum ? this.maximum : this.current;
      // Type 0 shows a percentage, 1 population over shown plus a word, 2 gold, 3 energy over
      // shown, and 4 and 5 a level icon; any other type writes nothing.
      if(this.type == 0) {
         builder.appendWords(new StringBuffer().append(shown).append("%").toString());
         builder.appendIcon(GameUtils.resistIcon);
         return;
      }

      if(this.type == 1) {
         // Example: population 12 with shown 20 writes 12/20.
         builder.appendWords(new StringBuffer().append(this.owner.population).append("/").append(shown).toString());
         builder.appendGap();
         builder.appendWords("\u044e\u043d\u0438\u0442\u043e\u0432");
         return;
      }

      if(this.type == 2) {
         builder.appendInt(shown);
         builder.appendIcon(GameUtils.goldIcon);
         return;
      }

      if(this.type == 3) {
         builder.appendWords(new StringBuffer().append(this.owner.energy).append("/").append(shown).toString());
         builder.appendIcon(GameUtils.manaIcon);
         return;
      }

      if(this.type == 4 || this.type == 5) {
         builder.appendInt(shown);
         builder.appendIcon(GameUtils.levelIcon);
      }

   }
}
