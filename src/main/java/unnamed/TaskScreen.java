/*
 * Paged task list that fetches tasks with "guql", refuses them with "requ" and completes them with
 * "fuqu". Each request carries the page, the page size and the kinds enabled in materialFilter,
 * and readTasks parses every reply into tasks and the total count. Selecting a task stores it in
 * currentTask and offers execute and refuse commands. Executing a group 1 or 2 task opens screen
 * 34 to choose what to give, while group 3 goes straight to confirmation 2. Rewards from the requ
 * and fuqu replies are added to the player from currentTask before the list is read again.
 */
package unnamed;

public final class TaskScreen extends PagedMenu {
   
   /**
    * Per-task menu whose lines onItemSelected sets before showing it.
    */
   private final TextBlock executeCommand = this.menuFactory.create();
   private ItemStackLine currentTask;
   private ItemStackLine[] tasks;
   /**
    * Option id sent as "oid" with "fuqu". It is set to 0 for group 3 tasks, or taken from data
    * when init gets id -1.
    */
   private int rewardIndex;
   /**
    * Filter options of kinds 1 to 7. The enabled kinds go out as "qfi" with every request, and the
    * filter command passes this same object to screen 70.
    */
   private final OptionList materialFilter;

   public TaskScreen(GameContext2 manager) {
      super(manager);
      ColoredTextLine[] filters = new ColoredTextLine[] {
         new ColoredTextLine(1, "Материалы с ГК"), new ColoredTextLine(2, "Зелёные вещи"),
         new ColoredTextLine(3, "Синие вещи"), new ColoredTextLine(4, "Фиолетовые вещи"),
         new ColoredTextLine(5, "Свитки"), new ColoredTextLine(6, "Материалы Хурунгана"),
         new ColoredTextLine(7, "Материалы пиратов")
      };
      this.materialFilter = new OptionList(filters);
   }

   public final void init(short id, ObjectList data) {
      this.titleBar.setTitle("Задания", true);
      if (id == 1) {
         super.setPageInfo(new ScaledOption(this.settings.getContentArea()));
         super.resetOffset();
      } else {
         // Id -1 arrives with a chosen option index and asks for confirmation 2, which onConfirm
         // turns into a "fuqu" request.
         if (id == -1) {
            this.rewardIndex = data.getInt(0);
            this.dialogs.show("Выполнить задание", (short)2);
            return;
         }
         
         if (id == -2) {
            super.resetOffset();
         }
      }
   }

   public final void onResponse(PacketReader reader, String operation) {
      // The "guql" reply only reads the list again. The "requ" and "fuqu" replies first credit the
      // player from currentTask.
      if (operation != "guql" && operation != "requ") {
         if (operation == "fuqu") {
            // Reward mode 1 adds quantity to gold, mode 2 to stone and mode 4 to tick. Other modes
            // add nothing here.
            if (this.currentTask.mode == 1) {
               this.player.gold += this.currentTask.quantity;
            } else if (this.currentTask.mode == 2) {
               this.player.stone += this.currentTask.quantity;
            } else if (this.currentTask.mode == 4) {
               this.player.tick += this.currentTask.quantity;
            }
            this.readTasks(reader);
         }
      } else if (operation == "requ") {
         // A refused task pays its order value in gold, so an order of 50 raises gold by 50.
         this.player.gold += this.currentTask.order;
         this.readTasks(reader);
      } else {
         this.readTasks(reader);
      }
   }

   public final void onConfirm(short action) {
      if (action == 1) {
         RequestBuilder request = new RequestBuilder("requ");
         // readTasks stores the task id in the spacing field.
         request.setInt("uqid", this.currentTask.spacing);
         this.sendFilter(request, this.currentPage);
      } else if (action == 2) {
         RequestBuilder request = new RequestBuilder("fuqu");
         request.setInt("uqid", this.currentTask.spacing);
         request.setInt("oid", this.rewardIndex);
         this.sendFilter(request, this.currentPage);
      }
   }

