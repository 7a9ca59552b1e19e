package daltara.max.appollution;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "app.daltara.Haifa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Haifa";
  public static final int VERSION_CODE = 299;
  public static final String VERSION_NAME = "2.9.9";
  public static final boolean isChartPollutantWithBackground = false;
  public static final boolean isUsingAreas = false;
  public static final int ApiVersion = 3;
}
