/*
 * Runs the main sound-player screen. It loads songs from a database helper and lists them in
 * sections by category. Each sound plays through one MediaPlayer, from a downloaded local file or
 * by streaming its link. Sounds download one at a time through an AsyncTask with a progress
 * dialog, or all missing ones in turn on a worker thread that reports to a main-thread Handler.
 * Shared flags connect the parts: zaustavljenPlayer, pauziranPlayer and onStop describe the
 * player, while prekinutDownload, prekinutDownloadSvihPesama, downloadUprogresu and
 * nitZaDownloadAll control the downloads. onCreate must run before anything else, because it
 * builds every view, dialog, notification, handler and the database connection the other methods
 * use.
 */
package com.oblarex.sleepsounds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.banner.helper.BannerHelper;
import com.database.DataBaseHelper;
import com.flurry.android.FlurryAgent;
import com.foound.widget.AmazingAdapter;
import com.foound.widget.AmazingListView;
import com.interstitial.helper.InterstitialHelper;
import com.models.SongItemModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own completion listener for mp and its own listener for songProgressBar.
 * onCreate registers it through the application's pv field, which it has just set to this
 * instance, so onCompletion and the seek-bar callbacks below receive those events.
 */
public class GlavnaActivity extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener
{

    /**
     * notification carries download-all progress under notificationId (10), and notification2
     * carries single-download progress under notificationId2 (11). Their RemoteViews are changed
     * in place and re-posted with mManager.notify.
     */
    public Notification notification, notification2;
    /**
     * Both builders are static, but onCreate replaces them each time and uses them only to build
     * the two notifications.
     */
    public static NotificationCompat.Builder mojBuilder;
    public static NotificationCompat.Builder mojBuilder2;
    private ImageButton btnPlay;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private ImageButton btnShuffle;
    private ImageButton btnRepeat;
    /**
     * Sectioned song list with a pinned category header. A row's position is also its index into
     * songsList and is compared with currentSongIndex.
     */
    AmazingListView lsComposer;

    SectionComposerAdapter adaptersc;

    /**
     * The splash dialog covers the screen at start. Its bar is filled step by step by
     * PuniProgressBarSplashLoadera until the entry runnable dismisses it.
     */
    ProgressBar progressBarSplashDijaloga;
    Dialog splashDijalog;


    NotificationManager mManager;

    private AudioManager audioManager;
    ImageView volumeImage;
    private SeekBar volControl;
    /**
     * Volume panel that starts hidden and is toggled by VolumeImageFunction.
     */
    RelativeLayout volLayoute;


    private SeekBar songProgressBar;
    private TextView songTitleLabel;
    private TextView songCurrentDurationLabel;
    public ImageView downloadImage;
    private RelativeLayout loaderZaUcitavanjePesme;

    private TextView songTotalDurationLabel;
    private RelativeLayout AllSongsButton;
    private RelativeLayout MyPlayListButton;
    private RelativeLayout DownloadButton;

    /**
     * Views inside dijalogZaDownloadAll. setujStanje and the NIT1_UPDATEUJ_PROGRESS case rewrite
     * them for the sound currently downloading.
     */
    public TextView imeZvukaTxt, procentiTxt, brojDownloadovanihTxt;
    public ProgressBar progressBar;
    public Button goToBack, downloadAll;
    /**
     * Dialog for the download-all run. It cannot be cancelled, so it closes only through its stop
     * button, goToBack or the handler.
     */
    private Dialog dijalogZaDownloadAll;

    RelativeLayout aboutAppDialog;

    TextView creditsText;

    private Data dat;

    /**
     * Snapshot of the sounds not yet downloaded, taken by DownloadAll. indeksTrenutnogDownload_a
     * walks it, and UkupanBrojZvukova holds its size.
     */
    private ArrayList<Zvuk> listaZvukova;

    // The download-all run that is going on; a run that a newer one replaced counts as stopped.
    private volatile Thread nitZaDownloadAll;
    /**
     * Stream that DownloadFileAsync writes the single download into. It is a field, so it is
     * shared by every task instance.
     */
    private OutputStream output;
    public int UkupanBrojZvukova;
    public int notificationId=10 , notificationId2= 11;
    /**
     * Path of the file the current download-all run is writing. The handler stores it in the
     * database when that sound completes, before the next run can overwrite it.
     */
    public String mestoUpisaZaDownloadAll;

    public int brojDownloadovanihZvukova;

    public String UkupanBrojZvukovaStr;

    /**
     * Main-thread Handler built in onCreate. The download-all thread and DownloadFileAsync send it
     * message codes, and it does all UI and database work for them.
     */
    private Handler handler;
    /**
     * Position in listaZvukova of the sound being fetched by download-all. It advances only in the
     * NITT1_ZAVRSEN_DOWNLOAD case. Because it is static, all instances of the activity share it.
     */
    private static int indeksTrenutnogDownload_a=0;


    /**
     * Message codes for handler. handleMessage acts on 1, 4, 5 and 6; any other value falls
     * through its switch with no effect.
     */
    public static final int NITT1_ZAVRSEN_DOWNLOAD = 1;
    public static final int NITT1_PREKINUT_DOWNLOAD = 2;
    public static final int NITT1_PAUZIRAN_DOWNLOAD = 3;
    public static final int NIT1_UPDATEUJ_PROGRESS = 4;
    public static final int NIT1_UPDATEUJ_BROJ_AKTIVNOG_DOWNLOADA = 5;
    public static final int NIT1_DOSLO_DO_GRESKE = 6;
    public static final int updateuj = 7;
    public static final int brisi = 8;

    /**
     * Debounce flags for UpdateUjAdapter and UpdateUjPoziciju. While a flag is true, further calls
     * add no second delayed runnable.
     */
    private boolean zakazanUpdateListe=false;
    private boolean zakazanUpdatePozicijeListe=false;

    /**
     * Set in onDestroy. The download-all thread checks it on every chunk, stops writing and sends
     * no completion message once it is true.
     */
    public boolean unistenaNIT=false;

    /**
     * Starts true, so no download-all run counts as active. pokreniDownload clears it just before
     * starting a thread, and every stop path sets it again.
     */
    private boolean prekinutDownloadSvihPesama = true;

    /**
     * Percent of the download-all sound fetched so far. The worker thread writes it, and the
     * handler reads it for the dialog and the notification.
     */
    public int procenatZvukaKojiSeSkida;

    /**
     * Index into songsList of the single download. DownloadFileAsync names the output file after
     * that song.
     */
    public  int kojuPesmuDaSkida=0;

    public int ukupniProgres = 0;

    public boolean prekiniNit=false;

    /**
     * True while a download-all run is active. pokreniDownload then only re-shows the dialog, and
     * list rows route download taps to ShowDijalog.
     */
    public boolean downloadUprogresu = false;

    public int idZvukaKojiSeSkida;
    public String imeZvukaKojiSeSkida;
    public String imeZaToast;

    boolean downloaded;

    /**
     * True only on the very first launch, decided from the "pomocna" file in onCreate.
     */
    private boolean disclamer=true;

    /**
     * When true, onPrepared leaves a newly prepared track paused. It is set when the user moves to
     * another screen, when a call rings or when the broadcast arrives, and onResume clears it.
     */
    private boolean onStop = false;

    private int brojKlikova = 0;

    /**
     * Set in onDestroy so that delayed list refreshes and scrolls, and UI updates after a single
     * download, are skipped.
     */
    private boolean unistena=false;

    private boolean pauziranPlayer=false;


    // Media Player
    private  MediaPlayer mp;
    // Handler to update UI timer, progress bar etc,.
    private Handler mHandler = new Handler();
    private Utilities utils;
    private int seekForwardTime = 5000; // 5000 milliseconds
    private int seekBackwardTime = 5000; // 5000 milliseconds
    /**
     * Index into songsList of the selected sound. The adapter highlights the row at this position,
     * and Next, Previous and onCompletion move it.
     */
    private int currentSongIndex = 0;
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    /**
     * Replaced in onCreate by the database's full song list. Its order must match the rows built
     * from Data, because getAmazingView reads names from songsList by row position.
     */
    private ArrayList<Zvuk> songsList = new ArrayList<Zvuk>();

    /**
     * Last percent pushed to the download-all notification. It limits notification updates to
     * steps of more than 3 percent.
     */
    private int notifikacijaPomocna=0;


    final Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

    /**
     * True before the first play and after the playlist ends without repeat. While it is true, the
     * Play button calls playSong instead of toggling pause.
     */
    private boolean zaustavljenPlayer =true;

    /**
     * Path of the file the single download writes. onPostExecute stores it as the song's location,
     * or deletes the file on cancel or failure.
     */
    String mesto_upisa;

    DataBaseHelper myDbHelper ;

    /**
     * Length of the prepared track in milliseconds. It is read in onPrepared and used by the
     * progress task and by seeking.
     */
    int totalDuration ;

    /**
     * Count of downloaded songs from the database. playSong uses it to refuse playback when
     * nothing is stored locally and there is no network.
     */
    private int brDownloadovanih = 0;

    /**
     * Stop flag for the single download. The Cancel button, a failure and onDestroy set it;
     * onCreateDialog, onPrepareDialog and onPostExecute reset it.
     */
    boolean prekinutDownload=false;

    private String [] kategorije;

    private ProgressDialog mProgressDialog;

    /**
     * True only until the first onResume, which delays its refresh work by 1300 ms. Later resumes
     * run the same work at once.
     */
    private boolean ulazUAplikaciju=true;


    /**
     * Ensures the entry interstitial is requested at most once per activity instance, whether by
     * the splash runnable or by onResume.
     */
    boolean interstitialOnEntryCalled = false;

    TelephonyManager mgr;
    PhoneStateListener  phoneStateListener;


