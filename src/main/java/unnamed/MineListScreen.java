/*
 * Pages through the player's mines and, for a picked mine, either dispatches its position or
 * abandons it after confirmation. sendPage asks for a page with gmil. The gmil reply and the lemi
 * reply both end with the same page layout, which loadMines parses into the list. Selecting a row
 * stores selectedMine and fills the per-mine menu, whose actions then rely on that field.
 */
package unnamed;

public final class MineListScreen extends PagedScreen
{

   private final ItemList mineMenu = this.menuFactory.create( new String[] {"Показать на карте", "Покинуть шахту"} );
   private Structure selectedMine;
   private Structure[] mines;


   public MineListScreen( ContextBundle bundle )
   {
      super( bundle );
   }

   public final void onData( short type, ObjectList args )
   {
      if ( type == 1 )
      {
         this.softKeys.setLabels( "Меню", "Назад", "" );
         this.title.setText( "Список шахт", true );
         ItemListScreen pageInfo;
         ( pageInfo = new ItemListScreen( this.context.getWorld() ) ).menuVisible = false;
         super.setPageInfo( pageInfo );
         super.resetPage();
      }

   }

   public final void onText( ByteReader reader, String command )
   {
      if ( command == "gmil" )
      {
         this.loadMines( reader );
      }
      else if ( command == "lemi" )
      {
         Position position = this.selectedMine.position;
         // The lemi reply puts the new cost before the page data, so it must be read before
         // loadMines.
         short cost = reader.readShort();
         // the abandoned mine becomes neutral again
         if ( this.device.structures.isOwned( this.device.currentPlayer, position ) )
         {
            StructureType structure;
            ( structure = this.device.structures.getStructure( this.device.currentPlayer, position ) ).owner = "Neutral";
            structure.level = 0;
            structure.subtitle = "";
            structure.cost = cost;
         }

         this.loadMines( reader );
      }

   }

   public final void onNotify( short code )
   {
      if ( code == 1 )
      {
         Position position = this.selectedMine.position;
         QueryBuilder query;
         ( query = new QueryBuilder( "lemi" ) ).put( "x", position.x );
         query.put( "y", position.y );
         // Besides the mine's coordinates, the current page and totalPages are sent, and the reply
         // is then parsed as a page.
         query.put( "pl", this.currentPage );
         query.put( "c", this.totalPages );
         this.sender.send( query );
      }

   }

   public final void onChat( ItemList list, String label )
   {
      if ( list == this.buttons )
      {
         super.onChat( list, label );
      }
      else
      {
         if ( list == this.mineMenu )
         {
            if ( label.equals( "Показать на карте" ) )
            {
               ObjectList args;
               ( args = new ObjectList( 1 ) ).add( this.selectedMine.position );
               // Uses the same codes and single-position args that ArmyDispatchScreen dispatches
               // after an arena reply.
               this.dispatcher.dispatch( ( short )2, ( short )-2, args, false );
               return;
            }

            if ( label.equals( "Покинуть шахту" ) )
            {
               int player = this.device.currentPlayer;
               // Leaving is refused while the current player has units on the mine; otherwise the
               // notifier's code 1 reaches onNotify, which sends lemi.
               if ( this.device.units.hasUnits( player, this.selectedMine.position ) )
               {
                  this.notifier.show( "Невозможно покинуть шахту, в которой есть юниты" );
                  return;
               }

               this.notifier.show( "Покинуть шахту", ( short )1 );
            }
         }

      }
   }

   protected final void onItemSelected( int index, String label )
   {
      this.selectedMine = this.mines[index];
      this.fillMenu( this.mineMenu );
   }

   protected final void fillMenu( ItemList list )
   {
      if ( list == this.buttons )
      {
         ObjectList entries;
         super.addButtons( entries = new ObjectList() );
         this.buttons.setItems( entries );
      }

      this.menuFactory.fill( list );
   }

   protected final void sendPage( int page, int count )
   {
      QueryBuilder query;
      ( query = new QueryBuilder( "gmil" ) ).put( "pl", page );
      query.put( "c", count );
      this.sender.send( query );
   }

   private void loadMines( ByteReader reader )
   {
      // The page count is read as an int here, then a mine count byte, then each mine as a point
      // and a short value.
      this.pageCount = reader.readInt();
      this.mines = new Structure[reader.readByte()];

      for ( int i = 0; i < this.mines.length; ++i )
      {
         Structure[] target = this.mines;
         Structure mine;
         ( mine = new Structure() ).position = GameUtils.readPoint( reader );
         mine.value = reader.readShort();
         target[i] = mine;
      }

      // currentPage takes pageOffset only once a page has arrived.
      this.currentPage = this.pageOffset;
      super.setItems( this.mines, true );
   }

}
