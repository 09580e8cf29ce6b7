/*
 * Loads the application's settings from two property resources into a singleton that the rest of
 * the code reads through getInstance. A static block derives a platform code and a per-device file
 * name from the microedition.platform property. initialize then builds the instance, reading the
 * given file first and the device file second, so a key in the device file replaces the same key
 * from the first. Construction also sets global logging flags, builds the media cache, loads
 * persisted settings and selects the localizer language, so initialize must run before getInstance
 * or any code that needs those.
 */
package unnamed;

public final class AppConfig {
    private String baseUrl;
    private String actionServlet;
    private String username;
    private long posUpdateInterval;
    private String language;
    private boolean debug;
    private String snapshotHeader;
    private PersistentStore settings;
    private MediaManager mediaCache;
    private int retries;
    private boolean instantRegister;
    private boolean realizeCamOnce;
    private String clientIdent;
    private String promoCode;
    private byte[] xorKey;
    private static AppConfig instance;
    private static int platform;
    private static String configFileName;

    static {
        AppConfig.configFileName = null;
        String platformId = System.getProperty("microedition.platform");
        // Platform code is 1 for an exact match of the first fixed id, 2 for ids starting with the
        // second prefix, and 0 for all others.
        if("SunMicrosystems_wtk".equals(platformId)) {
            AppConfig.platform = 1;
        }
        else if(platformId.startsWith("Nokia3250")) {
            AppConfig.platform = 2;
        }
        else {
            AppConfig.platform = 0;
        }

        int slashIndex;
        // The device file name is the id up to its last '/', with any remaining '/' turned into
        // '_': an id "A/B/C" has its slash at 3 and gives "A_B.properties". With no '/', or one
        // only at index 0, the whole id is used.
        if((slashIndex = TextUtil.lastSlashIndex(platformId, '/')) > 0) {
            AppConfig.configFileName = platformId.substring(0, slashIndex).replace('/', '_') + ".properties";
        }
        else {
            AppConfig.configFileName = platformId + ".properties";
        }

        DebugLog.log("devconf." + AppConfig.configFileName);
    }

    /**
     * Replaces any earlier instance, and each call re-reads both files and reloads the settings.
     */
    public static void initialize(String configFile) {
        AppConfig.instance = new AppConfig(configFile);
    }

    private AppConfig(String configFile) {
        super();
        // Fixed retry count that no property overrides.
        this.retries = 5;
        // Key bytes come from a fixed string in the platform's default encoding.
        this.xorKey = "XOR_KEY_PLACEHOLDER".getBytes();
        ConfigProperties config = new ConfigProperties();
        // If the first load throws, the device file is not read; the stack trace is printed and
        // construction goes on with whatever keys were read.
        try {
            config.load(configFile);
            config.load(AppConfig.configFileName);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        this.username = config.getString("app.username");
        config.getString("app.tosUrl");
        this.baseUrl = config.getString("app.baseUrl");
        this.actionServlet = config.getString("app.actionServlet");
        // The property is in seconds and is stored in milliseconds, so the default 10 gives 10000.
        // A non-numeric value throws NumberFormatException, which escapes the constructor and
        // initialize.
        this.posUpdateInterval = config.getLong("app.posUpdateIntervall", 10L) * 1000L;
        config.getLong("app.maxPositionAge", 300L);
        String vibrateKey = "app.vibrateTime";
        String vibrateTime = (String)config.get(vibrateKey);
        // A non-numeric vibrate time also throws NumberFormatException here and aborts initialize;
        // the parsed number is not kept.
        if(vibrateTime != null) {
            Integer.parseInt(vibrateTime);
        }

        this.language = config.getString("app.language");
        config.getBoolean("app.fakeLoc");
        // Boolean keys count as set only when their value is exactly "true"; absent keys read as
        // false.
        this.debug = config.getBoolean("app.debug");
        this.instantRegister = config.getBoolean("app.instantRegister");
        this.realizeCamOnce = config.getBoolean("app.realizeCamOnce");
        // Falls back to a built-in ident string when the key is absent.
        this.clientIdent = config.getStringOr("app.clientIdent", "gpsm-j2me-0.9.2");
        DebugLog.log("debug mode:" + this.debug);
        // The cache's image store is built from baseUrl, so baseUrl has to be read before this
        // line.
        this.mediaCache = new MediaManager("mediaCache", new ImageStore(this.baseUrl));
        GcMonitor.enabled = config.getBoolean("gc.active");
        Log.enabled = config.getBoolean("debug.print");
        this.snapshotHeader = config.getString("app.snapshotHeader");
        this.promoCode = config.getString("app.promoCode");
        // Settings are loaded during construction, so code such as the sound queue's volume lookup
        // can read them as soon as initialize returns.
        this.settings = new PersistentStore("gpsmSettings");
        this.settings.load();
        Localizer.setLanguage(this.language);
    }

    public static AppConfig getInstance() {
        // Throws instead of creating lazily, because construction needs the file name that is
        // passed to initialize.
        if(AppConfig.instance == null) {
            throw new IllegalStateException("application not initialized");
        }

        return AppConfig.instance;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public long getPosUpdateInterval() {
        return this.posUpdateInterval;
    }

    public MediaManager getMediaCache() {
        return this.mediaCache;
    }

    public PersistentStore getSettings() {
        return this.settings;
    }

    public int getRetries() {
        return this.retries;
    }

    public String getUsername() {
        return this.username;
    }

    public static int getPlatform() {
        return AppConfig.platform;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public String getActionServlet() {
        return this.actionServlet;
    }

    public String getSnapshotHeader() {
        return this.snapshotHeader;
    }

    public String getRegisterUrl() {
        return this.baseUrl + "/eregister.do";
    }

    public boolean isInstantRegister() {
        return this.instantRegister;
    }

    public boolean isRealizeCamOnce() {
        return this.realizeCamOnce;
    }

    public String getClientIdent() {
        return this.clientIdent;
    }

    public String getPromoCode() {
        return this.promoCode;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes the key for every
     * later caller.
     */
    public byte[] getXorKey() {
        return this.xorKey;
    }
}
