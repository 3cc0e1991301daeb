/*
 * Wraps either a raw ScanItem or an engine ScanResult as one result row; each constructor sets
 * exactly one of the two. Construction reads file size and hash and, for APKs, the package,
 * installed, system and trusted flags, then sets the initial selection. The instance methods give
 * the display name, icon and risk label. The static accessors let ResultLists, PackageQueueWorker
 * and SelectedFirstComparator read or set private state such as selected and handled.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.qihoo.mkiller.ui.index.MainResultFragment;
import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.QvmInfo;
import com.qihoo.security.services.ScanResult;
import com.v1067.antivirustool.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class ScanResultItem {
  final MainResultFragment fragment;

  public static final int TYPE_FILE = 0;
  public static final int TYPE_APK = 1;

  private final Context context;
  private WeakReference iconRef;
  private String label;
  private ScanResult scanResult;
  private ScanItem rawItem;
  private FileInfo fileInfo;
  private ApkInfo apkInfo;
  private QvmInfo qvmInfo;

  /**
   * Package-private and read directly by PackageQueueWorker when matching installed items.
   */
  boolean installed;

  private boolean updatedSystem;
  private boolean systemApp = false;
  private int scanState;
  private boolean ignored;
  /**
   * Starts true; raw items keep it, while the ScanResult constructor recomputes it.
   */
  private boolean selected = true;

  private int fileType;
  public String filePath;
  private String packageName;
  private boolean handled = false;
  private boolean trusted = false;

  private long fileSize = 0;
  private String fileHash = "";

  private boolean pending = false;
  /**
   * Stays -1 for raw items; only the ScanResult constructor copies the engine's level.
   */
  private int exLevel = -1;
  public ScanResultItem(MainResultFragment fragment, Context context, ScanItem scanItem) {
    this.fragment = fragment;

    this.context = context;
    rawItem = scanItem;
    // Raw items get file type 2, neither TYPE_FILE nor TYPE_APK, so getIcon returns the default
    // icon and getDisplayName uses the file name.
    fileType = 2;
    filePath = rawItem.path;
    scanState = 0;

    this.ignored = false;
    this.installed = true;
    this.systemApp = false;
    // File.length returns 0 for a path that does not exist, so a missing file gets size 0.
    fileSize = new File(filePath).length();
    fileHash = FileHashUtils.getHash(filePath);

  }

  public ScanResultItem(MainResultFragment fragment, Context context, ScanResult result) {
    this.fragment = fragment;

    this.context = context;
    scanResult = result;
    fileInfo = scanResult.fileInfo;
    fileType = fileInfo.fileType;
    filePath = fileInfo.filePath;
    fileSize = new File(filePath).length();
    exLevel = fileInfo.exLevel;
    fileHash = FileHashUtils.getHash(filePath);
    // The APK branch dereferences apkInfo, so an APK-type FileInfo needs non-null apkInfo.
    if (fileType == TYPE_APK) {
      apkInfo = fileInfo.apkInfo;
      packageName = apkInfo.packageName;
      installed = apkInfo.isInstalled;
      updatedSystem = apkInfo.isUpdatedSystem();
      systemApp = PackageHelper.isSystemApp(this.context, packageName);
      trusted = TrustedApps.isTrusted(packageName);
    } else {
      qvmInfo = fileInfo.qvmInfo;
      // Without qvmInfo a non-APK result keeps installed false, the field's default.
      if (qvmInfo != null) {
        scanState = 0;
        ignored = false;
        installed = true;
      }
    }
    // scanState is 0 on every path of this constructor, so in practice an item is selected unless
    // its risk type is 1.
    if (getRiskType() == 1) {
      selected = false;
    } else if (scanState == 0) {
      selected = true;
    } else {
      selected = false;
    }
  }

  public boolean isHandled() {
    return this.handled;
  }

  public boolean isInstalled() {
    return installed;
  }

  public boolean isIgnored() {
    return ignored;
  }

  public boolean canFix() {
    return true;
  }

  public String getRiskLabel() {
    if (scanResult != null) {
      // Checked in order: riskClass 800 or level 70-79 gives virus; 300, 400, 600, 700 or level
      // 60-69 gives danger; 100, 101, 200, 500 or level 50-59 gives caution. So riskClass 800 with
      // level 55 is labelled virus.
      if (scanResult.riskClass == 800 || (scanResult.fileInfo.level >= 70 && scanResult.fileInfo.level <= 79)) {
        return MainResultFragment.getHostContext(fragment).getResources().getString(R.string.av_virus);
      } else if (scanResult.riskClass == 400 || scanResult.riskClass == 700
          || (scanResult.fileInfo.level >= 60 && scanResult.fileInfo.level <= 69)
          || scanResult.riskClass == 300 || scanResult.riskClass == 600) {
        return MainResultFragment.getHostContext(fragment).getResources().getString(R.string.av_danger);
      } else if (scanResult.riskClass == 500
          || scanResult.riskClass == 200
          || scanResult.riskClass == 100
          || (scanResult.fileInfo.level >= 50 && scanResult.fileInfo.level <= 59)
          || scanResult.riskClass == 101) {
        return MainResultFragment.getHostContext(fragment).getResources().getString(R.string.av_caution);
      }
    }

    // Raw items are always labelled virus. A scan result that matched no rule above falls through
    // to caution.
    if (rawItem != null) {
      return MainResultFragment.getHostContext(fragment).getResources().getString(R.string.av_virus);
    }
    return MainResultFragment.getHostContext(fragment).getResources().getString(R.string.av_caution);
  }

  public Drawable getIcon() {
    Drawable icon = null;

    if (fileType == TYPE_APK) {
      // The icon is cached only through a weak reference, so it may be collected and reloaded
      // later. Handled items show the default icon and are not cached.
      WeakReference<Drawable> ref = iconRef;
      if (ref != null) {
        icon = ref.get();
      }
      if (icon == null) {
        if (this.isHandled()) {
          icon = context.getResources().getDrawable(R.drawable.av_icon_other_app_default);
        } else {
          if (isInstalled()) {
            icon = IconCache.getInstance().getIcon(packageName);
          } else {
            // An APK that is not installed has its icon loaded from the archive through its
            // ApkInfo.
            icon = scanResult.fileInfo.apkInfo.loadIcon(MainResultFragment.getHostContext(fragment).getApplicationContext());
          }
          if (icon != null) {
            iconRef = new WeakReference<Drawable>(icon);
          } else {
            icon = context.getResources().getDrawable(R.drawable.av_icon_other_app_default);
          }
        }
      }
    } else {
      icon = context.getResources().getDrawable(R.drawable.av_icon_other_app_default);
    }
    return icon;
  }

  public String getDisplayName() {
    if (fileType == TYPE_APK) {
      // The label is computed once and cached. An empty label falls back to the package name when
      // installed, otherwise to the file path.
      if (label != null) {
        return label;
      } else {
        label = ResultActions.toLabel(apkInfo.loadLabel(context));
        if(TextUtils.isEmpty(label)) {
          if (installed) {
            label = packageName;
          } else {
            label = filePath;
          }
        }

        return label;
      }
    } else {
      // Non-APK rows show the part after the last slash, so "/sdcard/a/b.so" gives "b.so". A path
      // with no slash is returned whole.
      int index = filePath.lastIndexOf("/");
      if (index >= 0) {
        return filePath.substring(index + 1);
      }
      return filePath;
    }
  }

  public void checkEmptyFile() {
    if (scanResult != null) {
      File file = new File(scanResult.fileInfo.filePath);
      if (file.exists() && file.length() == 0) {
      }
    } else if (rawItem != null) {
    }
  }

  @Override
  public String toString() {
    if (scanResult != null) {

    } else if (rawItem != null) {

    }
    return "";
  }

    public static boolean setSelected(ScanResultItem item, boolean value) {
        return item.selected = value;
    }

    public static boolean getSelected(ScanResultItem item) {
        return item.selected;
    }

    public static boolean setHandled(ScanResultItem item, boolean value) {
        return item.handled = value;
    }

    public static boolean getIgnored(ScanResultItem item) {
        return item.ignored;
    }

    public static int getScanState(ScanResultItem item) {
        return item.scanState;
    }

    public static ScanResult getScanResult(ScanResultItem item) {
        return item.scanResult;
    }

    public static FileInfo getFileInfo(ScanResultItem item) {
        return item.fileInfo;
    }

    public static ScanItem getRawItem(ScanResultItem item) {
        return item.rawItem;
    }

    public static boolean getSystemApp(ScanResultItem item) {
        return item.systemApp;
    }

    public static String getLabel(ScanResultItem item) {
        return item.label;
    }

    public static String getPackageName(ScanResultItem item) {
        return item.packageName;
    }

    // 1 for scan results in risk classes 100, 101, 200 and 500, else 0
    public int getRiskType() {
        return (scanResult != null && (scanResult.riskClass == 100 || scanResult.riskClass == 101 ||
          scanResult.riskClass == 200 || scanResult.riskClass == 500 ||  (!canFix()) ||
            scanResult.riskClass == 100 || !canFix())) ? 1 : 0;
    }

    public static int getExLevel(ScanResultItem item) {
        return item.exLevel;
    }

    public static boolean getTrusted(ScanResultItem item) {
        return item.trusted;
    }

    public static String getFileHash(ScanResultItem item) {
        return item.fileHash;
    }

}
