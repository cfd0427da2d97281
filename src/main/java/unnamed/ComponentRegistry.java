/*
 * Maps short screen ids to screen objects, building each screen on its first request and keeping
 * it in its own field so later requests return the same instance. getComponent is the only entry
 * point: a chain of id comparisons picks the field, builds the screen from Services getters and,
 * for some screens, from the ViewFactory given to the constructor, then returns it. StateMachine
 * asks for a screen on every send, back and getCurrentState, so a screen's state survives
 * navigating away and back. Ids 2 and 87, and any id outside 1 to 102, give null.
 */
package unnamed;

/**
 * Each instance keeps its own cache, so two registries would build two separate sets of screens.
 */
public class ComponentRegistry {

    /**
     * Supplies credentials, input, session and contacts to the screens that take them. Its getters
     * run only when such a screen is first built, so each screen keeps the values from that
     * moment.
     */
    private final ViewFactory environment;

    /**
     * Screen for id 1; null until first requested, then never reset.
     */
    private LoginScreen loginScreen = null;

    /**
     * Screen for id 3.
     */
    private CastleScreen castleScreen = null;

    /**
     * Screen for id 4.
     */
    private BuildingUpgradeScreen buildingUpgradeScreen = null;

    /**
     * Screen for id 5.
     */
    private ChatDialogScreen chatDialogScreen = null;

    /**
     * Screen for id 6.
     */
    private UnitMenuScreen unitMenuScreen = null;

    /**
     * Screen for id 7.
     */
    private TextListScreen reportScreen = null;

    /**
     * Screen for id 8.
     */
    private AttackHistoryScreen attackHistoryScreen = null;

    /**
     * Screen for id 9.
     */
    private RatingScreen ratingScreen = null;

    /**
     * Screen for id 10.
     */
    private ForumSectionsScreen forumSectionsScreen = null;

    /**
     * Screen for id 11.
     */
    private PlayerListScreen playerListScreen = null;

    /**
     * Screen for id 12.
     */
    private NewsWindow newsWindow = null;

    /**
     * Screen for id 13.
     */
    private AccountSettingsForm accountSettingsForm = null;

    /**
     * Screen for id 14.
     */
    private ItemTradeScreen itemTradeScreen = null;

    /**
     * Screen for id 15.
     */
    private ShopMenu shopMenu = null;

    /**
     * Screen for id 16.
     */
    private SectionListScreen sectionListScreen = null;

    /**
     * Screen for id 17.
     */
    private ClanScreen clanScreen = null;

    /**
     * Screen for id 18.
     */
    private MemberMenuScreen memberMenuScreen = null;

    /**
     * Screen for id 19.
     */
    private LotListPage lotListPage = null;

    /**
     * Screen for id 20.
     */
    private ShopInventoryScreen shopInventoryScreen = null;

    /**
     * Screen for id 21.
     */
    private ArenaMenuScreen arenaMenuScreen = null;

    /**
     * Screen for id 22.
     */
    private AuctionScreen auctionScreen = null;

    /**
     * Screen for id 23.
     */
    private BonusSelectMenu bonusSelectMenu = null;

    /**
     * Screen for id 24.
     */
    private ProfileScreen profileScreen = null;

    /**
     * Screen for id 25.
     */
    private NicknameShopScreen nicknameShopForm = null;

    /**
     * Screen for id 26.
     */
    private SellItem sellItem = null;

    /**
     * Screen for id 27.
     */
    private SmileListMenu smileListMenu = null;

    /**
     * Screen for id 28.
     */
    private ClanZoneScreen clanZoneScreen = null;

    /**
     * Screen for id 29.
     */
    private ItemColorPickScreen itemColorPickScreen = null;

    /**
     * Screen for id 30.
     */
    private TradeMenuScreen tradeMenuScreen = null;

    /**
     * Screen for id 31.
     */
    private FriendListScreen friendListScreen = null;

    /**
     * Screen for id 32.
     */
    private MineSelect mineSelect = null;

    /**
     * Screen for id 33.
     */
    private ClanRoomScreen clanRoomScreen = null;

    /**
     * Screen for id 34.
     */
    private ObjectListMenu objectListMenu = null;

