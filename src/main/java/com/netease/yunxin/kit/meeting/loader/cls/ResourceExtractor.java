/*
 * Copies a set of named assets out of the app package into a data directory on a background
 * thread, and skips the copy when a marker file for the current SDK version code is already there.
 * Callers add resource names, call start() to run an ExtractTask on the shared thread pool, then
 * call waitForCompletion() to block until it ends. The task asks checkTimestamp whether work is
 * needed, clears old copies and markers through deleteFiles, copies each asset in extractAPK, and
 * writes the marker last so an interrupted run is redone on the next launch.
 */
package com.netease.yunxin.kit.meeting.loader.cls;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.netease.yunxin.kit.meeting.BuildConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * This class extracts resources from the app's assets into the data directory.
 */
class ResourceExtractor {
    private static final String TAG = "MeetingResExtractor";
    private final PackageManager mPackageManager;
    private final AssetManager mAssetManager;
    private final String mPackageName;
    /**
     * Most recent task launched by start(); it stays null until then, which makes
     * waitForCompletion() return at once.
     */
    private ExtractTask mExtractTask;
    /**
     * Marker names are this prefix followed by the SDK version code, e.g. a version code of 5
     * gives "res_timestamp-5".
     */
    private static final String TIMESTAMP_PREFIX = "res_timestamp-";
    /**
     * ResourceItem keeps identity equality, so adding the same name twice stores two entries, and
     * the second is skipped at copy time because its file already exists. The running task reads
     * this same set rather than a copy, so additions belong before start().
     */
    private final HashSet<ResourceItem> mResources;
    private final String mDataDirPath;

    ResourceExtractor(String dataDirPath, String packageName, PackageManager packageManager, AssetManager assetManager) {

        mDataDirPath = dataDirPath;
        mPackageName = packageName;
        mPackageManager = packageManager;
        mAssetManager = assetManager;
        mResources = new HashSet<>();
    }

    ResourceExtractor addResource(String name, boolean readOnly) {
        mResources.add(new ResourceItem(name, readOnly));
        return this;
    }

    ResourceExtractor addResource(String name) {
        mResources.add(new ResourceItem(name, false));
        return this;
    }

    ResourceExtractor addResources(Collection<String> names) {
        for (String name : names) {
            mResources.add(new ResourceItem(name, false));
        }
        return this;
    }

    /**
     * A second call only logs an error, then replaces the reference with a new task, so
     * waitForCompletion() waits only on the newest one.
     */
    ResourceExtractor start() {
        if (mExtractTask != null) {
            Log.e(TAG, "Attempted to start resource extraction while another extraction was in progress.");
        }

        mExtractTask = new ExtractTask(mDataDirPath, mResources, mPackageName, mPackageManager, mAssetManager);
        mExtractTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return this;
    }

    /**
     * Blocks the caller until the background copy ends. If the task was cancelled, threw, or the
     * wait was interrupted, every listed file and every marker is deleted, so the next start()
     * finds no marker and copies everything again.
     */
    void waitForCompletion() {
        if (mExtractTask == null) return;

        try {
            mExtractTask.get();
        } catch (CancellationException | ExecutionException | InterruptedException e) {
            deleteFiles(mDataDirPath, mResources);
        }
    }

    private static class ResourceItem {

        final String name;
        final boolean readOnly;


        ResourceItem(String name, boolean readOnly) {
            this.name = name;
            this.readOnly = readOnly;
        }


    }

    private static class ExtractTask extends AsyncTask<Void, Void, Void> {

        private final HashSet<ResourceItem> mResources;

        private final PackageManager mPackageManager;

        private final AssetManager mAssetManager;

        private final String mPackageName;

        private final String mDataDirPath;

        ExtractTask(String dataDirPath, HashSet<ResourceItem> resources, String packageName, PackageManager packageManager, AssetManager assetManager) {
            mDataDirPath = dataDirPath;
            mResources = resources;
            mAssetManager = assetManager;
            mPackageName = packageName;
            mPackageManager = packageManager;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            File dataPath = new File(mDataDirPath);
            // A non-null name means the marker is missing or does not match, and it is the marker
            // to write once copying succeeds.
            String timestampName = checkTimestamp(dataPath, mPackageManager, mPackageName);
            if (timestampName != null) {
                Log.w(TAG, "Delete stale resources");
                deleteFiles(mDataDirPath, mResources);
                // Returning here leaves no marker behind, so a failed copy is retried on the next
                // run.
                if (!extractAPK(dataPath)) return null;
                try {
                    // The marker is an empty file whose name alone records the version; if it
                    // cannot be created the copied files stay, but the next run extracts them
                    // again.
                    new File(dataPath, timestampName).createNewFile();
                } catch (IOException e) {
                    Log.w(TAG, "Failed to write resource timestamp");
                }
            }

            return null;
        }

