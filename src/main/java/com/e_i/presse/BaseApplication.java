/*
 * Builds the app's shared objects once per Application instance and exposes them through getters
 * and the static application field. attachBaseContext sets up crash reporting. onCreate then
 * publishes the instance and creates the AppExecutors. Next it builds one Preferences and the Room
 * database, wraps that Preferences in every storage, and feeds storages, DAOs and earlier
 * repositories into the repositories. Last it starts the SDK singletons and builds the helpers
 * from those repositories. The order matters because each constructor receives fields assigned
 * earlier, and a field not yet assigned is still null.
 */
package com.e_i.presse;

import com.e_i.presse.helpers.NavigationHelper;
import com.e_i.presse.helpers.PollHelper;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.helpers.googlesignin.GoogleSignInHelper;
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper;
import com.e_i.presse.helpers.notification.BatchHelper;
import com.e_i.presse.helpers.notification.BatchPushHandler;
import com.e_i.presse.helpers.qualificationmode.QualificationModeHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.taboola.TaboolaHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.helpers.usertagmanager.UserTagManagerHelper;
import com.e_i.presse.webservice.CustomCookieInterceptor;
import com.e_i.presse.view.detailcontent.webviews.TemplateHelper;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.ei.EIApplication;
import com.ei.utils.acra.EiPluginLoader;
import com.ei.utils.acra.LogcrashSenderFactory;
import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import com.ei.webservice.WebService;
import android.content.Context;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.room.Room;
import com.e_i.presse.repository.AdConfigurationRepository;
import com.e_i.presse.repository.ApplicationVersionRepository;
import com.e_i.presse.repository.BatchChannelsRepository;
import com.e_i.presse.repository.CityRepository;
import com.e_i.presse.repository.CommentRepository;
import com.e_i.presse.lifecycle.CustomLifecycleComponentsManager;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.InAppPageInformationRepository;
import com.e_i.presse.repository.UserProfileLayoutRepository;
import com.e_i.presse.repository.FavoriteEditionRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.MenuRepository;
import com.e_i.presse.repository.NavigationHistoryRepository;
import com.e_i.presse.repository.NewsletterRepository;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.RateRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.SkinRepository;
import com.e_i.presse.repository.TemplateRepository;
import com.e_i.presse.repository.ThemeRepository;
import com.e_i.presse.repository.TimelineRepository;
import com.e_i.presse.repository.TownRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.WebMenuRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ReadLaterContentRepository;
import com.e_i.presse.repository.portal.PortalRepository;
import com.e_i.presse.repository.pso.PsoRepository;
import com.e_i.presse.storage.PsoCategoryStorage;
import com.e_i.presse.storage.database.AppDatabase;
import com.e_i.presse.storage.preferences.AnonymousAccountStorage;
import com.e_i.presse.storage.preferences.ApplicationVersionStorage;
import com.e_i.presse.storage.preferences.BatchChannelsStorage;
import com.e_i.presse.storage.preferences.DownloadedProductsStorage;
import com.e_i.presse.storage.preferences.ElectionPromotionStorage;
import com.e_i.presse.storage.preferences.ElectionSubscriptionStorage;
import com.e_i.presse.storage.preferences.FavoriteEditionStorage;
import com.e_i.presse.storage.preferences.HomeLayoutStorage;
import com.e_i.presse.storage.preferences.HorizontalMenuStorage;
import com.e_i.presse.storage.preferences.KioskConsultationStorage;
import com.e_i.presse.storage.preferences.MainMenuFolderStateStorage;
import com.e_i.presse.storage.preferences.MainMenuStorage;
import com.e_i.presse.storage.preferences.NavigationHistorySettingsStorage;
import com.e_i.presse.storage.preferences.NavigationHistoryStorage;
import com.e_i.presse.storage.preferences.NotificationModelsStorage;
import com.e_i.presse.storage.preferences.PurchaseOrderStorage;
import com.e_i.presse.storage.preferences.QualificationModeStorage;
import com.e_i.presse.storage.preferences.RGPDOptOutStorage;
import com.e_i.presse.storage.preferences.RateCampaignStorage;
import com.e_i.presse.storage.preferences.ReadLaterContentStorage;
import com.e_i.presse.storage.preferences.SelectedFrontPageStorage;
import com.e_i.presse.storage.preferences.SelectedHomeLayoutStorage;
import com.e_i.presse.storage.preferences.TemplateStorage;
import com.e_i.presse.storage.preferences.ThemeStorage;
import com.e_i.presse.storage.preferences.TimelineStorage;
import com.e_i.presse.storage.preferences.UserCapabilitiesStorage;
import com.e_i.presse.storage.preferences.UserCustomPageStorage;
import com.e_i.presse.storage.preferences.UserCustomPageUpdateDateStorage;
import com.e_i.presse.storage.preferences.UserEmailStorage;
import com.e_i.presse.storage.preferences.UserPasswordStorage;
import com.e_i.presse.storage.preferences.ZoomStorage;