    /**
     * Screen for id 35.
     */
    private TaskScreen taskScreen = null;

    /**
     * Screen for id 36.
     */
    private ScriptShopScreen scriptShopScreen = null;

    /**
     * Screen for id 37.
     */
    private BonusSettingsScreen bonusSettingsScreen = null;

    /**
     * Screen for id 38.
     */
    private ClanMemberPicker clanMemberPicker = null;

    /**
     * Screen for id 39.
     */
    private DialogsScreen dialogsScreen = null;

    /**
     * Screen for id 40.
     */
    private DealList dealList = null;

    /**
     * Screen for id 41.
     */
    private AchievementsMenu achievementsMenu = null;

    /**
     * Screen for id 42.
     */
    private GiftListScreen giftListScreen = null;

    /**
     * Screen for id 43.
     */
    private ClanProfileScreen clanProfileScreen = null;

    /**
     * Screen for id 44.
     */
    private ArmyHirePage armyHirePage = null;

    /**
     * Screen for id 45.
     */
    private ArmyRentScreen armyRentScreen = null;

    /**
     * Screen for id 46.
     */
    private UnitSelectMenu unitSelectMenu = null;

    /**
     * Screen for id 47.
     */
    private UnitTypeScreen unitTypeScreen = null;

    /**
     * Screen for id 48.
     */
    private ArmySetupScreen armySetupScreen = null;

    /**
     * Screen for id 49.
     */
    private ClanRightsEditor clanRightsEditor = null;

    /**
     * Screen for id 50.
     */
    private ItemsScreen itemsScreen = null;

    /**
     * Screen for id 51.
     */
    private RecipeList recipeList = null;

    /**
     * Screen for id 52.
     */
    private CubeChallengeScreen cubeChallengeScreen = null;

    /**
     * Screen for id 53.
     */
    private AttackHistoryScreen2 attackHistoryScreen2 = null;

    /**
     * Screen for id 54.
     */
    private ModerationActionsScreen moderationActionsScreen = null;

    /**
     * Screen for id 55.
     */
    private UnitCreateForm unitCreateForm = null;

    /**
     * Screen for id 56.
     */
    private DealWindow dealWindow = null;

    /**
     * Screen for id 57.
     */
    private EntryListScreen entryListScreen = null;

    /**
     * Screen for id 58.
     */
    private RoomListScreen roomListScreen = null;

    /**
     * Screen for id 59.
     */
    private WaveSelectScreen waveSelectScreen = null;

    /**
     * Screen for id 60.
     */
    private RoomScreen roomScreen = null;

    /**
     * Screen for id 61.
     */
    private MassDeployForm massDeployForm = null;

    /**
     * Screen for id 62.
     */
    private WalletScreen walletListScreen = null;

    /**
     * Screen for id 63.
     */
    private PaymentHistoryScreen paymentListPage = null;

    /**
     * Screen for id 64.
     */
    private PaymentWindow paymentWindow = null;

    /**
     * Screen for id 65.
     */
    private PaymentRegistrationScreen paymentRegistrationScreen = null;

    /**
     * Screen for id 66.
     */
    private ChoiceListMenu choiceListMenu = null;

    /**
     * Screen for id 67.
     */
    private ClanMembersScreen clanMembersScreen = null;

    /**
     * Screen for id 68.
     */
    private ClanInvitePanel clanInvitePanel = null;

    /**
     * Screen for id 69.
     */
    private ClanInviteListScreen clanInviteListScreen = null;

    /**
     * Screen for id 70.
     */
    private TaskTypeScreen taskTypeScreen = null;

    /**
     * Screen for id 71.
     */
    private PlayerInfoForm playerInfoForm = null;

    /**
     * Screen for id 72.
     */
    private CardViewerScreen cardViewerScreen = null;

    /**
     * Screen for id 73.
     */
    private LotBidPage lotBidPage = null;

    /**
     * Screen for id 74.
     */
    private BidHistoryPage bidHistoryPage = null;

    /**
     * Screen for id 75.
     */
    private LotDetailPage lotDetailPage = null;

    /**
     * Screen for id 76.
     */
    private ArmyDeployScreen armyDeployScreen = null;

    /**
     * Screen for id 77.
     */
    private SettingsScreen settingsScreen = null;

