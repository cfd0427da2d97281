/*
 * Holds four senders, each created on first request from Services singletons and then reused.
 * Services creates this object and calls getCredentials and getSession while it is building the
 * game loop and game context. None of these getters reach getConnection or getGameState, so that
 * building does not recurse.
 */
package unnamed;

public final class ViewFactory {
 private PlayerPunisher playerPunisher = null;
 private IpBanSender ipBanSender = null;
 private LoginSender loginSender = null;
 private MessageSender2 messageSender2 = null;

 /**
  * Pulls the panel factory, message handler, validator, dialog and connection from Services only
  * on the first call.
  */
 public final PlayerPunisher getInput() {
 if (playerPunisher == null) {
 PanelFactory viewFactory = Services.getViewFactory();
 MessageHandler host = Services.getListLayoutHost();
 FieldValidator cache = Services.getCache();
 Dialog dialog = Services.getDialog();
 ServerConnection storage = Services.getStorage();
 playerPunisher = new PlayerPunisher(viewFactory, host, cache, dialog, storage);
 }
 return playerPunisher;
 }

 public final IpBanSender getContacts() {
 if (ipBanSender == null) {
 ServerConnection storage = Services.getStorage();
 ipBanSender = new IpBanSender(storage);
 }
 return ipBanSender;
 }

 public final LoginSender getCredentials() {
 if (loginSender == null) {
 ServerConnection storage = Services.getStorage();
 ProfileStore database = Services.getDatabase();
 PlayerState playerState = Services.getPlayerState();
 loginSender = new LoginSender(storage, database, playerState);
 }
 return loginSender;
 }

 /**
  * Uses the same ServerConnection and ProfileStore as getCredentials, since both come from
  * Services singletons.
  */
 public final MessageSender2 getSession() {
 if (messageSender2 == null) {
 ServerConnection storage = Services.getStorage();
 ProfileStore database = Services.getDatabase();
 messageSender2 = new MessageSender2(storage, database);
 }
 return messageSender2;
 }
}
