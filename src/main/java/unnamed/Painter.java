/*
 * Drives the top panel. show and setTitle pass a header builder to PanelLayout, plus a gold, stone
 * and coins status line when showExtra is set. setStatus turns notification flag bits into icons
 * for the ItemListLayout. paint rebuilds the status line on every frame, so currency changes
 * appear. handlePointer maps a tapped icon to a state-machine action. Services builds Painter and
 * its PanelLayout around the same ItemListLayout, so the icons set here are the ones drawn.
 */
package unnamed;

public final class Painter {
 private final PanelLayout panelLayout;
 private final ItemListLayout itemList;
 private final StateMachine stateMachine;
 private final PlayerState playerState;
 private boolean showExtra = false;

 public Painter(PanelLayout panelLayout, ItemListLayout itemList, StateMachine stateMachine, PlayerState playerState) {
 this.panelLayout = panelLayout;
 this.itemList = itemList;
 this.stateMachine = stateMachine;
 this.playerState = playerState;
 }

 public final void setTitle(String text, boolean showExtra) {
 StepBuilder builder = new StepBuilder();
 builder.addText(text);
 show(builder, showExtra);
 }

 /**
  * showExtra is stored so that later paint calls know whether to keep refreshing the status line.
  */
 public final void show(StepBuilder builder, boolean showExtra) {
 this.showExtra = showExtra;
 
 StepBuilder statusBuilder = null;
 if (showExtra) {
 statusBuilder = buildStatus();
 }
 
 panelLayout.setPanels(builder, statusBuilder);
 }

 /**
  * Icons are added in a fixed order: 1 messages, 2 attacks, 4 news, 8 orders, 16 chat, 32 clan
  * chat, so with bits 2 and 8 set, attacks comes before orders. Each call installs a new list, so
  * flags 0 leaves the row empty.
  */
 public final void setStatus(int flags) {
 ObjectList items = new ObjectList();
 if (GameUtils.hasAllFlags(flags, 1)) {
 items.add(GameUtils.messagesNotif);
 }
 if (GameUtils.hasAllFlags(flags, 2)) {
 items.add(GameUtils.attacksNotif);
 }
 if (GameUtils.hasAllFlags(flags, 4)) {
 items.add(GameUtils.newsNotif);
 }
 if (GameUtils.hasAllFlags(flags, 8)) {
 items.add(GameUtils.ordersNotif);
 }
 if (GameUtils.hasAllFlags(flags, 16)) {
 items.add(GameUtils.chatNotif);
 }
 if (GameUtils.hasAllFlags(flags, 32)) {
 items.add(GameUtils.clanChatNotif);
 }
 itemList.setItems(items);
 }

 public final void clear() {
 itemList.clear();
 }

 /**
  * Only the bottom builder is replaced, so the header given to show stays as it was.
  */
 public final void paint(GraphicsContext g, Bounds bounds) {
 if (showExtra) {
 StepBuilder status = buildStatus();
 panelLayout.setBottom(status);
 }
 panelLayout.draw(g, bounds);
 }

 /**
  * Returns true only when the pointer hits one of the six known icons and an action was sent. A
  * miss, a tap before the first draw, or any other icon returns false.
  */
 public final boolean handlePointer(Pair pointer) {
 ImageLoader item = itemList.itemAt(pointer);
 
 if (item == null) {
 return false;
 }
 
 if (item == GameUtils.messagesNotif) {
 // Players with role flag 1024 enter state 39 instead of opening panel 2.
 if (playerState.hasRoleFlag(1024)) {
 stateMachine.push((short) 39);
 } else {
 openPanel((short) 2);
 }
 } else if (item == GameUtils.attacksNotif) {
 ObjectList args = null;
 stateMachine.send((short) 8, (short) 3, args, true);
 } else if (item == GameUtils.newsNotif) {
 stateMachine.push((short) 12);
 } else if (item == GameUtils.ordersNotif) {
 openPanel((short) 6);
 } else if (item == GameUtils.chatNotif) {
 openPanel((short) 1);
 } else if (item == GameUtils.clanChatNotif) {
 openPanel((short) 4);
 } else {
 return false;
 }
 return true;
 }

 public final int measureHeight(GraphicsContext g, Bounds bounds) {
 return panelLayout.measureHeight(g, bounds);
 }

 /**
  * The messages, orders, chat and clan chat taps all go through here. Each sends message 5/1 with
  * the panel id as its single int argument.
  */
 private void openPanel(short panelId) {
 ObjectList args = new ObjectList(1);
 args.addInt(panelId);
 stateMachine.send((short) 5, (short) 1, args, true);
 }

 /**
  * Reads PlayerState at call time, so the values are current; the coins entry has no trailing
  * space.
  */
 private StepBuilder buildStatus() {
 StepBuilder statusBuilder = new StepBuilder();
 
 statusBuilder.addNumber(playerState.gold);
 statusBuilder.addImage(GameUtils.gold);
 statusBuilder.addSpace();
 
 statusBuilder.addNumber(playerState.stone);
 statusBuilder.addImage(GameUtils.crystal);
 statusBuilder.addSpace();
 
 statusBuilder.addNumber(playerState.coins);
 statusBuilder.addImage(GameUtils.coin);
 
 return statusBuilder;
 }
}