    /**
     * Screen for id 78.
     */
    private UpgradeMenu upgradeMenu = null;

    /**
     * Screen for id 79.
     */
    private TopicListScreen topicListScreen = null;

    /**
     * Screen for id 80.
     */
    private ThreadMessagesScreen threadMessagesScreen = null;

    /**
     * Screen for id 81.
     */
    private UnitSelectScreen unitSelectScreen = null;

    /**
     * Screen for id 82.
     */
    private ClanTreasuryDeposit clanTreasuryDeposit = null;

    /**
     * Screen for id 83.
     */
    private TotemPanel totemPanel = null;

    /**
     * Screen for id 84.
     */
    private GiftInfoScreen giftInfoScreen = null;

    /**
     * Screen for id 85.
     */
    private UnitItemsForm unitItemsForm = null;

    /**
     * Screen for id 86; id 87 has no field.
     */
    private ItemUpgradeScreen itemUpgradeScreen = null;

    /**
     * Screen for id 88.
     */
    private ClanItemTransferPanel clanItemTransferPanel = null;

    /**
     * Screen for id 89.
     */
    private ShopItemListScreen shopItemListScreen = null;

    /**
     * Screen for id 90.
     */
    private ShopBuyScreen shopBuyScreen = null;

    /**
     * Screen for id 91.
     */
    private BodyPartPickScreen bodyPartPickScreen = null;

    /**
     * Screen for id 92.
     */
    private DealScreen dealScreen = null;

    /**
     * Screen for id 93.
     */
    private CraftItem craftItem = null;

    /**
     * Screen for id 94.
     */
    private PremiumScreen premiumScreen = null;

    /**
     * Screen for id 95.
     */
    private ColorMixWindow colorMixWindow = null;

    /**
     * Screen for id 96.
     */
    private ValueChooserForm valueChooserForm = null;

    /**
     * Screen for id 97.
     */
    private ItemUpgradeMenu itemUpgradeMenu = null;

    /**
     * Screen for id 98.
     */
    private ConfirmSelection confirmSelection = null;

    /**
     * Screen for id 99.
     */
    private EconomyMonitorScreen economyMonitorScreen = null;

    /**
     * Screen for id 100.
     */
    private MainMenuScreen mainMenuScreen = null;

    /**
     * Screen for id 101.
     */
    private MapScreen mapScreen = null;

    /**
     * Screen for id 102, the highest id with a branch.
     */
    private TrainingRoom trainingRoom = null;

    /**
     * Only stores the factory; no screen is built until getComponent asks for one.
     */
    public ComponentRegistry(ViewFactory environment) {
        this.environment = environment;
    }

