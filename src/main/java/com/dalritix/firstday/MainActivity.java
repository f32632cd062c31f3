/*
 * Shows a picture book one page at a time as a full-screen background, with next and previous
 * arrows, a thumbnail gallery in one sliding drawer and a controls drawer for the page list,
 * finger painting, voice recording and playback. Each page turn stores the new page number and
 * drawable id in fields and calls onCreate(null) again, which rebuilds the whole view tree from
 * the gesture layout while the recorder, player, counter and banner fields keep their values.
 * Recording needs the audio and storage permissions: startPermission asks for them when they are
 * missing, and onRequestPermissionsResult starts the take once both are granted. A one-minute
 * countdown shows the seconds left and stops the take at zero, and the play button plays back the
 * same file the recorder writes. An adaptive banner ad fills a strip at the bottom of each rebuilt
 * screen.
 */
package com.dalritix.firstday;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalritix.knowledge.R;

import java.io.File;
import java.io.IOException;

/**
 * Extends the framework Activity directly, so the permission calls go through the ActivityCompat
 * and ContextCompat helpers.
 */
public class MainActivity extends Activity   {

    /**
     * Countdown label, visible only while a take is running, which startrecording and
     * stoprecording switch.
     */
    TextView tv;
    /**
     * btnRecord swaps its background between the stop and record images to show the recording
     * state.
     */
    ImageButton btnRecord, btnPlay;

    final long start = 0;
    MyCount counter;

    String path;
    /**
     * Flipped only by startPlaying.
     */
    private boolean playerstate = false;
    /**
     * Set to 0 by the pages button and read when closing the gallery and filling thumbnails; 0 is
     * the thumbnails mode.
     */
    private int IsPagesMenu = 0;
    /**
     * Book page number, kept in 1..20 by the next, previous and gallery handlers; it is also the
     * value handed to FingerPaint.
     */
    private int currentPage = 1;
    private Context mContext;
    /**
     * mContext and mActivity are filled by startPermission, and onRequestPermissionsResult reads
     * mActivity, so that callback relies on startPermission having run first.
     */
    private Activity mActivity;

    /**
     * Request code passed with both permission requests.
     */
    public static int PERMISSIONS_REQUEST_ACCESS = 1;


    String IsPage;
    /**
     * A new MediaRecorder is made for each take and released by stoprecording or on a failed
     * start.
     */
    MediaRecorder recorder;
    MediaPlayer player;
    /**
     * 0 means idle and 1 means a take is running; the record button branches on it.
     */
    private int recordstate = 0;
    /**
     * True until the first page turn; once false, later onCreate runs ignore the launching
     * intent's page extra.
     */
    boolean switchVar = true;
    /**
     * Drawable id drawn as the background of the rebuilt screen; defaults to the first page.
     */
    public int SelectedPage = R.drawable.pagea;

    /**
     * Thumbnail ids for the gallery; its length is the gallery's item count.
     */
    Integer[] PagesIcons = Common.PagesIcons;





