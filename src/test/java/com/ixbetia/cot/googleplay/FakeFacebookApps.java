package com.ixbetia.cot.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import com.facebook.internal.NativeProtocol;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Plays the device's part: a stand-in Facebook (com.facebook.katana) or Messenger (com.facebook.orca)
 * app in Robolectric's package manager, as NativeProtocol looks for it:
 *  - activity answering action com.facebook.platform.PLATFORM_ACTIVITY (+ category DEFAULT) in the package
 *  - ContentProvider "<pkg>.provider.PlatformProvider" answering content://<pkg>.provider.PlatformProvider/versions
 *    with a "version" column (NativeProtocol needs an EXACT match of each feature's min version, so list them all)
 *  - FacebookSignatureValidator: Build.BRAND startsWith "generic" && app FLAG_DEBUGGABLE
 */
public final class FakeFacebookApps {
  public static final String KATANA = "com.facebook.katana";
  public static final String ORCA = "com.facebook.orca";
  public static final String PLATFORM_ACTIVITY = "com.facebook.platform.PLATFORM_ACTIVITY";
  static final int[] VERSIONS = {20121101, 20130502, 20130618, 20131107, 20140204, 20140324, 20140701,
      20141001, 20141028, 20141107, 20141218, 20160327, 20170213, 20170411, 20170417, 20171115};

  private FakeFacebookApps() {}

  /** Answers the protocol-versions query. Registered per authority by setupContentProvider. */
  public static class PlatformProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
      MatrixCursor c = new MatrixCursor(new String[] {"version"});
      for (int v : VERSIONS) c.addRow(new Object[] {v});
      return c;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  /** Lets FacebookSignatureValidator accept the unsigned stand-ins (ShadowBuild is reset after each test). */
  public static void acceptUnsignedApps() {
    ShadowBuild.setBrand("generic");
    RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
  }

  public static ComponentName install(String pkg) {
    acceptUnsignedApps();
    Application app = RuntimeEnvironment.getApplication();
    ShadowPackageManager spm = shadowOf(app.getPackageManager());
    String authority = pkg + ".provider.PlatformProvider";

    PackageInfo pi = new PackageInfo();
    pi.packageName = pkg;
    pi.applicationInfo = new ApplicationInfo();
    pi.applicationInfo.packageName = pkg;
    ProviderInfo prov = new ProviderInfo();
    prov.authority = authority;
    prov.packageName = pkg;
    prov.name = PlatformProvider.class.getName();
    prov.applicationInfo = pi.applicationInfo;
    pi.providers = new ProviderInfo[] {prov};
    spm.installPackage(pi);                                  // pm.resolveContentProvider(authority) finds it

    ComponentName activity = new ComponentName(pkg, pkg + ".ProxyActivity");
    spm.addActivityIfNotPresent(activity);
    IntentFilter f = new IntentFilter(PLATFORM_ACTIVITY);
    f.addCategory(Intent.CATEGORY_DEFAULT);
    spm.addIntentFilterForActivity(activity, f);             // pm.resolveActivity(platform intent) finds it

    Robolectric.setupContentProvider(PlatformProvider.class, authority); // ContentResolver.query answers
    resetProtocolVersionCache();
    return activity;
  }

  /**
   * NativeProtocol caches each app's available versions in static NativeAppInfo objects, and Robolectric
   * keeps static state between tests of the same sandbox: clear it whenever the set of installed apps changes.
   */
  @SuppressWarnings("unchecked")
  public static void resetProtocolVersionCache() {
    try {
      Field mapF = NativeProtocol.class.getDeclaredField("actionToAppInfoMap");
      mapF.setAccessible(true);
      Field listF = NativeProtocol.class.getDeclaredField("effectCameraAppInfoList");
      listF.setAccessible(true);
      Field fbF = NativeProtocol.class.getDeclaredField("facebookAppInfoList");
      fbF.setAccessible(true);
      java.util.List<Object> all = new java.util.ArrayList<>();
      for (List<?> l : ((Map<String, List<?>>) mapF.get(null)).values()) all.addAll(l);
      all.addAll((Collection<?>) listF.get(null));
      all.addAll((Collection<?>) fbF.get(null));
      for (Object info : all) {
        Field v = Class.forName("com.facebook.internal.NativeProtocol$NativeAppInfo").getDeclaredField("availableVersions");
        v.setAccessible(true);
        v.set(info, null);
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