    // Creates the screen for the given id on first use and caches it; unknown ids give null.
    public BaseScreen getComponent(short screenId) {
        // The ids are tested in ascending order, so id 102 takes about a hundred comparisons
        // before it matches. Callers such as StateMachine.send call init on the result directly,
        // so they should pass only ids that have a branch.
        if (screenId == 1) {
            // Each branch follows the same pattern: construct only while the field is null, then
            // return the field. Repeated calls for one id therefore yield one object.
            if (this.loginScreen == null) {
                // Reads connection, account and the environment's credentials once, at first
                // creation. Later changes behind those getters do not reach the cached login
                // screen.
                this.loginScreen = new LoginScreen(Services.getDisplay(), Services.getConnection(), Services.getAccount(), this.environment.getCredentials());
            }
            return this.loginScreen;
        } else if (screenId == 3) {
            if (this.castleScreen == null) {
                this.castleScreen = new CastleScreen(Services.getDisplay());
            }
            return this.castleScreen;
        } else if (screenId == 4) {
            if (this.buildingUpgradeScreen == null) {
                // Besides the display, this screen also takes the shared resources from Services.
                this.buildingUpgradeScreen = new BuildingUpgradeScreen(Services.getDisplay(), Services.getResources());
            }
            return this.buildingUpgradeScreen;
        } else if (screenId == 5) {
            if (this.chatDialogScreen == null) {
                // Takes input, session and contacts from the environment, all fetched together on
                // first build.
                this.chatDialogScreen = new ChatDialogScreen(Services.getDisplay(), this.environment.getInput(), this.environment.getSession(), this.environment.getContacts());
            }
            return this.chatDialogScreen;
        } else if (screenId == 6) {
            if (this.unitMenuScreen == null) {
                // Takes the environment's session as well as the display.
                this.unitMenuScreen = new UnitMenuScreen(Services.getDisplay(), this.environment.getSession());
            }
            return this.unitMenuScreen;
        } else if (screenId == 7) {
            if (this.reportScreen == null) {
                this.reportScreen = new TextListScreen(Services.getDisplay());
            }
            return this.reportScreen;
        } else if (screenId == 8) {
            if (this.attackHistoryScreen == null) {
                this.attackHistoryScreen = new AttackHistoryScreen(Services.getDisplay());
            }
            return this.attackHistoryScreen;
        } else if (screenId == 9) {
            if (this.ratingScreen == null) {
                // Also takes the session.
                this.ratingScreen = new RatingScreen(Services.getDisplay(), this.environment.getSession());
            }
            return this.ratingScreen;
        } else if (screenId == 10) {
            if (this.forumSectionsScreen == null) {
                this.forumSectionsScreen = new ForumSectionsScreen(Services.getDisplay());
            }
            return this.forumSectionsScreen;
        } else if (screenId == 11) {
            if (this.playerListScreen == null) {
                // Also takes the session.
                this.playerListScreen = new PlayerListScreen(Services.getDisplay(), this.environment.getSession());
            }
            return this.playerListScreen;
        } else if (screenId == 12) {
            if (this.newsWindow == null) {
                this.newsWindow = new NewsWindow(Services.getDisplay());
            }
            return this.newsWindow;
        } else if (screenId == 13) {
            if (this.accountSettingsForm == null) {
                this.accountSettingsForm = new AccountSettingsForm(Services.getDisplay());
            }
            return this.accountSettingsForm;
        } else if (screenId == 14) {
            if (this.itemTradeScreen == null) {
                this.itemTradeScreen = new ItemTradeScreen(Services.getDisplay());
            }
            return this.itemTradeScreen;
        } else if (screenId == 15) {
            if (this.shopMenu == null) {
                this.shopMenu = new ShopMenu(Services.getDisplay());
            }
            return this.shopMenu;
        } else if (screenId == 16) {
            if (this.sectionListScreen == null) {
                this.sectionListScreen = new SectionListScreen(Services.getDisplay());
            }
            return this.sectionListScreen;
        } else if (screenId == 17) {
            if (this.clanScreen == null) {
                this.clanScreen = new ClanScreen(Services.getDisplay());
            }
            return this.clanScreen;
        } else if (screenId == 18) {
            if (this.memberMenuScreen == null) {
                // Takes both input and session from the environment.
                this.memberMenuScreen = new MemberMenuScreen(Services.getDisplay(), this.environment.getInput(), this.environment.getSession());
            }
            return this.memberMenuScreen;
        } else if (screenId == 19) {
            if (this.lotListPage == null) {
                this.lotListPage = new LotListPage(Services.getDisplay());
            }
            return this.lotListPage;
        } else if (screenId == 20) {
            if (this.shopInventoryScreen == null) {
                this.shopInventoryScreen = new ShopInventoryScreen(Services.getDisplay());
            }
            return this.shopInventoryScreen;
        } else if (screenId == 21) {
            if (this.arenaMenuScreen == null) {
                this.arenaMenuScreen = new ArenaMenuScreen(Services.getDisplay());
            }
            return this.arenaMenuScreen;
        } else if (screenId == 22) {
            if (this.auctionScreen == null) {
                this.auctionScreen = new AuctionScreen(Services.getDisplay());
            }
            return this.auctionScreen;
        } else if (screenId == 23) {
            if (this.bonusSelectMenu == null) {
                this.bonusSelectMenu = new BonusSelectMenu(Services.getDisplay());
            }
            return this.bonusSelectMenu;
        } else if (screenId == 24) {
            if (this.profileScreen == null) {
                // Also takes the session.
                this.profileScreen = new ProfileScreen(Services.getDisplay(), this.environment.getSession());
            }
            return this.profileScreen;
        } else if (screenId == 25) {
            if (this.nicknameShopForm == null) {
                this.nicknameShopForm = new NicknameShopScreen(Services.getDisplay());
            }
            return this.nicknameShopForm;
        } else if (screenId == 26) {
            if (this.sellItem == null) {
                this.sellItem = new SellItem(Services.getDisplay());
            }
            return this.sellItem;
        } else if (screenId == 27) {
            if (this.smileListMenu == null) {
                this.smileListMenu = new SmileListMenu(Services.getDisplay());
            }
            return this.smileListMenu;
        } else if (screenId == 28) {
            if (this.clanZoneScreen == null) {
                this.clanZoneScreen = new ClanZoneScreen(Services.getDisplay());
            }
            return this.clanZoneScreen;
        } else if (screenId == 29) {
            if (this.itemColorPickScreen == null) {
                this.itemColorPickScreen = new ItemColorPickScreen(Services.getDisplay());
            }
            return this.itemColorPickScreen;
        } else if (screenId == 30) {
            if (this.tradeMenuScreen == null) {
                this.tradeMenuScreen = new TradeMenuScreen(Services.getDisplay());
            }
            return this.tradeMenuScreen;
        } else if (screenId == 31) {
            if (this.friendListScreen == null) {
                // Takes session and contacts, as the chat dialog for id 5 does, though it does not
                // take input.
                this.friendListScreen = new FriendListScreen(Services.getDisplay(), this.environment.getSession(), this.environment.getContacts());
            }
            return this.friendListScreen;
        } else if (screenId == 32) {
            if (this.mineSelect == null) {
                this.mineSelect = new MineSelect(Services.getDisplay());
            }
            return this.mineSelect;
        } else if (screenId == 33) {
            if (this.clanRoomScreen == null) {
                this.clanRoomScreen = new ClanRoomScreen(Services.getDisplay());
            }
            return this.clanRoomScreen;
        } else if (screenId == 34) {
            if (this.objectListMenu == null) {
                this.objectListMenu = new ObjectListMenu(Services.getDisplay());
            }
            return this.objectListMenu;
        } else if (screenId == 35) {
            if (this.taskScreen == null) {
                this.taskScreen = new TaskScreen(Services.getDisplay());
            }
            return this.taskScreen;
        } else if (screenId == 36) {
            if (this.scriptShopScreen == null) {
                this.scriptShopScreen = new ScriptShopScreen(Services.getDisplay());
            }
            return this.scriptShopScreen;
        } else if (screenId == 37) {
            if (this.bonusSettingsScreen == null) {
                this.bonusSettingsScreen = new BonusSettingsScreen(Services.getDisplay());
            }
            return this.bonusSettingsScreen;
        } else if (screenId == 38) {
            if (this.clanMemberPicker == null) {
                this.clanMemberPicker = new ClanMemberPicker(Services.getDisplay());
            }
            return this.clanMemberPicker;
        } else if (screenId == 39) {
            if (this.dialogsScreen == null) {
                this.dialogsScreen = new DialogsScreen(Services.getDisplay());
            }
            return this.dialogsScreen;
        } else if (screenId == 40) {
            if (this.dealList == null) {
                this.dealList = new DealList(Services.getDisplay());
            }
            return this.dealList;
        } else if (screenId == 41) {
            if (this.achievementsMenu == null) {
                // Takes the shared resources, like the screen for id 4.
                this.achievementsMenu = new AchievementsMenu(Services.getDisplay(), Services.getResources());
            }
            return this.achievementsMenu;
        } else if (screenId == 42) {
            if (this.giftListScreen == null) {
                this.giftListScreen = new GiftListScreen(Services.getDisplay());
            }
            return this.giftListScreen;
        } else if (screenId == 43) {
            if (this.clanProfileScreen == null) {
                // Also takes the session.
                this.clanProfileScreen = new ClanProfileScreen(Services.getDisplay(), this.environment.getSession());
            }
            return this.clanProfileScreen;
        } else if (screenId == 44) {
            if (this.armyHirePage == null) {
                this.armyHirePage = new ArmyHirePage(Services.getDisplay());
            }
            return this.armyHirePage;
        } else if (screenId == 45) {
            if (this.armyRentScreen == null) {
                this.armyRentScreen = new ArmyRentScreen(Services.getDisplay());
            }
            return this.armyRentScreen;
        } else if (screenId == 46) {
            if (this.unitSelectMenu == null) {
                this.unitSelectMenu = new UnitSelectMenu(Services.getDisplay());
            }
            return this.unitSelectMenu;
        } else if (screenId == 47) {
            if (this.unitTypeScreen == null) {
                this.unitTypeScreen = new UnitTypeScreen(Services.getDisplay());
            }
            return this.unitTypeScreen;
        } else if (screenId == 48) {
            if (this.armySetupScreen == null) {
                this.armySetupScreen = new ArmySetupScreen(Services.getDisplay());
            }
            return this.armySetupScreen;
        } else if (screenId == 49) {
            if (this.clanRightsEditor == null) {
                this.clanRightsEditor = new ClanRightsEditor(Services.getDisplay());
            }
            return this.clanRightsEditor;
        } else if (screenId == 50) {
            if (this.itemsScreen == null) {
                this.itemsScreen = new ItemsScreen(Services.getDisplay());
            }
            return this.itemsScreen;
        } else if (screenId == 51) {
            if (this.recipeList == null) {
                this.recipeList = new RecipeList(Services.getDisplay());
            }
            return this.recipeList;
        } else if (screenId == 52) {
            if (this.cubeChallengeScreen == null) {
                this.cubeChallengeScreen = new CubeChallengeScreen(Services.getDisplay());
            }
            return this.cubeChallengeScreen;
        } else if (screenId == 53) {
            if (this.attackHistoryScreen2 == null) {
                this.attackHistoryScreen2 = new AttackHistoryScreen2(Services.getDisplay());
            }
            return this.attackHistoryScreen2;
        } else if (screenId == 54) {
            if (this.moderationActionsScreen == null) {
                this.moderationActionsScreen = new ModerationActionsScreen(Services.getDisplay());
            }
            return this.moderationActionsScreen;
        } else if (screenId == 55) {
            if (this.unitCreateForm == null) {
                this.unitCreateForm = new UnitCreateForm(Services.getDisplay());
            }
            return this.unitCreateForm;
        } else if (screenId == 56) {
            if (this.dealWindow == null) {
                this.dealWindow = new DealWindow(Services.getDisplay());
            }
            return this.dealWindow;
        } else if (screenId == 57) {
            if (this.entryListScreen == null) {
                this.entryListScreen = new EntryListScreen(Services.getDisplay());
            }
            return this.entryListScreen;
        } else if (screenId == 58) {
            if (this.roomListScreen == null) {
                this.roomListScreen = new RoomListScreen(Services.getDisplay());
            }
            return this.roomListScreen;
        } else if (screenId == 59) {
            if (this.waveSelectScreen == null) {
                this.waveSelectScreen = new WaveSelectScreen(Services.getDisplay());
            }
            return this.waveSelectScreen;
        } else if (screenId == 60) {
            if (this.roomScreen == null) {
                this.roomScreen = new RoomScreen(Services.getDisplay());
            }
            return this.roomScreen;
        } else if (screenId == 61) {
            if (this.massDeployForm == null) {
                this.massDeployForm = new MassDeployForm(Services.getDisplay());
            }
            return this.massDeployForm;
        } else if (screenId == 62) {
            if (this.walletListScreen == null) {
                this.walletListScreen = new WalletScreen(Services.getDisplay());
            }
            return this.walletListScreen;
        } else if (screenId == 63) {
            if (this.paymentListPage == null) {
                this.paymentListPage = new PaymentHistoryScreen(Services.getDisplay());
            }
            return this.paymentListPage;
        } else if (screenId == 64) {
            if (this.paymentWindow == null) {
                // Also takes the session.
                this.paymentWindow = new PaymentWindow(Services.getDisplay(), this.environment.getSession());
            }
            return this.paymentWindow;
        } else if (screenId == 65) {
            if (this.paymentRegistrationScreen == null) {
                this.paymentRegistrationScreen = new PaymentRegistrationScreen(Services.getDisplay());
            }
            return this.paymentRegistrationScreen;
        } else if (screenId == 66) {
            if (this.choiceListMenu == null) {
                this.choiceListMenu = new ChoiceListMenu(Services.getDisplay());
            }
            return this.choiceListMenu;
        } else if (screenId == 67) {
            if (this.clanMembersScreen == null) {
                // Also takes the session.
                this.clanMembersScreen = new ClanMembersScreen(Services.getDisplay(), this.environment.getSession());
            }
            return this.clanMembersScreen;
        } else if (screenId == 68) {
            if (this.clanInvitePanel == null) {
                this.clanInvitePanel = new ClanInvitePanel(Services.getDisplay());
            }
            return this.clanInvitePanel;
        } else if (screenId == 69) {
            if (this.clanInviteListScreen == null) {
                this.clanInviteListScreen = new ClanInviteListScreen(Services.getDisplay());
            }
            return this.clanInviteListScreen;
        } else if (screenId == 70) {
            if (this.taskTypeScreen == null) {
                this.taskTypeScreen = new TaskTypeScreen(Services.getDisplay());
            }
            return this.taskTypeScreen;
        } else if (screenId == 71) {
            if (this.playerInfoForm == null) {
                this.playerInfoForm = new PlayerInfoForm(Services.getDisplay());
            }
            return this.playerInfoForm;
        } else if (screenId == 72) {
            if (this.cardViewerScreen == null) {
                this.cardViewerScreen = new CardViewerScreen(Services.getDisplay());
            }
            return this.cardViewerScreen;
        } else if (screenId == 73) {
            if (this.lotBidPage == null) {
                this.lotBidPage = new LotBidPage(Services.getDisplay());
            }
            return this.lotBidPage;
        } else if (screenId == 74) {
            if (this.bidHistoryPage == null) {
                this.bidHistoryPage = new BidHistoryPage(Services.getDisplay());
            }
            return this.bidHistoryPage;
        } else if (screenId == 75) {
            if (this.lotDetailPage == null) {
                this.lotDetailPage = new LotDetailPage(Services.getDisplay());
            }
            return this.lotDetailPage;
        } else if (screenId == 76) {
            if (this.armyDeployScreen == null) {
                this.armyDeployScreen = new ArmyDeployScreen(Services.getDisplay());
            }
            return this.armyDeployScreen;
        } else if (screenId == 77) {
            if (this.settingsScreen == null) {
                // Uses the stats applier from Services, which no other screen here takes.
                this.settingsScreen = new SettingsScreen(Services.getDisplay(), Services.getStatsApplier());
            }
            return this.settingsScreen;
        } else if (screenId == 78) {
            if (this.upgradeMenu == null) {
                this.upgradeMenu = new UpgradeMenu(Services.getDisplay());
            }
            return this.upgradeMenu;
        } else if (screenId == 79) {
            if (this.topicListScreen == null) {
                // Takes only input from the environment, without a session.
                this.topicListScreen = new TopicListScreen(Services.getDisplay(), this.environment.getInput());
            }
            return this.topicListScreen;
        } else if (screenId == 80) {
            if (this.threadMessagesScreen == null) {
                // Takes input and session, the same pair the id 18 screen uses.
                this.threadMessagesScreen = new ThreadMessagesScreen(Services.getDisplay(), this.environment.getInput(), this.environment.getSession());
            }
            return this.threadMessagesScreen;
        } else if (screenId == 81) {
            if (this.unitSelectScreen == null) {
                this.unitSelectScreen = new UnitSelectScreen(Services.getDisplay());
            }
            return this.unitSelectScreen;
        } else if (screenId == 82) {
            if (this.clanTreasuryDeposit == null) {
                this.clanTreasuryDeposit = new ClanTreasuryDeposit(Services.getDisplay());
            }
            return this.clanTreasuryDeposit;
        } else if (screenId == 83) {
            if (this.totemPanel == null) {
                this.totemPanel = new TotemPanel(Services.getDisplay());
            }
            return this.totemPanel;
        } else if (screenId == 84) {
            if (this.giftInfoScreen == null) {
                this.giftInfoScreen = new GiftInfoScreen(Services.getDisplay());
            }
            return this.giftInfoScreen;
        } else if (screenId == 85) {
            if (this.unitItemsForm == null) {
                this.unitItemsForm = new UnitItemsForm(Services.getDisplay());
            }
            return this.unitItemsForm;
        } else if (screenId == 86) {
            if (this.itemUpgradeScreen == null) {
                this.itemUpgradeScreen = new ItemUpgradeScreen(Services.getDisplay());
            }
            return this.itemUpgradeScreen;
        } else if (screenId == 88) {
            // Id 88 follows id 86 directly, so a request for 87 falls through every test and gets
            // null.
            if (this.clanItemTransferPanel == null) {
                this.clanItemTransferPanel = new ClanItemTransferPanel(Services.getDisplay());
            }
            return this.clanItemTransferPanel;
        } else if (screenId == 89) {
            if (this.shopItemListScreen == null) {
                this.shopItemListScreen = new ShopItemListScreen(Services.getDisplay());
            }
            return this.shopItemListScreen;
        } else if (screenId == 90) {
            if (this.shopBuyScreen == null) {
                this.shopBuyScreen = new ShopBuyScreen(Services.getDisplay());
            }
            return this.shopBuyScreen;
        } else if (screenId == 91) {
            if (this.bodyPartPickScreen == null) {
                this.bodyPartPickScreen = new BodyPartPickScreen(Services.getDisplay());
            }
            return this.bodyPartPickScreen;
        } else if (screenId == 92) {
            if (this.dealScreen == null) {
                this.dealScreen = new DealScreen(Services.getDisplay());
            }
            return this.dealScreen;
        } else if (screenId == 93) {
            if (this.craftItem == null) {
                this.craftItem = new CraftItem(Services.getDisplay());
            }
            return this.craftItem;
        } else if (screenId == 94) {
            if (this.premiumScreen == null) {
                this.premiumScreen = new PremiumScreen(Services.getDisplay());
            }
            return this.premiumScreen;
        } else if (screenId == 95) {
            if (this.colorMixWindow == null) {
                this.colorMixWindow = new ColorMixWindow(Services.getDisplay());
            }
            return this.colorMixWindow;
        } else if (screenId == 96) {
            if (this.valueChooserForm == null) {
                this.valueChooserForm = new ValueChooserForm(Services.getDisplay());
            }
            return this.valueChooserForm;
        } else if (screenId == 97) {
            if (this.itemUpgradeMenu == null) {
                this.itemUpgradeMenu = new ItemUpgradeMenu(Services.getDisplay());
            }
            return this.itemUpgradeMenu;
        } else if (screenId == 98) {
            if (this.confirmSelection == null) {
                this.confirmSelection = new ConfirmSelection(Services.getDisplay());
            }
            return this.confirmSelection;
        } else if (screenId == 99) {
            if (this.economyMonitorScreen == null) {
                this.economyMonitorScreen = new EconomyMonitorScreen(Services.getDisplay());
            }
            return this.economyMonitorScreen;
        } else if (screenId == 100) {
            if (this.mainMenuScreen == null) {
                // The skill and item menu models are created here rather than taken from Services.
                // The screen for id 102 builds its own separate pair, so the two screens never
                // share model objects.
                this.mainMenuScreen = new MainMenuScreen(Services.getDisplay(), Services.getGameState(), Services.getResources(), new SkillMenuModel(), new ItemMenuModel(), Services.getConnection(), Services.getAccount());
            }
            return this.mainMenuScreen;
        } else if (screenId == 101) {
            if (this.mapScreen == null) {
                // The player state is wrapped in a new CellValueSource2 once, when the map is
                // first built, and that wrapper stays with the cached screen.
                this.mapScreen = new MapScreen(Services.getDisplay(), new CellValueSource2(Services.getPlayerState()));
            }
            return this.mapScreen;
        } else if (screenId == 102) {
            if (this.trainingRoom == null) {
                // Same arguments as the id 100 screen, but with fresh model instances of its own.
                this.trainingRoom = new TrainingRoom(Services.getDisplay(), Services.getGameState(), Services.getResources(), new SkillMenuModel(), new ItemMenuModel(), Services.getConnection(), Services.getAccount());
            }
            return this.trainingRoom;
        } else {
            // Reached for ids 2 and 87, zero, negative values and anything above 102. No field is
            // touched in that case.
            return null;
        }
    }
}