    /**
     * Makes a storage path: a missing leading slash is added, a name with no dot gets ".3gp", and
     * the result is put under the external storage root. For example "kids/storyfirstday" becomes
     * the root plus "/kids/storyfirstday.3gp", while "/a.mp3" only gets the root prefix.
     */
    private String sanitizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.contains(".")) {
            path += ".3gp";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 60000 ms limit with a tick every 1000 ms. When the count ends, onFinish stops the
        // recording, so a clip lasts at most one minute. Page turns rebuild the screen through
        // onCreate(null) and keep the same counter, so a stop or a new take reaches it.
        if (counter == null)
            counter = new MyCount(60000, 1000);
        // startrecording and the play button each build their own path, so this value is replaced
        // before any take is written.
        path = sanitizePath("kids/storyfirstday");




        // Raw pixel width and height of the default display; every percentage-based size below is
        // derived from these two numbers.
        final Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();



        // Inflates the XML layout so the drawers, gallery and timer can be found; they are then
        // moved into rootLayout, which replaces this layout at the end.
        setContentView(R.layout.gesture);
        Bundle extras = getIntent().getExtras();
        Log.i("isPage", " 4 currentPage 1 in Main " + currentPage);
        // Only the first build reads the launching intent; after a page turn switchVar is false,
        // so the page chosen by navigation wins over the extra.
        if (extras != null && switchVar) {
            IsPage = extras.getString("Page");
            Log.i("isPage", " 4 IsPage in Main " + IsPage);
            if (IsPage != null) {
                // The extra must be a decimal integer string, or parseInt throws. A number outside
                // 1..20 still becomes currentPage, but matches no branch below and leaves
                // SelectedPage as it was.
                currentPage = Integer.parseInt(IsPage);
                Log.i("isPage", " 4 currentPage in Main " + currentPage);
                Log.i("isPage", " 4 switchVar in Main " + switchVar);
                // Maps the string to a drawable, for example "7" selects pageg and "19" selects
                // pagenames.
                if (IsPage.equalsIgnoreCase("1"))
                    SelectedPage = R.drawable.pagea;
                if (IsPage.equalsIgnoreCase("2"))
                    SelectedPage = R.drawable.pageb;
                if (IsPage.equalsIgnoreCase("3"))
                    SelectedPage = R.drawable.pagec;
                if (IsPage.equalsIgnoreCase("4"))
                    SelectedPage = R.drawable.paged;
                if (IsPage.equalsIgnoreCase("5"))
                    SelectedPage = R.drawable.pagee;
                if (IsPage.equalsIgnoreCase("6"))
                    SelectedPage = R.drawable.pagef;
                if (IsPage.equalsIgnoreCase("7"))
                    SelectedPage = R.drawable.pageg;
                if (IsPage.equalsIgnoreCase("8"))
                    SelectedPage = R.drawable.pageh;
                if (IsPage.equalsIgnoreCase("9"))
                    SelectedPage = R.drawable.pagei;
                if (IsPage.equalsIgnoreCase("10"))
                    SelectedPage = R.drawable.pagej;
                if (IsPage.equalsIgnoreCase("11"))
                    SelectedPage = R.drawable.pagek;
                if (IsPage.equalsIgnoreCase("12"))
                    SelectedPage = R.drawable.pagel;
                if (IsPage.equalsIgnoreCase("13"))
                    SelectedPage = R.drawable.pagem;
                if (IsPage.equalsIgnoreCase("14"))
                    SelectedPage = R.drawable.pagen;
                if (IsPage.equalsIgnoreCase("15"))
                    SelectedPage = R.drawable.pageo;
                if (IsPage.equalsIgnoreCase("16"))
                    SelectedPage = R.drawable.pagep;
                if (IsPage.equalsIgnoreCase("17"))
                    SelectedPage = R.drawable.pageq;
                if (IsPage.equalsIgnoreCase("18"))
                    SelectedPage = R.drawable.pager;
                if (IsPage.equalsIgnoreCase("19"))
                    SelectedPage = R.drawable.pagenames;
                if (IsPage.equalsIgnoreCase("20"))
                    SelectedPage = R.drawable.paget;
            }
        }


        LinearLayout layout = findViewById(R.id.linearBaseLayout);

        // Full-screen container that holds every view of the page screen; it becomes the content
        // view at the end of onCreate.
        final RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        // The page image is the container background, so a page turn only needs a new SelectedPage
        // and a rebuild.
        rootLayout.setBackgroundDrawable(getResources().getDrawable(
                SelectedPage));

        // Transparent full-screen layer above the background that catches taps on the page itself.
        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(params);
        rootLayout.addView(imageView);


        /* Created programatically   *************************************************************/

        ImageView nxt = new ImageView(this);
        // Each arrow is 10% of the screen in each direction, for example 108 by 192 px on a 1080
        // by 1920 px screen, pinned to a top corner.
        RelativeLayout.LayoutParams nxtParams = new RelativeLayout.LayoutParams(width * 10 / 100, height * 10 / 100);
        nxtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nxtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        nxt.setLayoutParams(nxtParams);
        nxt.setImageResource(R.drawable.next);
        rootLayout.addView(nxt);

        /* Created programatically   *************************************************************/
        ImageView prev = new ImageView(this);
        RelativeLayout.LayoutParams prevParams = new RelativeLayout.LayoutParams(width * 10 / 100, height * 10 / 100);
        prevParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        prevParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        prev.setLayoutParams(prevParams);
        prev.setImageResource(R.drawable.previous);
        rootLayout.addView(prev);


        /*****************************************************************************/
        final Gallery gallery = findViewById(R.id.Gallery01);
        /*****************************************************************************/


        /* Load SlideDrawer from XMl layout               ************************************************************************/
        final SlidingDrawer controlsDrawer = findViewById(R.id.SlidingDrawer12);
        // A view can have only one parent, so the drawer is detached from the inflated layout
        // before rootLayout takes it.
        layout.removeView(controlsDrawer);
        // Controls drawer is 15% tall and sits 9% above the bottom, for example 288 px tall with a
        // 172 px margin on a 1920 px screen; integer division drops the fraction of 172.8.
        RelativeLayout.LayoutParams controlsDrawerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height * 15 / 100);
        controlsDrawerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        controlsDrawer.setLayoutParams(controlsDrawerParams);
        // bottombtn is reused as the banner height, so the ad fills the strip below the controls
        // drawer.
        int bottombtn = height * 9 / 100;
        controlsDrawerParams.setMargins(0, 0, 0, bottombtn);
        rootLayout.addView(controlsDrawer);

        /* Load SlideDrawer from XMl layout               ************************************************************************/
        final SlidingDrawer gallerySlidingDrawer = findViewById(R.id.PagesDrawer);
        layout.removeView(gallerySlidingDrawer);
        // The pages drawer is 25% tall with a 24% bottom margin. On 1920 px that is 480 px tall
        // sitting 460 px up, so it sits above the control drawer (9% margin + 15% height).
        RelativeLayout.LayoutParams galleryLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height * 25 / 100);
        galleryLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gallerySlidingDrawer.setLayoutParams(galleryLayoutParams);
        int bottomgallery = height * 24 / 100;
        galleryLayoutParams.setMargins(0, 0, 0, bottomgallery);
        rootLayout.addView(gallerySlidingDrawer);

        /* Grab Button from SlideDrawer from XMl layout           ************************************************************************/
        ImageButton btnPages = controlsDrawer.findViewById(R.id.Pages);
        // Acts as a toggle: closePages only closes the drawer when its fade ends, so right after
        // that call isOpened is still true and the open branch does not fire on the same tap. A
        // tap on a closed drawer refills the gallery and opens it.
        btnPages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (gallerySlidingDrawer.isOpened() && IsPagesMenu == 0)
                    closePages(gallerySlidingDrawer);
                IsPagesMenu = 0;
                gallery.setAdapter(new ImageAdapter(MainActivity.this));

                if (!gallerySlidingDrawer.isOpened()) {
                    openPages(gallerySlidingDrawer);
                }


            }


        });

        /****************************************Events*******************************************************************************/

        controlsDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            // Opening the controls swaps the handle image to its close form and fades the drawer
            // in.
            public void onDrawerOpened() {
                Button slideHandle = controlsDrawer.findViewById(
                        R.id.slideHandleButton);
                slideHandle.setBackgroundResource(R.drawable.btnsliderclose);
                Alpha(controlsDrawer);

            }
        });

        controlsDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
                Button slideHandle = controlsDrawer.findViewById(
                        R.id.slideHandleButton);
                slideHandle.setBackgroundResource(R.drawable.btnslider);
                // Closing the controls also closes the pages drawer, so the thumbnails do not stay
                // up without their controls.
                closePages(gallerySlidingDrawer);
            }
        });
        /* Events for the Gallery Slide Drawer */
        /********************************************************************************************************************************/


        gallerySlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            public void onDrawerOpened() {


            }
        });


        gallerySlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
            }
        });


        // Gallery positions start at 0 while pages start at 1, so the first thumbnail turns to
        // page 1.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, android.view.View v, int position, long id) {
                currentPage = position + 1;
                Log.i("isPage", " M0 Turn currentPages " + currentPage);
                TurnPage(v.getContext(), currentPage);
            } /************************************************************************************************************************************/


        });
        /*****************************************************************************/

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the page closes whichever drawers are open, each with its fade-out.
                if (controlsDrawer.isOpened()) {
                    closePages(controlsDrawer);
                }
                if (gallerySlidingDrawer.isOpened()) {
                    closePages(gallerySlidingDrawer);

                }


            }

        });
        /*****************************************************************************/


        nxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The switch below covers pages 1..20; going past 20, for example 20 to 21, lands
                // in the default branch.
                currentPage = currentPage + 1;
                Log.i("isPage", "Next currentPage " + currentPage);


                switch (currentPage) {
                    case 1:
                        SelectedPage = R.drawable.pagea;
                        break;
                    case 2:
                        SelectedPage = R.drawable.pageb;
                        break;
                    case 3:
                        SelectedPage = R.drawable.pagec;
                        break;
                    case 4:
                        SelectedPage = R.drawable.paged;
                        break;
                    case 5:
                        SelectedPage = R.drawable.pagee;
                        break;
                    case 6:
                        SelectedPage = R.drawable.pagef;
                        break;
                    case 7:
                        SelectedPage = R.drawable.pageg;
                        break;
                    case 8:
                        SelectedPage = R.drawable.pageh;
                        break;
                    case 9:
                        SelectedPage = R.drawable.pagei;
                        break;
                    case 10:
                        SelectedPage = R.drawable.pagej;
                        break;
                    case 11:
                        SelectedPage = R.drawable.pagek;
                        break;
                    case 12:
                        SelectedPage = R.drawable.pagel;
                        break;
                    case 13:
                        SelectedPage = R.drawable.pagem;
                        break;
                    case 14:
                        SelectedPage = R.drawable.pagen;
                        break;
                    case 15:
                        SelectedPage = R.drawable.pageo;
                        break;
                    case 16:
                        SelectedPage = R.drawable.pagep;
                        break;
                    case 17:
                        SelectedPage = R.drawable.pageq;
                        break;
                    case 18:
                        SelectedPage = R.drawable.pager;
                        break;
                    case 19:
                        SelectedPage = R.drawable.pagenames;
                        break;
                    case 20:
                        SelectedPage = R.drawable.paget;
                        break;

                    default:
                        // past the last page: wrap around to the first
                        SelectedPage = R.drawable.pagea;
                        currentPage = 1;


                        break;
                }
                // Clearing switchVar before the rebuild stops onCreate from rereading the intent's
                // page and undoing this turn.
                switchVar = false;
                Log.i("isPage", " 4 switchVar in vwNextPage " + switchVar);
                // Rebuilds the screen in place with the new background; fields such as currentPage
                // and the counter keep their values.
                onCreate(null);


            }


        });


        /* Previous image of the book button                ***************************************************/
        prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Going back from page 1 gives 0, which lands in the default branch.
                currentPage = currentPage - 1;


                switch (currentPage) {
                    case 1:
                        SelectedPage = R.drawable.pagea;
                        break;
                    case 2:
                        SelectedPage = R.drawable.pageb;
                        break;
                    case 3:
                        SelectedPage = R.drawable.pagec;
                        break;
                    case 4:
                        SelectedPage = R.drawable.paged;
                        break;
                    case 5:
                        SelectedPage = R.drawable.pagee;
                        break;
                    case 6:
                        SelectedPage = R.drawable.pagef;
                        break;
                    case 7:
                        SelectedPage = R.drawable.pageg;
                        break;
                    case 8:
                        SelectedPage = R.drawable.pageh;
                        break;
                    case 9:
                        SelectedPage = R.drawable.pagei;
                        break;
                    case 10:
                        SelectedPage = R.drawable.pagej;
                        break;
                    case 11:
                        SelectedPage = R.drawable.pagek;
                        break;
                    case 12:
                        SelectedPage = R.drawable.pagel;
                        break;
                    case 13:
                        SelectedPage = R.drawable.pagem;
                        break;
                    case 14:
                        SelectedPage = R.drawable.pagen;
                        break;
                    case 15:
                        SelectedPage = R.drawable.pageo;
                        break;
                    case 16:
                        SelectedPage = R.drawable.pagep;
                        break;
                    case 17:
                        SelectedPage = R.drawable.pageq;
                        break;
                    case 18:
                        SelectedPage = R.drawable.pager;
                        break;
                    case 19:
                        SelectedPage = R.drawable.pagenames;
                        break;
                    case 20:
                        SelectedPage = R.drawable.paget;
                        break;

                    default:
                        // before the first page: wrap around to the last
                        SelectedPage = R.drawable.paget;
                        currentPage = 20;


                        break;
                }
                switchVar = false;
                onCreate(null);

            }


        });


        /* Grab finger paint button from slide drawer XML                *******************************************************/
        final ImageButton btnPaint = controlsDrawer.findViewById(R.id.paint);
        btnPaint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Bundle b = new Bundle();
                Log.i("isPage", " 1 currentPage M to F " + currentPage);
                // Sent as a string under "Page", the same key and format onCreate reads from the
                // launching intent.
                b.putString("Page", "" + currentPage);


                Intent i = new Intent(MainActivity.this, FingerPaint.class);
                i.putExtras(b);
                startActivityForResult(i, 0);
                // The book screen ends once the paint screen is launched.
                finish();
            }

        });
        /*****************************************************************************/
        btnRecord = controlsDrawer.findViewById(R.id.record);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // recordstate decides whether this tap starts a take or stops the running one.
                    if (recordstate == 0) {


                        // When permissions are missing startPermission returns false after asking
                        // for them, and the take starts from onRequestPermissionsResult instead.
                        if (startPermission()) {
                            recorder = new MediaRecorder();
                            startrecording();
                            // The countdown starts only after startrecording returns; if it
                            // throws, the catch below runs and no countdown begins.
                            counter.start();
                        }
                    } else if (recordstate == 1) {
                        stoprecording();
                        // Cancelling the countdown on a manual stop keeps onFinish from stopping
                        // the take a second time.
                        counter.cancel();
                    }
                } catch (Exception ex) {
                    // Any failure leaves the button in the idle state, so the next tap tries to
                    // record again.
                    recordstate = 0;
                }
            }

        });
        /*****************************************************************************/
        btnPlay = controlsDrawer.findViewById(R.id.play);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Only one player lives at a time: a new tap ends the clip before it, and a
                    // clip that plays to its end frees its player.
                    if (player != null)
                        player.release();
                    player = new MediaPlayer();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    // Plays the file startrecording writes; both build the path from the same
                    // name.
                    player.setDataSource(sanitizePath("kids/storyfirstdaya"));

                    player.prepare();
                    player.start();
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Routes the sound to the speaker once playback has started.
                    audioManager.setSpeakerphoneOn(true);

                } catch (Exception e) {
                }

            }

        });

        /*****************************************************************************/

        tv = findViewById(R.id.tvTimer2);
        // Blank until the first tick; onTick fills in the seconds left.
        tv.setText("");
        tv.setTextSize(30);
        tv.setTextColor(Color.BLUE);
        RelativeLayout.LayoutParams clockparams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed 6% from the left and 2% from the top of the screen.
        clockparams.setMargins(width * 6 / 100, height * 2 / 100, 0, 0);
        tv.setLayoutParams(clockparams);
        layout.removeView(tv);
        // Moved out of the inflated layout into rootLayout, like the drawers.
        rootLayout.addView(tv);

        /*****************************************************************************/

        // The banner of the screen before a page turn is freed before its successor is made.
        if (adView != null)
            adView.destroy();
        adView = new AdView(this);
        // The ad unit id comes from a string resource.
        adView.setAdUnitId(getResources().getText(R.string.adId).toString());
        rootLayout.addView(adView);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, bottombtn);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom-aligned with height bottombtn, so the banner sits in the 9% strip under the
        // controls drawer.
        adView.setLayoutParams(adParams);
        // The top margin equals the arrow height, 10% of the screen height.
        adParams.setMargins(0, prevParams.height, 0, 0);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);


        // Replaces the inflated layout with rootLayout, which now holds the views moved out of it.
        this.setContentView(rootLayout, rootParams);

    }
    /**
     * Kept as a field so the next rebuild can destroy the previous banner.
     */
    private AdView adView;
    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example 1080 px at density 2.625 gives an ad width of 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Selects the drawable for page cp and rebuilds the screen; a cp outside 1..20 leaves the
     * current background unchanged but still rebuilds.
     */
    private void TurnPage(Context context, int cp) {
        Log.i("isPage", " M1 Turn currentPages " + cp);
        switch (cp) {
            case 1:
                SelectedPage = R.drawable.pagea;
                break;
            case 2:
                SelectedPage = R.drawable.pageb;
                break;
            case 3:
                SelectedPage = R.drawable.pagec;
                break;
            case 4:
                SelectedPage = R.drawable.paged;
                break;
            case 5:
                SelectedPage = R.drawable.pagee;
                break;
            case 6:
                SelectedPage = R.drawable.pagef;
                break;
            case 7:
                SelectedPage = R.drawable.pageg;
                break;
            case 8:
                SelectedPage = R.drawable.pageh;
                break;
            case 9:
                SelectedPage = R.drawable.pagei;
                break;
            case 10:
                SelectedPage = R.drawable.pagej;
                break;
            case 11:
                SelectedPage = R.drawable.pagek;
                break;
            case 12:
                SelectedPage = R.drawable.pagel;
                break;
            case 13:
                SelectedPage = R.drawable.pagem;
                break;
            case 14:
                SelectedPage = R.drawable.pagen;
                break;
            case 15:
                SelectedPage = R.drawable.pageo;
                break;
            case 16:
                SelectedPage = R.drawable.pagep;
                break;
            case 17:
                SelectedPage = R.drawable.pageq;
                break;
            case 18:
                SelectedPage = R.drawable.pager;
                break;
            case 19:
                SelectedPage = R.drawable.pagenames;
                break;
            case 20:
                SelectedPage = R.drawable.paget;
                break;


        }

        // As with the arrows, clearing switchVar keeps the intent's page from overriding the
        // gallery choice.
        switchVar = false;
        onCreate(null);

    }


    /**
     * Supplies the gallery thumbnails from PagesIcons; the items and ids are just their positions.
     */
    public class ImageAdapter extends BaseAdapter {
        int imageBackground;
        private Context ctx;


        public ImageAdapter(Context c) {
            ctx = c;
        }

        /**
         * return the number of images in this gallery
         */
        public int getCount() {
            // One thumbnail for each entry of PagesIcons.
            return PagesIcons.length;
        }


        /**
         * return the item at current position
         */
        public Object getItem(int position) {
            // The position itself, boxed as an Integer.
            return position;
        }


        public long getItemId(int position) {
            return position;
        }

        /**
         * creates the image view of the given position
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new ImageView for every call, without reusing convertView.
            ImageView ret = new ImageView(ctx);
            // The icon is set only in thumbnails mode (IsPagesMenu 0); otherwise the cell stays
            // empty.
            if (IsPagesMenu == 0)
                ret.setImageResource(PagesIcons[position]);

            // CENTER_INSIDE scales the icon down to fit the 400 by 400 px cell and never scales it
            // up.
            ret.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ret.setLayoutParams(new Gallery.LayoutParams(400, 400));
            return ret;

        }



    }

    /**********************************************************************************************************************************************/





    private void Alpha(View v)
    {
        // clearAnimation stops any fade still running, so each call restarts the fade from its
        // beginning.
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        v.clearAnimation();
        v.startAnimation(alphaAnimation);
    }

    /**
     * Fades the drawer in while it slides open.
     */
    public void openPages(SlidingDrawer s)
    {
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        s.clearAnimation();
        s.startAnimation(alphaAnimation);
        s.animateOpen();
    }

    /**
     * Plays the reverse fade and closes the drawer only when the fade ends, so the drawer stays
     * open while it fades.
     */
    public void closePages(final SlidingDrawer v)
    {
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
        v.clearAnimation();
        v.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation alphaAnimation) {
                // close() snaps the drawer shut without its slide animation.
                v.close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
    }

    /**
     * Returns true only when both the audio and the storage permission are already granted;
     * otherwise it asks for both and returns false, and the result arrives in
     * onRequestPermissionsResult.
     */
    public boolean startPermission() {
        mContext = getApplicationContext();
        mActivity = MainActivity.this;
        // PERMISSION_GRANTED is 0 and a denied check is -1, so the sum equals 0 only when both
        // checks pass; one denial gives -1 and two give -2.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECORD_AUDIO)
                + ContextCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permissions not granted yet: request them
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.RECORD_AUDIO)
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Whether or not a rationale would be shown, both branches request the same two
                // permissions under the same request code.
                ActivityCompat.requestPermissions(mActivity, new String[] {
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, PERMISSIONS_REQUEST_ACCESS);
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[] {
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, PERMISSIONS_REQUEST_ACCESS);
            }
            // False tells the record button not to start a take now.
            return false;
        } else return true;
    }

    @Override
    public void onRequestPermissionsResult(
            int permsRequestCode,
            String[] permissions,
            int[] grantResults) {
        // Rechecks both permissions itself with the same sum test instead of reading grantResults,
        // then starts a take with its countdown.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECORD_AUDIO)
                + ContextCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            // Permissions granted: start recording
            try {
                recorder = new MediaRecorder();
                startrecording();
                counter.start();
            } catch (Exception ex) {
                // On failure the button goes back to the idle state.
                recordstate = 0;
            }
        }

    }

    /**
     * Sets up and starts the recorder made by the caller, writing a 3GP AMR narrowband file over
     * any previous take. It throws IOException when storage is not mounted, the folder cannot be
     * made or the recorder fails, and the caller then starts no countdown.
     */
    public void startrecording() throws IOException {

        // Same name as the play button uses, so playback finds this take.
        path = sanitizePath("kids/storyfirstdaya");
        String state = Environment.getExternalStorageState();
        // A read-only or missing external storage state stops the take before the recorder is
        // touched.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {

            throw new IOException("SD Card is not mounted.  It is " + state
                    + ".");
        }

        //DELETE THE PREVIOUS RECORDED FILE
        try {
            File myFile = new File(path);
            // A file that does not exist makes delete() return false, so a first take goes on
            // normally.
            myFile.delete();
        } catch (Exception e) {
        }

        File outputFile = new File(path);

        // make sure the directory we plan to store the recording in exists
        File directory = outputFile.getParentFile();
        // Makes the parent folder, for example the kids folder under the storage root, when it
        // does not exist yet.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }

        try {
            // The recorder needs this order: audio source, then output format, then encoder and
            // output file, then prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            // After a successful start the button shows the stop image and the state becomes 1, so
            // the next tap stops the take.
            btnRecord.setBackgroundResource(R.drawable.stop);
            recordstate = 1;
            tv.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            recordstate = 0;
            // The failed recorder is freed and the failure reaches the caller, which then starts
            // no countdown.
            recorder.release();
            throw new IOException(ex);
        }

    }

    public void stoprecording() throws IOException {
        // Stops the recorder, frees it, and puts the button, state and label back to idle; both
        // the record button and the countdown's end call it.
        tv.setVisibility(View.INVISIBLE);
        try {
            recorder.stop();
        } catch (RuntimeException ex) {
            // stop() throws when no audio came yet, as right after start(). The take is empty,
            // and the recorder is still released and the record image brought back below.
        }
        // Released even when stop() threw, so each take frees its recorder.
        recorder.release();
        btnRecord.setBackgroundResource(R.drawable.record);
        // State 0 makes the next tap on the button start a new take.
        recordstate = 0;
        tv.setText("");
    }

    /**
     * One-minute countdown tied to a take: each tick updates the label and the end stops the
     * recording.
     */
    public class MyCount extends CountDownTimer {


        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                // Errors from stopping are dropped, since the timer has no caller to report them
                // to.
                stoprecording();
            } catch (Exception ex) {
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated, for example 59500 ms shows "Left: 59".
            tv.setText("Left: " + millisUntilFinished / 1000);
        }

    }

    /**
     * playerstate ends as true after every call; when it was already true, stopPlaying runs first.
     */
    public void startPlaying(int recid) {

        if (playerstate) {
            stopPlaying();
            playerstate = false;
        }

        playerstate = true;
    }

    public void stopPlaying() {
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc() only asks the runtime for a collection and returns whether or not one runs.
        System.gc();
        finish();
    }

}
