/*
 * A four-field form that creates a unit on the server. onData with code 1 builds fields for owner,
 * type, level and skill, each with a query key and a default value. Selecting a row loads its
 * label and value into one shared text field, and onSignal writes the edited text back into that
 * row. onCode 1 checks the values and confirms with code 1. onNotify 1 sends a "crun" query, and
 * the "crun" reply shows a success message.
 */
package unnamed;

public final class UnitCreateScreen extends ListScreen {

   private final TextField nameField = new TextField(30, "");
   private UnitField[] fields;
   /**
    * Set by onItemSelected and read by onSignal, so a signal is only meaningful after a row has
    * been selected.
    */
   private UnitField currentField;


   public UnitCreateScreen(final ContextBundle context) {
      super(context);
   }

   public final void onCode(final short code) {
      if(code == 1) {
         boolean invalid = false;
         int index = 0;

         // Owner must pass isInvalidName, type and level must parse above 0, and skill must parse
         // at 0 or more. Text that does not parse stops the loop as invalid. The default "0" for
         // type fails, so type and level must be edited before creating.
         while(true) {
            if(index < this.fields.length) {
               final UnitField field;
               try {
               if((field = this.fields[index]).label.equals("Владелец")) {
                  if(GameUtils.isInvalidName(field.value)) {
                     invalid = true;
                     break;
                  }
               } else if(!field.label.equals("Тип") && !field.label.equals("Уровень")) {
                  if(field.label.equals("Мастерство") && Integer.parseInt(field.value) < 0) {
                     invalid = true;
                     break;
                  }
               } else {
                  if(Integer.parseInt(field.value) <= 0) {
                     invalid = true;
                     break;
                  }
               }
               } catch(NumberFormatException e) {
                  invalid = true;
                  break;
               }

               ++index;
               continue;
            }

            // Reached only after every field has passed.
            invalid = false;
            break;
         }

         if(invalid) {
            this.messageBox.show("Недопустимое значение");
            return;
         }

         this.messageBox.show("Создать юнита", (short)1);
      } else if(code == 2) {
         this.navigator.back();
      }

   }

   public final void onText(final ByteReader reader, final String command) {
      if(command == "crun") {
         this.messageBox.show("Успешно сделано");
      }

   }

   public final void onData(final short code, final ObjectList data) {
      if(code == 1) {
         this.softKeys.set("Создать", "Назад", "");
         this.titleBar.set("Создать юнита", false);
         super.setListInfo(new ListHeader());
         this.fields = new UnitField[4];
         // The third argument is the query key, and the fourth is the starting value shown and
         // sent.
         this.fields[0] = new UnitField(this, "Владелец", "o", "");
         this.fields[1] = new UnitField(this, "Тип", "t", "0");
         this.fields[2] = new UnitField(this, "Уровень", "l", "0");
         this.fields[3] = new UnitField(this, "Мастерство", "sl", "0");
         super.setItems(this.fields, true);
      }

   }

   public final void onSignal(final TextField textField) {
      if(textField == this.nameField) {
         // Stores the text as typed. It is only checked when create is pressed.
         this.currentField.value = this.nameField.getText(0);
      }

   }

   public final void onNotify(final short code) {
      if(code == 1) {
         final QueryBuilder query = new QueryBuilder("crun");

         for(int i = 0; i < this.fields.length; ++i) {
            final UnitField field = this.fields[i];
            if(field.label.equals("Владелец")) {
               // Owner goes through putEncoded, while the other values are sent as their raw
               // strings without being parsed.
               query.putEncoded(field.key, field.value);
            } else {
               query.put(field.key, field.value);
            }
         }

         this.connection.send(query);
      }

   }

   protected final void onItemSelected(final int index, final String label) {
      this.currentField = this.fields[index];
      // The shared field is relabelled and refilled for each row, so it always shows the selected
      // row's current value.
      this.nameField.setText(0, this.currentField.label);
      this.nameField.setValue(0, this.currentField.value);
      this.form.show(this.nameField);
   }
}
