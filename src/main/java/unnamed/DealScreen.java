/*
 * Shows one market deal and lets the player accept it, cancel it or raise its price. At step 1,
 * init receives the deal, a scenario to return to and the listing parameters. paint draws the
 * deal's contents, price and time left above the item list. Selecting an item opens a confirmation
 * dialog or a price input; for item and scroll deals it instead opens a selection screen, whose
 * result returns at step -1 as an offer id. onConfirm sends "campd", "mmpd" or "cmdp", and
 * onResponse applies the resource changes; for the first two it also returns to the stored
 * scenario with the reply packet.
 */
package unnamed;

public final class DealScreen extends SelectableMenu {
   /**
    * Deal being viewed: columnIndex is its price, alignment its payment resource type, and
    * contentType picks item (1), scroll (2) or crystals (3); when selected is set, the menu offers
    * cancel and price change instead of accepting.
    */
   private ComplexItem deal;
   private ArmyScenario session;
   /**
    * Listing parameters written into every cancel and accept request; the inherited super.sender
    * is the one that actually sends.
    */
   private RequestParams sender;
   private final TextInputForm priceInput;
   /**
    * Offer id returned by the selection screen; it is reset to 0 for crystal deals, which need no
    * offer.
    */
   private int offerId = 0;
   /**
    * Price entered in the input, kept between onNumberEntered and the confirmation at choice 3.
    */
   private int newPrice;

   public DealScreen(GameContext2 context) {
      super(context);
      this.priceInput = new TextInputForm(7, "Новая цена");
   }

   public final void init(short step, ObjectList args) {
      this.titleBar.setTitle("Торговая площадь", true);
      if(step == 1) {
         this.deal = (ComplexItem)args.get(0);
         this.session = (ArmyScenario)args.get(1);
         this.sender = (RequestParams)args.get(2);
         super.setScrollSteps(new BaseOptions());
         Fragment[] items;
         if(this.deal.selected) {
            items = new Fragment[]{new TextFragment("Отменить сделку"), new TextFragment("Изменить цену")};
         } else {
            items = new Fragment[]{new TextFragment("Заключить сделку")};
         }

         super.setItems(items, true);
      } else if(step == -1) {
         // Return from the selection screen: its first int is the offered item, and the accept
         // dialog is shown with choice 1.
         this.offerId = args.getInt(0);
         this.dialogs.show("Заключить сделку", (short)1);
      }

   }

   public final void onResponse(PacketReader reader, String command) {
      if(command == "campd" || command == "mmpd") {
         // Both replies credit the deal's price in its payment resource; accepting a crystal deal
         // also deducts the crystals it asks for.
         this.player.addResource(this.deal.columnIndex, this.deal.alignment);
         if(command == "mmpd") {
            if(this.deal.contentType == 3) {
               this.player.stone -= this.deal.valueIndex;
            }

            this.dialogs.showMessage("Успешно сделано");
         }

         // The reply packet is appended to the scenario's data, and the receiving screen reads it
         // as its first argument to reparse the listing.
         this.session.data.add(reader);
         this.navigator.send(this.session);
      } else if(command == "cmdp") {
         int difference;
         // The fee is taken only on the increase: raising 100 to 150 charges 50 plus the fee for
         // 50, and the stored price becomes 150.
         int fee = GameUtils.minimumOne(difference = this.newPrice - this.deal.columnIndex, this.deal.alignment);
         this.player.addResource(-(difference + fee), this.deal.alignment);
         this.deal.columnIndex = this.newPrice;
      }

   }

   public final void paint(GraphicsContext g, Bounds bounds, int top) {
      int left = bounds.padding;
      int spacing = bounds.gap;
      int y = top;
      g.setColor(Colors.silver);
      // Each content branch returns the next y; an unknown type leaves y at top and draws only the
      // price lines.
      if(this.deal.contentType == 1) {
         y = this.deal.childGroup.layout(g, bounds, left, top, bounds.width - left);
      } else if(this.deal.contentType == 2) {
         y = this.deal.childItem.layout(g, bounds, left, top, bounds.width - left);
      } else if(this.deal.contentType == 3) {
         int numberEnd = g.drawNumber(this.deal.valueIndex, left, top);
         g.drawImageCentered(GameUtils.crystal, numberEnd, top);
         y = top + bounds.lineHeight;
      }

      String label;
      if(this.deal.selected) {
         label = "Вы отдаёте";
      } else {
         label = "Вы получите";
      }

      int labelEnd = g.drawText(label + ":", left, y);
      int priceEnd = g.drawNumber(this.deal.columnIndex, labelEnd + spacing, y);
      g.drawImageCentered(GameUtils.iconForType(this.deal.alignment), priceEnd, y);
      y += bounds.lineHeight;
      g.drawText("Осталось времени: " + this.deal.caption, left, y);
      // Example with top 0 and lineHeight 20 for a crystal deal: the price is at 20, the time left
      // at 40, and the list starts at 80 with height contentHeight - 80.
      int listTop = y + 2 * bounds.lineHeight;
      super.paint(g, bounds, listTop, bounds.contentHeight - (listTop - top));
   }

