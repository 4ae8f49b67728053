/*
 * Runs one resumable HTTP download per download key, the key being the APK URL itself. start finds
 * or registers the shared instance in a static map, adds the caller's bar and calls download,
 * which marks the job running and fetches on the shared ThreadPool. fetch streams into a file
 * under the app's downloads folder, resumes with a Range header and checks the pause flag on each
 * chunk. Every status and percent change reaches all registered bars through update.
 */
package cn.privenex.sdk.download;

import android.content.Context;
import android.os.Environment;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.thread.ThreadPool;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.json2view.view.view.overrideview.DownloadBar2;
import cn.privenex.sdk.utils.LogMan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One APK download, shared by every ad with the same download key. Each status change and percent
 * goes to the bars that started or retried it.
 */
public class DownloadMan {
    /**
     * Status codes are only compared for equality, never ordered, and are passed unchanged to the
     * bars.
     */
    public static final int STATUS_PENDING = 64173;
    public static final int STATUS_RUNNING = 64222;
    public static final int STATUS_PAUSED = 64206;
    public static final int STATUS_FINISHED = 55981;
    public static final int STATUS_ERROR = 47789;

    /**
     * Process-wide registry keyed by download URL; this class never removes an entry, so a key's
     * instance, file and last status last for the process.
     */
    private static final Map<String, DownloadMan> downloadMans = new ConcurrentHashMap<>();

    private final String key;
    private final File file;
    /**
     * Each start for the key adds its bar and none is removed here; the set ignores a bar added
     * twice.
     */
    private final Set<DownloadBar> bars = new CopyOnWriteArraySet<>();
    /**
     * Volatile because the pool thread writes these while UI-side calls read status or set the
     * pause flag.
     */
    private volatile int status = STATUS_PENDING;
    private volatile int progress;
    private volatile boolean pauseRequested;

    private DownloadMan(Context context, String key) {
        this.key = key;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // The file name is the key's hashCode in hex, e.g. a hash of 255 gives ff.apk, so a later
        // process finds the same partial file for the same URL.
        this.file = new File(dir, Integer.toHexString(key.hashCode()) + ".apk");
    }

    /**
     * Null when no download was started for this key.
     */
    public static DownloadMan getDownloadMan(String key) {
        return key == null ? null : downloadMans.get(key);
    }

    public int getDownloadManStatus() {
        return status;
    }

    public File getFile() {
        return file;
    }

    /**
     * Starts, continues or retries the download of the ad's APK.
     */
    public static void start(Context context, AdsObject adsObject, DownloadBar downloadBar) {
        String key = adsObject.getDownloadKey();
        DownloadMan downloadMan = downloadMans.get(key);
        if (downloadMan == null) {
            downloadMan = new DownloadMan(context, key);
            downloadMans.put(key, downloadMan);
        }
        if (downloadBar != null) {
            downloadMan.bars.add(downloadBar);
        }
        // The application context is handed on, so the background task and installer keep it
        // rather than the caller's context.
        downloadMan.download(context.getApplicationContext(), adsObject);
    }

    public void pause() {
        pauseRequested = true;
    }

    private synchronized void download(final Context context, final AdsObject adsObject) {
        // This check runs under the method's lock, and update sets RUNNING before returning, so
        // two quick taps cannot submit two fetches for one file.
        if (status == STATUS_RUNNING) {
            return;
        }
        // Clears an earlier pause request before the new fetch; bars get RUNNING at the old
        // percent at once.
        pauseRequested = false;
        update(STATUS_RUNNING, progress);
        ThreadPool.getInstance().submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // On success the installer goes to the ad and, under the key, into
                    // DownloadBar2's map when a bar is a DownloadBar2; bars then see FINISHED at
                    // 100 and the installer starts.
                    if (fetch()) {
                        InstallMan installMan = new InstallMan(file);
                        adsObject.setInstallMan(installMan);
                        for (DownloadBar bar : bars) {
                            if (bar instanceof DownloadBar2) {
                                DownloadBar2.installMans.put(key, installMan);
                            }
                        }
                        update(STATUS_FINISHED, 100);
                        installMan.install(context);
                    } else {
                        // A false fetch means the pause flag stopped it; the partial file stays
                        // for the next Range request.
                        update(STATUS_PAUSED, progress);
                    }
                } catch (Exception e) {
                    // Any failure, including a reply other than 200 or 206, ends as ERROR at the
                    // last percent, which the next start retries.
                    LogMan.w("DownloadMan", "download of %s failed: %s", key, e);
                    update(STATUS_ERROR, progress);
                }
                return null;
            }
        });
    }

    /**
     * Writes the APK to file, going on from the bytes already there when the server answers a
     * range. False when a pause stopped it.
     */
    private boolean fetch() throws Exception {
        file.getParentFile().mkdirs();
        // Bytes already on disk set the resume point; e.g. 1000 bytes give the header bytes=1000-.
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(key).openConnection();
        try {
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IllegalStateException("HTTP " + code);
            }
            // Only a 206 reply appends; a 200 reply carries the whole file, so done resets and the
            // file is overwritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            // Example: 1000 bytes kept and a 3000-byte partial body give total 4000, so after 1000
            // more bytes the percent is 2000*100/4000 = 50.
            long total = done + connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked before each chunk is written, so a pause drops at most the chunk
                    // just read; the finally blocks still close the streams and the connection.
                    if (pauseRequested) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // update runs only when the whole percent changes, so bars get at most one
                    // RUNNING call per percent.
                    if (percent != progress) {
                        update(STATUS_RUNNING, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Runs on whichever thread calls it, often the pool thread; each bar posts its update to the
     * main thread itself.
     */
    private void update(int newStatus, int newProgress) {
        status = newStatus;
        progress = newProgress;
        for (DownloadBar bar : bars) {
            bar.onDownloadStatus(newStatus, newProgress);
        }
    }
}