/**
 * The Application: builds the executors, the preferences and storages, the database, the repositories and the
 * helpers once, and hands them to the screens. Kotlin reads it both as BaseApplication.application and through
 * getApplication(), and its members both ways, so it is Java.
 */
public class BaseApplication extends EIApplication {

    /**
     * Assigned at the start of onCreate, before super.onCreate(), and null until then, so
     * attachBaseContext cannot use it. A later instance in the same process overwrites it.
     */
    public static BaseApplication application;

    /**
     * Static, so it outlives one instance: once the image loader is set up it stays true for the
     * whole process, and a newer BaseApplication skips that setup.
     */
    private static boolean imageLoadingInitialized;

    /**
     * Reads the same static field, so it returns null when called before onCreate has run.
     */
    public static BaseApplication getApplication() {
        return application;
    }

    /**
     * Every storage, every repository except ZoomRepository, and some helpers receive this at
     * construction, so it must be assigned before createStoragesAndRepositories runs. Each
     * constructor gets whatever the field holds at that moment.
     */
    private AppExecutors appExecutors;
    /**
     * The single Preferences over one private SharedPreferences file. Every storage below is built
     * on this same object, so all of them read and write through that one file.
     */
    private Preferences preferences;
    /**
     * Room database built in createStoragesAndRepositories. Its cityDao, launchDateDao and
     * surveyVoteDao go to CityRepository, RateRepository and ContentRepository.
     */
    private AppDatabase database;
    /**
     * Each storage wraps the shared preferences and appExecutors. Only qualificationModeStorage
     * has a getter. The others are held here and by the repositories built from them, and
     * createHelpers also reads rgpdOptOutStorage directly.
     */
    private AnonymousAccountStorage anonymousAccountStorage;
    private ApplicationVersionStorage applicationVersionStorage;
    private BatchChannelsStorage batchChannelsStorage;
    private DownloadedProductsStorage downloadedProductsStorage;
    private ElectionPromotionStorage electionPromotionStorage;
    private ElectionSubscriptionStorage electionSubscriptionStorage;
    private FavoriteEditionStorage favoriteEditionStorage;
    private HomeLayoutStorage homeLayoutStorage;
    private HorizontalMenuStorage horizontalMenuStorage;
    private KioskConsultationStorage kioskConsultationStorage;
    private MainMenuFolderStateStorage mainMenuFolderStateStorage;
    private MainMenuStorage mainMenuStorage;
    private NavigationHistorySettingsStorage navigationHistorySettingsStorage;
    private NavigationHistoryStorage navigationHistoryStorage;
    private NotificationModelsStorage notificationModelsStorage;
    private PurchaseOrderStorage purchaseOrderStorage;
    private QualificationModeStorage qualificationModeStorage;
    private RGPDOptOutStorage rgpdOptOutStorage;
    private RateCampaignStorage rateCampaignStorage;
    private ReadLaterContentStorage readLaterContentStorage;
    private SelectedFrontPageStorage selectedFrontPageStorage;
    private SelectedHomeLayoutStorage selectedHomeLayoutStorage;
    private TemplateStorage templateStorage;
    private ThemeStorage themeStorage;
    private TimelineStorage timelineStorage;
    private UserCapabilitiesStorage userCapabilitiesStorage;
    private UserCustomPageStorage userCustomPageStorage;
    private UserCustomPageUpdateDateStorage userCustomPageUpdateDateStorage;
    private UserEmailStorage userEmailStorage;
    private UserPasswordStorage userPasswordStorage;
    private ZoomStorage zoomStorage;
    private PsoCategoryStorage psoCategoryStorage;
    /**
     * Repositories, each built after the storages it takes. electionRepository is assigned before
     * globalConfigurationRepository because that repository receives it.
     */
    private ElectionRepository electionRepository;
    private GlobalConfigurationRepository globalConfigurationRepository;
    private AdConfigurationRepository adConfigurationRepository;
    private ApplicationVersionRepository applicationVersionRepository;
    private BatchChannelsRepository batchChannelsRepository;
    private CityRepository cityRepository;
    private CommentRepository commentRepository;
    private FavoriteEditionRepository favoriteEditionRepository;
    private MenuRepository menuRepository;
    private NavigationHistoryRepository navigationHistoryRepository;
    private NewsletterRepository newsletterRepository;
    private NewspaperRepository newsPaperRepository;
    private NotificationModelRepository notificationModelRepository;
    private PurchaseOrderRepository orderRepository;
    private RateRepository rateRepository;
    private ScreenLayoutRepository screenLayoutRepository;
    private SkinRepository skinRepository;
    private TemplateRepository templateRepository;
    private ThemeRepository themeRepository;
    private TimelineRepository timelineRepository;
    private TownRepository townRepository;
    private UserRepository userRepository;
    private WebMenuRepository webMenuRepository;
    private ZoomRepository zoomRepository;
    private ContentRepository contentRepository;
    private ReadLaterContentRepository readLaterContentRepository;
    private PsoRepository psoRepository;
    private PortalRepository portalRepository;
    private InAppPageInformationRepository inAppPageInformationRepository;
    private UserProfileLayoutRepository userProfileLayoutRepository;
    /**
     * readLaterHelper and userTagManagerHelper are built at the end of
     * createStoragesAndRepositories. The other helpers are built in createHelpers.
     */
    private ReadLaterHelper readLaterHelper;
    private UserTagManagerHelper userTagManagerHelper;
    private UserCapabilitiesHelper userCapabilitiesHelper;
    private BillingHelper billingHelper;
    private NavigationHelper navigationHelper;
    private NavigationHistoryHelper navigationHistoryHelper;
    private SuggestionHelper suggestionHelper;
    private GoogleSignInHelper googleSignInHelper;