        /**
         * @param dataDirectory Directory of the resources.
         * @return Extraction successful
         */
        private boolean extractAPK(File dataDirectory) {
            for (ResourceItem resource : mResources) {
                String assetName = resource.name;
                String assetPath = "assets/" + assetName;
                File output = new File(dataDirectory, assetName);

                // Existing outputs are left untouched; once doInBackground has deleted the listed
                // files, a name repeated in the set is what reaches this.
                if (output.exists()) {
                    continue;
                }

                // Creates intermediate directories for names that contain a path, e.g. "a/b.dat"
                // needs "a" under the data directory.
                if (output.getParentFile() != null) {
                    //noinspection ResultOfMethodCallIgnored
                    output.getParentFile().mkdirs();
                }

                try (InputStream is = mAssetManager.open(assetName);
                     OutputStream os = new FileOutputStream(output)) {
                    // The read-only bit is set after the output stream is open, and the copy
                    // continues through that already open stream.
                    if (resource.readOnly) {
                        //noinspection ResultOfMethodCallIgnored
                        output.setReadOnly();
                    }
                    copy(is, os);
                } catch (FileNotFoundException fnfe) {

                    // An asset that is not packaged is skipped without failing the run, so the
                    // marker is still written.
                    continue;
                } catch (IOException e) {

                    // Any other I/O error discards everything copied so far, markers included, and
                    // reports failure so no marker is written.
                    Log.w(TAG, "Exception unpacking resources: " + e.getMessage());
                    deleteFiles(mDataDirPath, mResources);
                    return false;
                }
                Log.i(TAG, "Extracted baseline resource " + assetPath);
            }
            return true;
        }
    }

    /**
     * Returns null when File.list cannot read the directory, for example when it does not exist.
     */
    private static String[] getExistingTimestamps(File dataDirectory) {
        return dataDirectory.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.startsWith(TIMESTAMP_PREFIX);
            }
        });
    }

    /**
     * Deletes each listed file, then every marker; with no marker left, checkTimestamp reports
     * that extraction is needed.
     */
    private static void deleteFiles(String dataDirPath, HashSet<ResourceItem> resources) {
        File dataDir = new File(dataDirPath);
        for (ResourceItem resource : resources) {
            File file = new File(dataDir, resource.name);
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
        String[] timestampFiles = getExistingTimestamps(dataDir);
        if (timestampFiles == null) {
            return;
        }
        for (String timestampFile : timestampFiles) {
            //noinspection ResultOfMethodCallIgnored
            new File(dataDir, timestampFile).delete();
        }
    }

    /**
     * Returns the marker name to write when extraction is needed, or null when exactly one marker
     * exists and it equals the expected one. With version code 5: an unreadable directory, an
     * empty one, two markers, or a lone "res_timestamp-4" all return "res_timestamp-5"; a lone
     * "res_timestamp-5" returns null.
     */
    private static String checkTimestamp(File dataDirectory, PackageManager packageManager, String packagePath) {
        String[] timestampFiles = getExistingTimestamps(dataDirectory);
        String timeStamp = TIMESTAMP_PREFIX + BuildConfig.SDK_VERSION_CODE;
        if (timestampFiles == null) {
            Log.i(TAG, "No extracted resources found");
            return timeStamp;
        }

        if (timestampFiles.length == 1) {
            Log.i(TAG, "Found extracted resources " + timestampFiles[0]);
        }

        if (timestampFiles.length != 1 || !timeStamp.equals(timestampFiles[0])) {
            Log.i(TAG, "Resource version mismatch " + timeStamp);
            return timeStamp;
        }

        return null;
    }

    /**
     * Copies in 16 KiB chunks until read returns -1; the caller's try-with-resources closes both
     * streams.
     */
    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int count;
        while ((count = is.read(buf)) >= 0) {
            os.write(buf, 0, count);
        }
    }
}
