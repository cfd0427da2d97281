/*
 * Lists market deals page by page and walks the player through creating a new one. Pages are
 * requested with "gmpd" and parsed by readDeals; offset holds the page asked for and becomes
 * currentPage only once a reply is read. Creating a deal is a chain of screens that return to init
 * at negative steps. The player chooses what to sell (-2), then an item type (-3, via "gitt") or a
 * scroll (-4), then the payment type (-5) and price; crystals use a two-number form instead. After
 * confirmation the filled currentDeal is sent as "crmpd", and choosing a listed deal opens the
 * deal screen, which returns at step -6 with a packet to reparse.
 */
package unnamed;

public final class TradeMenuScreen extends PagedMenu {
   /**
    * Single-number price entry whose label is set to the chosen currency at step -5.
    */
   private final TextInputForm priceField;
   /**
    * Two fields: crystal count at index 0 and gold price at index 1.
    */
   private final TextInputForm crystalForm;
   private ComplexItem[] deals;
   /**
    * Sent as "oud" with every listing and creation request; switched by the own/all commands.
    */
   private boolean showOwnOnly;
   private final MaskPair playerInfo;
   private final MaskStats marketInfo;
   /**
    * Names must match the strings tested at step -2.
    */
   private final Fragment[] menuItems;
   /**
    * Payment kinds 1 and 2; both get the same minimum price before each selection.
    */
   private final CounterItem[] paymentTypes;
   private CounterItem selectedPayment;
   /**
    * Deal under construction, created fresh by the create command and filled across the following
    * steps, which all assume it exists.
    */
   private ComplexItem currentDeal;

   public TradeMenuScreen(GameContext2 context) {
      super(context);
      this.priceField = new TextInputForm(7, "");
      this.crystalForm = new TextInputForm(new int[]{4, 7}, new String[]{"Кол-во покупаемых кристаллов", "Цена в золоте"});
      this.playerInfo = MaskPair.create();
      this.marketInfo = MaskStats.createAll();
      this.menuItems = new Fragment[]{new TextFragment("Вещь"), new TextFragment("Свиток"), new TextFragment("Кристаллы")};
      this.paymentTypes = new CounterItem[]{new CounterItem((short)1, "Мин. цена"), new CounterItem((short)2, "Мин. цена")};
   }

   public final void init(short step, ObjectList args) {
      this.titleBar.setTitle("Торговая площадь", true);
      if(step == 1) {
         this.showOwnOnly = false;
         // Step 1 switches back to all deals and resets paging.
         super.setPageInfo(new ScaledOption(this.settings.getContentArea()));
         super.resetOffset();
      } else if(step == -1) {
         // Step -1 requests the item types; the "gitt" reply leads on to the type selection.
         RequestBuilder typesRequest = new RequestBuilder("gitt");
         this.playerInfo.onResponse(typesRequest);
         typesRequest.setInt("pl", 0);
         typesRequest.setInt("c", 100);
         this.sender.send(typesRequest);
      } else if(step == -2) {
         String choice = ((Fragment)args.get(0)).getName();
         // The chosen menu item fixes contentType before the next screen opens, since later steps
         // and onConfirm branch on it.
         if(choice.equals("Вещь")) {
            this.currentDeal.contentType = 1;
            ObjectList itemArgs;
            (itemArgs = new ObjectList(2)).add(new ArmyScenario((short)30, (short)-1));
            itemArgs.add(this.playerInfo);
            this.navigator.send((short)29, (short)-2, itemArgs, true);
         } else if(choice.equals("Свиток")) {
            this.currentDeal.contentType = 2;
            ObjectList scrollArgs;
            (scrollArgs = new ObjectList(4)).addInt(30);
            scrollArgs.addInt(-4);
            scrollArgs.add(new ObjectList());
            scrollArgs.add(this.marketInfo);
            this.navigator.send((short)37, (short)1, scrollArgs, true);
         } else if(choice.equals("Кристаллы")) {
            this.currentDeal.contentType = 3;
            this.screen.showOverlay(this.crystalForm);
         }
      } else if(step == -3) {
         // An item type has no cost of its own, so payment starts from a minimum of 0.
         this.currentDeal.childGroup = (Effect)args.get(0);
         this.showPaymentTypes(0);
      } else if(step == -4) {
         // marketInfo, handed to the scroll screen at step -2, now holds the chosen flags; the
         // scroll's computed cost becomes the minimum price.
         this.currentDeal.childItem = new StatBonus(0, this.marketInfo.abilityFlags, this.marketInfo.mipFlags, this.marketInfo.midFlags);
         this.showPaymentTypes(this.currentDeal.childItem.computeCost());
      } else if(step == -5) {
         this.selectedPayment = (CounterItem)args.get(0);
         short kind;
         // Kind 1 is labelled gold, 2 crystals and 3 eastern coins; any other kind gets an empty
         // label.
         String currency = (kind = this.selectedPayment.kind) == 1?"золото":(kind == 2?"Кристаллы":(kind == 3?"Монеты Востока":""));
         this.priceField.setLabel2(0, currency);
         this.priceField.setNumber(0, this.selectedPayment.getCount());
         this.screen.showOverlay(this.priceField);
      } else if(step == -6) {
         PacketReader reader = (PacketReader)args.get(0);
         // Set before parsing because readDeals copies offset into currentPage.
         this.offset = this.currentPage;
         this.readDeals(reader);
      }

   }

