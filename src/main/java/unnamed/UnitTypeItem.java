/*
 * List entry for one unit type that shows its name and keeps the id for the change request.
 */
package unnamed;

final class UnitTypeItem extends Fragment {

   public final short typeId;
   public final String typeName;

   public UnitTypeItem(UnitTypeScreen owner, short typeId, String typeName) {
      this.typeId = typeId;
      this.typeName = typeName;
   }

   public final void write(StepBuilder step, GraphicsContext graphics, Bounds bounds) {
      step.addText(this.typeName);
   }
}
