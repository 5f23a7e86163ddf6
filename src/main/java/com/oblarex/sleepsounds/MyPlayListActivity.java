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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.database.DataBaseHelper;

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
import java.util.Random;

public class MyPlayListActivity extends Activity implements OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    // Static Final constants
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Message code the download thread sends to handler when a download fails and the failure was
     * not a user cancel.
     */
    public static final int NIT1_DOSLO_DO_GRESKE = 6;

    ListView lsComposer;
    private RelativeLayout NoSongsAdded;
    private RelativeLayout AllSongsButton;
    private RelativeLayout MyPlayListButton;
    private RelativeLayout DownloadButton;
    private AudioManager audioManager;
    public ImageView downloadImage;
    public ImageView favoriteImage;
    private Handler handler;
    /**
     * Stream of the file being written by the current download; it is opened and closed inside
     * doInBackground.
     */
    private OutputStream output;
    /**
     * Name of the sound being downloaded, used in the dialog message, the notification text and
     * the success toast.
     */
    public String imeZaToast;
    /**
     * Database id of the sound being downloaded; on success onPostExecute marks it downloaded,
     * stores its path and compares it with the sound on the player.
     */
    public int idZvukaKojiSeSkida;
    /**
     * List index of the sound being downloaded; doInBackground uses that sound's name as the file
     * name.
     */
    public int kojuPesmuDaSkida = 0;
    /**
     * Notification id under which download progress is posted, updated and cancelled.
     */
    public int notificationId2 = 12;
    /**
     * Static, so every instance shares it and each onCreate replaces it.
     */
    public static NotificationCompat.Builder mojBuilder2 = null;
    NotificationManager mManager;
    public Notification notification2;
    Dialog internetDialog;
    Dialog internetDialog2;
    // Progress Dialog
    private ProgressDialog mProgressDialog;
    // Media Player
    private MediaPlayer mp;
    /**
     * When true, a sound that finishes preparing is not started. It is set on leaving the screen,
     * on an incoming call and by setujDefaultStanje, and cleared in onResume.
     */
    private boolean onStop = false;
    // Handler to update UI timer, progress bar etc,.
    private Handler mHandler = new Handler();
    private SeekBar songProgressBar;
    private TextView songTitleLabel;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    // Player buttons
    private ImageButton btnPlay;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private ImageButton btnRepeat;
    private ImageButton btnShuffle;
    private RelativeLayout loader;
    private SeekBar volControl;
    ImageView volumeImage;
    RelativeLayout volLayoute;
    /**
     * Absolute path of the current download's file, or null until doInBackground chooses it.
     */
    String mesto_upisa;
    RelativeLayout aboutAppDialog;
    TextView creditsText;
    TelephonyManager mgr;
    private Utilities utils;
    private int seekForwardTime = 5000; // 5000 milliseconds
    private int seekBackwardTime = 5000; // 5000 milliseconds
    /**
     * Index in songsList of the sound on the player and of the row the adapter highlights; reset
     * to 0 when the list ends without repeat or when the playing row is removed.
     */
    private int currentSongIndex = 0;
    private boolean isShuffle = false;
    private boolean isRepeat = false;

    // Lista zvukova
    private ArrayList<Zvuk> songsList = new ArrayList<Zvuk>();
    private String[] kategorije;

    LinearLayout GornjiFooter;
    final Animation fadeAnimation = new AlphaAnimation(0, 1);

    DataBaseHelper myDbHelper;

    /**
     * True before the first play and after playback is reset. In that state Play starts
     * currentSongIndex afresh instead of resuming, and the timer leaves the labels untouched.
     */
    private boolean zaustavljenPlayer = true;
    /**
     * Set in onDestroy; the download task checks it before it touches views or sends the error
     * message.
     */
    private boolean unistena = false;
    /**
     * Set whenever playback is paused from this class; Next and Previous clear it.
     */
    private boolean pauziranPlayer = false;

    /**
     * Count of downloaded sounds in the list, read once in onCreate to decide whether the offline
     * dialog is needed.
     */
    private int brDownloadovanih = 0;
    /**
     * Cancel flag shared by the dialog's Cancel button, onDestroy, the download thread and the
     * catch block; onPostExecute treats true as an unsuccessful download.
     */
    private boolean prekinutDownload = false;
    boolean downloaded;
    /**
     * Adapter for lsComposer, created in onCreate before any other method here calls
     * notifyDataSetChanged on it.
     */
    PlayListAdapter adaptersc;

    PhoneStateListener phoneStateListener;

    /**
     * Length in milliseconds of the sound last prepared, used for the time labels and for
     * converting seek bar positions.
     */
    int totalDuration;

    /**
     * Clearing onStop lets a sound that finishes preparing after the screen returns start on its
     * own. osveziListu rebuilds songsList from the database, so favourites changed on other
     * screens show here. The banner and interstitial calls run only when the application's pv is
     * set.
     */
    @Override
    protected void onResume() {


        super.onResume();
        if (((MyApplication) getApplication()).pv != null) {
            ((MyApplication) getApplication()).pv.bannerHelper.AddBannerIfLoaded(((ViewGroup)findViewById(R.id.ad_parrent)));
        }
        if (((MyApplication) getApplication()).pv != null) {
            ((MyApplication) getApplication()).pv.interstitialHelper.onResume(this);
        }
        onStop = false;


        osveziListu();

        if (((MyApplication) getApplication()).wasActivityPaused()) {
        }

        ((MyApplication) getApplication()).activityResumed();
    }

    /**
     * Forwards the stop to the interstitial helper when the application's pv is set; the player is
     * not paused here.
     */
    @Override
    protected void onStop() {
        if (((MyApplication) getApplication()).pv != null) {
            ((MyApplication) getApplication()).pv.interstitialHelper.onStop(this);
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (((MyApplication) getApplication()).pv != null) {
            ((MyApplication) getApplication()).pv.interstitialHelper.onStart(this);
        }
    }

    /**
     * Reports the pause to MyApplication before the superclass call. The player keeps running:
     * pausing the sound is done by navigation, the phone listener and the receiver.
     */
    @Override
    protected void onPause() {
        ((MyApplication) getApplication()).activityPaused();
        super.onPause();
        if (((MyApplication) getApplication()).pv != null) {
            ((MyApplication) getApplication()).pv.interstitialHelper.onPause(this);
        }
    }

    /**
     * Re-reads the music stream volume whenever focus changes, so the bar and the mute icon follow
     * changes made while another window had focus. setProgress also runs the bar's listener when
     * the value differs, and that listener writes the same value back to the stream.
     */
    @Override
    public void onWindowFocusChanged(boolean hf) {
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volControl.setProgress(curVolume); // Postavljanje progresa za SeekBar
        if (curVolume == 0) {
            volumeImage.setImageResource(R.drawable.mute);
        } else {
            volumeImage.setImageResource(R.drawable.volume);
        }
        super.onWindowFocusChanged(hf);
    }

    /**
     * Resyncs the bar and icon on any key press, reading the volume before the key is passed on to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volControl.setProgress(curVolume); // Postavljanje progresa za SeekBar
        if (curVolume == 0) {
            volumeImage.setImageResource(R.drawable.mute);
        } else {
            volumeImage.setImageResource(R.drawable.volume);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the broadcast registered in onCreate and pauses playback through
     * setujDefaultStanje.
     */
    private BroadcastReceiver SetDefaultStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setujDefaultStanje();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_playlist_player);

        // The action is the package name followed by set_default_state, so a sender must build the
        // same string; onDestroy unregisters the receiver.
        IntentFilter SetDefaultStateReceiverIntentFilter = new IntentFilter(getPackageName() + "set_default_state");
        registerReceiver(SetDefaultStateReceiver, SetDefaultStateReceiverIntentFilter);

        aboutAppDialog = (RelativeLayout) findViewById(R.id.about_app_dialog);

        TextView privacyPolicyTextView = (TextView) findViewById(R.id.privacy_policy_tv);



        creditsText = (TextView) findViewById(R.id.credits_txt);
        // Both texts are parsed as HTML and given LinkMovementMethod, so their links open when
        // tapped.
        privacyPolicyTextView.setText(Html.fromHtml("<a href=\"https://apps.example/privacy-policy\">" + getString(R.string.privacy_policy) + "</a>"));
        privacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        creditsText.setText(Html.fromHtml(EntryData.textZaCredits));
        creditsText.setMovementMethod(LinkMovementMethod.getInstance());



        aboutAppDialog.setVisibility(View.GONE);



        // Registers this instance in MyApplication; onDestroy clears the entry with null.
        prijaviEkran(this);
        // Postavljanje vrednosti za DOWNLOAD menadzer za download-ovanje
        mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a new notification

        mojBuilder2 = new NotificationCompat.Builder(this)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.ic_launcher);

        // The delete intent broadcasts to NotifikacijaDismisovana when the notification is
        // dismissed.
        mojBuilder2.setDeleteIntent(getDeleteIntent()); // intent koji se poziva kada se notifikacija odbaci
        // The built Notification is then changed field by field. Its contentView and contentIntent
        // are replaced directly, so the builder's empty title and text are not what the custom
        // layout shows.
        notification2 = mojBuilder2.build();


        RemoteViews contentView2;
        // The custom layout holds a progress bar out of 100 and a text line. onPreExecute rewrites
        // both before the first notify, and onProgressUpdate updates both as bytes arrive.
        contentView2 = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification_layout);
        contentView2.setProgressBar(R.id.progressBar, 100, 0, false);
        contentView2.setTextViewText(R.id.text, "tralala");


        notification2.contentView = contentView2;

        // Tapping the notification brings this activity forward. CLEAR_TOP with SINGLE_TOP reuses
        // a running instance instead of stacking a new one, and FLAG_CANCEL_CURRENT with request
        // code 2 replaces any earlier pending intent of that code.
        Intent notificationIntent2 = new Intent(getApplicationContext(), MyPlayListActivity.class);
        notificationIntent2.putExtra("IZ_NOTIFIKACIJE2", "PRIKAZI_AKTIVNOST");
        notificationIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent2 = PendingIntent.getActivity(getApplicationContext(), 2, notificationIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
        notification2.contentIntent = contentIntent2;


        // FLAG_NO_CLEAR keeps the progress notification from being removed when the user clears
        // all notifications; the code removes it through izbrisiNotifikaciju.
        notification2.flags |= Notification.FLAG_NO_CLEAR;

        // Handler za komunikaciju izmedju Thread-ova

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The Handler is created on the main thread, so the download thread can send
                // NIT1_DOSLO_DO_GRESKE here and the list refresh and toast run on the UI thread.
                // The message comes only from doInBackground's catch block, and only when the
                // failure was not a cancel and the activity is alive.
                switch (msg.what) {
                    case NIT1_DOSLO_DO_GRESKE:

                        adaptersc.notifyDataSetChanged();
                        // The connection check picks the toast text. Offline, the user is told to
                        // check the connection; online, just to retry later. The notification is
                        // cancelled either way.
                        if (!isOnline()) {
                            izbrisiNotifikaciju(notificationId2);
                            Toast.makeText(getApplicationContext(), "An error occurred while downloading. Check your internet connection and try again later", Toast.LENGTH_LONG).show();
                        } else {
                            izbrisiNotifikaciju(notificationId2);
                            Toast.makeText(getApplicationContext(), "An error occurred while downloading , please try again later", Toast.LENGTH_LONG).show();
                        }

                        break;
                }
            }
        };


        // getSystemService can return null when the device has no telephony service, so the
        // listener is registered only after the null check.
        mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Only the ringing state is handled. Playback pauses and onStop is set, so a sound
                // still preparing does not start on its own. The end of the call does not resume
                // playback.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (mp != null) {
                        mp.pause();
                        btnPlay.setImageResource(R.drawable.btn_play);
                        pauziranPlayer = true;
                        onStop = true;
                    }
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };

        if (mgr != null) {         // register PhoneStateListener
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        }


        // Inicijalizacija dialoga
        mProgressDialog = new ProgressDialog(this);


        // Dialog setovanje dijaloga
        internetDialog = new Dialog(this);
        // Dismissible dialog shown when a download is requested while offline.
        internetDialog.setContentView(R.layout.internet_dialog);
        internetDialog.setTitle("No internet connection!");
        internetDialog.setCancelable(true);


        TextView text = (TextView) internetDialog.findViewById(R.id.TextView01);
        text.setText("No internet connection, please try again later");
        Button button = (Button) internetDialog.findViewById(R.id.Button01);
        button.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                internetDialog.dismiss();
            }
        });
        NoSongsAdded = (RelativeLayout) findViewById(R.id.noSongs);

        // Second dialog, not cancelable, for when there is no connection and no listed sound is
        // downloaded. Its button closes the dialog and finishes the activity, because nothing on
        // the list could play.
        internetDialog2 = new Dialog(this);
        internetDialog2.setContentView(R.layout.internet_dialog);
        internetDialog2.setTitle("No internet connection!");
        internetDialog2.setCancelable(false);
        TextView text2 = (TextView) internetDialog2.findViewById(R.id.TextView01);
        text2.setText("No internet connection for streaming and no downloaded music, please connect to internet and try again later");
        Button button2 = (Button) internetDialog2.findViewById(R.id.Button01);
        button2.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                internetDialog2.dismiss();
                finish();
            }
        });


        GornjiFooter = (LinearLayout) findViewById(R.id.player_header_bg);


        fadeAnimation.setDuration(10);
        fadeAnimation.setAnimationListener(new AnimationListener() {

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {

            }

        });


        //******************************* Volume SeekBar Handling**********************

        volumeImage = (ImageView) findViewById(R.id.volume);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // Getting system audio service

        // The bar uses the device's music stream range, so one bar step is one system volume step;
        // a device with 15 steps gives a bar of 0 to 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        volControl = (SeekBar) findViewById(R.id.volumebar);


        volControl.setMax(maxVolume);
        volControl.setProgress(curVolume);

        if (curVolume == 0) {
            volumeImage.setImageResource(R.drawable.mute);
        }

        else {
            volumeImage.setImageResource(R.drawable.volume);
        }

        // Every progress change writes the value to the music stream, including the setProgress
        // calls made on focus change and on key press; flag 0 shows no system volume panel. The
        // icon follows the level read back from the stream afterwards, not the bar value.
        volControl.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0); //Set the new volume
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (curVolume == 0) {
                    volumeImage.setImageResource(R.drawable.mute);
                }

                else {
                    volumeImage.setImageResource(R.drawable.volume);

                }

            }
        });

        //*******************************Acutual Player**********************************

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
        loader = (RelativeLayout) findViewById(R.id.loader);

        AllSongsButton = (RelativeLayout) findViewById(R.id.All);
        MyPlayListButton = (RelativeLayout) findViewById(R.id.MyPlayList);
        DownloadButton = (RelativeLayout) findViewById(R.id.Downloads);
        // The tab for this screen is disabled, and its click handler MyPlayListFunction is empty.
        MyPlayListButton.setEnabled(false);

        volLayoute = (RelativeLayout) findViewById(R.id.volumeBarLayout);
        // The volume bar starts hidden; VolumeImageFunction toggles it and VolumeBarClose hides
        // it.
        volLayoute.setVisibility(View.GONE);

        downloadImage = (ImageView) findViewById(R.id.download);
        favoriteImage = (ImageView) findViewById(R.id.favorite);


        // Mediaplayer
        mp = new MediaPlayer();
        utils = new Utilities();
        // Listeners
        songProgressBar.setOnSeekBarChangeListener(this); // Important
        // The seek bar reports to this activity through onStartTrackingTouch and
        // onStopTrackingTouch, and onCompletion advances the list when a sound ends. zameniPlayer
        // gives each new player the same completion listener.
        mp.setOnCompletionListener(this); // Important

       /*----------------------Baza podataka----------------------*/

        myDbHelper = new DataBaseHelper(this);

        try {

            // An IOException from createDataBase becomes an Error, so the activity does not go on
            // without its data.
            myDbHelper.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");

        }

        try {

            // An SQLException from opening the database is rethrown unchanged.
            myDbHelper.openDataBase();

        } catch (SQLException sqle) {

            throw sqle;

        }


        // punimo listu omiljenim pesmama
        songsList = ucitajListu();
		
		 
        // The check runs once, here. A list with at least one downloaded sound skips it even when
        // offline, because those sounds play from storage.
        brDownloadovanih = brojDownloadovanihUListi();
        if (brDownloadovanih == 0) {
            if (!isOnline()) {
                internetDialog2.show();
            }
        }

        // The adapter reads the songsList field on every call, so later reassignments show after
        // notifyDataSetChanged without a new adapter.
        adaptersc = new PlayListAdapter();
        lsComposer = (ListView) findViewById(R.id.lsComposer);
        NoSongsAdded.setVisibility(View.INVISIBLE);
        lsComposer.setAdapter(adaptersc);

        // An empty list disables Play, Next and Previous. That keeps the shuffle draw, where
        // nextInt(0) would throw, and songsList.get from running on an empty list.
        if (songsList.size() == 0) {
            btnPlay.setEnabled(false);
            btnNext.setEnabled(false);
            btnPrevious.setEnabled(false);
            NoSongsAdded.setVisibility(View.VISIBLE);
            songTotalDurationLabel.setText("--:--");
            songCurrentDurationLabel.setText("--:--");
            songTitleLabel.setText("--:--");
        } else {
            btnPlay.setEnabled(true);
            btnNext.setEnabled(true);
            btnPrevious.setEnabled(true);
            NoSongsAdded.setVisibility(View.INVISIBLE);
        }


        btnPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {





                // The scroll is posted, so it runs after this click returns and sees the index
                // playSong marked. API levels above GINGERBREAD scroll smoothly; older ones jump
                // with setSelection.
                lsComposer.post(new Runnable() {
                    @Override
                    @SuppressLint("NewApi")
                    public void run() {
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                            lsComposer.smoothScrollToPositionFromTop(currentSongIndex, 0);
                        } else {
                            lsComposer.setSelection(currentSongIndex);
                        }

                    }
                });

                // proveravamo da li je player zaustavljen (prvi pritisak na Play)
                if (zaustavljenPlayer == true) {
                    // ukoliko jeste uradi
                    zaustavljenPlayer = false;
                    // startuj reprodukciju
                    playSong(currentSongIndex);

                } else {
                    // U suprotnom proveri da li pesma trenutno svira

                    if (mp.isPlaying()) {

                        // Pause keeps the position, and the next press finds the player not
                        // playing and resumes it with start. When zaustavljenPlayer was true, the
                        // press instead plays currentSongIndex from the beginning through
                        // playSong.
                        if (mp != null) {
                            // ukoliko svira pesma pauziraj pesmu
                            mp.pause();
                            btnPlay.setImageResource(R.drawable.btn_play);
                            pauziranPlayer = true;

                        }
                    } else {
                        // ukoliko ne svira nastavi pesmu onako kako je ostavljena


                        if (mp != null) {
                            // Resume song
                            mp.start();
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        }
                    }

                }

            }
        });

        /**
         * Next button click event
         * Plays next song by taking currentSongIndex + 1
         * */
        btnNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Next also counts as a first press: it clears zaustavljenPlayer, so the timer
                // updates the labels and a later Play press pauses or resumes instead of
                // restarting.
                if (zaustavljenPlayer == true) {

                    zaustavljenPlayer = false;


                } else if (pauziranPlayer == true) {

                    pauziranPlayer = false;
                }


                // Proveri da li je stiklirano shuffle dugme

                if (isShuffle) {

                    Random rand = new Random();
                    // nextInt(size) gives any index from 0 to size-1, the current one included;
                    // with 4 sounds the draw is one of 0, 1, 2 or 3. Here the index is set before
                    // playSong, unlike in the sequential branch.
                    currentSongIndex = rand.nextInt((songsList.size() - 1 - 0) + 1) + 0; // dodavanje slucajnog broja
                    // kada shuffle je upaljen
                    playSong(currentSongIndex);
                }

                // Proveravanje da li smo na kraju liste
                // Ako nismo na kraju
                // Dohvati jos jednu pesmu
                else {

                    // Next wraps whatever isRepeat says, because only onCompletion reads that
                    // flag: with 5 sounds, index 4 goes to 0. currentSongIndex changes after
                    // playSong returns, but the posted scroll and the adapter redraw run later and
                    // see the new value.
                    if (currentSongIndex < (songsList.size() - 1)) {
                        playSong(currentSongIndex + 1); // Dodavanje nove pesme na redu

                        currentSongIndex = currentSongIndex + 1;



                    }

                    // kraj pesama

                    else {
                        playSong(0); // Pusti prvu pesmu iz liste
                        currentSongIndex = 0;
                    }
                }
            }
        });

        /**
         * Back button click event
         * Plays previous song by currentSongIndex - 1
         * */
        btnPrevious.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {


                // da li je prethodni status bio da se na pocetku pritisnulo Play

                if (zaustavljenPlayer == true) {
                    zaustavljenPlayer = false;
                } else if (pauziranPlayer == true) {

                    pauziranPlayer = false;
                }


                if (isShuffle) {

                    Random rand = new Random();
                    // Same draw as Next: any index in 0..size-1.
                    currentSongIndex = rand.nextInt((songsList.size() - 1 - 0) + 1) + 0; // dodavanje slucajnog broja
                    // kada shuffle je upaljen
                    playSong(currentSongIndex);
                }

                // Proveravanje da li smo na pocetku liste
                else {

                    // Previous wraps the other way: at index 0 with 5 sounds it plays index 4.
                    if (currentSongIndex > 0) {
                        playSong(currentSongIndex - 1); // Dodavanje prethodne pesme na redu
                        currentSongIndex = currentSongIndex - 1;
                        Log.i("provera", "back na nekoj pesmi");
                    }

                    // pocetak liste

                    else {
                        Log.i("provera", "back na prvoj  pesmi");

                        // pusti poslednju pesmu
                        playSong(songsList.size() - 1);
                        currentSongIndex = songsList.size() - 1;
                    }

                }


            }
        });

        /**
         * Button Click event for Repeat button
         * Enables repeat flag to true
         * */
        btnRepeat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // isRepeat is read only in onCompletion, where it decides whether reaching the end
                // of the list starts again at index 0.
                if (isRepeat) {
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
                    btnRepeat.setImageResource(R.drawable.btn_repeat);
                } else {
                    // Make repeat to true
                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                    btnRepeat.setImageResource(R.drawable.btn_repeat_focused);
                }
            }
        });

        /**
         * Button Click event for Shuffle button
         * Enables shuffle flag to true
         * */
        btnShuffle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Next, Previous and onCompletion read isShuffle; while it is on, each picks a
                // random index instead of stepping.
                if (isShuffle) {
                    isShuffle = false;
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                    btnShuffle.setImageResource(R.drawable.btn_shuffle);
                } else {
                    // Make shuffle to true
                    isShuffle = true;
                    Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
                    btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
                }
            }
        });


    }


    /**
     * Function to play a song
     *
     * @param songIndex - index of song
     */
    public void playSong(int songIndex) {

        // Each call counts toward the interstitial. Below 2,
        // GlavnaActivity.numberOfClicksInSession rises by one; from 2 up, every call asks the
        // helper for an interstitial and the count stays put. Starting from 0 with nothing else
        // changing it, the first two calls raise it to 2 and the third calls CallInterstitial.
        if (GlavnaActivity.interstitialHelper != null) {
            if (GlavnaActivity.numberOfClicksInSession >= 2) {
                GlavnaActivity.interstitialHelper.CallInterstitial(this, "INTERSTITIAL_ON_CLICK");
            } else {
                GlavnaActivity.numberOfClicksInSession++;
            }
        }
        // indeks is final so the prepared callback below can read which sound this call loaded.
        final int indeks = songIndex;

        // The timer stops while the new sound loads, so it does not write the old position over
        // the --:-- labels; onPrepared starts it again.
        mHandler.removeCallbacks(mUpdateTimeTask);
        songTotalDurationLabel.setText("--:--");
        songCurrentDurationLabel.setText("--:--");
        songTitleLabel.setText("Loading...");

        // postavi download
        if (myDbHelper.isDownloaded(songsList.get(songIndex).getId())) {
            // A downloaded sound gets the selected icon and an unclickable download button, so
            // DownloadImageFunction cannot start it again. Download and favourite states are read
            // from the database on every call.
            downloadImage.setImageResource(R.drawable.download_selected);
            downloadImage.setClickable(false);
        } else {
            downloadImage.setImageResource(R.drawable.download_normal);
            downloadImage.setClickable(true);
        }

        // The favourite icon follows the database state for this sound.
        if (myDbHelper.isFavorite(songsList.get(songIndex).getId())) {
            favoriteImage.setImageResource(R.drawable.addplaylist_selected);
        } else {

            favoriteImage.setImageResource(R.drawable.addplaylist_normal);
        }


        // Play song
        try {
            // reset puts the player back to idle, so a new data source can be set whether the last
            // sound was playing, paused or finished.
            mp.reset();
            // Provera da li je downloadovan
            // Pa shodno tome da li reprodukuje sa
            // SD card-a ili sa neta

            if (myDbHelper.isDownloaded(songsList.get(songIndex).getId())) {

                Log.i("proveraUpdate", myDbHelper.getLocation(songsList.get(songIndex).getId()));
                // A downloaded sound is opened from the path stored by updateLocation and prepared
                // synchronously. The caller owns the descriptor, so the stream is closed here,
                // once prepare has returned.
                FileInputStream fileInputStream = new FileInputStream(myDbHelper.getLocation(songsList.get(songIndex).getId()));

                mp.setDataSource(fileInputStream.getFD());
                mp.prepare();
                fileInputStream.close();

            } else {

                // Other sounds stream from their link through prepareAsync, which returns at once;
                // the sound starts in onPrepared.
                String url = songsList.get(songIndex).getLink();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setDataSource(url);
                mp.prepareAsync();


            }

            // The loader stays visible and Play unclickable until onPrepared. If setDataSource or
            // prepare throws, control jumps to the catch blocks and these lines do not run.
            loader.setVisibility(View.VISIBLE);
            btnPlay.setClickable(false);

            // Redraws the rows so the highlight follows currentSongIndex.
            adaptersc.notifyDataSetChanged();

            lsComposer.post(new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                        lsComposer.smoothScrollToPositionFromTop(currentSongIndex, 0);
                    } else {
                        lsComposer.setSelection(currentSongIndex);
                    }

                }
            });

            mp.setOnPreparedListener(new OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {

                    loader.setVisibility(View.GONE);

                    // With onStop set, a sound that finishes preparing while the screen is away
                    // stays loaded but silent, and Play can start it later.
                    if (!onStop) {
                        // Start playing song
                        mp.start();
                        btnPlay.setImageResource(R.drawable.btn_pause);
                    }
                    adaptersc.notifyDataSetChanged();

                    btnPlay.setClickable(true);

                    // Total duration of the song
                    totalDuration = mp.getDuration();


                    // The title comes from indeks rather than currentSongIndex, because callers
                    // update currentSongIndex themselves, some of them after this method returns.
                    String songTitle = songsList.get(indeks).getName();
                    songTitleLabel.setText(songTitle);
                    // set Progress bar values
                    songProgressBar.setProgress(0);
                    // The bar is a 0..100 percentage scale. The timer converts the position into
                    // it, and onStopTrackingTouch converts it back.
                    songProgressBar.setMax(100);

                    // Update the progress bar
                    updateProgressBar();
                }
            });

            // Returning false passes the error on, so MediaPlayer calls the completion listener
            // and onCompletion moves on as if the sound had ended.
            mp.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    return false;
                }
            });
        }

        //Provera da li audio resource je dostupan
        catch (IllegalArgumentException e) {
            // A bad path or link, a player in the wrong state and an unreadable file all end in
            // these catch blocks. The title stays at Loading... and the timer stays stopped until
            // another sound is chosen.
            e.printStackTrace();
        }


        catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Posts the first run of mUpdateTimeTask 100 ms from now; each run then posts the next.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Background Runnable thread
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Runs on the main thread through mHandler and reposts itself every 100 ms until playSong,
        // onStartTrackingTouch, onCompletion or onDestroy removes it. While zaustavljenPlayer is
        // true it still reads the player's position but leaves the labels and bar alone.
        public void run() {
            long currentDuration = mp.getCurrentPosition();

            if (zaustavljenPlayer != true) {
                // Displaying Total Duration time
                songTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                songProgressBar.setProgress(progress);
            }
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Changes made while dragging are ignored; the seek happens once, when the thumb is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Turns the released 0..100 bar value into milliseconds of totalDuration, seeks there and
        // restarts the timer removed when the drag began. totalDuration comes from the last
        // onPrepared, so it is 0 before any sound has been prepared.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * On Song Playing completed
     * if shuffle is ON play random song
     * otherwise play next song; at the end of the list
     * start again from the first song if repeat is ON
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        // The timer stops first; playSong or the stopped state below decides what the labels show
        // next.
        mHandler.removeCallbacks(mUpdateTimeTask);

        if (isShuffle) {
            // shuffle is on - play a random song
            Random rand = new Random();
            // Shuffle ignores isRepeat and never stops: every completion draws another index in
            // 0..size-1.
            currentSongIndex = rand.nextInt((songsList.size() - 1 - 0) + 1) + 0;
            playSong(currentSongIndex);
        }

        // Ako playlista nije dosla do kraja, pusti sledecu pesmu
        else if (currentSongIndex < (songsList.size() - 1)) {

            // Before the last index the next sound plays; index 2 of 5 moves to 3.
            playSong(currentSongIndex + 1);

            currentSongIndex = currentSongIndex + 1;

        } else if (isRepeat) {
            // ukoliko je upaljen repeat
            // Ponovi cirkularno od pocetka
            playSong(0);
            // At the last index with repeat on, play wraps to index 0; without repeat the branch
            // below stops.
            currentSongIndex = 0;
        } else {

            // Kraj playliste, vrati player na pocetno stanje
            btnPlay.setImageResource(R.drawable.btn_play);

            // Back to the start state with index 0 and zaustavljenPlayer true, so the next Play
            // press calls playSong(0) instead of resuming the finished sound.
            currentSongIndex = 0;
            zaustavljenPlayer = true;

            loader.setVisibility(View.GONE);
            btnPlay.setClickable(true);

            // Scrolls the list back to the top row to match index 0.
            lsComposer.post(new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                        lsComposer.smoothScrollToPositionFromTop(0, 0);
                    } else {
                        lsComposer.setSelection(0);
                    }

                }
            });

        }
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from unregistering is ignored, so the rest of the teardown still runs.
            unregisterReceiver(SetDefaultStateReceiver);
        } catch (Exception e) {}
        super.onDestroy();
        // Once released the player cannot be used. The timer is removed right after, on the same
        // thread, so no pending run reaches getCurrentPosition on it.
        mp.release();
        mHandler.removeCallbacks(mUpdateTimeTask);
        // unistena makes a running DownloadFileAsync skip adapter updates and the error message
        // from now on. prekinutDownload makes its read loop close the streams, delete the partial
        // file and stop at the next chunk.
        unistena = true;
        prekinutDownload = true; // Da ti sigurno dodje do kraja od downloada

        if (mgr != null) {
            // LISTEN_NONE stops call-state callbacks, which would otherwise reach the released
            // player.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        myDbHelper.close();

        prijaviEkran(null);

        // The progress notification is cancelled so none stays behind once this screen is gone.
        izbrisiNotifikaciju(notificationId2);
    }

    /*******************************
     * HEADER BUTTON HANDLING
     *******************************/
    public void AllFunction(View v) {
        // Pauses before leaving and sets onStop so a sound still loading does not start after the
        // screen is gone; the play icon is reset even when nothing was playing.
        if (mp != null) {

            if (mp.isPlaying()) {
                mp.pause();
            }
            btnPlay.setImageResource(R.drawable.btn_play);
            pauziranPlayer = true;
            onStop = true;
        }

        Intent in = new Intent(this, GlavnaActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to a GlavnaActivity already in the task instead of
        // starting another, and this activity finishes after starting it.
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
        overridePendingTransition(R.anim.fade_in_back, R.anim.fade_out_back);
        finish();
    }


    public void MyPlayListFunction(View v) {
    }

    public void DownloadsFunction(View v) {
        otvoriEkran(DownloadedActivity.class);
    }

    /**
     * Pauses the player and leaves this screen for the given tab's screen.
     */
    protected void otvoriEkran(Class<? extends Activity> ekran) {
        // Same pause steps as AllFunction, but the next screen starts without intent flags and
        // with the forward fade.
        if (mp != null) {

            if (mp.isPlaying()) {
                mp.pause();
            }
            btnPlay.setImageResource(R.drawable.btn_play);
            pauziranPlayer = true;
            onStop = true;
        }

        Intent in = new Intent(this, ekran);
        startActivity(in);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
    /*******************************
     * HEADER BUTTON HANDLING END
     *******************************/

    /*******************************
     *ALL THE FUNCTIONS FOR CLICK
     *EVENTS IN PLAYER
     ******************************/

    public void DownloadImageFunction(View v) {
        // With nothing in the list there is no sound to download.
        if (songsList.size() == 0) {
            return;
        }


        // The sound downloaded is the one at currentSongIndex, whether or not it was ever played.
        // Its index, name and id go into the fields DownloadFileAsync reads, and this must happen
        // before startDownload.
        if (isOnline()) {



            kojuPesmuDaSkida = currentSongIndex;
            imeZaToast = songsList.get(currentSongIndex).getName();
            String url = songsList.get(currentSongIndex).getLink();
            idZvukaKojiSeSkida = songsList.get(currentSongIndex).getId();
            // startovati download
            startDownload(url);


        } else {
            internetDialog.show();
        }

    }

    public void FavoritesImageFunction(View v) {
        // With nothing in the list there is no sound to favourite.
        if (songsList.size() == 0) {
            return;
        }


        // Insertuj u bazu favorite-a


        // da li je trenutno stiklirano
        if (!myDbHelper.isFavorite(songsList.get(currentSongIndex).getId())) {
            // ako nije, dodaj pesmu u favorite
            myDbHelper.updateFavorite(songsList.get(currentSongIndex).getId(), "1");
            // Adding changes only the icon; the list is not reloaded here.
            favoriteImage.setImageResource(R.drawable.addplaylist_selected);

        } else { // obrni ako je stiklirano ukloni iz favorita
            myDbHelper.updateFavorite(songsList.get(currentSongIndex).getId(), "0");
            favoriteImage.setImageResource(R.drawable.addplaylist_normal);


            // Removing reloads the list, so the current sound drops out and the indexes after it
            // shift. The player and index are reset below to match.
            osveziListu();

            loader.setVisibility(View.GONE);

            // A released MediaPlayer cannot be reused, so a new one is created at once. Other code
            // calls mp without checking state. As after unfavouriting from the list, the next Play
            // starts the first sound from scratch.
            zameniPlayer();
            btnPlay.setImageResource(R.drawable.btn_play);
            currentSongIndex = 0;
            // zaustavljenPlayer set to true also keeps the timer, which this branch does not
            // remove, from writing times read from the new idle player.
            zaustavljenPlayer = true;

        }
    }

    public void VolumeImageFunction(View v) {

        if (volLayoute.getVisibility() == View.VISIBLE) {
            volLayoute.setVisibility(View.GONE);
        } else {
            volLayoute.setVisibility(View.VISIBLE);
        }
    }

    public void VolumeBarClose(View v) {
        volLayoute.setVisibility(View.GONE);
    }

    /**
     * Da li je karta ili ne tako prepoznata
     */
    public boolean SDCardPresent() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            // to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // Only the mounted read-write state returns true. Read-only media return false because
        // both flags must be set, and the download then goes to app-private storage.
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    /***
     * PROVERA KONEKCIJE
     ******************************/

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {

            NetworkInfo[] netInfo = cm.getAllNetworkInfo();

            // Only networks named WIFI or MOBILE count, and only when both connected and
            // available. Any other type is skipped, and an empty array gives false.
            for (NetworkInfo ni : netInfo) {

                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected() && ni.isAvailable()) {
                        return true;
                    }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected() && ni.isAvailable()) {
                        return true;
                    }
            }
            return false;

        }
        return false;


    }


    /***
     * Download-ujemo odredjeni zvuk
     */

    private void startDownload(String url) {

        // Each call starts a new task, which takes its target from kojuPesmuDaSkida, imeZaToast
        // and idZvukaKojiSeSkida as the caller set them just before.
        new DownloadFileAsync().execute(url);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        // Runs before each showing of the download dialog, so every download starts at 0 % with
        // the cancel flag cleared.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                mProgressDialog.setProgress(0);

                prekinutDownload = false;


        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Runs only when the managed dialog does not exist yet. onPostExecute calls removeDialog,
        // so each download builds the dialog again here. Back and outside touches cannot close it,
        // so the Cancel button is the one way to stop a download from the dialog.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                // We'll just use the same one dialog as before
                // Initialize the object we created earlier
                //       0 means un-bounded/indeterminnant
                //       1 means bounded
                //Make a cancel button
                prekinutDownload = false;
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);

                // The download thread sees the flag at its next 1024-byte chunk.
                mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // download thread proverava ovaj flag i prekida se
                        prekinutDownload = true;
                    }
                });
                mProgressDialog.show();
                return mProgressDialog;


            // Any other id gets no dialog.
            default:
                return null;
        }
    }

    /**
     * One download per instance, run on a background thread by AsyncTask. doInBackground writes
     * the link's bytes to a file; onPreExecute, onProgressUpdate and onPostExecute run on the main
     * thread and drive the dialog, the notification and the database update.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * Last percentage shown in the notification; onProgressUpdate refreshes the notification
         * only when the percentage passes this value by more than four.
         */
        public int pomocna = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the transfer: the dialog opens through showDialog,
            // and the notification is posted at 0 % under notificationId2.
            mProgressDialog.setMessage("Downloading \"" + imeZaToast + "\"");
            showDialog(DIALOG_DOWNLOAD_PROGRESS);   // metoda koja krece dialog
            notification2.contentView.setTextViewText(R.id.text, "Downloading " + imeZaToast + " " + Integer.toString(0) + " %");
            notification2.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
            mManager.notify(notificationId2, notification2);

        }

        @Override
        protected String doInBackground(String... aurl) {
            // Cleared so that a failure before the path is set deletes no earlier sound's file.
            mesto_upisa = null;
            try {
                URL url = new URL(aurl[0]);

                // This first connection is used only for the content length; the bytes come from a
                // second connection opened by url.openStream below.
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // getContentLength returns -1 when the server sends no length.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                InputStream input = null;
                long total = 0;
                // Writable mounted storage gets a folder named by a string resource under the
                // external storage root; otherwise the file goes to app-private storage. Either
                // way the file name is the sound's name plus .mp3, an existing file of that name
                // is overwritten, and mesto_upisa keeps the absolute path for the database and for
                // deletion.
                if (SDCardPresent()) {
                    Log.i("proveravr", " dostupna sd card");
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.ime_foldera_na_eksternoj_memoriji));
                    dir.mkdirs();
                    File file = new File(dir, songsList.get(kojuPesmuDaSkida).getName() + ".mp3");
                    mesto_upisa = file.getAbsolutePath();
                    Log.i("mestoupisa", mesto_upisa);
                    output = new FileOutputStream(file);


                } else {

                    Log.i("proveravr", " nedostupna sd card");
                    output = openFileOutput(songsList.get(kojuPesmuDaSkida).getName() + ".mp3", Context.MODE_PRIVATE);
                    mesto_upisa = getFileStreamPath(songsList.get(kojuPesmuDaSkida).getName() + ".mp3").getAbsolutePath();
                    Log.i("mestoupisa", mesto_upisa);


                }


                input = new BufferedInputStream(url.openStream());

                // Reads 1024-byte chunks until read returns -1, publishing a percentage after each
                // chunk.
                byte data[] = new byte[1024];

                int count;
                while ((count = input.read(data)) != -1) {
                    // The percentage is total*100/length in long arithmetic: 512000 bytes of
                    // 1024000 give 50.
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // Cancel is checked once per chunk. After Cancel or onDestroy the current
                    // chunk is dropped, the streams are closed and the partial file is deleted.
                    if (prekinutDownload == false) {
                        // writing data to file
                        output.write(data, 0, count);
                    } else {
                        // After the CANCEL button is pressed

                        if (!unistena) {    // Samo ako je live ova mpl klase uradi
                            // The rows are redrawn only while the activity is alive.
                            adaptersc.notifyDataSetChanged();
                        }
                        // Clear this and stop the downlaod thread

                        output.flush();
                        output.close();
                        input.close();
                        File pomfajl = new File(mesto_upisa);
                        pomfajl.delete();


                        break;

                    }


                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // The flag is read before being forced to true. A failure after Cancel stays
                // silent; any other failure, with the activity alive, sends the error message and
                // deletes the partial file. Forcing the flag makes onPostExecute skip the database
                // update.
                boolean otkazanDownload = prekinutDownload;
                prekinutDownload = true;
                if (!unistena) {
                    if (otkazanDownload == false) {
                        handler.sendEmptyMessage(NIT1_DOSLO_DO_GRESKE);
                        if (mesto_upisa != null) {
                            File pomfajl = new File(mesto_upisa);
                            pomfajl.delete();
                        }
                    }
                }
            }

            // onPostExecute judges success by prekinutDownload, not by this return value.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
            // The dialog follows every step, the notification only rises of more than four points.
            // From 0, a value of 5 refreshes it and sets pomocna to 5; then nothing changes until
            // a value above 9.
            if (Integer.parseInt(progress[0]) > pomocna + 4) {
                pomocna = Integer.parseInt(progress[0]);
                notification2.contentView.setTextViewText(R.id.text, "Downloading " + imeZaToast + " " + Integer.parseInt(progress[0]) + " %");
                notification2.contentView.setProgressBar(R.id.progressBar, 100, Integer.parseInt(progress[0]), false);
                mManager.notify(notificationId2, notification2);
            }

        }

        @Override
        protected void onPostExecute(String unused) {
            // The notification is removed and the dialog reset whatever the outcome.
            izbrisiNotifikaciju(notificationId2);
            mProgressDialog.setProgress(0);

            // prekinutDownload is false here only when the loop reached the end of the stream
            // without Cancel, onDestroy or an exception.
            if (prekinutDownload == false) {
                boolean pom = myDbHelper.updateDownload(idZvukaKojiSeSkida, "1");

                // The download icon changes only when the sound on the player has the id just
                // downloaded.
                if (songsList.get(currentSongIndex).getId() == idZvukaKojiSeSkida) {
                    if (!unistena) {
                        downloadImage.setImageResource(R.drawable.download_selected);
                        downloadImage.setClickable(false);
                    }
                }
                if (pom) {
                    Log.i("proveraUpdate", "Update-ovano");
                } else {
                    Log.i("proveraUpdate", "Nije Update-ovano");
                }
                // Stores the path that playSong later opens for this sound.
                myDbHelper.updateLocation(idZvukaKojiSeSkida, mesto_upisa);
                Toast.makeText(getApplicationContext(), "Sound " + "\"" + imeZaToast + "\" downloading successufull", Toast.LENGTH_LONG).show();
                Log.i("proveraUpdate", "on download finish " + mesto_upisa);
                if (!unistena) {
                    adaptersc.notifyDataSetChanged();
                }


            } else if (mesto_upisa != null) {

                // After Cancel or failure the partial file is deleted. The loop or the catch block
                // may have deleted it already, in which case File.delete just returns false.
                File pomfajl = new File(mesto_upisa);
                pomfajl.delete();

            }
            // Cleared for the next download. removeDialog then discards the managed dialog, so the
            // next showDialog goes through onCreateDialog again.
            prekinutDownload = false;
            // Sledeca linija je neophodna zbog Cancel-a
            removeDialog(DIALOG_DOWNLOAD_PROGRESS);  // Cancel za dijalog

        }
    }


    // Za internu memoriju
    public String read(String fileName) {
        // Returns the whole private file as text in the platform charset, using a buffer sized by
        // available(). A missing file or read error prints the trace and returns an empty string.
        String content = "";
        try {
            FileInputStream fis = openFileInput(fileName);
            byte[] input = new byte[fis.available()];

            while (fis.read(input) != -1) {
            }
            fis.close();

            content += new String(input);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    public void write(String cont, String fileName) {
        try {
            // Replaces the private file's contents with the text's bytes in the platform charset;
            // errors are printed and otherwise ignored.
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(cont.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void izbrisiNotifikaciju(int idNotifikacije) {
        if (Context.NOTIFICATION_SERVICE != null) {
            // Cancels the notification with this id through mManager; cancelling one that is not
            // showing has no effect.
            mManager.cancel(idNotifikacije);
        }
    }


    /**
     * Broadcast sent when the notification is dismissed. FLAG_CANCEL_CURRENT replaces any earlier
     * pending intent with the same intent and request code 0.
     */
    protected PendingIntent getDeleteIntent() {
        Intent intent = new Intent(getApplicationContext(), NotifikacijaDismisovana.class);
        intent.setAction("notification_cancelled");   // definise se akcija broadcast receiver klase
        return PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void UpdateujStanje() {
        // Redraws every row so the download and favourite icons match the database.
        adaptersc.notifyDataSetChanged();
    }

    /**
     * The sounds that this screen lists: the favourites.
     */
    protected ArrayList<Zvuk> ucitajListu() {
        return myDbHelper.getAllFavoriteSongs();
    }

    /**
     * How many of the listed sounds play without the network.
     */
    protected int brojDownloadovanihUListi() {
        return myDbHelper.VratiBrojDownloadovanihiFavoritePesama();
    }

    /**
     * Names this screen in MyApplication as the live favourites screen, or clears it with null.
     */
    protected void prijaviEkran(MyPlayListActivity ekran) {
        ((MyApplication) getApplication()).mpla = ekran;
    }

    /**
     * Releases the player and puts a new one in its place, with the completion listener that the
     * one from onCreate has.
     */
    private void zameniPlayer() {
        // The new player has an empty data source and no prepared or error listener until playSong
        // sets them.
        mp.release();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
    }

    /**
     * Reloads the list and shows the empty state when nothing is in it.
     */
    void osveziListu() {
        // songsList becomes a fresh list from ucitajListu, and currentSongIndex is left as it was;
        // callers that need a new index set it themselves.
        songsList = ucitajListu();
        adaptersc.notifyDataSetChanged();
        if (songsList.size() == 0) {
            btnPlay.setEnabled(false);
            btnNext.setEnabled(false);
            btnPrevious.setEnabled(false);
            NoSongsAdded.setVisibility(View.VISIBLE);
            songTotalDurationLabel.setText("--:--");
            songCurrentDurationLabel.setText("--:--");
            songTitleLabel.setText("--:--");
        } else {
            btnPlay.setEnabled(true);
            btnNext.setEnabled(true);
            btnPrevious.setEnabled(true);
            NoSongsAdded.setVisibility(View.INVISIBLE);
        }

        adaptersc.notifyDataSetChanged();
    }

    /**
     * Draws one row per sound in songsList. Download and favourite state are read from the
     * database each time a row is bound, and the row at currentSongIndex is marked.
     */
    private class PlayListAdapter extends BaseAdapter {

        public int getCount() {
            return songsList.size();
        }

        public String getItem(int position) {
            return songsList.get(position).getName();
        }

        public long getItemId(int position) {
            // A row's position doubles as its id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View res = convertView;
            // Recycled rows are reused, so every view in them is set again below, listeners
            // included.
            if (res == null) {
                res = getLayoutInflater().inflate(R.layout.item_myplaylist_composer, null);
            }

            TextView Name = (TextView) res.findViewById(R.id.lName);

            ImageView favorite = (ImageView) res.findViewById(R.id.isFavorite);
            ImageView downloaded = (ImageView) res.findViewById(R.id.isDownloaded);

            // Zakaciti event listenere
            if (myDbHelper.isDownloaded(songsList.get(position).getId())) {
                // A downloaded row gets a listener that only logs, so tapping its icon does
                // nothing. For the others, when the application's pv is set and its
                // downloadUprogresu is true, the tap asks first through PrikaziAlertDijalog;
                // otherwise it starts the download at once.
                downloaded.setBackgroundResource(R.drawable.jeste_downloadovana);
                downloaded.setOnClickListener(new DontDownload(position));

            } else {

                // Proveri da li neka druga pesma trenutno skida
                if (((MyApplication) getApplication()).pv != null) {

                    if (((MyApplication) getApplication()).pv.downloadUprogresu == true) {
                        // ukoliko je kliknuto, prikazi dijalog za prekid tekuceg downloada
                        downloaded.setBackgroundResource(R.drawable.nije_downloadovana);
                        downloaded.setOnClickListener(new PrikaziAlertDijalog(position));
                    } else {
                        downloaded.setBackgroundResource(R.drawable.nije_downloadovana);
                        downloaded.setOnClickListener(new DownloadItemListener(position));
                    }

                } else {
                    downloaded.setBackgroundResource(R.drawable.nije_downloadovana);
                    downloaded.setOnClickListener(new DownloadItemListener(position));

                }

            }

            if (myDbHelper.isFavorite(songsList.get(position).getId())) {
                favorite.setBackgroundResource(R.drawable.jeste_fav);
            } else {
                favorite.setBackgroundResource(R.drawable.nije_fav);
            }

            // The row at currentSongIndex gets a blue name and all others black; playSong and the
            // listeners redraw the list so the mark follows the index.
            if (position == currentSongIndex) {
                Name.setTextColor(Color.parseColor("#00BFFF"));
            } else {
                Name.setTextColor(Color.parseColor("#000000"));
            }

            Name.setText(songsList.get(position).getName());

            favorite.setOnClickListener(new FavoriteItemListener(position));
            // A tap on the name or anywhere on the row plays that row's sound.
            Name.setOnClickListener(new MyOnClickListener(position));
            res.setOnClickListener(new MyOnClickListener(position));

            return res;
        }
    }


    public class MyOnClickListener2 implements OnClickListener {
        private final int position;

        public MyOnClickListener2(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }

    }


    // MyOnClickListener details

    public class MyOnClickListener implements OnClickListener {
        private final int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // proveravamo da li je player zaustavljen
            if (zaustavljenPlayer == true) {
                // ukoliko jeste uradi
                zaustavljenPlayer = false;

            }
            // startuj reprodukciju
            playSong(position);
            // The index is set after playSong returns; the posted scroll and the redraw still see
            // the new value.
            currentSongIndex = position;
        }

    }


    // FavoriteList listener


    public class FavoriteItemListener implements OnClickListener {
        private final int position;

        public FavoriteItemListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Adding does not reload the list. Removing reloads it, then fits the player and the
            // index to the shorter list.
            if (!myDbHelper.isFavorite(songsList.get(position).getId())) {
                // ako nije u favoritima, dodaj je
                myDbHelper.updateFavorite(songsList.get(position).getId(), "1");

            } else { // obrni ako je stiklirano ukloni iz favorita

                myDbHelper.updateFavorite(songsList.get(position).getId(), "0");


                songsList = ucitajListu();

                // An empty list leaves nothing to play: the buttons are disabled and the player is
                // replaced, dropping any sound loaded from the removed row.
                if (songsList.size() == 0) {
                    btnPlay.setEnabled(false);
                    btnNext.setEnabled(false);
                    btnPrevious.setEnabled(false);
                    NoSongsAdded.setVisibility(View.VISIBLE);
                    // oslobadjanje resursa
                    zameniPlayer();
                    zaustavljenPlayer = true; // novo resetovanje

                    songTotalDurationLabel.setText("--:--");
                    songCurrentDurationLabel.setText("--:--");
                    songTitleLabel.setText("--:--");
                } else {
                    btnPlay.setEnabled(true);
                    btnNext.setEnabled(true);
                    btnPrevious.setEnabled(true);
                    NoSongsAdded.setVisibility(View.INVISIBLE);
                }

                // With sounds A, B, C, D and C playing at index 2: removing B moves the index to
                // 1, still C; removing C replaces the player and returns to the stopped state at
                // index 0; removing D leaves index 2.
                if (position == currentSongIndex) {
                    loader.setVisibility(View.GONE);

                    zameniPlayer();
                    btnPlay.setImageResource(R.drawable.btn_play);

                    currentSongIndex = 0;// da brise naziv pesme i progres bar
                    zaustavljenPlayer = true;
                    songTotalDurationLabel.setText("--:--");
                    songCurrentDurationLabel.setText("--:--");
                    songTitleLabel.setText("--:--");
                } else if (position < currentSongIndex) {
                    // The playing sound moved up one place in the shorter list.
                    currentSongIndex--;
                }
            }


            adaptersc.notifyDataSetChanged();

            if (songsList.size() > 0) {
                btnPlay.setEnabled(true);
            } else {
                btnPlay.setEnabled(false);
            }


        }

    }


    // Download Listener

    public class DownloadItemListener implements OnClickListener {
        private final int position;

        public DownloadItemListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // The row index is stored even when offline; the name, link and id are taken only when
            // a download really starts.
            kojuPesmuDaSkida = position;
            if (isOnline()) {
                imeZaToast = songsList.get(position).getName();
                String url = songsList.get(position).getLink();
                idZvukaKojiSeSkida = songsList.get(position).getId();
                // startovati download
                startDownload(url);

            } else {
                internetDialog.show();

            }
        }

    }


    // Alert Download Listener

    public class PrikaziAlertDijalog implements OnClickListener {
        private final int position;

        public PrikaziAlertDijalog(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // The button labelled No sits in the positive slot and only closes the dialog. The one
            // labelled Yes, in the negative slot, calls pv.PrekiniDownloadSvihPesama when the
            // application's pv is set, redraws the rows, then starts this row's download if
            // online.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyPlayListActivity.this);
            // Setting Dialog Message
            alertDialog.setMessage("Download allredy in progress, do you wont to stop current download?");
            // Setting Positive "No" Button
            alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // Setting Negative "Yes" Button
            alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (((MyApplication) getApplication()).pv != null) {
                        ((MyApplication) getApplication()).pv.PrekiniDownloadSvihPesama();
                        adaptersc.notifyDataSetChanged();
                    }

                    // pokreni novi download
                    if (isOnline()) {
                        kojuPesmuDaSkida = position;
                        imeZaToast = songsList.get(position).getName();
                        String url = songsList.get(position).getLink();
                        idZvukaKojiSeSkida = songsList.get(position).getId();
                        // startovati download
                        startDownload(url);
                    } else {
                        internetDialog.show();
                    }


                }
            });

            // Showing Alert Message
            alertDialog.show();


        }

    }

    // DON T DWONLOAD AGAIN IF ALLREADY DOWNLOADED
    public class DontDownload implements OnClickListener {
        private final int position;

        public DontDownload(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.i("provera", "ne radi nista");
        }

    }

    public void RemoveAddsFunction(View v) {

        // Hands a market: URI to whatever activity can view it; startActivity throws
        // ActivityNotFoundException when none can.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.sleepsoundspro"));
        startActivity(browserIntent);
    }

    public void setujDefaultStanje() {

        Log.i("testting", "setujDefaultStanje na mpl");
        // Pauses only while playing, and then sets onStop so playback does not restart on its own
        // before onResume. A stopped or already paused player is left as it is, flags included.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                btnPlay.setImageResource(R.drawable.btn_play);
                pauziranPlayer = true;
                onStop = true;

            }
        }


    }

    public void StartAboutAppActivity(View v) {
        aboutAppDialog.setVisibility(View.VISIBLE);
    }

    public void CloseAboutAppDialog(View v) {
        aboutAppDialog.setVisibility(View.GONE);
    }

    public void DoNothing(View v) {

    }


    @Override
    public void onBackPressed() {

        // The interstitial helper sees the back press first and may consume it. Otherwise an open
        // about panel is closed, and only when none is open does back leave the screen with the
        // backward fade.
        if (((MyApplication) getApplication()).pv != null) {
            if (((MyApplication) getApplication()).pv.interstitialHelper.onBackPressed()) {
                return;
            }
        }

        if (aboutAppDialog.getVisibility() == View.VISIBLE) {
            aboutAppDialog.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in_back, R.anim.fade_out_back);
        }
    }
}