   private void readDeals(PacketReader reader) {
      // Layout: total deal count (short), a byte count for this page, then per deal its id, own
      // flag, price, payment type, content type, remaining time and a type-specific payload.
      this.totalItems = reader.readShort();
      this.deals = new ComplexItem[reader.readByte()];

      for(int i = 0; i < this.deals.length; ++i) {
         ComplexItem[] list = this.deals;
         int index = i;
         ComplexItem item;
         ComplexItem entry = item = new ComplexItem();
         item.rowIndex = reader.readInt32();
         entry.selected = reader.readBoolean();
         entry.columnIndex = reader.readInt32();
         entry.alignment = (short)reader.readByte();
         short readType = (short)reader.readByte();
         entry.contentType = readType;
         short type = readType;
         entry.caption = GameUtils.formatDuration(reader.readInt32(), true, false);
         // An unknown type reads no payload, so the next entry follows directly.
         if(type == 1) {
            entry.childGroup = GameUtils.readAbility(reader);
         } else if(type == 2) {
            entry.childItem = GameUtils.readReward(reader);
         } else if(type == 3) {
            entry.valueIndex = reader.readShort();
         }

         list[index] = item;
      }

      // Commits the requested page only after the reply has been parsed.
      this.currentPage = this.offset;
      super.setItems(this.deals, true);
   }

   public final void onResponse(PacketReader reader, String command) {
      if(command == "gmpd") {
         this.readDeals(reader);
      } else if(command == "crmpd") {
         // Creation charges the price plus its fee, the same sum checked in onConfirm.
         int fee = GameUtils.minimumOne(this.currentDeal.columnIndex, this.currentDeal.alignment);
         this.player.addResource(-this.currentDeal.columnIndex - fee, this.currentDeal.alignment);
         // The creation reply carries a listing page in the same layout as "gmpd".
         this.readDeals(reader);
         this.dialogs.showMessage("Успешно сделано");
      } else if(command == "gitt") {
         // leading byte is skipped
         reader.readByte();
         byte count;
         Effect[] types = new Effect[count = reader.readByte()];

         for(int i = 0; i < types.length; ++i) {
            types[i] = GameUtils.readAbility(reader);
         }

         // Item types are offered in a selection that returns at step -3.
         this.showSelection(types, (short)-3, "Выберите тип вещи");
      }

   }

   public final void onNumberEntered(TextInputForm form) {
      if(form == this.priceField) {
         int price = this.priceField.getNumber(0);
         int minPrice;
         // The minimum comes from the chosen payment option, which showPaymentTypes filled.
         if(price < (minPrice = this.selectedPayment.getCount())) {
            this.dialogs.showMessage("Цена должна быть не меньше " + minPrice);
            return;
         }

         // Price and payment kind are stored before dialog 1 opens so that onConfirm can read
         // them.
         this.currentDeal.columnIndex = price;
         this.currentDeal.alignment = this.selectedPayment.kind;
         int fee = GameUtils.minimumOne(this.currentDeal.columnIndex, this.currentDeal.alignment);
         String feeText = fee + " " + GameUtils.suffixForTier(this.currentDeal.alignment);
         this.dialogs.show("Комиссия составит " + feeText + " . Продолжить", (short)1);
      } else if(form == this.crystalForm) {
         int crystals = this.crystalForm.getNumber(0);
         int goldPrice = this.crystalForm.getNumber(1);
         if(crystals > 0 && goldPrice > 0) {
            String crystalsText = GameUtils.formatCounted(crystals, "кристалл", "кристалла", "кристаллов");
            int minPrice;
            // Example: 3 crystals require at least 900 gold, so a price of 800 is refused.
            if(goldPrice < (minPrice = crystals * 300)) {
               this.dialogs.showMessage("Цена за " + crystalsText + " не может быть меньше " + minPrice + " золота");
               return;
            }

            this.currentDeal.valueIndex = crystals;
            this.currentDeal.columnIndex = goldPrice;
            // In this branch, crystal deals are paid in gold (kind 1).
            this.currentDeal.alignment = 1;
            int fee = GameUtils.minimumOne(this.currentDeal.columnIndex, this.currentDeal.alignment);
            String feeText = fee + " " + GameUtils.suffixForTier(this.currentDeal.alignment);
            this.dialogs.show("Комиссия составит " + feeText + " :nl Создать сделку на " + crystalsText + " за " + goldPrice + " золота", (short)1);
            return;
         }

         // Reached when either entered number is zero or negative.
         this.dialogs.showMessage("Недопустимое значение");
      } else {
         super.onNumberEntered(form);
      }

   }