    /**
     * Runs before onCreate. super.attachBaseContext must come first so that this Application is a
     * working Context when it is handed to ACRA and its configuration builder. The static
     * application field is still null at this point.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Crash reports: EiCollector's fields, sent by LogcrashSender to the logcrash URL setting.
        ACRA.init(this, new CoreConfigurationBuilder(this)
                .setPluginLoader(new EiPluginLoader())
                .setReportSenderFactoryClasses(LogcrashSenderFactory.class));
    }

    /**
     * Sets the static field before super.onCreate(), so EIApplication's onCreate can already read
     * it. It then builds everything in dependency order: executors, storages and repositories,
     * helpers, image loading, and lastly the activity lifecycle callbacks.
     */
    @Override
    public void onCreate() {
        application = this;
        super.onCreate();
        // Must come before createStoragesAndRepositories, since every storage constructor receives
        // this executor set.
        appExecutors = new AppExecutors();
        // Storages and repositories come before helpers. createHelpers reads rgpdOptOutStorage,
        // qualificationModeStorage and several repositories, and calls load() on the
        // userTagManagerHelper built here.
        createStoragesAndRepositories();
        createHelpers();
        // Picasso takes its singleton once a process: an Application built again in the same process keeps it.
        if (!imageLoadingInitialized) {
            // Gets the same WebService base client that NavigationHelper is given in
            // createHelpers.
            ImageLoadingUtils.INSTANCE.initialize(this, WebService.getBaseClient());
            // Set only after initialize returns, so an exception thrown by initialize leaves the
            // flag false.
            imageLoadingInitialized = true;
        }
        // Registered after every helper is built, so the callbacks of the first activity find them
        // already in place.
        registerActivityLifecycleCallbacks(new CustomLifecycleComponentsManager());
    }

