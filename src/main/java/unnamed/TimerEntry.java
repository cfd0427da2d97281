/*
 * Renders a timer entry in light gray as a label chosen by kind, then the count with a resource
 * icon picked by minLevel, then any chained entry.
 */
package unnamed;

public final class TimerEntry extends ListEntry {
   public short kind;

   public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
      builder.setColor(Palette.lightGray);
      builder.appendWords(this.getLabel2());
      builder.appendGap();
      builder.appendInt(this.count);
      builder.appendIcon(GameUtils.resourceIconByType(this.minLevel));
      builder.appendGap();
      if(this.nextEntry != null) {
         this.nextEntry.render(builder, renderer, layout);
      }

   }

   public final String getLabel2() {
      // A kind outside Messages.timerKinds falls back to a fixed label, so a negative or too-large
      // kind does not throw.
      if(this.kind >= 0 && this.kind < Messages.timerKinds.length) {
         return Messages.timerKinds[this.kind];
      }

      return "\u043d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u0435\u043d";
   }
}
