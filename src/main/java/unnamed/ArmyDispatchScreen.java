/*
 * Shows the arena menu with two entries, asks for units to send, and sends either the selected
 * unit ids or a plain arena request to the server. Type 1 data builds the list. Choosing the paid
 * entry opens a unit picker only when at least one crystal is held, and type -1 data carries the
 * picked UnitEntry objects. Both replies are handled alike in onText: the player and target fields
 * are updated, two serializer reads consume the rest, and the reply position is dispatched with
 * codes 2 and -2.
 */
package unnamed;

public final class ArmyDispatchScreen extends ListScreen
{

   public ArmyDispatchScreen( ContextBundle bundle )
   {
      super( bundle );
   }

   public final void onData( short type, ObjectList args )
   {
      this.softKeys.setLabels( "Выбрать", "Назад", "" );
      this.title.setText( "Массовая арена", true );
      ObjectList items;
      if ( type == 1 )
      {
         super.setListInfo( new ListHeader() );
         items = new ObjectList();
         items.add( new IconTextElement( "Перейти к арене" ) );
         // The entry's caption ends with a price of one crystal, the same single crystal that
         // onText removes after a tuma reply.
         DocumentBuilder document;
         ( document = new DocumentBuilder() ).appendWords( "Отправить юнитов" );
         document.appendGap();
         document.appendInt( 1 );
         document.appendIcon( GameUtils.crystalIcon );
         items.add( new LinkedBlockElement( "Отправить юнитов", document ) );
         this.setItemsFrom( items, true );
      }
      else if ( type == -1 )
      {
         // Only the id of each picked unit is collected; an empty args list still sends a tuma
         // query, with an empty array.
         int[] unitIds = new int[args.size()];

         for ( int i = 0; i < args.size(); ++i )
         {
            unitIds[i] = ( ( UnitEntry )args.getAt( i ) ).unitData.id;
         }

         QueryBuilder query;
         ( query = new QueryBuilder( "tuma" ) ).put( "un", unitIds );
         this.sender.send( query );
      }

   }

   public final void onText( ByteReader reader, String command )
   {
      // both the unit dispatch and the plain arena entry answer with the arena position
      if ( command == "tuma" || command == "shma" )
      {
         if ( command == "tuma" )
         {
            --this.device.crystals;
         }

         this.device.currentPlayer = -1;
         // Reads follow the reply order: position, target byte, then two serializer blocks, the
         // second tied to that position.
         Position position = GameUtils.readPoint( reader );
         this.device.previousTarget = this.device.currentTarget;
         this.device.currentTarget = reader.readByte();
         this.serializer.read( reader );
         this.serializer.read( reader, position );
         ObjectList args = new ObjectList( 1 );
         args.add( position );
         this.dispatcher.dispatch( ( short )2, ( short )-2, args, false );
      }

   }

   protected final void onItemSelected( int index, String label )
   {
      if ( label.equals( "Отправить юнитов" ) )
      {
         if ( this.device.crystals <= 0 )
         {
            this.notifier.show( "Недостаточно кристаллов" );
            return;
         }

         ObjectList args = new ObjectList( 4 );
         args.addInt( 21 );
         args.addInt( -1 );
         args.add( ( Object )null );
         args.add( new DisplayStyle( 5, 0, 0, true ) );
         this.dispatcher.dispatch( ( short )46, ( short )8, args, true );
      }
      else
      {
         if ( !label.equals( "Перейти к арене" ) )
         {
            return;
         }

         this.sender.send( "shma" );
      }

   }

}