    /**
     * Null until onCreate has assigned it.
     */
    public AppExecutors getAppExecutors() {
        return appExecutors;
    }

    /**
     * Builds the preferences and the storages, the database and the repositories, once.
     */
    private void createStoragesAndRepositories() {
        // Every storage reads the SharedPreferences file named here, so a different name would
        // give a new, empty file and lose every saved setting.
        preferences = new Preferences(getSharedPreferences("com.e_i.presse", Context.MODE_PRIVATE));
        // Room opens the database lazily, at the first DAO access, not in build(). So the DAO
        // getters below only hand out DAO objects.
        database = Room.databaseBuilder(this, AppDatabase.class, AppDatabase.DATABASE_NAME).build();
        // The storages take only preferences and appExecutors, never one another. Their order
        // among themselves does not matter, but both shared objects must already be set.
        anonymousAccountStorage = new AnonymousAccountStorage(preferences, appExecutors);
        applicationVersionStorage = new ApplicationVersionStorage(preferences, appExecutors);
        batchChannelsStorage = new BatchChannelsStorage(preferences, appExecutors);
        downloadedProductsStorage = new DownloadedProductsStorage(preferences, appExecutors);
        electionPromotionStorage = new ElectionPromotionStorage(preferences, appExecutors);
        electionSubscriptionStorage = new ElectionSubscriptionStorage(preferences, appExecutors);
        favoriteEditionStorage = new FavoriteEditionStorage(preferences, appExecutors);
        homeLayoutStorage = new HomeLayoutStorage(preferences, appExecutors);
        horizontalMenuStorage = new HorizontalMenuStorage(preferences, appExecutors);
        kioskConsultationStorage = new KioskConsultationStorage(preferences, appExecutors);
        mainMenuFolderStateStorage = new MainMenuFolderStateStorage(preferences, appExecutors);
        mainMenuStorage = new MainMenuStorage(preferences, appExecutors);
        navigationHistorySettingsStorage = new NavigationHistorySettingsStorage(preferences, appExecutors);
        navigationHistoryStorage = new NavigationHistoryStorage(preferences, appExecutors);
        notificationModelsStorage = new NotificationModelsStorage(preferences, appExecutors);
        purchaseOrderStorage = new PurchaseOrderStorage(preferences, appExecutors);
        qualificationModeStorage = new QualificationModeStorage(preferences, appExecutors);
        rgpdOptOutStorage = new RGPDOptOutStorage(preferences, appExecutors);
        rateCampaignStorage = new RateCampaignStorage(preferences, appExecutors);
        readLaterContentStorage = new ReadLaterContentStorage(preferences, appExecutors);
        selectedFrontPageStorage = new SelectedFrontPageStorage(preferences, appExecutors);
        selectedHomeLayoutStorage = new SelectedHomeLayoutStorage(preferences, appExecutors);
        templateStorage = new TemplateStorage(preferences, appExecutors);
        themeStorage = new ThemeStorage(preferences, appExecutors);
        timelineStorage = new TimelineStorage(preferences, appExecutors);
        userCapabilitiesStorage = new UserCapabilitiesStorage(preferences, appExecutors);
        userCustomPageStorage = new UserCustomPageStorage(preferences, appExecutors);
        userCustomPageUpdateDateStorage = new UserCustomPageUpdateDateStorage(preferences, appExecutors);
        userEmailStorage = new UserEmailStorage(preferences, appExecutors);
        userPasswordStorage = new UserPasswordStorage(preferences, appExecutors);
        zoomStorage = new ZoomStorage(preferences, appExecutors);
        psoCategoryStorage = new PsoCategoryStorage(preferences, appExecutors);
        // Takes the two election storages assigned above. It must precede
        // globalConfigurationRepository, which would otherwise receive null.
        electionRepository = new ElectionRepository(appExecutors, electionSubscriptionStorage, electionPromotionStorage);
        globalConfigurationRepository = new GlobalConfigurationRepository(electionRepository, appExecutors);
        adConfigurationRepository = new AdConfigurationRepository(appExecutors);
        applicationVersionRepository = new ApplicationVersionRepository(appExecutors, applicationVersionStorage);
        batchChannelsRepository = new BatchChannelsRepository(appExecutors, batchChannelsStorage);
        // Needs the database assignment above, since its DAO comes from that database.
        cityRepository = new CityRepository(appExecutors, database.cityDao());
        commentRepository = new CommentRepository(appExecutors);
        favoriteEditionRepository = new FavoriteEditionRepository(appExecutors, favoriteEditionStorage);
        // Takes three menu storages: the main menu, the horizontal menu and the main menu folder
        // state.
        menuRepository = new MenuRepository(mainMenuStorage, horizontalMenuStorage, mainMenuFolderStateStorage, appExecutors);
        navigationHistoryRepository = new NavigationHistoryRepository(appExecutors, navigationHistorySettingsStorage, navigationHistoryStorage);
        newsletterRepository = new NewsletterRepository(appExecutors);
        newsPaperRepository = new NewspaperRepository(appExecutors, downloadedProductsStorage, kioskConsultationStorage);
        notificationModelRepository = new NotificationModelRepository(appExecutors, notificationModelsStorage);
        orderRepository = new PurchaseOrderRepository(appExecutors, purchaseOrderStorage);
        // Combines a Room DAO with a preferences storage. It is the only repository here given
        // both kinds of storage.
        rateRepository = new RateRepository(appExecutors, database.launchDateDao(), rateCampaignStorage);
        // Takes five storages, all assigned above: home layout, selected home layout, selected
        // front page, user custom page and its update date.
        screenLayoutRepository = new ScreenLayoutRepository(homeLayoutStorage, selectedHomeLayoutStorage, selectedFrontPageStorage, userCustomPageStorage, userCustomPageUpdateDateStorage, appExecutors);
        skinRepository = new SkinRepository(appExecutors);
        templateRepository = new TemplateRepository(templateStorage, appExecutors);
        themeRepository = new ThemeRepository(appExecutors, themeStorage);
        // The saved theme (light, dark or the system's) applies from the start.
        AppCompatDelegate.setDefaultNightMode(themeRepository.getThemeValue());
        timelineRepository = new TimelineRepository(appExecutors, timelineStorage);
        townRepository = new TownRepository(appExecutors);
        // Takes five storages, from email and password to the opt-out flag. readLaterHelper, the
        // cookie interceptor and several helpers in createHelpers rely on it, so it must be
        // assigned before them.
        userRepository = new UserRepository(appExecutors, userEmailStorage, userPasswordStorage, anonymousAccountStorage, userCapabilitiesStorage, rgpdOptOutStorage);
        webMenuRepository = new WebMenuRepository(appExecutors);
        // The only repository built without appExecutors; it takes just its storage.
        zoomRepository = new ZoomRepository(zoomStorage);
        contentRepository = new ContentRepository(appExecutors, database.surveyVoteDao());
        readLaterContentRepository = new ReadLaterContentRepository(appExecutors, readLaterContentStorage);
        psoRepository = new PsoRepository(psoCategoryStorage, appExecutors);
        portalRepository = new PortalRepository(appExecutors);
        inAppPageInformationRepository = new InAppPageInformationRepository(appExecutors);
        userProfileLayoutRepository = new UserProfileLayoutRepository(appExecutors);
        // Built here rather than in createHelpers because it only needs readLaterContentRepository
        // and userRepository, both assigned just above.
        readLaterHelper = new ReadLaterHelper(readLaterContentRepository, userRepository);
        // Built here so that createHelpers can call its load() method.
        userTagManagerHelper = new UserTagManagerHelper(appExecutors);
        // Every response's session cookie updates the signed-in state (needs userRepository).
        boolean installed = false;
        // Scans WebService's network interceptors for a CustomCookieInterceptor. The flag is ORed
        // over all of them, so one match anywhere sets it, and an empty list leaves it false.
        for (okhttp3.Interceptor interceptor : WebService.getNetworkInterceptors()) {
            installed |= interceptor instanceof CustomCookieInterceptor;
        }
        // Adds an interceptor only when none was found. This keeps a second onCreate in the same
        // process, as with the image loading flag, from installing the cookie interceptor twice.
        if (!installed) {
            WebService.getNetworkInterceptors().add(new CustomCookieInterceptor());
        }
    }