    /**
     * Registered in onCreate for the action made of the package name plus "set_default_state". On
     * receipt it pauses playback through setujDefaultStanje.
     */
    private BroadcastReceiver SetDefaultStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            setujDefaultStanje();
        }
    };



    /**
     * internetDialog can be dismissed and leaves the activity open. internetDialog2 cannot be
     * cancelled, and its button finishes the activity.
     */
    Dialog internetDialog;
    Dialog internetDialog2;

    /**
     * Splash timing. 6000 ms gives a bar maximum of 12000, and 10 fills give a step of 1200 every
     * 600 ms. After 6000 ms the bar is full, just as the entry runnable fires.
     */
    long vremeCekanjaSplashDijalog = 6000;
    int trenutniProgressSplashProgressbara = 0;
    int max_SplashProgressBara = (int)vremeCekanjaSplashDijalog*2;
    int brojPunjenjaSpalshProgressBara = 10;
    int korakPunjenjaSplashprogressBara = Math.round(max_SplashProgressBara/brojPunjenjaSpalshProgressBara);
    long vremePunjenjaKorakaSplashDijaloga = Math.round(vremeCekanjaSplashDijalog/brojPunjenjaSpalshProgressBara);


    /**
     * Managed dialog id used with showDialog and removeDialog for the single-download progress
     * dialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    public static InterstitialHelper interstitialHelper;

    public static BannerHelper bannerHelper;

    /**
     * playSong increments this until it reaches 2. From then on every playSong requests an
     * interstitial. For example, the first two plays count 0 to 1 and 1 to 2, and the third play
     * triggers the ad.
     */
    public static int numberOfClicksInSession = 0;

    /**
     * Handler and runnable that end the splash after vremeCekanjaSplashDijalog.
     * OtkaciSmartWallUlazHandler cancels them and sets both to null.
     */
    Handler smartWallUlazHandler=null;
    Runnable smartWallUlazRunnable=null;


    /**
     * The notification taps use CLEAR_TOP and SINGLE_TOP, so the running instance receives them
     * here. Only the download-all notification's IZ_NOTIFIKACIJE extra re-opens the progress
     * dialog. The other extra just brings the screen forward.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();

        if (extras != null)
        {
            if (extras.containsKey("IZ_NOTIFIKACIJE"))
            {
                dijalogZaDownloadAll.show();
            }
        }

    }


    /**
     * Teardown order matters. The player is released and its ticker removed, the call listener is
     * detached and the database is closed. Then both download paths are flagged to stop, their
     * notifications are cancelled and the pv link is cleared.
     */
    public void onDestroy()
    {

        // Any exception from unregistering, for example when the receiver is not registered, is
        // ignored so the rest of the teardown still runs.
        try {
            unregisterReceiver(SetDefaultStateReceiver);
        } catch (Exception e) {

        }

        bannerHelper.onDestroy();

        // Both steps run on the main thread, so mUpdateTimeTask cannot fire between the release
        // and its removal.
        mp.release();


        mHandler.removeCallbacks(mUpdateTimeTask);

        unistena=true;

        if(mgr != null){
            mgr.listen(phoneStateListener , PhoneStateListener.LISTEN_NONE);
        }

        myDbHelper.close();

        // The download-all thread sees this at its next chunk. It stops writing, deletes its
        // partial file and sends no completion message.
        unistenaNIT = true;


        // DownloadFileAsync checks prekinutDownload on every chunk, so a running single download
        // stops and deletes its partial file.
        prekinutDownload = true;
        prekinutDownloadSvihPesama = true;

        setujStanje();
        dijalogZaDownloadAll.dismiss();

        izbrisiNotifikaciju(notificationId);
        izbrisiNotifikaciju(notificationId2);
        downloadUprogresu = false;

        ((MyApplication) this.getApplication()).pv = null;


        interstitialHelper.onDestroy();
        interstitialHelper = null;


        super.onDestroy();
    }


    @Override
    public void onBackPressed()
    {
        // interstitialHelper is consulted only while pv is set. If it reports the back press as
        // handled, the press goes no further.
        if(((MyApplication) this.getApplication()).pv!= null)
        {

            if( interstitialHelper.onBackPressed() == true  ){
                return;
            }
        }


        // An open About panel is closed first. Only a second Back press leaves the activity.
        if (aboutAppDialog.getVisibility() == View.VISIBLE)
        {
            aboutAppDialog.setVisibility(View.GONE);
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop()
    {
        if(((MyApplication) this.getApplication()).pv!= null) {
            interstitialHelper.onStop(this);
        }

        super.onStop();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if(((MyApplication) this.getApplication()).pv!= null)
        {
            interstitialHelper.onStart(this);
        }

        // The analytics session is started on every onStart.
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onStartSession(this);

    }


    @Override
    protected void onResume()
    {

        super.onResume();

        if(((MyApplication) this.getApplication()).pv!= null)
        {
            interstitialHelper.onResume(this);
        }

        bannerHelper.AddBannerIfLoaded((ViewGroup) findViewById(R.id.ad_parrent));

        // On first entry the refresh runs 1300 ms late. Resumes after that run it immediately.
        // Both paths clear onStop so a track that finishes preparing will start again.
        if(ulazUAplikaciju == true){
            ulazUAplikaciju = false;
            Handler hn = new Handler();
            hn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onStop = false;
                    update_ujDownloadAllDugme();
                    if (myDbHelper.isFavorite(songsList.get(currentSongIndex).getId()) ) {
                    }
                    UpdateUjAdapter();
                    if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null) {
                        ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                    }
                    if (((MyApplication) GlavnaActivity.this.getApplication()).da != null) {
                        ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                    }


                }
            }, 1300);

        }else{
            onStop = false;
            update_ujDownloadAllDugme();
            if (myDbHelper.isFavorite(songsList.get(currentSongIndex).getId()) ) {
            }
            UpdateUjAdapter();
            if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null) {
                ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
            }
            if (((MyApplication) GlavnaActivity.this.getApplication()).da != null) {
                ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
            }
        }

        // wasActivityPaused is read before activityResumed is called below. The entry interstitial
        // is requested here only if the splash runnable has not already requested it.
        if(((MyApplication) this.getApplication()).wasActivityPaused()){
            Log.i("interstitial_helper_log", "---------> activityWasPaused");

            if(interstitialOnEntryCalled == false){
                Log.i("interstitial_helper_log", "---------> interstitial on entry called");
                interstitialOnEntryCalled = true;
                interstitialHelper.CallInterstitial(GlavnaActivity.this, "INTERSTITIAL_ON_ENTRY");
            }
        }

        ((MyApplication) this.getApplication()).activityResumed();

    }

    @Override
    protected void onPause()
    {

        ((MyApplication) this.getApplication()).activityPaused();
        // Leaving the screen cancels the pending entry ad and hides the splash, so neither appears
        // over another activity.
        OtkaciSmartWallUlazHandler();

        super.onPause();
        if (((MyApplication) this.getApplication()).pv != null)
        {
            interstitialHelper.onPause(this);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Volume can change outside the seek bar, so focus changes and key presses re-read the
        // music stream volume into the bar and the mute icon.
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volControl.setProgress(curVolume);

        if (curVolume == 0)
        {
            volumeImage.setImageResource(R.drawable.mute);
        } else
        {
            volumeImage.setImageResource(R.drawable.volume);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volControl.setProgress(curVolume);

        if (curVolume == 0)
        {
            volumeImage.setImageResource(R.drawable.mute);
        } else
        {
            volumeImage.setImageResource(R.drawable.volume);
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);

        ((MyApplication) this.getApplication()).activityResumed();

        interstitialOnEntryCalled = false;
        interstitialHelper = new InterstitialHelper(this , true);
        bannerHelper = new BannerHelper(this , (ViewGroup)findViewById(R.id.ad_parrent));


        IntentFilter SetDefaultStateReceiverIntentFilter = new IntentFilter( getPackageName()+ "set_default_state");
        registerReceiver(SetDefaultStateReceiver, SetDefaultStateReceiverIntentFilter);

        numberOfClicksInSession = 0;



        ((MyApplication) this.getApplication()).pv = this;



        splashDijalog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        splashDijalog.setContentView(R.layout.splash);
        splashDijalog.setTitle("");
        splashDijalog.setCancelable(false);
        splashDijalog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        progressBarSplashDijaloga = (ProgressBar)splashDijalog.findViewById(R.id.progressBarSplashDialog);
        progressBarSplashDijaloga.setMax(max_SplashProgressBara);
        trenutniProgressSplashProgressbara = 0;
        progressBarSplashDijaloga.setProgress(trenutniProgressSplashProgressbara);


        // An empty result means the file does not exist yet, so it is created with "0". A stored
        // value above 1000 is reset to "0"; for example "1001" is reset and "1000" is kept.
        final String pom = read("timerIntentId");

        if (pom.equals(""))
        {
            write("0", "timerIntentId");
        } else
        {
            int pom2= Integer.valueOf(pom);
            if(pom2 > 1000){
                write("0", "timerIntentId");
            }
        }



        smartWallUlazHandler = new Handler();
        // Fires once after vremeCekanjaSplashDijalog. It requests the entry interstitial and
        // dismisses the splash 500 ms later if it is still showing.
        smartWallUlazRunnable = new Runnable() {
            @Override
            public void run() {
                interstitialOnEntryCalled = true;
                interstitialHelper.CallInterstitial(GlavnaActivity.this, "INTERSTITIAL_ON_ENTRY");
                Handler hn = new Handler();
                hn.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (splashDijalog.isShowing())
                        {
                            splashDijalog.dismiss();
                        }

                    }
                }, 500);
            }
        };



        splashDijalog.show();
        PuniProgressBarSplashLoadera();
        // The bar-filling loop and this runnable share the same 6000 ms budget. The bar stops
        // filling as soon as the splash is no longer showing.
        smartWallUlazHandler.postDelayed(smartWallUlazRunnable, vremeCekanjaSplashDijalog);



        mManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        mojBuilder = new NotificationCompat.Builder(((MyApplication) this.getApplication()).pv)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.ic_launcher);

        mojBuilder2 = new NotificationCompat.Builder(((MyApplication) this.getApplication()).pv).setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.ic_launcher);



        // Both builders get the same delete intent, a broadcast to NotifikacijaDismisovana with
        // action "notification_cancelled".
        mojBuilder.setDeleteIntent(getDeleteIntent());
        mojBuilder2.setDeleteIntent(getDeleteIntent());

        notification = mojBuilder.build();
        notification2 = mojBuilder2.build();

        // Custom layout with a 0 to 100 progress bar. Every notify below sets the text first, so
        // the initial text never appears.
        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification_layout);
        contentView.setProgressBar(R.id.progressBar, 100, 0, false);
        contentView.setTextViewText(R.id.text, "tralala");



        RemoteViews contentView2 = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification_layout);
        contentView2.setProgressBar(R.id.progressBar, 100, 0, false);
        contentView2.setTextViewText(R.id.text, "tralala");


        notification.contentView = contentView;
        notification2.contentView = contentView2;

        Intent notificationIntent = new Intent(getApplicationContext(), GlavnaActivity.class);

        notificationIntent.putExtra("IZ_NOTIFIKACIJE", "PRIKAZI_DIJALOG");

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The two content intents use request codes 0 and 2. Different request codes keep the two
        // PendingIntents separate, so each keeps its own extra.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        notification.contentIntent = contentIntent;

        Intent notificationIntent2 = new Intent(getApplicationContext(), GlavnaActivity.class);

        notificationIntent2.putExtra("IZ_NOTIFIKACIJE2", "PRIKAZI_AKTIVNOST");

        notificationIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent2 = PendingIntent.getActivity(getApplicationContext(), 2, notificationIntent2, PendingIntent.FLAG_CANCEL_CURRENT);


        notification2.contentIntent = contentIntent2;


        // With FLAG_NO_CLEAR, clear-all does not remove the notifications. Only
        // izbrisiNotifikaciju removes them.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification2.flags |= Notification.FLAG_NO_CLEAR;


        dijalogZaDownloadAll = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        dijalogZaDownloadAll.setContentView(R.layout.dialog_download_all);
        dijalogZaDownloadAll.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dijalogZaDownloadAll.setCancelable(false);

        Button ugasiDijalog = (Button) dijalogZaDownloadAll.findViewById(R.id.image_ugasi_dijalog);


        ugasiDijalog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The close button stops the run and closes the dialog. goToBack only hides it and
                // lets the download continue.
                prekiniDownload_ugasiDijalog();


            }
        });


        aboutAppDialog = (RelativeLayout) findViewById(R.id.about_app_dialog);
        creditsText = (TextView) findViewById(R.id.credits_txt);


        TextView privacyPolicyTextView = (TextView)findViewById(R.id.privacy_policy_tv);
        privacyPolicyTextView.setText(Html.fromHtml(
                        "<a href=\"https://apps.example/privacy-policy\">"
                        + getString(R.string.privacy_policy) + "</a>"
        ));
        // LinkMovementMethod lets the anchor inside the text be tapped.
        privacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        creditsText.setText(Html.fromHtml(EntryData.textZaCredits));
        creditsText.setMovementMethod(LinkMovementMethod.getInstance());

        aboutAppDialog.setVisibility(View.GONE);

        goToBack = (Button) dijalogZaDownloadAll.findViewById(R.id.goToBack);
        progressBar = (ProgressBar) dijalogZaDownloadAll.findViewById(R.id.progressBar1);
        procentiTxt = (TextView) dijalogZaDownloadAll.findViewById(R.id.procenti);
        brojDownloadovanihTxt = (TextView) dijalogZaDownloadAll.findViewById(R.id.broj_downloadovanih);
        imeZvukaTxt = (TextView) dijalogZaDownloadAll.findViewById(R.id.ImeZvuka);


        goToBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goToBack();
            }
        });

        procentiTxt.setText("0/100");
        imeZvukaTxt.setText("");


        // Created on the main thread, so every case runs there. The download-all thread and
        // DownloadFileAsync both post message codes to it.
        handler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case NITT1_ZAVRSEN_DOWNLOAD:

                        // When a sound completes, the path the thread just wrote and the
                        // downloaded flag are stored for that sound. No newer run can have changed
                        // mestoUpisaZaDownloadAll yet, because the next run starts only below.
                        Toast.makeText(getApplicationContext(), "Song \"" + listaZvukova.get(indeksTrenutnogDownload_a).getName() + "\" downloaded successfully", android.widget.Toast.LENGTH_LONG).show();
                        myDbHelper.updateLocation(listaZvukova.get(indeksTrenutnogDownload_a).getId(), mestoUpisaZaDownloadAll);
                        myDbHelper.updateDownload(listaZvukova.get(indeksTrenutnogDownload_a).getId(), "1");
                        UpdateUjAdapter();
                        if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null)
                        {
                            ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                        }
                        if (((MyApplication) GlavnaActivity.this.getApplication()).da != null)
                        {
                            ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                        }



                        // The index advances only here, on success. A failed or stopped sound
                        // therefore stays at its position.
                        indeksTrenutnogDownload_a++;


                        izbrisiNotifikaciju(notificationId);
                        // This must be cleared before pokreniDownload is called. Otherwise
                        // pokreniDownload would only re-show the dialog instead of starting the
                        // next thread.
                        downloadUprogresu = false;

                        UpdateUjAdapter();
                        if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null)
                        {
                            ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                        }
                        if (((MyApplication) GlavnaActivity.this.getApplication()).da != null)
                        {
                            ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                        }


                        // Worked example with 3 sounds: finishing index 0 gives 1, and 1 < 3
                        // starts the next. Finishing index 2 gives 3, which ends the run with the
                        // "all downloaded" toast.
                        if (indeksTrenutnogDownload_a < UkupanBrojZvukova)
                        {
                            pokreniDownload();
                        } else
                        {
                            Toast.makeText(getApplicationContext(),"All sounds downloaded successfully", android.widget.Toast.LENGTH_LONG).show();
                            update_ujDownloadAllDugme();
                            dijalogZaDownloadAll.dismiss();
                            izbrisiNotifikaciju(notificationId);
                            downloadUprogresu = false;
                            UpdateUjAdapter();
                            if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null)
                            {
                                ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                            }
                            if (((MyApplication) GlavnaActivity.this.getApplication()).da != null)
                            {
                                ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                            }


                        }


                        break;


                    case NIT1_UPDATEUJ_PROGRESS:

                        // Notification updates are limited to jumps of more than 3 percent, so
                        // they land at 4, 8, 12 and so on. The dialog is updated on every message.
                        if ((procenatZvukaKojiSeSkida > notifikacijaPomocna + 3))
                        {
                            notification.contentView.setTextViewText(R.id.text, "Downloading " + listaZvukova.get(indeksTrenutnogDownload_a).getName() + " " + Integer.toString(procenatZvukaKojiSeSkida) + " %");
                            notification.contentView.setProgressBar(R.id.progressBar, 100, procenatZvukaKojiSeSkida, false);
                            mManager.notify(notificationId, notification);
                            notifikacijaPomocna = procenatZvukaKojiSeSkida;
                        }

                        progressBar.setProgress(procenatZvukaKojiSeSkida);
                        procentiTxt.setText(Integer.toString(procenatZvukaKojiSeSkida) + "/100");

                        break;

                    case NIT1_UPDATEUJ_BROJ_AKTIVNOG_DOWNLOADA:


                        Toast.makeText(getApplicationContext(), "Update-ujem broj aktivnog download-a", android.widget.Toast.LENGTH_LONG).show();


                        break;


                    // The two branches differ only in the toast, chosen by isOnline.
                    // DownloadFileAsync also sends this code, so the same cleanup, including
                    // dismissing the download-all dialog, runs for a failed single download.
                    case NIT1_DOSLO_DO_GRESKE:

                        if (isOnline())
                        {
                            Toast.makeText(getApplicationContext(),"An error occurred while downloading , please try again later",android.widget.Toast.LENGTH_LONG).show();
                            izbrisiNotifikaciju(notificationId);
                            izbrisiNotifikaciju(notificationId2);
                            downloadUprogresu = false;
                            UpdateUjAdapter();
                            if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null)
                            {
                                ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                            }
                            if (((MyApplication) GlavnaActivity.this.getApplication()).da != null)
                            {
                                ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                            }

                        } else
                        {
                            Toast.makeText(getApplicationContext(),"An error occurred while downloading. Check your internet connection and try again later", android.widget.Toast.LENGTH_LONG).show();
                            izbrisiNotifikaciju(notificationId);
                            izbrisiNotifikaciju(notificationId2);
                            downloadUprogresu = false;
                            UpdateUjAdapter();
                            if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null)
                            {
                                ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                            }
                            if (((MyApplication) GlavnaActivity.this.getApplication()).da != null)
                            {
                                ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                            }
                        }
                        // The index was not advanced, so the dialog is reset to show the sound
                        // that failed.
                        setujStanje();
                        dijalogZaDownloadAll.dismiss();


                        break;


                }


            }

        };


        mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {

                // An incoming ring pauses playback. onStop is also set so that a track still
                // preparing does not start during the call.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                   if (mp != null)
                    {
                        mp.pause();
                        btnPlay.setImageResource(R.drawable.btn_play);
                       pauziranPlayer=true;
                        onStop = true;

                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        if(mgr != null){
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        // The first launch finds no file and writes "0"; every later launch writes "5". The value
        // read back therefore decides disclamer: true only on the first run.
        if (read("pomocna").equals(""))
        {
            write("0", "pomocna");
        } else
        {
            write("5", "pomocna");
        }


        Integer prom = Integer.valueOf(read("pomocna"));


        if (prom == 0)
        {

            disclamer = true;

        } else
        {
            disclamer = false;
        }



        // A single progress dialog instance is reused for every single download through the
        // managed-dialog calls.
        mProgressDialog = new ProgressDialog(((MyApplication) this.getApplication()).pv);


        internetDialog = new Dialog(this);
        internetDialog.setContentView(R.layout.internet_dialog);
        internetDialog.setTitle("No internet connection!");
        internetDialog.setCancelable(true);

        TextView text = (TextView) internetDialog.findViewById(R.id.TextView01);
        text.setText("No internet connection, please try again later");

        Button button = (Button) internetDialog.findViewById(R.id.Button01);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                internetDialog.dismiss();
            }
        });


        internetDialog2 = new Dialog(this);
        internetDialog2.setContentView(R.layout.internet_dialog);
        internetDialog2.setTitle("No internet connection!");
        internetDialog2.setCancelable(false);

        TextView text2 = (TextView) internetDialog2.findViewById(R.id.TextView01);
        text2.setText("No internet connection for streaming and no downloaded music, please connect to internet and try again later");

        Button button2 = (Button) internetDialog2.findViewById(R.id.Button01);
        // This dialog appears when there is no network and nothing is downloaded. Its button
        // closes the whole activity.
        button2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                internetDialog2.dismiss();
                finish();
            }
        });


        // The array order sets the section order in the list, and the adapter's row positions
        // follow that order.
        kategorije = getResources().getStringArray(R.array.kategorije_zvukova);

        ArrayList<String> pomN = new ArrayList<String>();

        for (int i=0; i < kategorije.length;i++){
            pomN.add(kategorije[i]);
        }

        dat = new Data(pomN);

        alphaAnimation.setDuration(10);
        // listener to perform action at the start or the finish of the animation
        alphaAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
            }
        });

        volumeImage = (ImageView)findViewById(R.id.volume);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volControl = (SeekBar)findViewById(R.id.volumebar);

        // The bar's range matches the music stream's volume steps, so a bar value is passed
        // straight to setStreamVolume.
        volControl.setMax(maxVolume);
        volControl.setProgress(curVolume);

        if (curVolume == 0)
        {
            volumeImage.setImageResource(R.drawable.mute);
        } else
        {
            volumeImage.setImageResource(R.drawable.volume);
        }

        // fromUser is not checked. The setProgress calls in onWindowFocusChanged and onKeyDown
        // also arrive here and write the same volume back.
        volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                if (curVolume == 0)
                {
                    volumeImage.setImageResource(R.drawable.mute);
                } else
                {
                    volumeImage.setImageResource(R.drawable.volume);
                }
            }
        });



        // All player buttons
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);
        btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);

        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        loaderZaUcitavanjePesme = (RelativeLayout) findViewById(R.id.loader);

        AllSongsButton = (RelativeLayout) findViewById(R.id.All);
        MyPlayListButton = (RelativeLayout) findViewById(R.id.MyPlayList);
        DownloadButton = (RelativeLayout) findViewById(R.id.Downloads);

        // The All-songs tab is the current screen, so it is disabled.
        AllSongsButton.setEnabled(false);

        volLayoute = (RelativeLayout) findViewById(R.id.volumeBarLayout);
        volLayoute.setVisibility(View.GONE);

        downloadImage = (ImageView) findViewById(R.id.download);

        downloadAll = (Button) findViewById(R.id.download_all);



        // Mediaplayer
        mp = new MediaPlayer();
        utils = new Utilities();

        // Listeners
        songProgressBar.setOnSeekBarChangeListener(((MyApplication) GlavnaActivity.this.getApplication()).pv);
        mp.setOnCompletionListener(((MyApplication) GlavnaActivity.this.getApplication()).pv);



        myDbHelper = new DataBaseHelper(((MyApplication) GlavnaActivity.this.getApplication()).pv);

        try {


            // A failure to create the database ends the app with an Error, and an open failure is
            // rethrown. No part of the screen works without the database.
            myDbHelper.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");

        }

        try {

            myDbHelper.openDataBase();

        } catch (SQLException sqle) {

            throw sqle;

        }






        // The full song list used for playback. Positions here must match the adapter rows, which
        // are built separately from the per-category queries in Data.
        songsList = myDbHelper.getAllSongs();


        Log.i("test_za_bazu", "Broj pesama je: " +  Integer.toString(songsList.size())  );
        brDownloadovanih = myDbHelper.VratiBrojDownloadovanih();






        adaptersc = new SectionComposerAdapter();







        lsComposer = (AmazingListView) findViewById(R.id.lsComposer);
        lsComposer.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.item_composer_header, lsComposer, false));


        // Tapping the footer opens the store search for the author id held in resources.
        View footerView = View.inflate(((MyApplication) this.getApplication()).pv, R.layout.list_footer, null);
        lsComposer.addFooterView(footerView);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.author_id)));
                startActivity(browserIntent);

            }
        });
        lsComposer.setAdapter(adaptersc);





        // Listeners

        btnPlay.setOnClickListener(new View.OnClickListener()
        {

            // The first press after a stop starts currentSongIndex through playSong. Later presses
            // only pause or resume the prepared track. UpdateUjPoziciju scrolls the list to the
            // current row 300 ms later.
            @Override
            public void onClick(View v)
            {


                // check for already playing
                UpdateUjPoziciju();
                if (zaustavljenPlayer)
                {
                    zaustavljenPlayer = false;

                    playSong(currentSongIndex);
                } else
                {
                    if (mp.isPlaying())
                    {
                        if (mp != null)
                        {
                            mp.pause();
                            // Changing button image to play button
                            btnPlay.setImageResource(R.drawable.btn_play);
                            pauziranPlayer=true;

                        }
                    } else
                    {
                        if (mp != null)
                        {
                            mp.start();
                            // Changing button image to pause button
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        }

                    }
                }


            }
        });

        btnNext.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // check if next song is there or not
                if (zaustavljenPlayer)
                {
                    zaustavljenPlayer = false;

                } else
                if(pauziranPlayer)

                {
                    pauziranPlayer = false;
                }

                if (isShuffle)
                {
                    // shuffle is on - play a random song
                    Random rand = new Random();
                    // nextInt(size) returns 0 to size-1; for example, with 20 songs the index is 0
                    // to 19. The same song can be picked again.
                    currentSongIndex = rand.nextInt((songsList.size() - 1 - 0) + 1) + 0;
                    playSong(currentSongIndex);
                } else
                {
                    // no shuffle
                    if (currentSongIndex < (songsList.size() - 1))
                    {

                        // playSong runs before currentSongIndex moves. It uses its argument, and
                        // the list highlight reads the index later through the delayed
                        // UpdateUjAdapter.
                        playSong(currentSongIndex + 1);
                        currentSongIndex = currentSongIndex + 1;

                    } else
                    {
                        // play first song
                        playSong(0);
                        currentSongIndex = 0;

                    }
                }


            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // check for previous song is there or not
                if (zaustavljenPlayer)
                {
                    zaustavljenPlayer = false;

                } else
                if(pauziranPlayer)

                {
                    pauziranPlayer = false;
                }

                if (isShuffle)
                {
                    // shuffle is on - play a random song
                    Random rand = new Random();
                    currentSongIndex = rand.nextInt((songsList.size() - 1 - 0) + 1) + 0;
                    playSong(currentSongIndex);
                } else
                {
                    // no shuffle
                    if (currentSongIndex > 0)
                    {
                        // Previous from the first song wraps to the last one, just as Next from
                        // the last wraps to index 0.
                        playSong(currentSongIndex - 1);


                        currentSongIndex = currentSongIndex - 1;

                        Log.i("provera", "back na nekoj pesmi");

                    } else
                    {
                        Log.i("provera", "back na prvoj  pesmi");

                        // play last song
                        playSong(songsList.size() - 1);
                        currentSongIndex = songsList.size() - 1;

                    }
                }




            }
        });

        btnRepeat.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {


                // Repeat matters only in onCompletion, at the end of the list with shuffle off.
                // The Next and Previous buttons always wrap.
                if (isRepeat)
                {
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
                    btnRepeat.setImageResource(R.drawable.btn_repeat);
                } else
                {
                    // make repeat to true
                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                    btnRepeat.setImageResource(R.drawable.btn_repeat_focused);
                }


            }
        });

        btnShuffle.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {


                if (isShuffle)
                {
                    isShuffle = false;
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                    btnShuffle.setImageResource(R.drawable.btn_shuffle);
                } else
                {
                    // make shuffle to true
                    isShuffle = true;
                    Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();


                    btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);

                }


            }
        });

        // The scan marks songs whose files exist in the external folder as downloaded and clears
        // stale external entries. Only then is the downloaded count re-read to set the
        // Download-all button.
        proveriStaJeNaEksternojMemoriji();

        brDownloadovanih = myDbHelper.VratiBrojDownloadovanih();

        update_ujDownloadAllDugme();



    }


    public void playSong(int songIndex)
    {

        brDownloadovanih = myDbHelper.VratiBrojDownloadovanih();


        // With nothing downloaded and no network, nothing can play, so the blocking dialog is
        // shown and its button closes the activity.
        if (brDownloadovanih == 0 && isOnline() == false){
            internetDialog2.show();
            return;
        }



        if(numberOfClicksInSession >= 2){

            interstitialHelper.CallInterstitial(GlavnaActivity.this, "INTERSTITIAL_ON_CLICK");

        }else{
            numberOfClicksInSession++;
        }


        final int indeks = songIndex;

        // Play song
        try
        {
            // The ticker is stopped before reset, so it does not read the position of a player
            // that is being reset.
            mHandler.removeCallbacks(mUpdateTimeTask);

            songTotalDurationLabel.setText("--:--");
            songCurrentDurationLabel.setText("--:--");
            songTitleLabel.setText("Loading...");

            // The download icon can be tapped only when the song is not stored locally.
            if (myDbHelper.isDownloaded(songsList.get(songIndex).getId()))
            {
                downloadImage.setImageResource(R.drawable.download_selected);
                downloadImage.setClickable(false);

            } else
            {
                downloadImage.setImageResource(R.drawable.download_normal);
                downloadImage.setClickable(true);
            }

            if (myDbHelper.isFavorite(songsList.get(songIndex).getId()))
            {
            }


            FileInputStream fileInputStream = null;

            // reset returns the player to its idle state, which setDataSource requires before it
            // can accept a new source.
            mp.reset();

            if (myDbHelper.isDownloaded(songsList.get(songIndex).getId()))
            {
                Log.i("proveraUpdate", myDbHelper.getLocation(songsList.get(songIndex).getId()));

                // For a local file, prepare runs synchronously. The stream is closed right after,
                // because MediaPlayer does not need the caller's descriptor once setDataSource
                // returns.
                fileInputStream = new FileInputStream(myDbHelper.getLocation(songsList.get(songIndex).getId()));
                mp.setDataSource(fileInputStream.getFD());
                mp.prepare();
                fileInputStream.close();

            } else
            {

                String url = songsList.get(songIndex).getLink();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mp.setDataSource(url);

                // For a stream, prepareAsync returns at once. onPrepared arrives later on this
                // main thread, after the listener below is set.
                mp.prepareAsync();


            }


            // The loader stays visible and Play stays disabled until onPrepared runs, so the user
            // cannot toggle a player that is still preparing.
            loaderZaUcitavanjePesme.setVisibility(View.VISIBLE);
            btnPlay.setClickable(false);

            UpdateUjAdapter();

            if (((MyApplication) this.getApplication()).mpla != null)
            {
                ((MyApplication) this.getApplication()).mpla.UpdateujStanje();
            }
            if (((MyApplication) this.getApplication()).da != null)
            {
                ((MyApplication) this.getApplication()).da.UpdateujStanje();
            }


            UpdateUjPoziciju();


            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {

                // Starts playback unless the screen is away or a call interrupted it. It then
                // re-enables Play, records the duration, resets the progress bar to 0 of 100 and
                // starts the 100 ms ticker.
                public void onPrepared(final MediaPlayer mp)
                {


                    loaderZaUcitavanjePesme.setVisibility(View.GONE);

                    if (!onStop)
                    {
                        mp.start();
                        btnPlay.setImageResource(R.drawable.btn_pause);

                    }


                    UpdateUjAdapter();

                    if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null)
                    {
                        ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                    }
                    if (((MyApplication) GlavnaActivity.this.getApplication()).da != null)
                    {
                        ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                    }

                    btnPlay.setClickable(true);

                    // Get Song Total Duration
                    totalDuration = mp.getDuration();

                    // Displaying Song title
                    String songTitle = songsList.get(indeks).getName();
                    songTitleLabel.setText(songTitle);

                    // set Progress bar values
                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(100);

                    // Updating progress bar
                    updateProgressBar();

                }

            });

            // Returning false means the error is not handled, so MediaPlayer then calls the
            // completion listener and onCompletion moves on to another song.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    return false;
                }
            });


        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar()
    {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Runnable that refreshes the timer labels and the progress bar
     */
    private Runnable mUpdateTimeTask = new Runnable()
    {
        // Reposts itself every 100 ms. It stops only when removed in playSong, onCompletion,
        // onStartTrackingTouch or onDestroy.
        public void run()
        {
            long currentDuration = mp.getCurrentPosition();

            // Displaying Total Duration time
            songTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = (utils.getProgressPercentage(currentDuration, totalDuration));
            songProgressBar.setProgress(progress);

            // Running this again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Dragging does nothing until release. The seek is applied in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // The bar value, on its 0 to 100 scale, is turned into a position in milliseconds of
        // totalDuration. The ticker restarts after the seek.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * On Song Playing completed
     * if shuffle is ON play random song, otherwise play the next one;
     * at the end of the list repeat starts again from the first song
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {

        // The ticker is stopped first. If playback stops, it would otherwise keep reading a track
        // that has finished.
        mHandler.removeCallbacks(mUpdateTimeTask);

        if (isShuffle)
        {
            // shuffle is on - play a random song
            Random rand = new Random();
            currentSongIndex = rand.nextInt((songsList.size() - 1 - 0) + 1) + 0;
            playSong(currentSongIndex);
        } else
        {
            // no shuffle ON - play next song

            if (currentSongIndex < (songsList.size() - 1))
            {
                playSong(currentSongIndex + 1);
                currentSongIndex = currentSongIndex + 1;
            } else if (isRepeat)
            {
                // play first song
                playSong(0);
                currentSongIndex = 0;
            } else
            {
                // End of list with repeat off: for example, with 5 songs, finishing index 4 resets
                // to 0, sets the stopped state so Play restarts from the first song, and scrolls
                // to the top.
                btnPlay.setImageResource(R.drawable.btn_play);
                currentSongIndex = 0;
                zaustavljenPlayer = true;
                loaderZaUcitavanjePesme.setVisibility(View.GONE);
                btnPlay.setClickable(true);

                postaviPozicijuListeNaNultuPoziciju();


            }
        }
    }

    public void AllFunction(View v)
    {
        Toast.makeText(getApplicationContext(), "AllFunction", android.widget.Toast.LENGTH_SHORT).show();
    }

    public void MyPlayListFunction(View v)
    {
        // The track is paused before another screen opens. onStop keeps a track that is still
        // preparing from starting there; onResume clears it.
        if (mp != null)
        {
            if (mp.isPlaying())
            {
                mp.pause();
            }
            btnPlay.setImageResource(R.drawable.btn_play);
            pauziranPlayer=true;
            onStop = true;

        }

        Intent in = new Intent(GlavnaActivity.this, MyPlayListActivity.class);
        startActivity(in);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    public void DownloadsFunction(View v)
    {
        if (mp != null)
        {
            if (mp.isPlaying())
            {
                mp.pause();
            }
            btnPlay.setImageResource(R.drawable.btn_play);

            pauziranPlayer=true;

            onStop = true;

        }


        Intent in = new Intent(GlavnaActivity.this, DownloadedActivity.class);
        startActivity(in);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Downloads the sound currently selected in the player. The fields set here are the ones
     * DownloadFileAsync reads.
     */
    public void DownloadImageFunction(View v)
    {
        if (isOnline())
        {

            imeZaToast = songsList.get(currentSongIndex).getName();
            String url = songsList.get(currentSongIndex).getLink();
            idZvukaKojiSeSkida = songsList.get(currentSongIndex).getId();
            kojuPesmuDaSkida = currentSongIndex;

            startDownload(url);
        } else
        {
            internetDialog.show();
        }

    }


    /**
     * Flips the favorite flag between "1" and "0" in the database. The list and the other screens
     * then refresh.
     */
    public void FavoritesImageFunction(View v)
    {

        if (myDbHelper.isFavorite(songsList.get(currentSongIndex).getId()) == false)
        {
            myDbHelper.updateFavorite(songsList.get(currentSongIndex).getId(), "1");
        } else
        {
            myDbHelper.updateFavorite(songsList.get(currentSongIndex).getId(), "0");
        }

        UpdateUjAdapter();

        if (((MyApplication) this.getApplication()).mpla != null)
        {
            ((MyApplication) this.getApplication()).mpla.UpdateujStanje();
        }

        if (((MyApplication) this.getApplication()).da != null)
        {
            ((MyApplication) this.getApplication()).da.UpdateujStanje();
        }

    }


    public void VolumeImageFunction(View v)
    {
        if (volLayoute.getVisibility() == View.VISIBLE)
        {
            volLayoute.setVisibility(View.GONE);
        } else
        {
            volLayoute.setVisibility(View.VISIBLE);
        }
    }

    public void VolumeBarClose(View v)
    {
        volLayoute.setVisibility(View.GONE);
    }


    /**
     * Only a mounted, writable state counts. A read-only card returns false, so downloads go to
     * internal storage.
     */
    public boolean SDCardPresent()
    {
        boolean mExternalStorageAvailable = false, mExternalStorageWriteable = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            // Dobra stvar
            mExternalStorageAvailable = mExternalStorageWriteable = true;

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;

        } else
        {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;

        }

        if (mExternalStorageAvailable && mExternalStorageWriteable)
        {

            return true;

        }

        return false;

    }

    /**
     * Only connected and available networks of type WIFI or MOBILE count. Other network types make
     * this return false.
     */
    public boolean isOnline()
    {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo)
            {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected() && ni.isAvailable())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected() && ni.isAvailable())
                        haveConnectedMobile = true;
            }

        }

        return haveConnectedWifi || haveConnectedMobile;
    }

    private void startDownload(String url)
    {
        new DownloadFileAsync().execute(url);
    }

    /**
     * A single-sound download. It reads the song name, id, index and stop flag from activity
     * fields, so those must be set before execute is called.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String>
    {

        public int pomocna = 0;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog.setMessage("Downloading \"" + imeZaToast + "\"");
            // The first showDialog calls onCreateDialog and every showDialog calls
            // onPrepareDialog. Both reset prekinutDownload, so an earlier cancel does not stop
            // this download.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);

            notification2.contentView.setTextViewText(R.id.text, "Downloading " + imeZaToast + " " + Integer.toString(0) + " %");
            notification2.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
            mManager.notify(notificationId2, notification2);
        }

        @Override
        protected String doInBackground(String... aurl)
        {
            // Cleared so that a failure before the path is set deletes no earlier sound's file.
            mesto_upisa = null;
            try
            {
                URL url = new URL(aurl[0]);

                // The connection is used only to read the content length. The bytes come from a
                // second stream opened on the same URL.
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                if (SDCardPresent())
                {

                    Log.i("proveravr", " dostupna sd card");
                    File sdCard = Environment.getExternalStorageDirectory();

                    File dir = new File(sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.ime_foldera_na_eksternoj_memoriji));
                    dir.mkdirs();
                    // The file is named after the song. External storage uses a folder named in
                    // resources, and otherwise the app's private files are used.
                    File file = new File(dir, songsList.get(kojuPesmuDaSkida).getName() + ".mp3");
                    mesto_upisa = file.getAbsolutePath();
                    Log.i("mestoupisa", "u eksternu memoriju" + mesto_upisa);

                    output = new FileOutputStream(file);

                } else
                {
                    Log.i("proveravr", " nedostupna sd card");

                    output = openFileOutput(songsList.get(kojuPesmuDaSkida).getName() + ".mp3", MODE_PRIVATE);

                    File file = getFileStreamPath(songsList.get(kojuPesmuDaSkida).getName() + ".mp3");

                    mesto_upisa = file.getAbsolutePath();
                    Log.i("mestoupisa", "u internu memoriju:" + mesto_upisa);
                }


                InputStream input = new BufferedInputStream(url.openStream());

                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1)
                {
                    total += count;
                    // Percent of bytes so far over the reported length; for example, 1024 of 2048
                    // bytes gives 50.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));


                    // The flag is checked on every 1024-byte chunk. A cancel stops writing, closes
                    // the streams and deletes the partial file.
                    if (prekinutDownload == false)
                    {

                        output.write(data, 0, count);

                    } else
                    {
                        output.flush();
                        output.close();
                        input.close();
                        File pomfajl = new File(mesto_upisa);
                        pomfajl.delete();
                        break;

                    }


                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e)
            {
                // Setting the flag makes onPostExecute skip the database update. The handler shows
                // the error toast and clears the notifications.
                prekinutDownload = true;
                handler.sendEmptyMessage(NIT1_DOSLO_DO_GRESKE);

                if (mesto_upisa != null)
                {
                    File pomfajl = new File(mesto_upisa);
                    pomfajl.delete();
                }


            }
            return null;

        }

        protected void onProgressUpdate(String... progress)
        {
            Log.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));

            // The notification is updated only after a rise of more than 4 percent, that is at 5,
            // 10, 15 and so on. The dialog gets every step.
            if (Integer.parseInt(progress[0]) > pomocna + 4)
            {
                pomocna = Integer.parseInt(progress[0]);
                notification2.contentView.setTextViewText(R.id.text, "Downloading " + imeZaToast + " " + Integer.parseInt(progress[0]) + " %");
                notification2.contentView.setProgressBar(R.id.progressBar, 100, Integer.parseInt(progress[0]), false);
                mManager.notify(notificationId2, notification2);
            }


        }

        @Override
        protected void onPostExecute(String unused)
        {
            izbrisiNotifikaciju(notificationId2);

            mProgressDialog.setProgress(0);

            // The song is marked downloaded, with its path, only when it finished without cancel
            // or failure. Otherwise the file at mesto_upisa is deleted.
            if (prekinutDownload == false)
            {

                boolean pom = myDbHelper.updateDownload(idZvukaKojiSeSkida, "1");

                if (pom == true)
                {
                    Log.i("proveraUpdate", "Update-ovano");

                } else
                {
                    Log.i("proveraUpdate", "Nije Update-ovano");
                }


                myDbHelper.updateLocation(idZvukaKojiSeSkida, mesto_upisa);


                Toast.makeText(getApplicationContext(), "Sound \"" + imeZaToast + "\" downloaded successfully", android.widget.Toast.LENGTH_LONG).show();


                removeDialog(DIALOG_DOWNLOAD_PROGRESS);

                Log.i("proveraUpdate", "on download finish "+  mesto_upisa);


                // After onDestroy the list refresh is skipped, but the database update above still
                // happens.
                if (!unistena)
                {

                    update_ujDownloadAllDugme();
                    UpdateUjAdapter();
                    if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null)
                    {
                        ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                    }
                    if (((MyApplication) GlavnaActivity.this.getApplication()).da != null)
                    {
                        ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                    }

                }

            } else if (mesto_upisa != null)
            {

                File pomfajl = new File(mesto_upisa);
                pomfajl.delete();

            }


            // The flag is reset, and the dialog is removed so the next showDialog creates it
            // again.
            prekinutDownload = false;
            removeDialog(DIALOG_DOWNLOAD_PROGRESS);

        }


    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog.setProgress(0);
                prekinutDownload = false;
                break;
        }
    }


    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case DIALOG_DOWNLOAD_PROGRESS:
                prekinutDownload = false;
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                // The Cancel button only sets the flag. The task sees it at its next chunk and
                // then deletes the partial file.
                mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        prekinutDownload = true;

                    }
                });


                mProgressDialog.show();
                return mProgressDialog;

            default:
                return null;
        }
    }



    /**
     * Reads a whole private file into a String through available(). A missing file or a read error
     * returns "", which onCreate treats as "not yet written".
     */
    public String read(String fileName)
    {

        String content = "";

        try
        {

            FileInputStream fis = openFileInput(fileName);
            byte[] input = new byte[fis.available()];

            while (fis.read(input) != -1)
            {
            }
            fis.close();

            content += new String(input);

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return content;

    }

    /**
     * Replaces the whole content of the private file. Errors are only logged.
     */
    public void write(String cont, String fileName)
    {

        try
        {

            FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
            fos.write(cont.getBytes());
            fos.close();

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }



    /**
     * Takes a fresh list of the sounds not yet downloaded and starts at index 0. Sounds that
     * finished in an earlier run are skipped. With none left, or with no network, no run starts.
     */
    public void DownloadAll(View v){

        listaZvukova = myDbHelper.getAllNotDownloadedSongs();

        UkupanBrojZvukova = listaZvukova.size();

        if (UkupanBrojZvukova > 0)
        {

            if (isOnline())
            {
                indeksTrenutnogDownload_a=0;
                dijalogZaDownloadAll.show();
                pokreniDownload();
            } else
            {
                internetDialog.show();

            }
        }

    }

    /**
     * The stop flag makes the worker stop at its next chunk and delete its partial file. The
     * dialog, the notification and the list state are reset here at once.
     */
    public void prekiniDownload_ugasiDijalog()
    {

        prekinutDownloadSvihPesama = true;
        setujStanje();
        dijalogZaDownloadAll.dismiss();
        izbrisiNotifikaciju(notificationId);
        downloadUprogresu = false;
        UpdateUjAdapter();
        if (((MyApplication) this.getApplication()).mpla != null)
        {
            ((MyApplication) this.getApplication()).mpla.UpdateujStanje();
        }
        if (((MyApplication) this.getApplication()).da != null)
        {
            ((MyApplication) this.getApplication()).da.UpdateujStanje();
        }

    }

    /**
     * Resets the dialog to 0/100 and shows the current sound's name and number; for example, index
     * 0 of 5 shows "1/5". After the last sound the name and count are left unchanged.
     */
    public void setujStanje(){

        notifikacijaPomocna = 0;
        procenatZvukaKojiSeSkida = 0;
        progressBar.setProgress(procenatZvukaKojiSeSkida);

       procentiTxt.setText(Integer.toString(procenatZvukaKojiSeSkida) + "/100");
        if (indeksTrenutnogDownload_a < UkupanBrojZvukova)
        {

            imeZvukaTxt.setText(listaZvukova.get(indeksTrenutnogDownload_a).getName());
            brojDownloadovanihTxt.setText(Integer.toString(indeksTrenutnogDownload_a + 1) + "/" + Integer.toString(UkupanBrojZvukova));
        }

    }

    /**
     * Starts one worker thread for the sound at indeksTrenutnogDownload_a. While a run is active,
     * it only brings the dialog back.
     */
    public void pokreniDownload()
    {

        if (downloadUprogresu)
        {
            dijalogZaDownloadAll.show();

        } else
        {
            downloadUprogresu = true;
            UpdateUjAdapter();
            if (((MyApplication) this.getApplication()).mpla != null)
            {
                ((MyApplication) this.getApplication()).mpla.UpdateujStanje();
            }
            if (((MyApplication) this.getApplication()).da != null)
            {
                ((MyApplication) this.getApplication()).da.UpdateujStanje();
            }
            setujStanje();

            Thread nit = new Thread()
            {

                public void run()
                {
                    // Each run has its own streams, so a stopped run that still reads touches
                    // none of the next run's.
                    InputStream inputZaDownloadAll = null;
                    OutputStream outputZaDownloadAll = null;

                    // The notification is posted before connecting, so the download shows up while
                    // the connection is still being opened.
                    notification.contentView.setTextViewText(R.id.text, "Downloading " + listaZvukova.get(indeksTrenutnogDownload_a).getName() + " " + Integer.toString(procenatZvukaKojiSeSkida) + " %");
                    notification.contentView.setProgressBar(R.id.progressBar, 100, procenatZvukaKojiSeSkida, false);
                    mManager.notify(notificationId, notification);

                    try
                    {

                        procenatZvukaKojiSeSkida = 0;


                        URL url = new URL(listaZvukova.get(indeksTrenutnogDownload_a).getLink());


                        Log.i("linkzadownload", listaZvukova.get(indeksTrenutnogDownload_a).getLink());

                        URLConnection conexion = url.openConnection();
                        // The thread waits 500 ms before connecting. A negative length means the
                        // server reported none, so the connection is opened once more with more
                        // pauses.
                        sleep(500);

                        conexion.connect();

                        int lenghtOfFile = conexion.getContentLength();
                        Log.d("trt", "Lenght of file: " + lenghtOfFile);


                        if (lenghtOfFile < 0)
                        {
                            conexion = url.openConnection();
                            sleep(500);

                            conexion.connect();
                            sleep(500);

                            lenghtOfFile = conexion.getContentLength();
                            Log.d("trt", "Lenght of file drugi pokusaj: " + lenghtOfFile);
                        }


                        // The same storage rule as DownloadFileAsync: external folder when
                        // writable, otherwise private app files. The path is kept in
                        // mestoUpisaZaDownloadAll for the handler.
                        if (SDCardPresent())
                        {

                            Log.i("proveravr", " dostupna sd card");
                            File sdCard = Environment.getExternalStorageDirectory();

                            File dir = new File(sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.ime_foldera_na_eksternoj_memoriji));
                            dir.mkdirs();
                            File file = new File(dir, listaZvukova.get(indeksTrenutnogDownload_a).getName() + ".mp3");
                            mestoUpisaZaDownloadAll = file.getAbsolutePath();
                            Log.i("mestoupisa", "U eksternu memoriju " + mestoUpisaZaDownloadAll);

                            outputZaDownloadAll = new FileOutputStream(file);


                        } else
                        {
                            Log.i("proveravr", " nedostupna sd card");

                            outputZaDownloadAll = openFileOutput(listaZvukova.get(indeksTrenutnogDownload_a).getName() + ".mp3", MODE_PRIVATE);

                            File file = getFileStreamPath(listaZvukova.get(indeksTrenutnogDownload_a).getName() + ".mp3");


                            mestoUpisaZaDownloadAll = file.getAbsolutePath();
                            Log.i("mestoupisa", "U eksternu memoriju " + mestoUpisaZaDownloadAll);
                        }


                        inputZaDownloadAll = new BufferedInputStream(url.openStream());
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;


                        while ((count = inputZaDownloadAll.read(data)) != -1)
                        {
                            total += count;
                            // Percent from bytes so far over the length; for example, 3 chunks of
                            // 1024 bytes of 3072 give 33, 66 and 100. The handler is told after
                            // each chunk.
                            procenatZvukaKojiSeSkida = (int) ((total * 100) / lenghtOfFile);
                            handler.sendEmptyMessage(NIT1_UPDATEUJ_PROGRESS);

                            // A stop, a destroy or a newer run makes this run stop writing and
                            // reset the dialog. The partial file is handled after the loop.
                            if (prekinutDownloadSvihPesama == false && unistenaNIT == false && nitZaDownloadAll == this)
                            {
                                outputZaDownloadAll.write(data, 0, count);
                            } else
                            {
                                setujStanje();
                                break;
                            }


                        }

                        outputZaDownloadAll.flush();
                        outputZaDownloadAll.close();
                        inputZaDownloadAll.close();

                        // Success is only reported when the loop ran to the end; a cancel or
                        // destroy breaks out early and then sends no completion message, so the
                        // index is not advanced, and the partial file is deleted unless a newer
                        // run writes the same file.
                        if (prekinutDownloadSvihPesama == false && unistenaNIT == false && nitZaDownloadAll == this)
                        {
                            handler.sendEmptyMessage(NITT1_ZAVRSEN_DOWNLOAD);
                        } else if (nitZaDownloadAll == this)
                        {
                            new File(mestoUpisaZaDownloadAll).delete();
                        }
                    } catch (Exception e)
                    {

                        try
                        {
                            outputZaDownloadAll.flush();
                            outputZaDownloadAll.close();
                            inputZaDownloadAll.close();
                        } catch (Exception ee)
                        {
                            // Streams that were never opened are null and need no closing.
                        }

                        // A partial file is deleted, so that the next start's scan does not take
                        // it as downloaded.
                        if (outputZaDownloadAll != null && nitZaDownloadAll == this)
                        {
                            new File(mestoUpisaZaDownloadAll).delete();
                        }

                        // An error is reported only for the current run when nothing stopped it,
                        // so a cancelled run shows no error toast.
                        if (prekinutDownloadSvihPesama == false && unistenaNIT == false && nitZaDownloadAll == this)
                        {
                            handler.sendEmptyMessage(NIT1_DOSLO_DO_GRESKE);
                        }


                    }


                }
            };

            // Cleared before the run starts, so that a stop that comes after this is kept.
            prekinutDownloadSvihPesama = false;
            // The reference is set before start, so the new thread already sees itself as the
            // current run at its first check.
            nitZaDownloadAll = nit;
            nit.start();
        }
    }

    /**
     * Hides the dialog without stopping the download. Tapping the notification re-opens it through
     * onNewIntent.
     */
    public void goToBack()
    {
        dijalogZaDownloadAll.hide();
    }



    public void izbrisiNotifikaciju(int idNotifikacije)
    {

        if (NOTIFICATION_SERVICE != null)
        {
            mManager.cancel(idNotifikacije);
        }

    }

    /**
     * Both notifications use request code 0 and the same intent, so they share one broadcast
     * PendingIntent.
     */
    protected PendingIntent getDeleteIntent()
    {
        Intent intent = new Intent(getApplicationContext(), NotifikacijaDismisovana.class);
        intent.setAction("notification_cancelled");
        return PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
    }

    /**
     * Stops a running download-all without touching its dialog. It does nothing when no run is
     * active.
     */
    public void PrekiniDownloadSvihPesama()
    {
        if (downloadUprogresu)
        {
            prekinutDownloadSvihPesama = true;
            setujStanje();
            izbrisiNotifikaciju(notificationId);
            downloadUprogresu = false;
            UpdateUjAdapter();
            if (((MyApplication) this.getApplication()).mpla != null)
            {
                ((MyApplication) this.getApplication()).mpla.UpdateujStanje();
            }
            if (((MyApplication) this.getApplication()).da != null)
            {
                ((MyApplication) this.getApplication()).da.UpdateujStanje();
            }

        }

    }

    /**
     * Opens the store details page for a fixed package id.
     */
    public void RemoveAddsFunction(View v){

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.sleepsoundspro"));
        startActivity(browserIntent);
    }

    /**
     * Runs only when external storage is writable. A song whose external file has bytes is marked
     * downloaded at that path; a file that is missing or empty has length 0.
     */
    public void proveriStaJeNaEksternojMemoriji(){


        if(SDCardPresent()){


            for(int i=0; i < songsList.size(); i++){

                File sdCard = Environment.getExternalStorageDirectory();

                File dir = new File(sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.ime_foldera_na_eksternoj_memoriji));
                dir.mkdirs();
                File file = new File(dir, songsList.get(i).getName() + ".mp3");

                if(file.length() > 0){

                    Log.i("postoji_ne_postoji", "fajl " + songsList.get(i).getName()+ " je na eksternoj memoriji");

                    myDbHelper.updateDownload(songsList.get(i).getId() , "1");
                    myDbHelper.updateLocation(songsList.get(i).getId() , file.getAbsolutePath());
                    UpdateUjAdapter();



                }else{
                    Log.i("postoji_ne_postoji", "fajl " + songsList.get(i).getName()+ " nije na eksternoj memoriji");

                    if(myDbHelper.isDownloaded(songsList.get(i).getId()) == true){

                        Log.i("mesto", "pesma " +  songsList.get(i).getName());
                        Log.i("mesto", "lokacija " + songsList.get(i).getLocation());

                        // Only entries stored outside the "/dat" prefix are reset. For example, an
                        // external path whose file is gone becomes not downloaded, while an
                        // internal path such as /data/.../Rain.mp3 is kept. getLocation comes from
                        // songsList as loaded in onCreate.
                        if(songsList.get(i).getLocation().substring(0, 4).equals("/dat") == false){

                            Log.i("mesto", "substring " + songsList.get(i).getLocation().substring(0, 4));


                            myDbHelper.updateDownload(songsList.get(i).getId(), "0");
                            UpdateUjAdapter();
                        }

                    }
                }

            }

        }else{
            return;
        }



    }


    /**
     * The button stays visible while any song is not yet downloaded, and is hidden once the count
     * equals the list size.
     */
    public void update_ujDownloadAllDugme(){

        int brDownloadovanih = myDbHelper.VratiBrojDownloadovanih();

        if(brDownloadovanih < songsList.size()){
            downloadAll.setVisibility(View.VISIBLE);

        }else{
            downloadAll.setVisibility(View.GONE);
        }


    }



    /**
     * Scrolls the list 300 ms later. Calls made while a scroll is pending are dropped, and
     * currentSongIndex is read when the scroll runs.
     */
    public void UpdateUjPoziciju()
    {

        if (zakazanUpdatePozicijeListe == false)
        {
            zakazanUpdatePozicijeListe = true;
            Handler handlerSP = new Handler();

            handlerSP.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!unistena)
                    {
                        pozoviSetujPoziciju();
                        zakazanUpdatePozicijeListe = false;
                    }


                }
            }, 300);

        }

    }



    /**
     * Debounced refresh: waits 100 ms when online and 300 ms when offline. Calls in that window
     * collapse into one notifyDataSetChanged, which reads currentSongIndex and the database flags
     * as they are at that time.
     */
    public void UpdateUjAdapter()
    {

        long vremeZaUpdateAdaptera;


        if (isOnline())
        {
            vremeZaUpdateAdaptera = 100;
        } else
        {
            vremeZaUpdateAdaptera = 300;
        }

        if (zakazanUpdateListe == false)
        {
            zakazanUpdateListe = true;
            final Handler handlerMB = new Handler();

            handlerMB.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!unistena)
                    {
                        pozoviUpdate();
                        zakazanUpdateListe = false;
                    }


                }
            }, vremeZaUpdateAdaptera);

        }

    }




    public void pozoviUpdate(){
        adaptersc.notifyDataSetChanged();
        Log.i("prolaziOvde", "prolazi");

    }

    @SuppressLint("NewApi")
    public void pozoviSetujPoziciju()
    {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {


            // The row before the current one is put at the top, so the previous sound stays in
            // view; for example, index 5 puts row 4 at the top.
            lsComposer.smoothScrollToPositionFromTop(currentSongIndex - 1, 0);

        } else
        {
            lsComposer.setSelection(currentSongIndex - 1);

        }


    }






    @SuppressLint("NewApi")
    public void postaviPozicijuListeNaNultuPoziciju()
    {
        // Runs at the end of the playlist to bring the first row back into view.
        lsComposer.smoothScrollToPosition(0);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            lsComposer.smoothScrollToPositionFromTop(0, 0);

        } else
        {
            lsComposer.setSelection(0);


        }


    }

    /**
     * Called by the broadcast receiver. It pauses a playing track and sets onStop, and any
     * exception is ignored.
     */
    public void setujDefaultStanje(){

        try{


            if (mp != null && mp.isPlaying())
            {
                mp.pause();
                btnPlay.setImageResource(R.drawable.btn_play);
                pauziranPlayer=true;
                onStop = true;

            }

        }catch(Exception e){}

    }



    /**
     * Rows come from Data, one section per category. all is built once, when the adapter is
     * constructed, so section sizes stay fixed. Icons are read from the database each time a row
     * is bound.
     */
    class SectionComposerAdapter extends AmazingAdapter
    {
        List<Pair<String, List<SongItemModel>>> all = dat.getAllData();

        @Override
        public int getCount()
        {
            int res = 0;
            for (int i = 0; i < all.size(); i++)
            {
                res += all.get(i).second.size();
            }
            return res;
        }

        @Override
        public SongItemModel getItem(int position)
        {
            // Walks the sections and subtracts their sizes; for example, with sizes [3, 4],
            // position 5 falls in section 1 at index 2. A position past the end returns null.
            int c = 0;
            for (int i = 0; i < all.size(); i++)
            {
                if (position >= c && position < c + all.get(i).second.size())
                {
                    return all.get(i).second.get(position - c);
                }
                c += all.get(i).second.size();
            }
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        protected void onNextPageRequested(int page)
        {
        }

        @Override
        protected void bindSectionHeader(View view, int position, boolean displaySectionHeader)
        {
            // The header is shown when displaySectionHeader is true and gets the title of the
            // section holding this position.
            if (displaySectionHeader)
            {
                view.findViewById(R.id.header).setVisibility(View.VISIBLE);
                TextView lSectionTitle = (TextView) view.findViewById(R.id.header);
                lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
            } else
            {
                view.findViewById(R.id.header).setVisibility(View.GONE);
            }
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent)
        {
            View res = convertView;

            if (res == null)
                res = getLayoutInflater().inflate(R.layout.item_composer, null);

            TextView Name = (TextView) res.findViewById(R.id.lName);

            getItem(position);

            ImageView favorite = (ImageView) res.findViewById(R.id.isFavorite);
            ImageView downloaded = (ImageView) res.findViewById(R.id.isDownloaded);



            // A downloaded row's icon does nothing when tapped. A row not yet downloaded starts a
            // single download, or asks first when download-all is running.
            if (myDbHelper.isDownloaded(songsList.get(position).getId()))
            {
                downloaded.setBackgroundResource(R.drawable.jeste_downloadovana);
                downloaded.setOnClickListener(new DontDownload(position));

            } else
            {
                downloaded.setBackgroundResource(R.drawable.nije_downloadovana);

                if (downloadUprogresu == false)
                {
                    downloaded.setOnClickListener(new DownloadItemListener(position));
                } else
                {
                    downloaded.setOnClickListener(new ShowDijalog(position));
                }


            }

            if (myDbHelper.isFavorite(songsList.get(position).getId()))
            {
                favorite.setBackgroundResource(R.drawable.jeste_fav);

            } else
            {
                favorite.setBackgroundResource(R.drawable.nije_fav);

            }


            // The row at currentSongIndex is drawn in light blue, and all others in black.
            if (position == currentSongIndex)
            {
                Name.setTextColor(Color.parseColor("#00BFFF"));

            } else
            {
                Name.setTextColor(Color.parseColor("#000000"));
            }

            Name.setText(songsList.get(position).getName());


            Name.setOnClickListener(new MyOnClickListener(position));
            res.setOnClickListener(new MyOnClickListener(position));



            favorite.setOnClickListener(new FavoriteItemListener(position));

            return res;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha)
        {
            TextView lSectionHeader = (TextView) header;
            lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
            lSectionHeader.setBackgroundResource(R.drawable.item_composer_header_black);
            lSectionHeader.setShadowLayer(1, 0, 1, Color.WHITE);
            // alpha (0 to 255) goes into the top byte of the colour; for example, 255 gives opaque
            // 0xFF1D1D1D and 0 makes the text invisible.
            lSectionHeader.setTextColor(alpha << 24 | (0x1d1d1d));
            lSectionHeader.setGravity(Gravity.CENTER);
            lSectionHeader.setTextSize(20);

        }



        @Override
        public int getPositionForSection(int section)
        {
            // Out-of-range section numbers are clamped; for example, with 3 sections, -1 becomes 0
            // and 5 becomes 2. The result is the sum of the sizes of the earlier sections.
            if (section < 0)
                section = 0;
            if (section >= all.size())
                section = all.size() - 1;
            int c = 0;
            for (int i = 0; i < all.size(); i++)
            {
                if (section == i)
                {
                    return c;
                }
                c += all.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position)
        {
            int c = 0;
            for (int i = 0; i < all.size(); i++)
            {
                if (position >= c && position < c + all.get(i).second.size())
                {
                    return i;
                }
                c += all.get(i).second.size();
            }
            // -1 means the position is past the last section.
            return -1;
        }

        @Override
        public String[] getSections()
        {
            String[] res = new String[all.size()];
            for (int i = 0; i < all.size(); i++)
            {
                res[i] = all.get(i).first;
            }
            return res;
        }

        public class MyOnClickListener2 implements View.OnClickListener
        {

            private final int position;

            public MyOnClickListener2(int position)
            {
                this.position = position;
            }

            @Override
            public void onClick(View v){}
        }

        /**
         * Plays the tapped row. currentSongIndex is set after playSong, before the delayed refresh
         * reads it.
         */
        public class MyOnClickListener implements View.OnClickListener
        {

            private final int position;

            public MyOnClickListener(int position)
            {
                this.position = position;
            }

            @Override
            public void onClick(View v)
            {


                if (zaustavljenPlayer)
                {
                    zaustavljenPlayer = false;

                }


                playSong(position);
                currentSongIndex = position;
            }
        }

        public class FavoriteItemListener implements View.OnClickListener
        {
            private final int position;

            public FavoriteItemListener(int position)
            {
                this.position = position;

            }

            @Override
            public void onClick(View v)
            {


                if (myDbHelper.isFavorite(songsList.get(position).getId()) == false)
                {
                    myDbHelper.updateFavorite(songsList.get(position).getId(), "1");
                    if (position == currentSongIndex)
                    {
                    }

                } else
                {
                    myDbHelper.updateFavorite(songsList.get(position).getId(), "0");
                    if (position == currentSongIndex)
                    {
                    }

                }


                UpdateUjAdapter();

                if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null)
                {
                    ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                }
                if (((MyApplication) GlavnaActivity.this.getApplication()).da != null)
                {
                    ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                }

            }
        }

        public class DontDownload implements View.OnClickListener
        {
            private final int position;

            public DontDownload(int position)
            {
                this.position = position;
            }

            @Override
            public void onClick(View v)
            {
                Log.i("provera", "ne radi nista");
            }
        }


        /**
         * Starts a single download for the tapped row. It fills the same shared fields that
         * DownloadImageFunction sets.
         */
        public class DownloadItemListener implements View.OnClickListener
        {
            private final int position;

            public DownloadItemListener(int position)
            {
                this.position = position;

            }

            @Override
            public void onClick(View v)
            {


                if (isOnline())
                {

                    imeZaToast = songsList.get(position).getName();
                    String url = songsList.get(position).getLink();
                    idZvukaKojiSeSkida = songsList.get(position).getId();
                    kojuPesmuDaSkida = position;
                    startDownload(url);
                } else
                {
                    internetDialog.show();
                }

            }
        }

        /**
         * Used while download-all is running. "No" is on the positive button and "Yes" on the
         * negative one. "Yes" stops the run and then starts a single download for this row when
         * online.
         */
        public class ShowDijalog implements View.OnClickListener
        {
            private final int position;

            public ShowDijalog(int position)
            {

                this.position = position;

            }

            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(GlavnaActivity.this);

                alertDialog.setMessage("Download already in progress, do you want to stop current downloading?");
                alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        prekinutDownloadSvihPesama = true;
                        setujStanje();
                        izbrisiNotifikaciju(notificationId);
                        downloadUprogresu = false;
                        UpdateUjAdapter();

                        if (((MyApplication) GlavnaActivity.this.getApplication()).mpla != null)
                        {
                            ((MyApplication) GlavnaActivity.this.getApplication()).mpla.UpdateujStanje();
                        }
                        if (((MyApplication) GlavnaActivity.this.getApplication()).da != null)
                        {
                            ((MyApplication) GlavnaActivity.this.getApplication()).da.UpdateujStanje();
                        }


                        if (isOnline())
                        {

                            imeZaToast = songsList.get(position).getName();
                            String url = songsList.get(position).getLink();
                            idZvukaKojiSeSkida = songsList.get(position).getId();
                            kojuPesmuDaSkida = position;
                            startDownload(url);
                        } else
                        {
                            internetDialog.show();
                        }


                    }
                });


                alertDialog.show();

            }
        }
    }

    /**
     * Builds the list data from the category names. Each section holds the songs that the database
     * returns for that category.
     */
    public class Data
    {
        public final String TAG = Data.class.getSimpleName();

        public ArrayList<String> KategorijeZvukova = new ArrayList<String>();

        public Data(ArrayList<String> d)
        {
            KategorijeZvukova = d;
        }

        public List<Pair<String, List<SongItemModel>>> getAllData()
        {
            List<Pair<String, List<SongItemModel>>> res = new ArrayList<Pair<String, List<SongItemModel>>>();

            for (int i = 0; i < KategorijeZvukova.size(); i++)
            {
                res.add(getOneSection(i));
            }

            return res;
        }

        public List<SongItemModel> getFlattenedData()
        {
            List<SongItemModel> res = new ArrayList<SongItemModel>();

            for (int i = 0; i < KategorijeZvukova.size(); i++)
            {
                res.addAll(getOneSection(i).second);
            }

            return res;
        }

        /**
         * Pages of 5 rows. Page 1 returns at once; later pages sleep 2 s. For example, with 12
         * rows page 3 gives rows 10 to 11 and false for more.
         */
        public Pair<Boolean, List<SongItemModel>> getRows(int page)
        {

            List<SongItemModel> flattenedData = getFlattenedData();

            if (page == 1)
            {
                return new Pair<Boolean, List<SongItemModel>>(true, flattenedData.subList(0, 5));
            } else
            {
                SystemClock.sleep(2000);
                return new Pair<Boolean, List<SongItemModel>>(page * 5 < flattenedData.size(), flattenedData.subList((page - 1) * 5, Math.min(page * 5, flattenedData.size())));
            }
        }



        /**
         * Each call queries every category and keeps only the one at index, so getAllData makes n
         * times n queries for n categories.
         */
        public Pair<String, List<SongItemModel>> getOneSection(int index)
        {

            ArrayList<SongItemModel[]> zni = new ArrayList<SongItemModel[]>();

            ArrayList<Zvuk> pomocniNiz2;


            for (int i = 0; i < KategorijeZvukova.size(); i++)
            {

                pomocniNiz2 = myDbHelper.getAllSongsFromCategory(KategorijeZvukova.get(i));

                Log.i("provera", Integer.toString(pomocniNiz2.size()));

                SongItemModel[] songItems = new SongItemModel[pomocniNiz2.size()];
                zni.add(songItems);

                for (int j = 0; j < pomocniNiz2.size(); j++)
                {

                    songItems[j] = new SongItemModel(pomocniNiz2.get(j).getId(), pomocniNiz2.get(j).getName(), pomocniNiz2.get(j).getLink(), pomocniNiz2.get(j).getLocation(), pomocniNiz2.get(j).getkategorija(), pomocniNiz2.get(j).getFavorite(), pomocniNiz2.get(j).getDownloaded());

                }

            }


            return new Pair<String, List<SongItemModel>>(KategorijeZvukova.get(index), Arrays.asList(zni.get(index)));
        }



    }

    public void StartAboutAppActivity(View v){

        aboutAppDialog.setVisibility(View.VISIBLE);

    }

    public void CloseAboutAppDialog(View v){
        aboutAppDialog.setVisibility(View.GONE);
    }

    public void DoNothing(View v){

    }



    /**
     * Cancels the pending entry runnable and sets both fields to null, so later calls skip that
     * part. The splash is always dismissed 500 ms later.
     */
    private void OtkaciSmartWallUlazHandler(){

        if(smartWallUlazHandler != null &&  smartWallUlazRunnable!= null){
            smartWallUlazHandler.removeCallbacks(smartWallUlazRunnable);

            smartWallUlazHandler = null;
            smartWallUlazRunnable = null;
        }

        Handler hn = new Handler();
        hn.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (splashDijalog.isShowing())
                {
                    splashDijalog.dismiss();
                }

            }
        }, 500);

    }


    /**
     * Adds one step and schedules itself again after vremePunjenjaKorakaSplashDijaloga, for as
     * long as the splash is showing; for example, 1200 every 600 ms.
     */
    public void PuniProgressBarSplashLoadera(){



        trenutniProgressSplashProgressbara += korakPunjenjaSplashprogressBara;
        progressBarSplashDijaloga.setProgress(trenutniProgressSplashProgressbara);

        Handler hn = new Handler();
        hn.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (splashDijalog.isShowing())
                {
                    PuniProgressBarSplashLoadera();
                }

            }
        }, vremePunjenjaKorakaSplashDijaloga);

    }



}
