/*
 * Starts the app. It picks the backend environment from the launch extras or the stored default,
 * and starts Sentry error reporting tagged with that environment. It then runs a chain of device
 * root checks and either shows a blocking bottom sheet that closes the app or adds the launch
 * fragment. onCreate also stores notification deep-link fields in CartUtils and seeds default
 * client credentials in preferences. The splash images stay visible until onDataLoaded hides them
 * and swaps in the home fragment, which happens only when splashTask is non-null. setEnvironment
 * writes base URLs and the app key into shared static fields, so network code must read them after
 * it runs.
 */
package app.dpa.android.ui.activities

import android.content.pm.PackageManager
import android.graphics.Color as AndroidColor
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import app.dpa.android.R
import app.dpa.android.base.BaseActivity
import app.dpa.android.network.models.notifications.NotificationHandler
import app.misc.AlertBottomSheet
import app.misc.AppAssets
import app.misc.AppFonts
import app.misc.BottomSheetContent
import app.misc.CartUtils
import app.misc.LanguageTranslator
import app.misc.Logger
import app.misc.MultiPlatformHandler
import app.misc.ProgressConfigs
import app.misc.SplashTask
import app.misc.StringUtils
import app.misc.ThemeMode
import app.network.AppConstants
import app.network.PrefsHelper
import app.productdetail.HomeFragment
import app.productdetail.LaunchFragment
import io.sentry.android.core.AndroidLogger
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import java.io.File
import kotlinx.coroutines.delay