    /**
     * Starts the analytics (Piano, then the saved consent for Piano, Chartbeat and Weborama), Taboola, the
     * qualification mode, Batch with its push handler, and builds the helpers the screens use.
     */
    private void createHelpers() {
        AnalyticsHelper.INSTANCE.initializeXiti(this);
        // Read synchronously because DidomiHelper needs the value at once. Null means no opt-out
        // was ever saved.
        Boolean optOut = rgpdOptOutStorage.loadFromStorageSynchronized();
        // Only a saved true passes true. null gives false, Boolean.FALSE gives false, and
        // Boolean.TRUE gives true.
        DidomiHelper.initialize(this, optOut != null && optOut);
        TaboolaHelper.INSTANCE.initialize();
        // Receives the same qualificationModeStorage that getQualificationModeStorage exposes.
        QualificationModeHelper.INSTANCE.initialize(qualificationModeStorage);
        // The API key comes from ApplicationData. The BatchPushHandler instance is created here
        // and handed to the helper once.
        BatchHelper.INSTANCE.start(this, ApplicationData.getBatchApiKey(), new BatchPushHandler());
        // Depends on userTagManagerHelper having been built in createStoragesAndRepositories;
        // calling it before then would hit a null field.
        userTagManagerHelper.load();
        // These helpers take repositories, most of them userRepository, so they must follow
        // createStoragesAndRepositories. Their fields stay null until this point.
        userCapabilitiesHelper = new UserCapabilitiesHelper(userRepository);
        billingHelper = new BillingHelper(this, appExecutors, orderRepository, userRepository, inAppPageInformationRepository);
        // Shares WebService's base client, the same one handed to the image loader in onCreate.
        navigationHelper = new NavigationHelper(appExecutors, contentRepository, portalRepository, WebService.getBaseClient(), this);
        navigationHistoryHelper = new NavigationHistoryHelper(navigationHistoryRepository);
        suggestionHelper = new SuggestionHelper();
        // The server client id comes from ApplicationData, and sign-in results flow into
        // userRepository.
        googleSignInHelper = new GoogleSignInHelper(this, appExecutors, ApplicationData.getGoogleServerClientId(), userRepository);
        // Seeds the poll helper with whatever contentRepository.getAllVotes() returns at startup.
        // That repository was built with the database's survey vote DAO.
        PollHelper.INSTANCE.initialize(contentRepository.getAllVotes());
        // Kiosk downloads go through newsPaperRepository, which holds the downloaded-products and
        // kiosk-consultation storages.
        KioskDownloadHelper.INSTANCE.initialize(this, newsPaperRepository);
    }

