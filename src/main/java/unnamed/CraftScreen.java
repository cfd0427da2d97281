/*
 * Shows the ingredient rows of one recipe, asks how many items to craft, checks the amount against
 * each row, and after confirmation sends a crit request. The flow runs from onCode(1) to the
 * quantity field, then to onSignal, which validates the amount and stores craftCount. The
 * notifier's code 1 leads to onNotify, and the server reply reaches onText, which subtracts the
 * used materials from the cached inventory and stock rows. Type 1 data must arrive first to set
 * recipe, inventory and stock.
 */
package unnamed;

public final class CraftScreen extends ListScreen
{

   private CompoundDrawable recipe;
   private ResourceRow[] stock;
   private CompoundDrawable[] inventory;
   private final TextField quantityField = new TextField( 3, "Количество" );
   private int craftCount;


   public CraftScreen( ContextBundle bundle )
   {
      super( bundle );
   }

   public final void onData( short type, ObjectList args )
   {
      if ( type == 1 )
      {
         this.recipe = ( CompoundDrawable )args.getAt( 0 );
         this.inventory = ( CompoundDrawable[] )args.getAt( 1 );
         this.stock = ( ResourceRow[] )args.getAt( 2 );
         this.softKeys.setLabels( "Создать вещь", "Назад", "" );
         this.title.setText( this.recipe.icon.name, false );
         super.setListInfo( new ListHeader() );
         // The recipe's rows are shown with reset false; picking one does nothing, as
         // onItemSelected is empty.
         super.setItems( this.recipe.entries, false );
      }

   }

   public final void onText( ByteReader reader, String command )
   {
      if ( command == "crit" )
      {
         // subtract the spent materials from the cached lists
         for ( int i = 0; i < this.recipe.entries.length; ++i )
         {
            RequirementRow required = this.recipe.entries[i];

            int j;
            for ( j = 0; j < this.inventory.length; ++j )
            {
               for ( int k = 0; k < this.inventory[j].entries.length; ++k )
               {
                  RequirementRow owned;
                  if ( ( owned = this.inventory[j].entries[k] ).label.equals( required.label ) )
                  {
                     // Every row with a matching label is reduced, so a material listed under
                     // several inventory entries is reduced in each; for example craftCount 2 and
                     // level 3 take 6 from each match.
                     owned.bonus -= this.craftCount * required.level;
                  }
               }
            }

            for ( j = 0; j < this.stock.length; ++j )
            {
               if ( this.stock[j].label.equals( required.label ) )
               {
                  this.stock[j].count -= this.craftCount * required.level;
               }
            }
         }

         this.notifier.show( "Успешно сделано" );
      }

   }

   public final void onUpdate( TextRenderer renderer, Layout layout, int y )
   {
      int x = layout.left;
      renderer.setPalette( Palette.lightGray );
      renderer.drawText( "Необходимо:", x, y );
      int listY = y + layout.lineHeight;
      // The list starts one text line lower and loses that line from its height: y 20, lineHeight
      // 12 and height 100 give listY 32 and listHeight 88.
      int listHeight = layout.height - ( listY - y );
      super.onUpdate( renderer, layout, listY, listHeight );
   }

   public final void onCode( short code )
   {
      if ( code == 1 )
      {
         this.display.show( this.quantityField );
      }
      else
      {
         if ( code != 2 )
         {
            // Codes other than 1 and 2 are ignored and are not passed to the parent screen.
            return;
         }

         this.dispatcher.close();
      }

   }

   public final void onSignal( TextField field )
   {
      if ( field == this.quantityField )
      {
         int amount;
         if ( ( amount = this.quantityField.getValue( 0 ) ) <= 0 )
         {
            this.notifier.show( "Недопустимое значение" );
            return;
         }

         for ( int i = 0; i < this.recipe.entries.length; ++i )
         {
            RequirementRow required = this.recipe.entries[i];
            int needed;
            // Here level is the amount needed per item and bonus the amount held: amount 4 with
            // level 3 needs 12, so a bonus of 10 shows the shortfall and stops.
            if ( ( needed = amount * required.level ) > required.bonus )
            {
               this.notifier.show( new StringBuffer( "Необходимо: " ).append( needed ).append( " " ).append( required.label ).toString() );
               return;
            }
         }

         this.craftCount = amount;
         this.notifier.show( "Создать вещь", ( short )1 );
      }

   }

   public final void onNotify( short code )
   {
      if ( code == 1 )
      {
         QueryBuilder query;
         ( query = new QueryBuilder( "crit" ) ).put( "id", this.recipe.icon.id );
         query.put( "c", this.craftCount );
         this.sender.send( query );
      }

   }

   protected final void onItemSelected( int index, String label )
   {
   }
}
