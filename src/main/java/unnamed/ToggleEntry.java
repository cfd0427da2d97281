/*
 * Renders a toggle line: an attack icon for mode 1 or a defence icon otherwise, then a confirm or
 * cancel icon when hasState is set, then the label and hint.
 */
package unnamed;

public final class ToggleEntry extends LayoutElement {
   public short mode;
   public boolean isOn;
   public boolean hasState;
   public String label;
   public String hint;

   public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
      // Any mode other than 1, including 0, shows the defence icon.
      builder.appendIcon(this.mode == 1 ? GameUtils.attackIcon : GameUtils.defenseIcon);
      builder.appendGap();
      if(this.hasState) {
         builder.appendIcon(this.isOn ? GameUtils.confirmIcon : GameUtils.cancelIcon);
      } else {
         // Keep the column aligned when there is no state to show.
         builder.appendSpace(GameUtils.confirmIcon.getWidth());
      }

      builder.appendGap();
      builder.appendWords(this.label);
      builder.appendGap();
      builder.appendWords(this.hint);
   }
}
