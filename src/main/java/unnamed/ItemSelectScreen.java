/*
 * Lists the recipes that use one chosen material and opens the next screen with the picked recipe.
 * Type 1 data stores the material and the full material list and sends a gmib request; the list is
 * filled only when onText parses the reply.
 */
package unnamed;

public final class ItemSelectScreen extends ListScreen
{

   private ResourceRow selected;
   private ResourceRow[] materials;


   private CompoundDrawable[] recipes;


   public ItemSelectScreen( ContextBundle bundle )
   {
      super( bundle );
   }

   public final void onData( short type, ObjectList args )
   {
      if ( type == 1 )
      {
         this.selected = ( ResourceRow )args.getAt( 0 );
         this.materials = ( ResourceRow[] )args.getAt( 1 );
         this.softKeys.setLabels( "Выбрать", "Назад", "" );
         this.title.setText( this.selected.label, false );
         super.setListInfo( new ListHeader() );
         QueryBuilder query;
         ( query = new QueryBuilder( "gmib" ) ).put( "mtid", this.selected.resourceId );
         this.sender.send( query );
      }

   }

   public final void onText( ByteReader reader, String command )
   {
      if ( command == "gmib" )
      {
         // Reply layout: a recipe count byte, then for each recipe a sprite entry, a row count
         // byte and each row as short, int, short.
         this.recipes = new CompoundDrawable[reader.readByte()];

         for ( int i = 0; i < this.recipes.length; ++i )
         {
            IconRenderer icon = GameUtils.readSpriteEntry( reader );
            RequirementRow[] requirements = new RequirementRow[reader.readByte()];

            for ( int j = 0; j < requirements.length; ++j )
            {
               requirements[j] = new RequirementRow( reader.readShort(), reader.readInt(), reader.readShort() );
            }

            this.recipes[i] = new CompoundDrawable( icon, requirements );
         }

         this.setItems( this.recipes, true );
      }

   }

   protected final void onItemSelected( int index, String label )
   {
      ObjectList args;
      ( args = new ObjectList( 3 ) ).add( this.recipes[index] );
      args.add( ( Object )this.recipes );
      args.add( ( Object )this.materials );
      // Passes the picked recipe, all recipes and the material list, in that order.
      this.dispatcher.dispatch( ( short )93, ( short )1, args, true );
   }

}