   public final void onNumberEntered(TextInputForm form) {
      if(form == this.priceInput) {
         int price;
         // The new price must be strictly higher, so the difference used for the fee is at least
         // 1.
         if((price = this.priceInput.getNumber(0)) <= this.deal.columnIndex) {
            this.dialogs.showMessage("Новая цена должна быть больше старой");
         } else {
            this.newPrice = price;
            int fee = GameUtils.minimumOne(price - this.deal.columnIndex, this.deal.alignment);
            String feeText = fee + " " + GameUtils.suffixForTier(this.deal.alignment);
            this.dialogs.show("Комиссия составит " + feeText + " . Продолжить", (short)3);
         }
      }

   }

   /**
    * Choices are the dialog ids given to dialogs.show: 1 accepts, 2 cancels, 3 confirms a price
    * change.
    */
   public final void onConfirm(short choice) {
      if(choice == 2) {
         RequestBuilder cancelRequest;
         (cancelRequest = new RequestBuilder("campd")).setInt("did", this.deal.rowIndex);
         this.sender.writeTo(cancelRequest);
         super.sender.send(cancelRequest);
      } else if(choice == 1) {
         RequestBuilder dealRequest;
         (dealRequest = new RequestBuilder("mmpd")).setInt("did", this.deal.rowIndex);
         dealRequest.setInt("oid", this.offerId);
         this.sender.writeTo(dealRequest);
         super.sender.send(dealRequest);
      } else if(choice == 3) {
         int difference;
         int fee = GameUtils.minimumOne(difference = this.newPrice - this.deal.columnIndex, this.deal.alignment);
         // Funds for the increase plus fee are checked before sending; the charge itself is
         // applied only when "cmdp" comes back.
         if(this.player.lacksResource(difference + fee, this.deal.alignment)) {
            this.dialogs.showMessage("Недостаточно ресурсов");
            return;
         }

         RequestBuilder priceRequest;
         (priceRequest = new RequestBuilder("cmdp")).setInt("id", this.deal.rowIndex);
         priceRequest.setInt("pr", this.newPrice);
         super.sender.send(priceRequest);
      }

   }

   protected final void onItemSelected(int index, String name) {
      if(name.equals("Отменить сделку")) {
         this.dialogs.show("Отменить сделку", (short)2);
      } else if(name.equals("Изменить цену")) {
         // Prefills the input with the current price.
         this.priceInput.setNumber(0, this.deal.columnIndex);
         this.screen.showOverlay(this.priceInput);
      } else if(name.equals("Заключить сделку")) {
         // A crystal deal needs the player to hold the crystals it asks for; item and scroll deals
         // first need something chosen to give.
         if(this.deal.contentType == 3) {
            if(this.player.stone < this.deal.valueIndex) {
               this.dialogs.showMessage("Недостаточно кристаллов");
            } else {
               this.offerId = 0;
               this.dialogs.show("Заключить сделку", (short)1);
            }
         } else if(this.deal.contentType == 1 || this.deal.contentType == 2) {
            ObjectList selectArgs;
            (selectArgs = new ObjectList()).add(new ArmyScenario((short)92, (short)-1));
            selectArgs.add("Выберите что продать");
            if(this.deal.contentType == 1) {
               selectArgs.addInt(1);
               selectArgs.addInt(this.deal.childGroup.id);
            } else if(this.deal.contentType == 2) {
               selectArgs.addInt(2);
               selectArgs.addInt(this.deal.childItem.flagMask);
               selectArgs.addInt(this.deal.childItem.count);
               selectArgs.addInt(this.deal.childItem.duration);
            }

            // The scenario brings the selection back to screen 92 at step -1; type 1 passes the
            // item type id, while type 2 passes the scroll's flags, count and duration so a match
            // can be picked.
            this.navigator.send((short)34, (short)1, selectArgs, true);
         }
      }

   }
}