   public final void onConfirm(short choice) {
      if(choice == 1) {
         // Funds must cover price plus fee, the same total deducted when "crmpd" arrives.
         int fee = GameUtils.minimumOne(this.currentDeal.columnIndex, this.currentDeal.alignment);
         if(this.player.lacksResource(this.currentDeal.columnIndex + fee, this.currentDeal.alignment)) {
            this.dialogs.showMessage("Недостаточно ресурсов");
            return;
         }

         RequestBuilder request;
         (request = new RequestBuilder("crmpd")).setInt("pr", this.currentDeal.columnIndex);
         request.setInt("prt", this.currentDeal.alignment);
         request.setInt("dt", this.currentDeal.contentType);
         // The type-specific fields mirror the payload that readDeals parses.
         if(this.currentDeal.contentType == 1) {
            request.setInt("it", this.currentDeal.childGroup.id);
         } else if(this.currentDeal.contentType == 2) {
            request.setInt("scab", this.currentDeal.childItem.flagMask);
            request.setInt("scmp", this.currentDeal.childItem.count);
            request.setInt("scmd", this.currentDeal.childItem.duration);
         } else if(this.currentDeal.contentType == 3) {
            request.setInt("crco", this.currentDeal.valueIndex);
         }

         // Page 0 is requested along with the creation, so the reply lists the first page.
         this.sendDealRequest(request, 0);
      }

   }

   public final void onCommand(TextBlock block, String command) {
      if(block == this.commands) {
         if(command.equals("Создать сделку")) {
            // A new deal replaces any half-built one; the first selection returns at step -2.
            this.currentDeal = new ComplexItem();
            this.showSelection(this.menuItems, (short)-2, "Что купить");
         } else if(command.equals("Ваши сделки")) {
            this.showOwnOnly = true;
            super.resetOffset();
         } else if(command.equals("Все сделки")) {
            this.showOwnOnly = false;
            super.resetOffset();
         } else {
            super.onCommand(block, command);
         }
      }

   }

   protected final void onItemSelected(int index, String name) {
      ObjectList dealArgs;
      (dealArgs = new ObjectList(3)).add(this.deals[index]);
      dealArgs.add(new ArmyScenario((short)30, (short)-6));
      dealArgs.add(new RequestParams(this.showOwnOnly, this.currentPage, this.pageSize));
      this.navigator.send((short)92, (short)1, dealArgs, true);
   }

   protected final void onAction(TextBlock block) {
      if(block == this.commands) {
         // The command list is rebuilt each time, so the toggle shows the opposite of the current
         // filter.
         ObjectList commands = new ObjectList();
         super.addCommands(commands);
         commands.add("Создать сделку");
         if(this.showOwnOnly) {
            commands.add("Все сделки");
         } else {
            commands.add("Ваши сделки");
         }

         this.commands.setLines(commands);
      }

      this.menuFactory.show(block);
   }

   protected final void onPageChanged(int newPage, int oldPage) {
      // offset is recorded now, and currentPage is updated when the reply arrives.
      this.sendDealRequest(new RequestBuilder("gmpd"), newPage);
   }

   private void showPaymentTypes(int minPrice) {
      // Both payment options get the same minimum; for example a scroll costing 40 shows 40 for
      // each.
      for(int i = 0; i < this.paymentTypes.length; ++i) {
         this.paymentTypes[i].setValue(minPrice);
      }

      this.showSelection(this.paymentTypes, (short)-5, "Тип оплаты");
   }

   private void showSelection(Fragment[] items, short returnStep, String title) {
      ObjectList selectArgs;
      (selectArgs = new ObjectList(4)).add(items);
      selectArgs.add(new ArmyScenario((short)30, returnStep));
      selectArgs.add(title);
      selectArgs.add("");
      this.navigator.send((short)66, (short)1, selectArgs, true);
   }

   private void sendDealRequest(RequestBuilder request, int requestedPage) {
      // offset records the page asked for; readDeals later copies it into currentPage.
      this.offset = requestedPage;
      request.setBool("oud", this.showOwnOnly);
      request.setInt("pl", requestedPage);
      request.setInt("c", this.pageSize);
      this.sender.send(request);
   }
}