class MainActivity : BaseActivity() {
  /**
   * Recomputed on every read, so the preview mode switched on below, from launch extras, turns the
   * root checks off for the rest of onCreate.
   */
  val rootCheckEnabled: Boolean
    get() = !AppConstants.isPreviewMode
  /**
   * onDataLoaded does nothing while this is null.
   */
  var splashTask: SplashTask? = null
  /**
   * Assigned in onCreate after setContentView, and applyImmersiveUi attaches the insets listener
   * to it, so applyImmersiveUi must not run before that assignment.
   */
  lateinit var clParent: ConstraintLayout
  lateinit var mImagesGroup: Group
  lateinit var splashView: ComposeView
  /**
   * Starts hidden; hideSplashImages shows it only when multi-app mode is enabled.
   */
  lateinit var allAps: ImageView
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Preview path: launch extras that carry AmsClientID switch the app to preview mode. If that
    // key is present but the ID or secret is null or empty, nothing is saved and setEnvironment is
    // not called at all.
    try {
      if (intent != null) {
        if (intent.getExtras() != null) {
          val extras = intent.getExtras()!!
          if (extras.containsKey("AmsClientID")) {
            val amsClientID = intent.getStringExtra("AmsClientID")
            val amsClientSecret = intent.getStringExtra("AmsClientSecret")
            // A missing AMSEnvironment extra falls back to the environment already set.
            val amsEnvironment = intent.getStringExtra("AMSEnvironment") ?: AppConstants.environment
            if (!amsClientID.isNullOrEmpty() && !amsClientSecret.isNullOrEmpty()) {
              CartUtils.saveCredentials(this, amsClientID, amsClientSecret, "")
              AppConstants.environment = amsEnvironment
              // Preview mode disables the root checks through rootCheckEnabled and makes
              // showHomeFragment a no-op.
              AppConstants.isPreviewMode = true
              setEnvironment(amsEnvironment)
            }
          } else {
            setEnvironment(AppConstants.environment)
          }
        } else {
          setEnvironment(AppConstants.environment)
        }
      }
    } catch (e: Exception) {
    }
    // Maps the app's environment name to the one reported to Sentry: only "live" is renamed, to
    // "production"; "stage" stays "stage", and any unknown value passes through unchanged.
    var environment = AppConstants.environment
    when (environment) {
      "live" -> environment = "production"
      "test" -> environment = "test"
      "dev" -> environment = "dev"
      "stage" -> environment = "stage"
    }
    // Runs after the environment is settled so every reported event carries the right environment
    // tag.
    SentryAndroid.init(this, AndroidLogger()) { options -> options.environment = environment }
    Sentry.configureScope {}
    Sentry.configureScope {}
    // On API 31 and above the starting theme and splash screen are installed before
    // setContentView, as the splash-screen library requires.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      setTheme(R.style.Theme_App_Starting)
      installSplashScreen()
    }
    setContentView(R.layout.activity_main)
    // The non-null assertions throw at startup if the layout lacks any of these ids.
    mImagesGroup = findViewById<Group>(R.id.images_group)!!
    clParent = findViewById<ConstraintLayout>(R.id.cl_parent)!!
    splashView = findViewById<ComposeView>(R.id.cv_splash)!!
    val progressBar = findViewById<RelativeLayout>(R.id.progress_bar)
    applyImmersiveUi()
    // Labelled so the rooted branch can return@launch: that skips only adding the launch fragment,
    // while the notification and credential steps after this block still run.
    run launch@{
      if (rootCheckEnabled) {
        val rootPaths =
            arrayOf<String?>(
                "/system/bin/su",
                "/system/xbin/su",
                "/system/app/Superuser.apk",
                "/data/local/bin/su",
                "/data/local/xbin/su",
            )
        // The checks run in a fixed order, and each later check runs only when every earlier one
        // found nothing, so the first hit decides and the rest are skipped.
        var isRooted = rootPaths.any { File(it).exists() }
        if (isRooted) {
          // Rooted
        } else {
          val rooterPackages = arrayOf("eu.chainfire.supersu", "com.topjohnwu.magisk")
          isRooted =
              rooterPackages.any {
                run {
                  try {
                    Logger.log("Base Library", "-----------trying to find package name: $it --------------------")
                    // Throws NameNotFoundException when the package is not installed; return@any
                    // ends the search at the first installed package.
                    packageManager.getApplicationInfo(it, 0)
                    return@any true
                  } catch (_: PackageManager.NameNotFoundException) {
                    Logger.log("Base Library", "-----------unable to find package name: $it --------------------")
                  }
                  false
                }
              }
          if (isRooted) {
            // Rooted
          } else {
            val superuserPermissions =
                arrayOf(
                    "android.permission.ACCESS_SUPERUSER",
                    "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
                )
            // A granted superuser-style permission counts as rooted.
            if (
                superuserPermissions.any {
                  ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
                }
            ) {
              isRooted = true
            } else {
              val canSudo =
                  try {
                    // Any exception while launching su counts as no su. A successful launch counts
                    // as rooted whatever the exit code, because the waitFor result is ignored.
                    // Closing stdin gives the shell end of input so waitFor can return.
                    Runtime.getRuntime().exec("su").apply { outputStream.close() }.waitFor()
                    true
                  } catch (e: Exception) {
                    false
                  }
              if (canSudo) {
                isRooted = true
              } else {
                val superuserPaths =
                    arrayOf<String?>(
                        "/system/app/Superuser.apk",
                        "/data/data/com.superuser",
                        "/data/local/bin/su",
                    )
                val hasSuperuserPaths = superuserPaths.any { File(it).exists() }
                if (hasSuperuserPaths) {
                  isRooted = true
                } else {
                  val magiskPaths =
                      arrayOf<String?>(
                          "/system/xbin/magisk",
                          "/data/adb/magisk",
                          "/sbin/.magisk/",
                          "/data/adb/modules/",
                      )
                  var hasMagiskInstalled = magiskPaths.any { File(it).exists() }
                  if (hasMagiskInstalled) {
                    // Magisk detected
                    isRooted = true
                  } else {
                    // Any non-empty value of the property counts as installed.
                    hasMagiskInstalled = StringUtils.getSystemProperty("ro.magisk.version").isNotEmpty()
                    if (hasMagiskInstalled) {
                      isRooted = true
                    } else {
                      val xposedPaths =
                          arrayOf<String?>(
                              "/data/data/de.robv.android.xposed.installer/",
                              "/system/framework/XposedBridge.jar",
                              "/system/xposed/",
                          )
                      var hasXposed = xposedPaths.any { File(it).exists() }
                      if (hasXposed) {
                        // Xposed detected
                        isRooted = true
                      } else {
                        hasXposed = StringUtils.getSystemProperty("ro.xposed.version.sdk").isNotEmpty()
                        if (hasXposed) {
                          // Xposed detected
                          isRooted = true
                        } else {
                          // Last check uses build properties. For example, tags "release-keys",
                          // debuggable "1" and secure "1" count as rooted because of debuggable
                          // alone. The "test-keys" match is case-sensitive.
                          val buildTags = StringUtils.getSystemProperty("ro.build.tags")
                          val debuggable = StringUtils.getSystemProperty("ro.debuggable")
                          val secure = StringUtils.getSystemProperty("ro.secure")
                          if (
                              buildTags.contains("test-keys", ignoreCase = false) ||
                                  debuggable == "1" ||
                                  secure == "0"
                          ) {
                            isRooted = true
                            // Rooted
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
        if (isRooted) {
          // Rooted
          var rootDetectionMessage = getString(R.string.rooted_device_found)
          LanguageTranslator.translate(getString(R.string.rooted_device_found)) {
            rootDetectionMessage = it
          }
          var buttonText = getString(R.string.closeapp)
          LanguageTranslator.translate(getString(R.string.closeapp)) { buttonText = it }
          var rootDetectionPopupTitle = getString(R.string.rooted_device_popup_title)
          LanguageTranslator.translate(getString(R.string.rooted_device_popup_title)) {
            rootDetectionPopupTitle = it
          }
          val rootedDeviceDialog = AlertBottomSheet()
          val bundle = Bundle()
          // The "root" argument tells AlertBottomSheet which kind of sheet this is.
          bundle.putString("bottom_sheet", "root")
          rootedDeviceDialog.arguments = bundle
          val content = BottomSheetContent()
          content.title = rootDetectionPopupTitle
          content.description = rootDetectionMessage
          content.buttonText = buttonText
          // With canGoBack false the sheet's only way out is its button, whose listener closes
          // every activity in the task.
          content.canGoBack = false
          rootedDeviceDialog.content = content
          rootedDeviceDialog.show(supportFragmentManager, rootedDeviceDialog.tag)
          rootedDeviceDialog.listener = { finishAffinity() }
          return@launch
        }
      }
      // Added rather than replaced into the container; showHomeFragment later replaces it.
      val launchFragment = LaunchFragment()
      val transaction = supportFragmentManager.beginTransaction()
      transaction.add(R.id.container, launchFragment)
      transaction.commit()
    }
    ProgressConfigs.isMainLaunched = true
    val extras = intent.getExtras()
    if (extras != null) {
      // Missing keys leave null fields. The handler is published only when at least one of the
      // seven keys is present. With extras but none of those keys, openFromNotification keeps
      // whatever value it already had.
      val handler = NotificationHandler()
      handler.setItem_title(extras.getString("item_title"))
      handler.setItem_id(extras.getString("item_id"))
      handler.setSlug(extras.getString("slug"))
      handler.setItem_type(extras.getString("item_type"))
      handler.setWeb_view_url(extras.getString("web_view_url"))
      handler.setPost_type(extras.getString("post_type"))
      handler.setRest_base(extras.getString("rest_base"))
      if (
          extras.containsKey("item_title") ||
              extras.containsKey("item_id") ||
              extras.containsKey("slug") ||
              extras.containsKey("item_type") ||
              extras.containsKey("web_view_url") ||
              extras.containsKey("post_type") ||
              extras.containsKey("rest_base")
      ) {
        CartUtils.openFromNotification = true
        CartUtils.notificationHandler = handler
      }
    } else if (CartUtils.isFromMultiSite) {
      Logger.log("IsFromMultiSite", "do not do anything------------>")
    } else {
      CartUtils.openFromNotification = false
    }

    allAps = findViewById<ImageView>(R.id.img_all_apps)!!
    allAps.setVisibility(View.GONE)
    // Pops one back-stack entry; with an empty back stack the click does nothing.
    allAps.setOnClickListener {
      if (supportFragmentManager.backStackEntryCount > 0) {
        supportFragmentManager.popBackStack()
      }
    }
    // Defaults are written only when both values are unset, meaning empty or "0". For example, id
    // "0" with secret "abc" leaves both preferences unchanged.
    val clientId = PrefsHelper.getPreference(this, "def_client_id")
    val clientSecret = PrefsHelper.getPreference(this, "def_client_secret")
    if ((clientId == "" || clientId == "0") && (clientSecret == "" || clientSecret == "0")) {
      PrefsHelper.savePreference(this, "def_client_id", AppConstants.defaultClientId)
      PrefsHelper.savePreference(this, "def_client_secret", AppConstants.defaultClientSecret)
    }
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume as well as in onCreate.
    applyImmersiveUi()
  }

  override fun showHomeFragment() {
    // Skipped after onSaveInstanceState, where commit would throw IllegalStateException, and in
    // preview mode, where the launch fragment stays.
    if (!supportFragmentManager.isStateSaved && !AppConstants.isPreviewMode) {
      val homeFragment = HomeFragment()
      val transaction = supportFragmentManager.beginTransaction()
      // Replacing removes the launch fragment from the container.
      transaction.replace(R.id.container, homeFragment)
      transaction.setReorderingAllowed(true)
      transaction.commit()
    }
  }

  override fun onDataLoaded() {
    splashTask?.let {
      // Posted to the UI thread so callers may report completion from a background thread. The
      // splash images are hidden before the home fragment is shown.
      runOnUiThread {
        hideSplashImages()
        showHomeFragment()
      }
    }
  }

  /** Set by home when it has a side menu; screens then show the menu button instead of none. */
  var isDrawerEnabled = false

  /**
   * Returns the same flag as isMenuEnabled.
   */
  fun hasNavigationMenu() = isDrawerEnabled

  fun isMenuEnabled() = isDrawerEnabled

  fun refreshCartCount() {
    // Forwards to every attached HomeFragment in this activity's manager; with none attached it
    // does nothing.
    supportFragmentManager.fragments.filterIsInstance<HomeFragment>().forEach { it.refreshCartCount() }
  }

  fun refreshBottomNavigation() {
    supportFragmentManager.fragments.filterIsInstance<HomeFragment>().forEach { it.refreshBottomNavigation() }
  }

  /** Back from a screen: the one under it shows again; with none under it the app closes. */
  fun handleBack(fragment: Fragment) {
    // Uses the fragment's own parent manager, so a nested fragment pops its parent's stack rather
    // than the activity's.
    if (fragment.parentFragmentManager.backStackEntryCount > 0) fragment.parentFragmentManager.popBackStack()
    else finish()
  }

  fun hideSplashImages() {
    // Hides every view in the splash images group at once.
    mImagesGroup.setVisibility(View.GONE)
    if (CartUtils.isMultiAppEnabled(this)) {
      allAps.setVisibility(View.VISIBLE)
    } else {
      allAps.setVisibility(View.GONE)
    }
  }

  fun applyImmersiveUi() {
    // OR-ing keeps flags already set. Together with the transparent status bar and decor not
    // fitting system windows, content draws under the system bars with dark status-bar icons.
    window.decorView.systemUiVisibility =
        window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    window.setStatusBarColor(0)
    WindowCompat.setDecorFitsSystemWindows(window, false)
    val rect = Rect()
    window.decorView.getWindowVisibleDisplayFrame(rect)
    // Insets for the root layout are handled by a MultiPlatformHandler instance.
    ViewCompat.setOnApplyWindowInsetsListener(clParent, MultiPlatformHandler())
  }

  companion object {
    val defaultValue = 0

    /**
     * Each known name sets the same six fields. Any other string leaves all of them as they were,
     * so earlier values stay in effect.
     */
    fun setEnvironment(environment: String) {
      when (environment) {
        "dev" -> {
          PrefsHelper.wordpressV2BaseUrl = "https://dev.v2.wordpress.api.builder.example"
          PrefsHelper.wordpressBaseUrl = "https://dev.wordpress.api.builder.example"
          PrefsHelper.wordpressV2ApiUrl = "https://dev.v2.wordpress.api.builder.example/api"
          PrefsHelper.adminApiUrl = "https://dev.admin.builder.example/api/"
          AppConstants.appBaseUrl = "https://dev.app.builder.example/"
          AppConstants.appKey = "APP_KEY_PLACEHOLDER"
        }
        "test" -> {
          PrefsHelper.wordpressV2BaseUrl = "https://test.v2.wordpress.api.builder.example"
          PrefsHelper.wordpressBaseUrl = "https://test.wordpress.api.builder.example"
          PrefsHelper.wordpressV2ApiUrl = "https://test.v2.wordpress.api.builder.example/api"
          PrefsHelper.adminApiUrl = "https://test.admin.builder.example/api/"
          AppConstants.appBaseUrl = "https://test.app.builder.example/"
          AppConstants.appKey = "APP_KEY_PLACEHOLDER"
        }
        "live" -> {
          PrefsHelper.wordpressV2BaseUrl = "https://v2.wordpress.api.builder.example"
          PrefsHelper.wordpressBaseUrl = "https://wordpress.api.builder.example"
          PrefsHelper.wordpressV2ApiUrl = "https://v2.wordpress.api.builder.example/api"
          PrefsHelper.adminApiUrl = "https://admin.builder.example/api/"
          AppConstants.appBaseUrl = "https://app.builder.example/"
          AppConstants.appKey = "LIVE_APP_KEY_PLACEHOLDER"
        }
        "stage" -> {
          PrefsHelper.wordpressV2BaseUrl = "https://stage.v2.wordpress.api.builder.example"
          PrefsHelper.wordpressBaseUrl = "https://stage.wordpress.api.builder.example"
          PrefsHelper.wordpressV2ApiUrl = "https://stage.v2.wordpress.api.builder.example/api"
          PrefsHelper.adminApiUrl = "https://stage.admin.builder.example/api/"
          AppConstants.appBaseUrl = "https://stage.app.builder.example/"
          AppConstants.appKey = "APP_KEY_PLACEHOLDER"
        }
      }
    }

    /**
     * Shows a progress circle that fills over a fixed time, or the splash image while isLoading,
     * with a caption footer. The progress is time-driven and does not follow any real download.
     */
    @Composable
    fun MlKitLanguageContent(
        mainActivity: MainActivity,
        isLoading: Boolean = false,
    ) {
      val steps = 100
      var progress by remember { mutableStateOf(0f) }
      // With 100 steps this is 45000 / 100 = 450 ms per step, about 45 seconds in total.
      val stepDelay = 45000L / steps
      var isFinished by remember { mutableStateOf(false) }
      val captionStyle =
          TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Normal, fontFamily = AppFonts.fontFamily)
      // The cap keeps the circle short of full. For example, step 50 gives 0.9 * 50 / 100 = 0.45,
      // and the last step gives 0.9.
      val maxProgress = 0.9f
      // Advances the progress step by step up to maxProgress over the whole download time
      LaunchedEffect(Unit) {
        for (step in 1..steps) {
          delay(stepDelay)
          progress = maxProgress * step / steps
        }
        isFinished = true
      }
      // Each 100 ms linear tween ends well within the 450 ms step, so the circle moves in short
      // glides between pauses.
      val animatedProgress by
          animateFloatAsState(
              targetValue = progress,
              animationSpec = tween(durationMillis = 100, easing = LinearEasing),
          )
      val trackColor: String
      val backgroundColor: String
      val circleColor: String
      val accentColor: String
      val captionColor: String
      // Every colour comes from the theme mode read at composition; any mode other than DARK gets
      // the light palette.
      if (ProgressConfigs.themeMode == ThemeMode.DARK) {
        trackColor = "#808080"
        backgroundColor = "#1E1E1E"
        circleColor = "#000000"
        captionColor = "#808080"
        accentColor = "#CFCFCF"
      } else {
        backgroundColor = "#FFFFFF"
        circleColor = "#F9F9F9"
        trackColor = "#DEDEDE"
        accentColor = "#6F6F6F"
        captionColor = "#B0B0B0"
      }
      Box(
          modifier =
              Modifier.fillMaxSize()
                  .background(Color(AndroidColor.parseColor(backgroundColor)))
                  .padding(vertical = 40.dp)
      ) {
        // While loading, the splash image replaces the circle, but the progress effect above keeps
        // advancing underneath.
        if (isLoading) {
          Image(
              painter = painterResource(AppAssets.splashImage()),
              contentDescription = "",
              modifier = Modifier.size(160.dp).align(Alignment.Center),
          )
        } else {
          Box(
              modifier =
                  Modifier.size(160.dp)
                      .clip(CircleShape)
                      .background(Color(AndroidColor.parseColor(circleColor)))
                      .align(Alignment.Center)
          ) {
            CircularProgressIndicator(
                progress = { animatedProgress },
                modifier = Modifier.size(80.dp).align(Alignment.Center),
                color = Color(AndroidColor.parseColor(accentColor)),
                trackColor = Color(AndroidColor.parseColor(trackColor)),
            )
            Image(
                painter = painterResource(R.drawable.ic_language_download),
                contentDescription = "",
                modifier = Modifier.size(30.dp).align(Alignment.Center),
                colorFilter = ColorFilter.tint(Color(AndroidColor.parseColor(accentColor))),
            )
          }
        }
        // Footer pinned to the bottom centre, shown in both the loading and progress states.
        Column(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 23.dp)) {
          Image(
              painter = painterResource(R.drawable.ic_ml_kit),
              contentDescription = "",
              modifier = Modifier.size(30.dp).align(Alignment.CenterHorizontally),
          )
          Text(
              text = "Powered by Google Machine Learning",
              modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 5.dp),
              color = Color(AndroidColor.parseColor(captionColor)),
              style = captionStyle,
          )
        }
      }
    }
  }
}
