/*
 * Builds a display cell by reading one record from a DataReader and draws it as a column of
 * centred rows. read consumes the fields in a fixed order, then uses the caller's kind together
 * with the unit type to pick the label and icons. draw stacks the rows downward, centring each one
 * within the given width using measured text or number widths.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class ItemCell {
   public GridPoint owner;
   private String description;
   private String label;
   private String bonus;
   private short iconId;
   private int amount;
   private Icon2 mainIcon;
   private Icon2 subIcon;

   /**
    * The reads must stay in this order to match the stream. Kind comes from the caller, not from
    * the reader.
    */
   public static ItemCell read(DataReader reader, short kind) {
      ItemCell cell;
      (cell = new ItemCell()).owner = GridPoint.readPoint(reader);
      cell.description = reader.readText();
      short unitType = reader.readSmall();
      cell.iconId = reader.readShort();
      short bonusValue = reader.readShort();
      // A positive bonus gets a plus sign, so 5 becomes "+5". Zero becomes "-0". A negative value
      // keeps its own sign, so -3 stays "-3".
      cell.bonus = bonusValue > 0?new StringBuffer("+").append(bonusValue).toString():(bonusValue == 0?"-0":new StringBuffer().append(bonusValue).toString());
      cell.amount = reader.readShort();
      // cells without a unit show a castle, a mine or nothing, depending on the kind
      if (kind != 1 && unitType <= 0) {
         if (kind == 2) {
            cell.label = "Замок";
            cell.mainIcon = GameUtil.castleIcon;
            cell.subIcon = GameUtil.structureIcon;
         } else if (kind == 3) {
            cell.label = "Шахта";
            cell.mainIcon = GameUtil.mineIcon;
            cell.subIcon = GameUtil.structureIcon;
         } else {
            cell.label = "";
            cell.mainIcon = GameUtil.emptyIcon;
            cell.subIcon = GameUtil.emptyIcon;
         }
      } else {
         cell.label = GameUtil.getUnitName(unitType);
         cell.mainIcon = GameUtil.getItemDef(unitType);
         cell.subIcon = GameUtil.statIcon;
      }

      return cell;
   }

   /**
    * Instances are created only through read.
    */
   private ItemCell() {
   }

   /**
    * Each row moves y down by tileSize. The main icon row adds turnLimit on top of that.
    */
   public final void draw(Canvas canvas, int x, int y, int width) {
      canvas.drawText(this.label, x + (width - GameUtil.lookupString(this.label, GameClient.chatPanel)) / 2, y);
      canvas.drawText(this.description, x + (width - GameUtil.lookupString(this.description, GameClient.chatPanel)) / 2, y += GameData.tileSize);
      canvas.drawText(this.owner.toTuple(), x + (width - GameUtil.lookupString(this.owner.toTuple(), GameClient.chatPanel)) / 2, y += GameData.tileSize);
      canvas.drawIcon(this.mainIcon, x + (width - this.mainIcon.getWidth()) / 2, y += GameData.tileSize);
      y += GameData.turnLimit;
      if (this.iconId > 0) {
         // Subtracting roomLimit centres the number and the marker icon after it as one pair. The
         // icon is placed just past the number's width.
         canvas.drawNumber(this.iconId, x + (width - GameUtil.lookupNumber(this.iconId) - GameData.roomLimit) / 2, y);
         canvas.drawSubIcon(GameUtil.markerIcon, x + (width - GameUtil.lookupNumber(this.iconId) - GameData.roomLimit) / 2 + GameUtil.lookupNumber(this.iconId), y);
      }

      canvas.drawText(this.bonus, x + (width - GameUtil.lookupString(this.bonus, GameClient.chatPanel) - GameData.roomLimit) / 2, y += GameData.tileSize);
      canvas.drawSubIcon(this.subIcon, x + (width - GameUtil.lookupString(this.bonus, GameClient.chatPanel) - GameData.roomLimit) / 2 + GameUtil.lookupString(this.bonus, GameClient.chatPanel), y);
      // y still advances when the amount row is skipped, so the column height stays the same.
      y += GameData.tileSize;
      if (this.iconId > 0) {
         canvas.drawNumber(this.amount, x + (width - GameUtil.lookupNumber(this.amount) - GameData.roomLimit) / 2, y);
         canvas.drawSubIcon(GameUtil.statIcon, x + (width - GameUtil.lookupNumber(this.amount) - GameData.roomLimit) / 2 + GameUtil.lookupNumber(this.amount), y);
      }

   }
}
