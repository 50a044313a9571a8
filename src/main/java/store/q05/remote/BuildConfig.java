package store.q05.remote;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "store.q05.remote";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 47;

  public static final String VERSION_NAME = "0.6.5";

  public static final String API_BASE_URL = "https://remote.example/api/rc/v1/";

  public static final String API_HOST = "remote.example";

  public static final String RELEASE_BASE_URL = "https://remote.example/";
}
