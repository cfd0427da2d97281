/*
 * Pages through the player's materials and either sells a chosen amount of one for gold or opens a
 * craft screen for it. sendPage asks for a page with gml, and onText fills goods. Selecting a row
 * stores selectedGood and fills the per-material menu. Selling runs through the quantity field,
 * onSignal's checks, a confirmation with code 1, onNotify's sema request and the sema reply, which
 * updates gold and the row's count locally.
 */
package unnamed;

public final class SellScreen extends PagedScreen
{

   private int quantity;
   private final ItemList menu = this.menuFactory.create( new String[] {"Создать вещь", "Продать"} );
   private final TextField quantityField = new TextField( 4, "Количество" );
   private ResourceRow[] goods;
   private ResourceRow selectedGood;


   public SellScreen( ContextBundle bundle )
   {
      super( bundle );
   }

   public final void onData( short type, ObjectList args )
   {
      if ( type == 1 )
      {
         this.softKeys.setLabels( "Меню", "Назад", "" );
         this.title.setText( "Ваши материалы", true );
         ItemListScreen pageInfo;
         ( pageInfo = new ItemListScreen( this.context.getWorld() ) ).menuVisible = false;
         super.setPageInfo( pageInfo );
         super.resetPage();
      }

   }

   public final void onSignal0()
   {
      super.setItems( this.goods, true );
   }

   public final void onText( ByteReader reader, String command )
   {
      if ( command == "gml" )
      {
         this.currentPage = this.pageOffset;
         // Unlike the mine list, the page count here is a single byte; each good is then read as
         // an int, a short and a short.
         this.pageCount = reader.readByte();
         this.goods = new ResourceRow[reader.readByte()];

         for ( int i = 0; i < this.goods.length; ++i )
         {
            this.goods[i] = new ResourceRow( reader.readInt(), reader.readShort(), reader.readShort() );
         }

         this.super$setItems( this.goods, true );
      }
      else if ( command == "sema" )
      {
         // Uses the quantity stored by onSignal: 3 units at value 5 add 15 gold and take 3 from
         // the row's count.
         this.device.gold += this.quantity * this.selectedGood.value;
         this.selectedGood.count -= this.quantity;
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
         }
         else if ( amount > this.selectedGood.count )
         {
            this.notifier.show( "Недостаточно материалов" );
         }
         else
         {
            this.quantity = amount;
            // The prompt shows the total price, amount times value, and code 1 routes the
            // confirmation to onNotify.
            this.notifier.show( new StringBuffer( "Продать " ).append( amount ).append( " " ).append( this.selectedGood.label ).append( " за" )
                                   .append( " " ).append( amount * this.selectedGood.value ).append( " :gold" ).append( " " ).toString(), ( short )1 );
         }
      }
      else
      {
         // Fields other than the quantity field go to the parent screen.
         super.onSignal( field );
      }

   }

   public final void onNotify( short code )
   {
      if ( code == 1 )
      {
         QueryBuilder query;
         ( query = new QueryBuilder( "sema" ) ).put( "mtid", this.selectedGood.resourceId );
         query.put( "c", this.quantity );
         this.sender.send( query );
      }

   }

   public final void onChat( ItemList list, String label )
   {
      if ( list == this.buttons )
      {
         if ( label.equals( "Ваши вещи" ) )
         {
            // The extra button added in fillMenu closes this screen with code 14 instead of
            // reaching the parent handler.
            this.dispatcher.close( ( short )14 );
         }
         else
         {
            super.onChat( list, label );
         }
      }
      else if ( list == this.menu )
      {
         if ( label.equals( "Создать вещь" ) )
         {
            ObjectList args;
            ( args = new ObjectList( 2 ) ).add( this.selectedGood );
            args.add( ( Object )this.goods );
            // Args are the chosen material and the whole goods array, the layout that
            // ItemSelectScreen.onData reads.
            this.dispatcher.dispatch( ( short )51, ( short )1, args, true );
         }
         else if ( label.equals( "Продать" ) )
         {
            // The label is rewritten each time, so it shows the chosen material's current count as
            // the maximum.
            this.quantityField.setLabel( 0, new StringBuffer( "Количество (макс. " ).append( this.selectedGood.count ).append( ")" ).toString() );
            this.display.show( this.quantityField );
         }
      }

   }

   protected final void onItemSelected( int index, String label )
   {
      this.selectedGood = this.goods[index];
      this.fillMenu( this.menu );
   }

   protected final void fillMenu( ItemList list )
   {
      if ( list == this.buttons )
      {
         ObjectList entries;
         super.addButtons( entries = new ObjectList() );
         entries.add( ( Object )"Ваши вещи" );
         this.buttons.setItems( entries );
      }

      this.menuFactory.fill( list );
   }

   protected final void sendPage( int page, int count )
   {
      QueryBuilder query;
      ( query = new QueryBuilder( "gml" ) ).put( "pl", page );
      query.put( "c", count );
      this.sender.send( query );
   }

   private void super$setItems( ListItem[] items, boolean reset )
   {
      super.setItems( items, reset );
   }

}