    /**
     * This and the plain getters below return fields assigned in onCreate. Each returns null if
     * read before onCreate, and the same object afterwards. getTemplateHelper at the end is the
     * exception.
     */
    public UserCapabilitiesHelper getUserCapabilitiesHelper() {
        return userCapabilitiesHelper;
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    public NavigationHelper getNavigationHelper() {
        return navigationHelper;
    }

    public NavigationHistoryHelper getNavigationHistoryHelper() {
        return navigationHistoryHelper;
    }

    public SuggestionHelper getSuggestionHelper() {
        return suggestionHelper;
    }

    public GoogleSignInHelper getGoogleSignInHelper() {
        return googleSignInHelper;
    }

    /**
     * The same Preferences that every storage writes through, so anything written here lands in
     * their shared file.
     */
    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * The database whose DAOs the City, Rate and Content repositories hold.
     */
    public AppDatabase getDatabase() {
        return database;
    }

    public QualificationModeStorage getQualificationModeStorage() {
        return qualificationModeStorage;
    }

    public ElectionRepository getElectionRepository() {
        return electionRepository;
    }

    public GlobalConfigurationRepository getGlobalConfigurationRepository() {
        return globalConfigurationRepository;
    }

    public AdConfigurationRepository getAdConfigurationRepository() {
        return adConfigurationRepository;
    }

    public ApplicationVersionRepository getApplicationVersionRepository() {
        return applicationVersionRepository;
    }

    public BatchChannelsRepository getBatchChannelsRepository() {
        return batchChannelsRepository;
    }

    public CityRepository getCityRepository() {
        return cityRepository;
    }

    public CommentRepository getCommentRepository() {
        return commentRepository;
    }

    public FavoriteEditionRepository getFavoriteEditionRepository() {
        return favoriteEditionRepository;
    }

    public MenuRepository getMenuRepository() {
        return menuRepository;
    }

    public NavigationHistoryRepository getNavigationHistoryRepository() {
        return navigationHistoryRepository;
    }

    public NewsletterRepository getNewsletterRepository() {
        return newsletterRepository;
    }

    public NewspaperRepository getNewsPaperRepository() {
        return newsPaperRepository;
    }

    public NotificationModelRepository getNotificationModelRepository() {
        return notificationModelRepository;
    }

    /**
     * Returns the PurchaseOrderRepository, which this class keeps under the name orderRepository.
     */
    public PurchaseOrderRepository getOrderRepository() {
        return orderRepository;
    }

    public RateRepository getRateRepository() {
        return rateRepository;
    }

    public ScreenLayoutRepository getScreenLayoutRepository() {
        return screenLayoutRepository;
    }

    public SkinRepository getSkinRepository() {
        return skinRepository;
    }

    public TemplateRepository getTemplateRepository() {
        return templateRepository;
    }

    /**
     * The repository whose value set the default night mode during startup.
     */
    public ThemeRepository getThemeRepository() {
        return themeRepository;
    }

    public TimelineRepository getTimelineRepository() {
        return timelineRepository;
    }

    public TownRepository getTownRepository() {
        return townRepository;
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }

    public WebMenuRepository getWebMenuRepository() {
        return webMenuRepository;
    }

    public ZoomRepository getZoomRepository() {
        return zoomRepository;
    }

    public ContentRepository getContentRepository() {
        return contentRepository;
    }

    public ReadLaterContentRepository getReadLaterContentRepository() {
        return readLaterContentRepository;
    }

    public PsoRepository getPsoRepository() {
        return psoRepository;
    }

    public PortalRepository getPortalRepository() {
        return portalRepository;
    }

    public InAppPageInformationRepository getInAppPageInformationRepository() {
        return inAppPageInformationRepository;
    }

    public UserProfileLayoutRepository getUserProfileLayoutRepository() {
        return userProfileLayoutRepository;
    }

    public ReadLaterHelper getReadLaterHelper() {
        return readLaterHelper;
    }

    public UserTagManagerHelper getUserTagManagerHelper() {
        return userTagManagerHelper;
    }

    /**
     * Not built in onCreate. It stays null until getTemplateHelper is first called.
     */
    private TemplateHelper templateHelper;

    /**
     * Fills the HTML templates of the detail pages on its own thread.
     */
    public TemplateHelper getTemplateHelper() {
        // Created on the first call that finds the field null, then reused. It takes appExecutors,
        // so onCreate must have run first or the helper receives null.
        if (templateHelper == null) templateHelper = new TemplateHelper(this, appExecutors);
        return templateHelper;
    }
}
