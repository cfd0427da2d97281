/*
 * Shows a paged list of forum sections and, for users with permission 2, lets them create, rename
 * and delete sections. Page fetches, creations and deletions each send a request with a page
 * position and count, and the server replies with a fresh page that onText turns into sections. A
 * rename reply only patches the selected section's title locally. Menus and the confirm dialog set
 * renaming and selected, which the later onSignal or onNotify callbacks read, so a section must be
 * selected before those actions.
 */
package unnamed;

public final class ForumSectionScreen extends PagedScreen {
   /**
    * True when the title field was opened to rename the selected section, false when it creates a
    * new one; onSignal reads it to pick the request.
    */
   private boolean renaming;
   /**
    * Title sent with the last rename, kept until the ehph reply copies it into the selected
    * section.
    */
   private String newTitle;
   private ForumSection[] sections = new ForumSection[0];
   private ForumSection selected;
   private final ItemList sectionMenu = this.menuFactory.createMenu(new String[]{"Перейти", "Изменить заголовок", "Удалить раздел"});
   private final TextField titleField = new TextField(30, "Название раздела");

   public ForumSectionScreen(ContextBundle context) {
      super(context);
   }

   public final void onData(short code, ObjectList data) {
      if (code == 1) {
         this.softKeys.setLabels("Меню", "Назад", "");
         this.titleBar.setTitle("Справка", false);
         ItemListScreen pageInfo;
         (pageInfo = new ItemListScreen(this.ticker.getValue())).enabled = false;
         super.setPageInfo(pageInfo);
         super.resetPage();
      }

   }

   public final void onText(ByteReader reader, String command) {
      // Fetch, create and delete replies share one layout: a page count byte, a section count
      // byte, then an id byte and a title string per section.
      if (command != "ghp" && command != "chp" && command != "dhp") {
         if (command == "ehph") {
            this.selected.title = this.newTitle;
         }
      } else {
         // pageOffset was stored by addSectionParams when the request went out, so the page shown
         // matches the page requested.
         this.currentPage = this.pageOffset;
         this.pageCount = reader.readByte();
         this.sections = new ForumSection[reader.readByte()];

         for(int i = 0; i < this.sections.length; ++i) {
            ForumSection section = new ForumSection(reader.readByte(), reader.readString());
            this.sections[i] = section;
         }

         super.setItems(this.sections, true);
      }

   }

   public final void onSignal(TextField field) {
      if (field == this.titleField) {
         String title;
         if ((title = field.getText(0)).length() == 0) {
            this.messenger.showMessage("Недопустимое значение");
         } else {
            QueryBuilder query;
            if (!this.renaming) {
               (query = new QueryBuilder("chp")).putEncoded("h", title);
               // Create also sends the current page and total, so the reply redraws that page with
               // the new section.
               this.addSectionParams(this.currentPage, this.totalPages, query);
               this.sender.send(query);
            } else {
               // Stored because onText reads nothing from the ehph reply and applies this value
               // instead.
               this.newTitle = title;
               (query = new QueryBuilder("ehph")).put("pid", this.selected.id);
               query.putEncoded("nh", title);
               this.sender.send(query);
            }
         }
      } else {
         super.onSignal(field);
      }

   }

   public final void onNotify(short code) {
      QueryBuilder query;
      // Code 1 is the one passed to confirm from the delete item; the request names the selected
      // section and asks for the current page back.
      if (code == 1) {
         (query = new QueryBuilder("dhp")).put("pid", this.selected.id);
         this.addSectionParams(this.currentPage, this.totalPages, query);
         this.sender.send(query);
      }

   }

   public final void onChat(ItemList menu, String item) {
      if (menu == this.buttons) {
         if (item.equals("Создать раздел")) {
            this.renaming = false;
            this.titleField.clear();
            this.navigator.show(this.titleField);
         } else {
            super.onChat(menu, item);
         }
      } else if (menu == this.sectionMenu) {
         if (item.equals("Перейти")) {
            this.openMenu();
         } else if (item.equals("Изменить заголовок")) {
            this.renaming = true;
            this.titleField.setText(0, this.selected.title);
            this.navigator.show(this.titleField);
         } else if (item.equals("Удалить раздел")) {
            this.messenger.confirm("Удалить раздел", (short)1);
         }
      }

   }

   protected final void onItemSelected(int index, String label) {
      this.selected = this.sections[index];
      // Editors get the section menu, others open the section directly.
      if (this.canEdit()) {
         this.fillMenu(this.sectionMenu);
      } else {
         this.openMenu();
      }

   }

   protected final void fillMenu(ItemList menu) {
      // Only the buttons menu is rebuilt, with the create item added for editors; any other menu
      // is shown unchanged.
      if (menu == this.buttons) {
         ObjectList items = new ObjectList();
         super.addButtons(items);
         if (this.canEdit()) {
            items.add("Создать раздел");
         }

         this.buttons.setItems(items);
      }

      this.menuFactory.showMenu(menu);
   }

   protected final void sendPage(int page, int count) {
      QueryBuilder query = new QueryBuilder("ghp");
      this.addSectionParams(page, count, query);
      this.sender.send(query);
   }

   private boolean canEdit() {
      return this.config.hasPermission(2);
   }

   private void openMenu() {
      ObjectList args;
      (args = new ObjectList(2)).add(this.selected);
      args.addBoolean(this.canEdit());
      this.channel.open((short)57, (short)1, args, true);
   }

   private void addSectionParams(int page, int count, QueryBuilder query) {
      // onText later makes this page current.
      this.pageOffset = page;
      query.put("pl", page);
      query.put("c", count);
   }
}
