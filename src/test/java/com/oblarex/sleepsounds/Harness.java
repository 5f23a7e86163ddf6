package com.oblarex.sleepsounds;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.database.DataBaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The host around the app in tests: network, storage, media, a sound server on 127.0.0.1. */
final class Harness {

    /**
     * Tests compare file lengths with this to prove that the whole body was saved.
     */
    static final int SOUND_BYTES = 64 * 1024;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** WIFI connected or not, MOBILE never: the two networks that isOnline reads by name. */
    static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", connected));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // newInstance takes no type name, so it is set by reflection for isOnline to match.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** A host as a user has it: online, external storage mounted, every sound lasting a minute. */
    static void host() {
        // The main thread's animation clock outlives a test; an earlier test's later time would
        // stretch every list scroll until the clock catches up.
        ReflectionHelpers.<ThreadLocal<?>>getStaticField(AnimationUtils.class, "sAnimationState").remove();
        online(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports 60 000 ms with no preparation delay, so times and seek
        // positions have a known total.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static File externalFolder() {
        // The folder name must match the one the app writes to, or the file checks look in the
        // wrong place.
        return new File(Environment.getExternalStorageDirectory(), "SleepSounds");
    }

    /** Copies the bundled database through the app's helper and points a sound's link elsewhere. */
    static void setLink(int id, String link) {
        ContentValues values = new ContentValues();
        values.put("link", link);
        update(id, values);
    }

    /** A link on 127.0.0.1 to a port that nobody listens on, so that connecting is refused. */
    static String refusedUrl(String name) throws Exception {
        // Port 0 picks a free port; closing the socket before returning leaves nothing listening,
        // so connecting there is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/" + name;
        }
    }

    static void update(int id, ContentValues values) {
        DataBaseHelper helper = new DataBaseHelper(app());
        try {
            // Ensures the copy exists first, so that the update lands in the database the app
            // reads.
            helper.createDataBase();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Rows are matched by _id, the same ids that the tests pass to isDownloaded and
        // isFavorite.
        helper.getWritableDatabase().update("zvuci", values, "_id=?", new String[] {String.valueOf(id)});
        helper.close();
    }

    /** Launches the main screen and waits out its splash. */
    static GlavnaActivity startMain() {
        GlavnaActivity main = Robolectric.buildActivity(GlavnaActivity.class).setup().get();
        // Advances the looper's clock past the splash so that the list and the player are ready.
        idle(7000);
        return main;
    }

    static MediaPlayer player(Object screen) {
        // The screen's player is read through its field named mp.
        return ReflectionHelpers.getField(screen, "mp");
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background downloads go on, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // A wall-clock limit, because background downloads run on real threads and real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Both steps are needed: idle runs posted UI work on the fake clock, and the sleep
            // gives the download threads real time.
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final half second lets work posted by the last step run, such as closing a dialog or
        // showing a toast.
        idle(500);
    }

    /** The row of a list at a flat position, scrolled into view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        idle(50);
        // Children are only the visible rows, so the flat position is offset by the first visible
        // one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The view in the tree whose text is the given one, such as a button without an id. */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int imageOf(ImageView view) {
        // The drawable's source resource id, to compare with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Serves SOUND_BYTES at any path; /missing/... answers 404; /held/... stops after a quarter until released. */
    static final class SoundServer implements AutoCloseable {
        /**
         * Opened by a test, or by close, to let held responses finish.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Handler threads add paths while a test reads them, so the list must allow concurrent
         * access.
         */
        final List<String> requests = new CopyOnWriteArrayList<>();
        private final HttpServer server;

        SoundServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // A pool, so that one held response does not block other requests.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                requests.add(path);
                if (path.startsWith("/missing/")) {
                    // A length of -1 sends no body.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = new byte[SOUND_BYTES];
                java.util.Arrays.fill(body, (byte) 7);
                // The full length is declared up front, so a held response looks complete in size
                // but stalls partway.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    int first = path.startsWith("/held/") ? body.length / 4 : body.length;
                    out.write(body, 0, first);
                    out.flush();
                    if (first < body.length) {
                        // Waits at most 15 s, then sends the rest anyway.
                        release.await(15, TimeUnit.SECONDS);
                        out.write(body, first, body.length - first);
                    }
                } catch (Exception e) {
                    // the app closed the connection
                }
            });
            server.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
        }

        @Override
        public void close() {
            // Releases the latch before stopping, so that held handlers end instead of waiting out
            // their timeout.
            release.countDown();
            server.stop(0);
        }
    }

    private Harness() {
    }
}
