/*
 * Shows a checklist of items, lets the user toggle entries one by one or all at once, and hands
 * the checked items back to a target supplied by the caller. Type 1 data must arrive first, since
 * it creates the entries, the target and the warning that every later handler uses. Confirming
 * either submits at once or, when a warning text is set, shows it as a notice with code 1 and
 * submits from onNotify.
 */
package unnamed;

public final class ConfirmSelectScreen extends ListScreen
{

   private ShortPair target;
   private String warning;
   private ToggleElement[] entries;


   public ConfirmSelectScreen( ContextBundle bundle )
   {
      super( bundle );
   }

   public final void onData( short type, ObjectList args )
   {
      if ( type == 1 )
      {
         // Args layout: items, target, heading, warning, preselected flags, checked icon,
         // unchecked icon; the flags array needs at least as many values as there are items.
         ListItem[] items = ( ListItem[] )args.getAt( 0 );
         this.target = ( ShortPair )args.getAt( 1 );
         String heading = ( String )args.getAt( 2 );
         this.warning = ( String )args.getAt( 3 );
         boolean[] preselected = ( boolean[] )args.getAt( 4 );
         LazyImage checkedIcon = ( LazyImage )args.getAt( 5 );
         LazyImage uncheckedIcon = ( LazyImage )args.getAt( 6 );
         this.entries = new ToggleElement[items.length];

         for ( int i = 0; i < items.length; ++i )
         {
            this.entries[i] = new ToggleElement( checkedIcon, uncheckedIcon, items[i] );
            this.entries[i].toggled = preselected[i];
         }

         this.title.setText( heading, false );
         this.softKeys.setLabels( "Подтвердить", "Назад", "Выделить все" );
         super.setListInfo( new ListHeader() );
         super.setItems( this.entries, true );
      }

   }

   public final void onCode( short code )
   {
      if ( code == 1 )
      {
         if ( !this.warning.equals( "" ) )
         {
            this.notifier.show( this.warning, ( short )1 );
         }
         else
         {
            this.submitSelected();
         }
      }
      else if ( code == 3 )
      {
         // select everything, or clear everything when all entries are already selected
         // Any unchecked entry means check all; only a fully checked list gets cleared. An empty
         // list stays unchanged.
         boolean allToggled = true;

         int i;
         for ( i = 0; i < this.entries.length; ++i )
         {
            if ( !this.entries[i].toggled )
            {
               allToggled = false;
               break;
            }
         }

         for ( i = 0; i < this.entries.length; ++i )
         {
            // Example: flags on, off, on leave allToggled false, so all three entries become
            // checked.
            this.entries[i].toggled = allToggled == false;
         }
      }
      else
      {
         super.onCode( code );
      }

   }

   public final void onNotify( short code )
   {
      if ( code == 1 )
      {
         this.submitSelected();
         return;
      }
   }

   protected final void onItemSelected( int index, String label )
   {
      this.entries[index].toggle();
   }

   /**
    * Gathers the inner item of each checked entry in list order, appends them as one array to the
    * target's data and dispatches the target; each call adds another array to that same data list.
    */
   private void submitSelected()
   {
      ObjectList selected = new ObjectList();

      for ( int i = 0; i < this.entries.length; ++i )
      {
         if ( this.entries[i].toggled )
         {
            selected.add( this.entries[i].inner );
         }
      }

      ListItem[] selectedItems = GameUtils.listToArray( selected );
      this.target.data.add( ( Object )selectedItems );
      this.dispatcher.dispatch( this.target );
   }

}
