/*
 * Serves as the entry screen: it records a launch request carried by the intent, prepares app
 * state on a fresh start, and takes the user through EULA and privacy acceptance before opening
 * QWHACentreActivity. When AppManager reports no activities, onCreate resets AppManager, prepares
 * the ClientIcons directory and ensures device data exists. Otherwise it only forwards a pending
 * launch to QWHAMessageActivity. Acceptance is a chain of callbacks: runStartupChecks loads
 * AgreementVersions, each step opens AcceptDialog when its stored version differs, and each accept
 * handler saves the new version and moves on, while a decline finishes the activity. onStart also
 * starts QWHAService when it is not running.
 */
package com.quavafen.hub;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;

import app.device.lookup.ResultListener;
import app.device.DeviceIdStore;
import app.storage.FileStore;
import app.icon.ByteUtils;
import com.quavafen.qwha.ui.dialogs.AcceptDialog;

public class QWHAIndexActivity extends BaseHubActivity implements ResultListener{

    private RelativeLayout startButton;

    /**
     * Persisted through FileStore under "AgreementVersions". Both fields start at 0, so on a first
     * run neither stored version matches and both dialogs are shown.
     */
    public static class AgreementVersions {
        public int privacyVersion;
        public int eulaVersion;
        public AgreementVersions () {
            privacyVersion = 0;
            eulaVersion = 0;
        }
    }

    public class CrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
            Log.e("Uncaught", "*--------------- <APP> just ran into an Unhandled Exception ---------------*");
            Log.e("Uncaught", "Unhandled Exception: " + e.getClass().getName());
            Log.e("Uncaught", "Cause : " + String.valueOf(e.getCause()));
            Log.e("Uncaught", "Msg : " + e.getMessage());

            // Restart the app in a fresh task, then kill the current process
            Intent intent = new Intent(QWHAIndexActivity.this, QWHAIndexActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_index;
    }

    @Override
    protected void setupContent() {
        startButton.setOnClickListener(this);
    }

    @Override
    protected void setupListeners() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // Device data is loaded before runStartupChecks so that ensureSetup can see whether it
        // already exists.
        DeviceIdStore.loadDeviceData(getApplicationContext());
        runStartupChecks();
    }

    @Override
    protected void bindViews() {
        startButton = findViewById(R.id.btnstart);
    }

    @Override
    protected boolean shouldFinishOnCreate() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnstart) {
            runStartupChecks();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        System.out.println("QWHAIndexActivity.onCreate " + AppManager.getActivityCount());
        // The intent is inspected before either branch, so a pending launch is already known when
        // the second branch forwards it.
        checkIntent();
        if (AppManager.getActivityCount() == 0) {
            AppManager.resetState();
            super.onCreate(bundle);
            String cacheDirPath = getFilesDir().getPath() + "/ClientIcons";
            File cacheDir = new File(cacheDirPath);
            // A plain file sitting at the ClientIcons path is removed so the directory can be
            // created in its place.
            if (cacheDir.exists() && !cacheDir.isDirectory()) {
                cacheDir.delete();
            }
            if (!cacheDir.exists() ) {
                cacheDir.mkdir();
            }
            AppManager.setCacheDir(cacheDirPath);
            ensureSetup();
        } else {
            super.onCreate(bundle);
            // When activities already exist, this screen does no setup and only hands a pending
            // launch to QWHAMessageActivity.
            if (QWHAMessageActivity.pendingLaunch != null) {
                startActivity(QWHAMessageActivity.class);
            }
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntent();
        if (QWHAMessageActivity.pendingLaunch != null) {
            startActivity(QWHAMessageActivity.class);
        }
    }

    private void runStartupChecks() {
        ensureSetup();
        AgreementVersions versions = loadAgreementVersions();
        showEulaIfNeeded(versions);
    }

    private boolean ensureSetup() {
        // Generates and saves new device data only when none is stored. The returned value
        // reflects the state before any generation.
        final boolean hasDeviceData = DeviceIdStore.hasDeviceData();
        if (!hasDeviceData) {
            initDeviceId();
        }
        return hasDeviceData;
    }

    private AgreementVersions loadAgreementVersions() {
        AgreementVersions versions = null;
        try {
            // A missing or unreadable file, or any read error, falls back to new defaults of 0.
            versions = (AgreementVersions) FileStore.readObject(this, "AgreementVersions", AgreementVersions.class);
        } catch (Exception ignored) { }
        if (versions == null) {
            versions = new AgreementVersions();
        }
        return versions;
    }

    private void showEulaIfNeeded(AgreementVersions versions) {
        // Any stored EULA version other than 1 opens the dialog, and onEulaResult handles the
        // result with the same versions object.
        if (1 != versions.eulaVersion) {
            AcceptDialog.show(
                this,
                R.string.TITLE_READ_TO_THE_END,
                "file:///android_asset/eula_android.html",
                result -> onEulaResult(versions, result));
        } else {
            showPrivacyIfNeeded(versions);
        }
    }

    private void checkIntent() {
        Intent intent = getIntent();
        int what = intent.getIntExtra("What", 0);
        System.out.println("QWHAIndexActivity.checkIntent what=" + what);
        // Only a What extra equal to 6 is acted on. Missing Hub, Start or Last extras become -1 in
        // the LaunchInfo.
        if (what == 6) {
            long hubId = intent.getLongExtra("Hub", -1);
            long start = intent.getLongExtra("Start", -1);
            long last = intent.getLongExtra("Last", -1);
            QWHAMessageActivity.pendingLaunch = new LaunchInfo(hubId, start, last);
        }
    }

    private void showPrivacyIfNeeded(AgreementVersions versions) {
        // This step runs only after the EULA check passes. A version other than 6 opens the
        // dialog; otherwise the central screen opens directly.
        if (6 != versions.privacyVersion) {
            AcceptDialog.show(
                this,
                R.string.TITLE_READ_TO_THE_END,
                "file:///android_asset/system_privacy_android.html",
                result -> onPrivacyResult(versions, result));
        } else {
            startActivity(QWHACentreActivity.class);
        }
    }

    private void initDeviceId() {
        final String deviceData = ByteUtils.createDeviceData();
        DeviceIdStore.saveDeviceData(getApplicationContext(), deviceData);
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares class names across all running services reported by ActivityManager.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isServiceRunning(QWHAService.class)) {
            Intent intent = new Intent(this, QWHAService.class);
            try {
                // A failure to start the service is ignored, so it cannot stop this activity from
                // starting.
                startService(intent);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResult(BaseHubActivity activity, boolean isAccepted) {
        // Any result closes this screen, whether it was accepted or not.
        finish();
    }

    private void onEulaResult(AgreementVersions versions, boolean isAccepted) {
        if (isAccepted) {
            // The new version is written before moving on, so an accepted EULA is not asked for
            // again on the next launch even if the privacy step is declined.
            versions.eulaVersion = 1;
            FileStore.writeObject(this, "AgreementVersions", versions);
            showPrivacyIfNeeded(versions);
        } else {
            this.finish();
        }
    }

    private void onPrivacyResult(AgreementVersions versions, boolean isAccepted) {
        if (isAccepted) {
            versions.privacyVersion = 6;
            FileStore.writeObject(this, "AgreementVersions", versions);
            startActivity(QWHACentreActivity.class);
        } else {
            this.finish();
        }
    }

}