   public final void onCommand(TextBlock block, String command) {
      if (block == this.commands) {
         if (command.equals("Фильтр")) {
            ObjectList params = new ObjectList(4);
            params.addInt(35);
            params.addInt(-2);
            params.add(null);
            params.add(this.materialFilter);
            this.navigator.send((short)70, (short)1, params, true);
         } else {
            super.onCommand(block, command);
         }
      } else if (block == this.executeCommand) {
         if (command.equals("Выполнить")) {
            // Groups 1 and 2 need a choice of what to hand over, and group 3 confirms directly.
            // Other groups do nothing.
            if (this.currentTask.group != 3) {
               if (this.currentTask.group == 1 || this.currentTask.group == 2) {
                  ObjectList params = new ObjectList();
                  params.add(new ArmyScenario((short)35, (short)-1));
                  params.add("Выберите что отдать");
                  // Group 1 passes type 1 and the ability id. Group 2 passes type 2 with the bonus
                  // mask, count and duration.
                  if (this.currentTask.group == 1) {
                     params.addInt(1);
                     params.addInt(((Effect)this.currentTask.child).id);
                  } else if (this.currentTask.group == 2) {
                     params.addInt(2);
                     StatBonus bonus = (StatBonus)this.currentTask.child;
                     params.addInt(bonus.flagMask);
                     params.addInt(bonus.count);
                     params.addInt(bonus.duration);
                  }
                  this.navigator.send((short)34, (short)1, params, true);
               }
            } else {
               this.rewardIndex = 0;
               this.dialogs.show("Выполнить задание", (short)2);
            }

         } else if (command.equals("Отказаться")) {
            // Confirmation id 1 makes onConfirm send "requ", and its reply adds order to
            // gold.
            this.dialogs.show(new StringBuffer().append("Отказаться от задания и получить ").append(this.currentTask.order).append(" :gold").append(" ").toString(), (short)1);
         }
      }
   }

   protected final void onItemSelected(int index, String value) {
      this.currentTask = this.tasks[index];
      ObjectList items = new ObjectList();
      // Execute is offered only for tasks whose selected flag the server set.
      if (this.currentTask.selected) {
         items.add("Выполнить");
      }

      items.add("Отказаться");
      this.executeCommand.setLines(items);
      this.onAction(this.executeCommand);
   }

   protected final void onAction(TextBlock block) {
      if (block == this.commands) {
         ObjectList items = new ObjectList();
         super.addCommands(items);
         items.add("Фильтр");
         this.commands.setLines(items);
      }

      this.menuFactory.show(block);
   }

   protected final void onPageChanged(int newPage, int actualNewPage) {
      this.sendFilter(new RequestBuilder("guql"), newPage);
   }

   private void sendFilter(RequestBuilder request, int page) {
      // offset keeps the requested page, and readTasks copies it into currentPage once the reply
      // arrives.
      this.offset = page;
      request.setInt("pl", page);
      request.setInt("c", this.pageSize);
      OptionList filter = this.materialFilter;
      ObjectList filterData = new ObjectList();
      for (int i = 0; i < filter.options.length; i++) {
         if (filter.options[i].enabled) {
            filterData.addInt(filter.options[i].kind);
         }
      }
      request.setList("qfi", filterData);
      this.sender.send(request);
   }

   private void readTasks(PacketReader reader) {
      // Reply layout: a short total and a byte count. Each task then has an id, group, flag,
      // count, a group-specific child, mode, quantity and order.
      this.totalItems = reader.readShort();
      this.tasks = new ItemStackLine[reader.readByte()];
      for (int i = 0; i < this.tasks.length; i++) {
         ItemStackLine task = new ItemStackLine();
         task.spacing = reader.readInt32();
         task.group = reader.readByte();
         task.selected = reader.readBoolean();
         task.count = reader.readInt();
         if (task.group == 1) {
            task.child = GameUtils.readAbility(reader);
         } else if (task.group == 2) {
            task.child = GameUtils.readReward(reader);
         } else if (task.group == 3) {
            task.child = new TextFragment(reader.readString());
         }
    
         task.mode = reader.readByte();
         task.quantity = reader.readInt();
         task.order = reader.readInt();
         // Tasks with mode 3 also get an EffectInfo built from their quantity.
         if (task.mode == 3) {
            task.detailBlock = new EffectInfo(task.quantity, 1);
         }
    
         this.tasks[i] = task;
         // Ability children of group 1 tasks get settings with both visible and enabled set to
         // false.
         if (this.tasks[i].group == 1) {
            Effect effect = (Effect)this.tasks[i].child;
            ColorSettings drawContext = new ColorSettings();
            drawContext.visible = false;
            drawContext.enabled = false;
            effect.setSettings(drawContext);
         }
      }

      super.setItems(this.tasks, true);
      this.currentPage = this.offset;
   }
}
