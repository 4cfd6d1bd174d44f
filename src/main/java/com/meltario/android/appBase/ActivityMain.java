/*
 * Runs the main screen of a two-scene AndEngine game: a top scene where a character in a "maid" or
 * "witch" costume answers taps with voice and face changes, and a flip scene where vertical swipes
 * step through skirt frames over a randomly or gallery-chosen panty sprite and set unlock flags in
 * preferences. onCreate wires the Android views around the render surface and starts a polling
 * timer, while AndEngine's lifecycle builds the camera, textures and an empty layer tree. Once the
 * window has focus and the scene exists, the timer fills both scenes with sprites and a one-shot
 * engine update handler shows the first scene. Touches flow through onSceneTouchEvent to a
 * per-scene handler, and setScene switches scenes. Sprites are shared through AndEngineUtils'
 * sprite bank keyed by file name, and fields such as isRare, latestPantyIndex, currentCostumeDef
 * and flipScene are shared by touch handling, scene switching and two Sequencer fade animations.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.imobile.android.AdIconView;

import net.evlevo.android.andengine.AndEngineUtils;
import net.evlevo.android.andengine.FaceAnimManager;
import net.evlevo.android.andengine.SpriteButton;
import net.evlevo.android.game.Sequencer;
import net.evlevo.android.game.SoundManager;
import net.evlevo.android.utils.Utils;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

/**
 * Implements IOnSceneTouchListener so that initSceneEntities_top can register this activity on the
 * scene and receive every scene touch in onSceneTouchEvent.
 */
public class ActivityMain extends SimpleLayoutGameActivity implements IOnSceneTouchListener
{
    final static private boolean LOCAL_DEBUG = false;
    /**
     * new Handler() binds to the looper of the thread that loads this class; the load timer and
     * the engine update handlers post through it so that view and scene changes run on that thread
     * rather than on their own.
     */
    final static private Handler handler = new Handler();

    /**
     * Set to this at the start of onCreate and used for every resource lookup, preference read and
     * write, and Intent below, so none of them may run before onCreate.
     */
    Context context;

    private Vibrator vibrator;

    private Camera mCamera;
    private Scene mScene;
    private Rectangle whiteRect;
    private RenderSurfaceView renderView;

    private int textureLoadCallback_currentCount = 0;
    private int textureLoadCallback_totalCount = 0;

    private boolean finishDialogVisible = false;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 変数定義とか。
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private String selectedCostumeName;
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    FaceAnimManager.PlayBridge playBridge = new FaceAnimManager.PlayBridge()
    {
        public void play( String voiceKey )
        {
            SoundManager.setSoundWithNoLoop( (Activity)context, Utils.R( context, "raw", voiceKey ) );

            Utils.setPref( context, "achieves_costume_" + voiceKey, true );
        }
    };

    /**
     * Only ever set to true, on the first focus gain; losing focus later does not clear it.
     */
    private boolean onWindowFocusChangedEntered = false;
    /**
     * Set by the load timer after it has run restoreFillResolutionPolicyHeightRatio, which it only
     * does once the window has focus and the scene exists.
     */
    private boolean onWindowFocusChangedFinished = false;

    private boolean onCreateSceneFinished = false;

    /**
     * Makes the scene setup in the load timer run once: runnables already posted to the handler
     * can still run after loadWaiter.cancel(), and without this flag they would attach every
     * sprite a second time.
     */
    private boolean doubleInitGuardFlag = false;
    // Cancelled once the scenes are set up, or at onDestroy if that comes first.
    private Timer loadWaiter;

    /**
     * Read from the "needFirstGuide" preference in initSceneEntities_flip; it turns false, and is
     * saved as false, only after a full flip followed by a full lowering.
     */
    private boolean needFirstGuide = true;
    private boolean soundInited = false;
    private int choosedCostumeIndex;

    /**
     * Panty name handed over by the gallery intent; "rare" is handled separately by setPanty.
     */
    private String choosedPantyName;
    /**
     * True only while the activity was opened from the gallery; setScene clears it when entering
     * the top scene, which also changes what the flip scene's back button does.
     */
    private boolean choosedByGallery = false;

    /**
     * Rolled by lotRarity on each entry into the top scene, or forced true by setPanty("rare");
     * every three-argument playVoice call and randomizePanty branch on it.
     */
    private boolean isRare = false;
    /**
     * Index into Consts.PANTIES of the shown panty; -1 until the first random or gallery pick, and
     * left unchanged while a rare pick hides all panties.
     */
    private int latestPantyIndex = -1;
    /**
     * Highest valid skirt frame index of the current costume, recomputed on each setSkirtFrame
     * call; -1 until the first call.
     */
    private int skirtFrameMax = -1;
    private boolean flipViewItemPosInited = false;

    /**
     * Costume shown in both scenes; set from the saved name in onCreateResources and replaced by
     * changeStandupCostume.
     */
    Consts.CostumeSet currentCostumeDef;
    String nextCostumeName;

    /**
     * Costume swap animation in three 1000 ms steps: fade a white rectangle in, swap the costume
     * under full white while a loading view shows, hold, then fade back out; the leading 20 is
     * passed to Sequencer as given.
     */
    Sequencer costumeChangeSequence = new Sequencer( 20
        // 必須：シーケンス開始時ののコールバック
        ,new Sequencer.StartSequence()
        {
            // Alpha is zeroed before making the rectangle visible so it does not flash at its
            // previous alpha on the first frame.
            public void run()
            {
                whiteRect.setAlpha( 0.0f );
                whiteRect.setVisible( true );
            }
        }
        // シーケンス1
        ,new Sequencer.Sequence( 1000
            // 必須
            ,new Sequencer.SequenceCallback()
            {
                public void update( float percentage ) // percentageは0.0～1.0までの進捗。
                {
                    whiteRect.setAlpha( 1.0f * percentage );
                }
                public void finish()
                {
                    whiteRect.setAlpha( 1.0f );
                    // Toggles between the two costumes: "maid" becomes "witch", and any other
                    // value, including "witch", becomes "maid".
                    if( "maid".equals( selectedCostumeName ) ) selectedCostumeName = "witch";
                    else                                       selectedCostumeName = "maid";
                    // Saved before the swap so the next onCreateResources starts with this
                    // costume.
                    Utils.setPref( context, "selectedCostumeName", selectedCostumeName );
                    changeStandupCostume( selectedCostumeName );

                    // The voice set is picked by isRare inside playVoice, so a rare roll from the
                    // last top-scene entry also changes this line.
                    playVoice( "TOP_COSTUMECHANGE_SET"
                               ,Consts.COSCHANGE_VOICESET
                               ,Consts.COSCHANGE_VOICESET_RARE
                            );

                    // ロード中を表示
                    findViewById( Utils.R( context, "id", "nowLoading2" ) ).setVisibility( View.VISIBLE );
                }
            }
        )
        // シーケンス2
        ,new Sequencer.Sequence( 1000
            ,new Sequencer.SequenceCallback()
            {
                // Empty update: the second step only holds the screen white for 1000 ms while the
                // loading view is shown.
                public void update( float percentage )
                {
                }
                public void finish()
                {
                    // ロード中を消す
                    findViewById( Utils.R( context, "id", "nowLoading2" ) ).setVisibility( View.GONE );
                }
            }
        )
        // シーケンス3
        ,new Sequencer.Sequence( 1000
            ,new Sequencer.SequenceCallback()
            {
                public void update( float percentage )
                {
                    // Mirror of the fade-in: percentage 0.25 gives alpha 0.75, and 1.0 gives 0.
                    whiteRect.setAlpha( 1.0f - ( 1.0f * percentage ) );
                }
                public void finish()
                {
                    whiteRect.setAlpha( 0.0f );
                }
            }
        )
    );
    
    /**
     * Scene switch animation: 500 ms fade to white, switch to the flip scene under full white,
     * then 500 ms fade back.
     */
    Sequencer flipChangeSequence = new Sequencer( 20
        // 必須：シーケンス開始時ののコールバック
        ,new Sequencer.StartSequence()
        {
            public void run()
            {
                whiteRect.setAlpha( 0.0f );
                whiteRect.setVisible( true );
            }
        }
        // シーケンス1
        // 白くして画面切り替え。
        ,new Sequencer.Sequence( 500
            ,new Sequencer.SequenceCallback()
            {
                public void update( float percentage ) // percentageは0.0～1.0までの進捗。
                {
                    whiteRect.setAlpha( 1.0f * percentage );
                }
                public void finish()
                {
                    // Switching here, at full white, hides setScene's 100 ms delay before the new
                    // layer becomes visible.
                    setScene( SCENESTATE_FLIP );
                }
            }
        )
        // シーケンス2
        // 白くしたのを戻す。
        ,new Sequencer.Sequence( 500
            ,new Sequencer.SequenceCallback()
            {
                public void update( float percentage )
                {
                    whiteRect.setAlpha( 1.0f - ( 1.0f * percentage ) );
                }
                public void finish()
                {
                    // Hiding is posted after the alpha reaches 0 so the rectangle stops covering
                    // the scene; the costume change sequence leaves it visible at alpha 0 instead.
                    handler.post
                    (
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                whiteRect.setVisible( false );
                            }
                        }
                    );
                }
            }
        )
    );

    /**
     * Last skirt frame set by a drag; a cancelled swipe resets it to 0 or to skirtFrameMax.
     */
    int latestImageLevel = 1;

    /**
     * Values for currentSceneState; onSceneTouchEvent and setScene throw IllegalStateException on
     * anything else.
     */
    public final int SCENESTATE_TOP  = 0; // 制服ガチャ画面
    public final int SCENESTATE_FLIP = 1; // 捲り画面
    private int currentSceneState = SCENESTATE_TOP;

    /**
     * Buttons of the top scene, matched by SpriteButton.dispatcher against sprite-bank entries of
     * the same file names; both presses are ignored while the costume change animation is playing.
     */
    private final SpriteButton[] topSceneSpriteButtons =
        new SpriteButton[]
        {
            new SpriteButton
            (
                "top_button_to_costume_change.png"
                ,new SpriteButton.OnPressListener()
                {
                    public void pressed()
                    {
                        if( !costumeChangeSequence.isPlaying() )
                        {
                            costumeChangeSequence.start();
                        }
                    }
                }  // eo OnPressListener
            )
            ,new SpriteButton
            (
                "top_button_to_gallery.png"
                ,new SpriteButton.OnPressListener()
                {
                    public void pressed()
                    {
                        if( !costumeChangeSequence.isPlaying() )
                        {
                            // startActivity is posted to the UI thread because the press arrives
                            // from scene touch dispatch.
                            ActivityMain.this.runOnUiThread
                            (
                                new Runnable()
                                {
                                    public void run()
                                    {
                                        startActivity( new Intent( context, ActivityGalleryPanty.class ) );
                                    }
                                }
                            );
                        }
                    }
                } // eo OnPressListener
            )                                   
        }; // eo topSceneSpriteButtons

    /**
     * Single back button of the flip scene: it returns to the gallery activity when the flip scene
     * was opened from there, and to the top scene otherwise.
     */
    private final SpriteButton[] flipSceneSpriteButtons =
        new SpriteButton[]
        {
            new SpriteButton
            (
                "flip_button_back_to_top.png"
                ,new SpriteButton.OnPressListener()
                {
                public void pressed()
                {
                    if( choosedByGallery )
                    {
                        ActivityMain.this.runOnUiThread
                        (
                            new Runnable()
                            {
                                public void run()
                                {
                                    startActivity
                                    (
                                        new Intent( context, ActivityGalleryPanty.class )
                                    );
                                }
                            }
                        );
                    }
                    else
                    {
                        setScene( SCENESTATE_TOP );
                    }
                }
                } // eo OnPressListener
            )
        }; // eo flipSceneSpriteButtons

    /**
     * Start time and armed flag of the long press in the top-right corner of the flip scene that
     * opens openDevelopDialog.
     */
    private long forDevelopLongTapMillis = 0;
    private boolean forDevelopLongTapped = false;

    /**
     * Analytics activityStart here pairs with activityStop in onStop.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // GoogleTagスタート
        EasyTracker.getInstance().activityStart( this );
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // GoogleTagストップ
        EasyTracker.getInstance().activityStop( this );
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pausing always finishes this activity, so leaving it for the gallery or uninstaller
        // screen, or to the background, ends this instance and a return goes through onCreate
        // again.
        finish();

        // Releases drawables below root_view through Utils.unbindDrawables; onDestroy does the
        // same again.
        Utils.unbindDrawables( findViewById( Utils.R( context, "id", "root_view" ) ) );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        loadWaiter.cancel();
        Utils.unbindDrawables( findViewById( Utils.R( context, "id", "root_view" ) ) );
        System.gc();

        // Ends the whole process once the engine has loaded the game, so static state such as the
        // sprite bank does not carry over into the next start.
        if( this.isGameLoaded() )
        {
            System.exit( 0 );
        }
    }

    // 戻るキー：めくり画面ならトップへ、それ以外は終了広告ダイアログを開閉。
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Stays false for the back key, which is handled entirely here without calling
        // super.onKeyDown.
        boolean keyHandled = false;

        switch( keyCode )
        {
        case KeyEvent.KEYCODE_BACK:
            // Back first leaves the flip scene; otherwise it toggles the finish dialog, whose
            // state finishDialogVisible tracks.
            if( currentSceneState == SCENESTATE_FLIP ){
                setScene( SCENESTATE_TOP );
            }else if( finishDialogVisible ){
                finishDialogVisible = false;
                setFinishAdMarginToGone( false );
            }else{
                finishDialogVisible = true;
                setFinishAdMarginToGone( true );
            }
            break;
        default :
            keyHandled = super.onKeyDown( keyCode, event );
        }
        return keyHandled;
    }

    /**
     * Shows the finish dialog when isVisible is true and moves it off screen when false; it
     * resizes the dialog's wrapper to fill its parent instead of changing its visibility.
     */
    private void setFinishAdMarginToGone( boolean isVisible )
    {
        RelativeLayout.LayoutParams imobileAdParams = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        if( isVisible ){
            imobileAdParams.setMargins( 0, 0, 0, 0 );
        }else{
            // A left margin of 10000 px pushes the dialog out of view while it stays in the
            // layout; each close also reloads the ad page so the next opening shows a fresh one.
            imobileAdParams.setMargins( 10000, 0, 0, 0 );
            reloadFinishAd();
        }
        LinearLayout imobileAdWrapper = (LinearLayout)findViewById( Utils.R( context, "id", "finishADDialog" ) );
        imobileAdWrapper.setLayoutParams( imobileAdParams );
    }

    /**
     * Loads the fixed ad page into the rectangleAd WebView, which onCreate sets up with JavaScript
     * enabled.
     */
    private void reloadFinishAd()
    {
        WebView adView = (WebView)findViewById( Utils.R( context, "id", "rectangleAd" ) );
        adView.loadUrl( "http://ads.example/finish_ad.php" );
    }

    /**
     * Shows or hides the icon ad the same way as the finish dialog, by margin rather than
     * visibility, at a fixed height of 90 dp placed above mid_button_and_ad.
     */
    private void setImobileIconAdVisibility( boolean isVisible )
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)this.getSystemService( Context.WINDOW_SERVICE );
        Display disp = wm.getDefaultDisplay();
        disp.getMetrics( displaymetrics );

        // The 90 dp height becomes pixels by display density: density 2.0 gives (int)(90.0 * 2.0)
        // = 180 px, and density 1.5 gives 135 px.
        RelativeLayout.LayoutParams imobileAdParams = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, (int)( 90.0f * displaymetrics.density ) );
        if( isVisible ){
            imobileAdParams.setMargins( 0, 0, 0, 0 );
        }else{
            imobileAdParams.setMargins( 10000, 0, 0, 0 );
        }
        imobileAdParams.addRule( RelativeLayout.ABOVE, Utils.R( context, "id", "mid_button_and_ad" ) );

        AdIconView iconAd = (AdIconView)findViewById( Utils.R( context, "id", "imobileIconAd" ) );
        iconAd.setLayoutParams( imobileAdParams );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        context = this;

        // Set before any Utils.R lookup below, since the rest of onCreate resolves every view id
        // by name through it.
        Utils.resourceNotFoundIsExcept = true;
        // The sprite bank is reset here because every later sprite lookup, from onCreateResources
        // onward, goes through it.
        AndEngineUtils.initSpriteBank();

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        SoundManager.setEffectVolume( 1f );

        vibrator = (Vibrator)getSystemService( VIBRATOR_SERVICE );

        // Saved costume name, "witch" on first start; the gallery intent below can override it.
        selectedCostumeName = Utils.getPref( context, "selectedCostumeName", "witch" );

        ImageView flip_button = (ImageView)findViewById( Utils.R( context, "id", "flip_button" ) ); 
        // The flip button starts the white fade into the flip scene, but not while the costume
        // change fade is running.
        flip_button.setOnClickListener
        (
            new View.OnClickListener()
            {
                public void onClick( View onclickView )
                {
                    if( !costumeChangeSequence.isPlaying() )
                    {
                        flipChangeSequence.start();
                    }
                }
            }
        );
        ImageView to_uninstaller_button = (ImageView)findViewById( Utils.R( context, "id", "to_uninstaller_button" ) ); 
        to_uninstaller_button.setOnClickListener
        (
            new View.OnClickListener()
            {
                public void onClick( View onclickView )
                {
                    if( !costumeChangeSequence.isPlaying() )
                    {
                        ActivityMain.this.runOnUiThread
                        (
                            new Runnable()
                            {
                                public void run()
                                {
                                    startActivity( new Intent( context, ActivityUninstaller.class ) );
                                }
                            }
                        );
                    }
                }
            }
        );

        renderView = (RenderSurfaceView)findViewById( Utils.R( context, "id", "renderview" ) );

        // Gallery hand-off: only an intent carrying "choosedByGallery" set to true takes this
        // path; a plain start uses the saved costume and a random panty.
        Bundle extras = getIntent().getExtras();
        if( extras != null )
        {
            if
            (
                extras.containsKey( "choosedByGallery" )
                && extras.getBoolean( "choosedByGallery" )
            )
            {
                choosedByGallery = true;
                choosedPantyName = extras.getString( "pantyName" );
                int choosedCostumeIndex = extras.getInt( "costumeIndex" );
                // costumeIndex 1 selects "witch" and anything else "maid", including a missing
                // key, for which Bundle.getInt returns 0.
                if( choosedCostumeIndex == 1 )
                {
                    selectedCostumeName = "witch";
                }
                else
                {
                    selectedCostumeName = "maid";
                }
                // Saved so onCreateResources, which runs after onCreate, sets currentCostumeDef to
                // this costume.
                Utils.setPref( context, "selectedCostumeName", selectedCostumeName );
            }
        }

        WebView adView = (WebView)findViewById( Utils.R( context, "id", "rectangleAd" ) );
        adView.getSettings().setJavaScriptEnabled( true );
        reloadFinishAd();

        LinearLayout imobileAdWrapper = (LinearLayout)findViewById( Utils.R( context, "id", "finishADDialog" ) );
        // Consumes every touch on the finish dialog wrapper so taps on it never reach the views or
        // render surface behind it.
        imobileAdWrapper.setOnTouchListener
        ( 
            new View.OnTouchListener()
            {
                public boolean onTouch( View v, MotionEvent event)
                {
                    // consume OnTouch event
                    return true;
                }
            }
        );
        // Starts with the dialog off screen; this also makes the first reload of the ad page.
        setFinishAdMarginToGone( false );

        // "Yes" finishes the activity; "no" closes the dialog with the same state change as a
        // second back press.
        findViewById( Utils.R( context, "id", "finishADyes" ) ).setOnClickListener
        ( 
            new View.OnClickListener()
            {
                public void onClick( View onclickView )
                {
                    ActivityMain.this.finish();
                }
            }
        );
        findViewById( Utils.R( context, "id", "finishADno" ) ).setOnClickListener
        ( 
            new View.OnClickListener()
            {
                public void onClick( View onclickView )
                {
                    finishDialogVisible = false;
                    setFinishAdMarginToGone( false );
                }
            }
        );        

        // ロード待機
        loadWaiter = new Timer();
        // Polls every 300 ms after a 300 ms delay on the Timer's own thread; each tick posts to
        // the handler because the checks below touch views and the engine scene.
        loadWaiter.schedule
        (
            new TimerTask()
            {
                @Override
                public void run()
                {
                    handler.post
                    (
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Both conditions are needed: the height ratio fix reads the
                                // render view's laid-out size, which is only settled after focus,
                                // and the root layer only exists after onCreateScene.
                                if
                                (
                                    onWindowFocusChangedEntered
                                    && onCreateSceneFinished
                                )
                                { 
                                    AndEngineUtils.restoreFillResolutionPolicyHeightRatio( renderView, getLayer( "root" ) );
                                    onWindowFocusChangedFinished = true;
                                }

                                if
                                (
                                    onWindowFocusChangedFinished
                                    && onCreateSceneFinished 
                                    && !doubleInitGuardFlag
                                )
                                {
                                    doubleInitGuardFlag = true;
                                    // Cancels further ticks; runnables already queued are stopped
                                    // by doubleInitGuardFlag.
                                    loadWaiter.cancel();

                                    // FaceAnimManager is set up before both scenes because each
                                    // scene calls initFaceSet, and the top scene is built first
                                    // because setScene, started from initSceneEntities_flip, uses
                                    // the top scene's button sprites.
                                    FaceAnimManager.init( mEngine, getSpriteBank() );
                                    initSceneEntities_top();
                                    initSceneEntities_flip(); 
                                }
                            } // eo run
                        }  // eo new Runnable
                    );
                }
            }
            ,300, 300
        );
        // eo ロード待機
    } // eo onCreate

    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );

        if( hasFocus )
        {
            onWindowFocusChangedEntered = true;            
        }
    }

    /**
     * Counts calls in the "onCreateCounter" preference and shows the rating dialog on every third
     * one, when the count is 3, 6, 9 and so on, until "noNeedDialog" is set; it is called only
     * from a start that did not come from the gallery.
     */
    private void openPleaseRatingDialog()
    {
        int onCreateCounter = Utils.getPref( context, "onCreateCounter", 0 ) + 1;
        Utils.setPref( context, "onCreateCounter", onCreateCounter );

        boolean noNeedDialog = Utils.getPref( context, "noNeedDialog", false );
        if( !noNeedDialog ){
            boolean isDialogTime = false;
            // Example: a stored count of 5 becomes 6, 6 % 3 is 0, so the dialog shows; at 7 it
            // does not.
            if( onCreateCounter % 3 == 0 ) isDialogTime = true;

            if( isDialogTime )
            {
                AlertDialog.Builder builder = new AlertDialog.Builder( context );
                builder.setTitle( "アプリを評価してください" )
                    .setCancelable( false )
                    .setMessage( "今後も無料でアプリを提供できるように☆5のご協力をお願いします。" )
                    .setNegativeButton
                    (
                        "Google Playで評価"
                        ,new DialogInterface.OnClickListener()
                        {
                        public void onClick( DialogInterface dialog, int id )
                        {
                            // Both the rating button and the "never again" button stop all later
                            // prompts; "later" only closes the dialog.
                            Utils.setPref( context, "noNeedDialog", true );
                            Utils.openGooglePlayByBrowser( context, "YOUR_APPLICATION_ID" );
                        }
                        }
                    )
                    .setNeutralButton
                    (
                        "もう表示しない"
                        ,new DialogInterface.OnClickListener()
                        {
                        public void onClick( DialogInterface dialog, int id )
                        {
                            Utils.setPref( context, "noNeedDialog", true );
                            dialog.cancel();
                        }
                        }
                    )
                    .setPositiveButton
                    (
                        "後で"
                        ,new DialogInterface.OnClickListener()
                        {
                        public void onClick( DialogInterface dialog, int id )
                        {
                            dialog.cancel();
                        }
                        }
                    )
                    .show();
            }
        }
    }

    /**
     * Confirmation dialog that clears every preference in Utils' editor, including gallery unlock
     * flags, the guide flag, the saved costume and the prompt counter, then finishes the activity.
     */
    private void openDevelopDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        builder.setTitle( "開発用の機能だよ♪" )
            .setCancelable( false )
            .setMessage
            (
                "この画面は、大人の事情で全てのフラグを消す画面だよ。\n" +
                "取り消せないから注意してね！"
            )

            .setNegativeButton
            (
                "キャンセル"
                ,new DialogInterface.OnClickListener()
                {
                public void onClick( DialogInterface dialog, int id )
                {
                    dialog.cancel();
                }
                }
            )
            .setPositiveButton
            (
                "実行"
                ,new DialogInterface.OnClickListener()
                {
                public void onClick( DialogInterface dialog, int id )
                {
                    // commit() writes synchronously, so the flags are gone before finish() runs.
                    Utils.getPrefEditor( context ).clear().commit();
                    Utils.toaster( context,  "フラグを削除したよ。アプリを終了するから再起動してね♪" );
                    dialog.cancel();
                    finish();
                }
                }
            )
            .show();
    }

    /**
     * Static delegates to AndEngineUtils for the shared sprite bank and named layers, so the code
     * here refers to sprites and layers by file or layer name only.
     */
    public static HashMap<String, Sprite> getSpriteBank()
    {
        return AndEngineUtils.getSpriteBank();
    }

    public static Sprite sprite( String fileName )
    {
        return AndEngineUtils.getSpriteBySpriteBank( fileName );
    }
    public static void dumpSpriteBank()
    {
        AndEngineUtils.dumpSpriteBank();
    }

    public static void addLayer( String name )
    {
        AndEngineUtils.addLayer( name );
    }

    public static void addLayer
    (
        Entity parent
        ,String name
    )
    {
        AndEngineUtils.addLayer( parent, name );
    }

    public static void addLayer
    (
        String parentName
        ,String name
    )
    {
        AndEngineUtils.addLayer( parentName, name );
    }

    public static Entity getLayer( String name )
    {
        return AndEngineUtils.getLayer( name );
    }

    public static void setVisible( String[] targets, boolean isVisible )
    {
        AndEngineUtils.setVisible( targets, isVisible );
    }

    public static Sprite initSpriteAndHide
    (
        Entity parent
        ,String assetsGfxRelativePath
    )
    {
        return AndEngineUtils.initSpriteAndHide( parent, assetsGfxRelativePath );
    }

    public static Sprite putSpriteBank( String fileName )
    {
        return AndEngineUtils.putSpriteBank( fileName );
    }

    public  static Sprite putSpriteBankAllowDouble( String fileName )
    {
        return AndEngineUtils.putSpriteBankAllowDouble( fileName );
    }

    /**
     * This form ignores isRare and always uses the one voice set passed in.
     */
    public void playVoice( String key, FaceAnimManager.FaceAndVoiceSet[] voiceSet )
    {
        FaceAnimManager.playVoiceAndFaceChange( context, key, voiceSet, playBridge );
    }

    /**
     * Picks voiceSetR when isRare is set and voiceSet otherwise, then plays through the same
     * bridge.
     */
    public void playVoice
    (
        String key
        ,FaceAnimManager.FaceAndVoiceSet[] voiceSet
        ,FaceAnimManager.FaceAndVoiceSet[] voiceSetR
    )
    {
        if( isRare )
        {
            FaceAnimManager.playVoiceAndFaceChange( context, key, voiceSetR, playBridge );
        }
        else
        {
            FaceAnimManager.playVoiceAndFaceChange( context, key, voiceSet, playBridge );
        }
    }

    // 5%の確率でレア。
    private void lotRarity(){
        // Math.random() * 100.0 truncates to an int from 0 to 99, and only 0 through 4, five of
        // the hundred values, set isRare.
        if( (int)( Math.random() * 100.0 ) < 5 ) isRare = true;
        else                                     isRare = false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 親クラスにオーバーライド
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected int getLayoutID()
    {
        // Layout and render view ids are resolved by name at runtime through Utils.R.
        return Utils.R( getApplicationContext(), "layout", "activity_top" );
    }

    @Override
    protected int getRenderSurfaceViewID()
    {
        return Utils.R( getApplicationContext(), "id", "renderview" );
    }
    
    @Override
    public EngineOptions onCreateEngineOptions()
    {
        // All scene coordinates are in this fixed 720 x 1280 portrait space, which
        // FillResolutionPolicy stretches to the surface; the hard-coded touch corner, 30 px shifts
        // and swipe distances below are in these units.
        mCamera = new Camera( 0, 0, 720, 1280 );
        AndEngineUtils.setCameraInstance( mCamera );
        return new EngineOptions
        (
            false

            // 画面の向き
            ,ScreenOrientation.PORTRAIT_FIXED

            ,new FillResolutionPolicy()
            
            // カメラ
            ,mCamera
            );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 親クラスにオーバーライド
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreateResources()
    {
        // The asset path must be set and AndEngineUtils initialised before any texture pack is
        // added.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath( "gfx/" );
        AndEngineUtils.init( getApplicationContext().getAssets(), mEngine );
        AndEngineUtils.forceCameraInited();
        
        try
        {
            // selectedCostumeName already reflects the saved or gallery choice from onCreate; a
            // texture pack parse failure becomes an IllegalStateException that stops startup.
            currentCostumeDef = Consts.COSTUMES.get( selectedCostumeName );
            AndEngineUtils.addTexturePackByAsset( Consts.TEXPACKPATH, Consts.getTexXMLList( Consts.TEXPACK ) );
        }
        catch( TexturePackParseException e )
        {
            throw new IllegalStateException( "TexturePackParseExceptionです！" + e.toString() );
        }

        // Called after the texture packs are added, since it takes its size from the
        // "flip_background.png" entry.
        AndEngineUtils.initMetricsByBackgroundAndBaseSize( "flip_background.png" );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 親クラスにオーバーライド
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public Scene onCreateScene()
    {
        // Builds only the empty layer tree here; sprites are attached later by the load timer once
        // the window has focus.
        mScene = new Scene();
        mScene.reset();
        mScene.setBackground( new Background( 0, 0, 0 ) );

        // AndEngine draws children in attach order, so sceneFlip draws above sceneTop inside root,
        // and the white rectangle later attached to root draws above both.
        addLayer( "root" );
        mScene.attachChild( getLayer( "root" ) );

        addLayer( "root", "sceneTop" );
        addLayer( "sceneTop", "sceneTop_main" );
        addLayer( "sceneTop", "sceneTop_charactor" );
        addLayer( "sceneTop", "sceneTop_UI" );

        addLayer( "root", "sceneFlip" );
        addLayer( "sceneFlip", "sceneFlip_background" );
        addLayer( "sceneFlip", "sceneFlip_charactor" );
        addLayer( "sceneFlip", "sceneFlip_UI" );

        // Read by the load timer; the scene is set up only after this is true.
        onCreateSceneFinished = true;
        return mScene;
    }

    private void initSceneEntities_top()
    {
        // The load timer only calls this after onCreateSceneFinished, so mScene is normally set;
        // the check turns a wrong call order into an explicit IllegalStateException.
        if( mScene == null )
        {
            throw new IllegalStateException( "initSceneEntities_top - mScene初期化前に到達しました。" );
        }

        // Touches are routed only from this point, so onSceneTouchEvent never sees a scene whose
        // sprites are missing.
        mScene.setOnSceneTouchListener( this );
        getLayer( "sceneTop" ).setVisible( true );
        getLayer( "sceneFlip" ).setVisible( false );

        // Full-camera rectangle used by both fade sequences; it starts hidden and is attached to
        // root so it covers both scenes.
        whiteRect = AndEngineUtils.getRect
        (
            0.0f
            ,0.0f
            ,mCamera.getWidth()
            ,mCamera.getHeight()
            ,1.0f
            ,1.0f
            ,1.0f
            ,0.0f
        );

        whiteRect.setVisible( false );
        getLayer( "root" ).attachChild( whiteRect );

        // The hit rectangles are attached hidden; onSceneTouchEvent_top still tests touches
        // against their bounds.
        initSpriteAndHide( getLayer( "sceneTop_charactor" ), "top_hitrect_titty.png" );
        initSpriteAndHide( getLayer( "sceneTop_charactor" ), "top_hitrect_under.png" );
        // Moves the whole character layer up by 30 scene units; the flip scene applies the same
        // shift to its character and UI layers.
        getLayer( "sceneTop_charactor" ).setY( getLayer( "sceneTop_charactor" ).getY() - 30.0f );

        getLayer( "sceneTop_charactor" ).attachChild( putSpriteBank( "top_background.png" ) );

        // Attach order is draw order: background, each costume's optional back part, the shared
        // body base, then each costume's body, head and option parts; the containsKey checks
        // attach a name listed by more than one costume only once.
        for( Map.Entry<String, Consts.CostumeSet> e : Consts.COSTUMES.entrySet() )
        {
            if
            (
                e.getValue().standupCostumeDef.bodyBack != null
                && !getSpriteBank().containsKey( e.getValue().standupCostumeDef.bodyBack )
            )
            {
                getLayer( "sceneTop_charactor" ).attachChild
                (
                    putSpriteBank( e.getValue().standupCostumeDef.bodyBack )
                );
            }
        }
        
        getLayer( "sceneTop_charactor" ).attachChild( putSpriteBank( "top_bodybase.png" ) );
        
        for( Map.Entry<String, Consts.CostumeSet> e : Consts.COSTUMES.entrySet() )
        {
            if
            (
                !getSpriteBank().containsKey
                (
                    e.getValue().standupCostumeDef.bodyBase
                )
            )
            {
                getLayer( "sceneTop_charactor" ).attachChild
                (
                    putSpriteBank
                    (
                        e.getValue().standupCostumeDef.bodyBase
                    )
                );
            }
            if
            (
                !getSpriteBank().containsKey
                (
                    e.getValue().standupCostumeDef.headBase
                )
            )
            {
                getLayer( "sceneTop_charactor" ).attachChild
                (
                    putSpriteBank
                    (
                        e.getValue().standupCostumeDef.headBase
                    )
                );
            }
            for( String optionPart : e.getValue().standupCostumeDef.optionParts )
            {
                if
                (
                    !getSpriteBank().containsKey( optionPart )
                )
                {
                    getLayer( "sceneTop_charactor" ).attachChild( putSpriteBank( optionPart ) );
                }
            }
        }

        // Hides every costume part and shows only the selected costume's.
        changeStandupCostume( selectedCostumeName );
        
        // The bank entry is replaced with a sprite built by AndEngineUtils.getSprite before
        // attaching, so later sprite() calls return this attached instance.
        getSpriteBank().put
        (
            "top_button_to_gallery.png"
            ,AndEngineUtils.getSprite( "top_button_to_gallery.png", 0, 10 )
        );
        getLayer( "sceneTop_UI" ).attachChild( sprite( "top_button_to_gallery.png" ) );
        getLayer( "sceneTop_UI" ).attachChild( AndEngineUtils.getSpriteAlignRight( getSpriteBank(), "top_button_to_costume_change.png", 10 ) );

        // Face sprites are set up last, so they draw above the costume parts.
        FaceAnimManager.initFaceSet( getLayer( "sceneTop_charactor" ), Consts.FACE_INITSET_TOP );
    }

    /**
     * Hides every costume first and shows the chosen one last, so a sprite name listed by more
     * than one costume stays visible; cosName must be a key of Consts.COSTUMES, or get returns
     * null and the next line throws NullPointerException.
     */
    public void changeStandupCostume( String cosName )
    {
        for( Map.Entry<String, Consts.CostumeSet> e : Consts.COSTUMES.entrySet() )
        {
            setStandupCostumeVisiblity( e.getValue().standupCostumeDef, false );
        }
        setStandupCostumeVisiblity( Consts.COSTUMES.get( cosName ).standupCostumeDef, true );
        currentCostumeDef = Consts.COSTUMES.get( cosName );
    }

    /**
     * Every listed sprite must already be in the bank; bodyBack is the only optional part and is
     * skipped when null.
     */
    public void setStandupCostumeVisiblity( Consts.StandUpCostumeDef cosDef, boolean isVisible )
    {
        if( cosDef.bodyBack != null )
        {
            sprite( cosDef.bodyBack ).setVisible( isVisible );
        }
        sprite( cosDef.bodyBase ).setVisible( isVisible );
        sprite( cosDef.headBase ).setVisible( isVisible );
        for( String optionPart : cosDef.optionParts )
        {
            sprite( optionPart ).setVisible( isVisible );
        }
    }

    /**
     * Attaches one costume's flip parts in draw order: background parts, then skirt frames, then
     * foreground parts, so the skirt sits between them.
     */
    private void initFlipCostumeSprites( Consts.CostumeSet initCostumeDef )
    {
        for( String sprName : initCostumeDef.backgroundOptionParts )
        {
            getLayer( "sceneFlip_charactor" ).attachChild( putSpriteBank( sprName ) );
        }
        for( String sprName : initCostumeDef.skirtFrames )
        {
            getLayer( "sceneFlip_charactor" ).attachChild( putSpriteBank( sprName ) );
        }
        for( String sprName : initCostumeDef.foregroundOptionParts )
        {
            getLayer( "sceneFlip_charactor" ).attachChild( putSpriteBank( sprName ) );
        }
    }

    /**
     * Shows every flip part of the costume whose name matches currentCostumeDef and hides all
     * others; this leaves all skirt frames of the current costume visible until setSkirtFrame
     * picks one.
     */
    private void changeFlipsceneCostumeSet()
    {
        for( String key : Consts.COSTUMES.keySet() )
        {
            Consts.CostumeSet cos = Consts.COSTUMES.get( key );

            boolean visible;
            if( cos.getName().equals( currentCostumeDef.getName() ) )
            {
                visible = true;
            }
            else
            {
                visible = false;
            }

            for( String sprName : cos.backgroundOptionParts )
            {
                sprite( sprName ).setVisible( visible );
            }
            for( String sprName : cos.skirtFrames )
            {
                sprite( sprName ).setVisible( visible );
            }
            for( String sprName : cos.foregroundOptionParts )
            {
                sprite( sprName ).setVisible( visible );
            }
        }
    }

    /**
     * firstGuideHandler blinks the swipe guides until the first full flip and lowering;
     * firstHandler runs once to show the first scene after loading.
     */
    IUpdateHandler firstGuideHandler;
    IUpdateHandler firstHandler;
    /**
     * Builds the flip scene in draw order: background, body base, every panty sprite hidden, each
     * costume's parts, faces, hidden hit rectangles, then guides and the back button; it finishes
     * by registering the handler that shows the first scene.
     */
    private void initSceneEntities_flip()
    {
        getLayer( "sceneFlip_background" ).attachChild( putSpriteBank( "flip_background.png" ) );

        getLayer( "sceneFlip_charactor" ).attachChild( putSpriteBank( "flip_bodybase.png" ) );

        // パンティーをsceneFlip_charactorレイヤーに。
        for( String pantyName : Consts.PANTIES )
        {
            // Panties are attached before the costume parts, so the skirt frames draw over them.
            initSpriteAndHide( getLayer( "sceneFlip_charactor" ), pantyName + ".png" );
        }
        for( String key : Consts.COSTUMES.keySet() )
        {
            Consts.CostumeSet c = Consts.COSTUMES.get( key );
            initFlipCostumeSprites( c );
        }

        FaceAnimManager.initFaceSet( getLayer( "sceneFlip_charactor" ), Consts.FACE_INITSET_FLIP );

        initSpriteAndHide( getLayer( "sceneFlip_charactor" ), "flip_hitrect_titty.png" );
        initSpriteAndHide( getLayer( "sceneFlip_charactor" ), "flip_hitrect_under.png" );

        getLayer( "sceneFlip_UI" ).attachChild( putSpriteBank( "sm_guide_down.png" ) );
        getLayer( "sceneFlip_UI" ).attachChild( putSpriteBank( "sm_guide_up.png" ) );

        // Read here, after both guide sprites exist, because the branch below hides or blinks
        // them.
        needFirstGuide = Utils.getPref( context, "needFirstGuide", true );

        getLayer( "sceneFlip_charactor" ).setY( getLayer( "sceneFlip_charactor" ).getY() - 30.0f );
        getLayer( "sceneFlip_UI" ).setY( getLayer( "sceneFlip_UI" ).getY() - 30.0f );

        getLayer( "sceneFlip_UI" ).attachChild
        (
            AndEngineUtils.getSpriteAlignRight( getSpriteBank(), "flip_button_back_to_top.png", 10 )
        );
        // Returning users see no guides; first-time users see only the up guide blinking until the
        // first full flip.
        if( !needFirstGuide )
        {
            sprite( "sm_guide_down.png" ).setVisible( false );
            sprite( "sm_guide_up.png" ).setVisible( false );
        }
        else
        {
            // ガイドを点滅させる。
            firstGuideHandler = new IUpdateHandler()
            {
                @Override
                public void onUpdate( float pSecondsElapsed )
                {
                    // Alpha is the absolute value returned by
                    // Utils.getSinCycleToNormalNumber(3000.0f) plus 0.3, capped at 1: a value of 0
                    // gives 0.3 and 0.9 gives 1.2, which is capped to 1.0.
                    float alpha = Math.abs( Utils.getSinCycleToNormalNumber( 3000.0f ) ) + 0.3f;
                    if( alpha > 1.0f ) alpha = 1.0f;

                    sprite( "sm_guide_down.png" ).setAlpha( alpha );
                    sprite( "sm_guide_up.png" ).setAlpha( alpha );
                }

                @Override
                public void reset(){}
            };
            // Hidden sprites still take the alpha, so only the up guide blinks visibly until a
            // full flip shows the down guide.
            sprite( "sm_guide_down.png" ).setVisible( false );
            mEngine.registerUpdateHandler( firstGuideHandler );
        }

        if( choosedByGallery )
        {
            // Runs on the first engine update after registration, unregisters itself so it runs
            // only once, and posts the scene switch to the handler's thread.
            firstHandler = new IUpdateHandler()
            {
                @Override
                public void reset(){}

                @Override
                public void onUpdate( float pSecondsElapsed )
                {
                    mEngine.unregisterUpdateHandler( firstHandler );                             
                    handler.post
                    (
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // ロード中を消してからスタートしたい。
                                if
                                (
                                    findViewById
                                    (
                                        Utils.R( context, "id", "nowLoading" )
                                    )
                                    != null
                                )
                                {
                                    findViewById
                                    (
                                        Utils.R( context, "id", "nowLoading" )
                                    ).setVisibility
                                    (
                                        View.GONE
                                    );
                                    // setScene reads choosedByGallery to pick the gallery panty;
                                    // it stays set until the top scene, so the back button returns
                                    // to the gallery.
                                    setScene( SCENESTATE_FLIP );

                                    FaceAnimManager.setFaceAnimation
                                    (
                                        new FaceAnimManager
                                        .IsSpeakingCheckerBridge()
                                        {
                                            @Override
                                            public boolean isSpeaking()
                                            {
                                                // The face counts as speaking while SoundManager
                                                // reports its BGM player as playing.
                                                return SoundManager.isBGMplaying();
                                            }
                                        }
                                    );
                                }
                            }
                        }
                    );
                }
            };
            mEngine.registerUpdateHandler( firstHandler );
        }
        else
        {
            firstHandler = new IUpdateHandler()
            {
                        @Override
                        public void reset(){}

                        @Override
                        public void onUpdate( float pSecondsElapsed )
                        {
                            mEngine.unregisterUpdateHandler( firstHandler );

                            handler.post
                            (
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if
                                        (
                                            findViewById
                                            (
                                                Utils.R( context, "id", "nowLoading" )
                                            ) != null
                                        )
                                        {
                                            // Here the top scene is set before the loading view is
                                            // hidden, the reverse of the gallery branch.
                                            setScene( SCENESTATE_TOP );
                                            findViewById
                                            (
                                                Utils.R( context, "id", "nowLoading" )
                                            ).setVisibility
                                            (
                                                View.GONE
                                            );

                                            FaceAnimManager.setFaceAnimation
                                            (
                                                new FaceAnimManager
                                                .IsSpeakingCheckerBridge()
                                                {
                                                    @Override
                                                    public boolean isSpeaking()
                                                    {
                                                        return SoundManager.isBGMplaying();
                                                    }
                                                }
                                            );
                                        }
                                    }
                                }
                            );
                        }
                    };
            mEngine.registerUpdateHandler( firstHandler );
            // Runs inside the load timer's posted runnable, on the handler's thread, which the
            // dialog builder needs.
            openPleaseRatingDialog();
        }
    }

    /**
     * Switches scenes in two parts: state, voices and Android views change now, while the
     * height-ratio fix and showing the target layer wait 100 ms; both scene layers stay hidden in
     * between.
     */
    private void setScene( final int sceneIndex )
    {
        ImageView flip_button = (ImageView)findViewById( Utils.R( context, "id", "flip_button" ) );
        ImageView to_uninstaller_button = (ImageView)findViewById( Utils.R( context, "id", "to_uninstaller_button" ) );
        LinearLayout adMobWrapper = (LinearLayout)findViewById( Utils.R( context, "id", "adMobWrapper" ) );

        currentSceneState = sceneIndex;
        getLayer( "sceneTop" ).setVisible( false );
        getLayer( "sceneFlip" ).setVisible( false );

        final AdIconView imobileIconAd = (AdIconView)findViewById( Utils.R( context, "id", "imobileIconAd" ) );

        switch( sceneIndex )
        {
        case SCENESTATE_TOP:
            // Clearing this makes any later flip scene pick a random panty and its back button
            // return to the top scene.
            choosedByGallery = false;
            // A new rarity roll on every top-scene entry, which then rules every later voice and
            // panty choice until the next entry.
            lotRarity();
            playVoice( "TOP_STARTUP", Consts.TOP_STARTUP );

            sprite( "top_button_to_gallery.png" ).setVisible( true );
            sprite( "top_button_to_costume_change.png" ).setVisible( true );
            ActivityMain.this.runOnUiThread
            (
                new Runnable()
                {
                    public void run()
                    {
                        flip_button.setVisibility( View.VISIBLE );
                        to_uninstaller_button.setVisibility( View.VISIBLE );
                        adMobWrapper.setVisibility( View.VISIBLE );
                        imobileIconAd.setBackgroundColor( Color.WHITE );
                    }    
                }
            );                     
            break;
        case SCENESTATE_FLIP:
            // Costume parts are shown first because setSkirtFrame(0) below relies on it to hide
            // all skirt frames except the first.
            changeFlipsceneCostumeSet();

            // The gallery panty wins over a random one only while choosedByGallery is still true.
            // Entering the top scene clears it.
            if( choosedByGallery && choosedPantyName != null )
            {
                setPanty( choosedPantyName );
            }
            else
            {
                randomizePanty();
            }

            playVoice
            (
                "FLIP_PRE_START"
                ,Consts.FLIP_PRE_START
                ,Consts.FLIP_PRE_START_RARE
            );
            ActivityMain.this.runOnUiThread
            (
                new Runnable()
                {
                    public void run()
                    {
                        imobileIconAd.setBackgroundColor( Color.WHITE );
                        flip_button.setVisibility( View.GONE );
                        to_uninstaller_button.setVisibility( View.GONE );
                        adMobWrapper.setVisibility( View.GONE );
                    }
                }
            );
            // Every entry into the flip scene starts from the first skirt frame, lowered. This call
            // also sets skirtFrameMax from the current costume, which the swipe math needs.
            setSkirtFrame( 0 );
            flipScene = SKIRT_PRE_FLIP;

            // GoogleTagにイベントを追加
            EasyTracker.getTracker().sendEvent
            (
                "UIアクション"
                , "スカートめくり開始"
                , "pantyIndex=" + latestPantyIndex + "/cosName=" + currentCostumeDef.getName()
                , 0L
            );
        
            break;
        default:
            throw new IllegalStateException( "未定義のsceneIndexです。" + sceneIndex );
        }

        // 画面サイズ再設定
        handler.postDelayed
        (
            new Runnable()
            {
                public void run()
                {
                    AndEngineUtils.restoreFillResolutionPolicyHeightRatio
                    (
                        renderView
                        ,getLayer( "root" )
                    );

                    switch( sceneIndex )
                    {
                    case SCENESTATE_TOP:
                        getLayer( "sceneTop" ).setVisible( true );
                        break;
                    case SCENESTATE_FLIP:
                        if( !flipViewItemPosInited )
                        {
                            // The first entry into the flip scene also positions its items;
                            // flipViewItemPosInit guards against a second run as well.
                            flipViewItemPosInit();
                        }
                        getLayer( "sceneFlip" ).setVisible( true );
                        break;
                    default:
                        throw new IllegalStateException( "未定義のsceneIndexです。" + sceneIndex );
                    }
                }
            }
            , 100
        );
    } //eo setScene

    /**
     * A rare roll hides every panty; otherwise Utils.noDupRand picks a new index from the previous
     * one and the count of Consts.PANTIES, and only that sprite is shown.
     */
    private void randomizePanty()
    {
        if( isRare )
        {
            for( String pantyName : Consts.PANTIES )
            {
                sprite( pantyName + ".png" ).setVisible( false );
            }
        }
        else
        {
            latestPantyIndex = Utils.noDupRand( latestPantyIndex, Consts.PANTIES.length );
            for( int i = 0; i < Consts.PANTIES.length; i++ )
            {
                sprite( Consts.PANTIES[i] + ".png" )
                    .setVisible( latestPantyIndex == i );
            }
        }
    }

    /**
     * "rare" hides every panty and forces isRare to true; a known name shows only that panty and
     * stores its index; an unknown name hides all and leaves latestPantyIndex as it was. Outside
     * the "rare" case isRare is not changed.
     */
    private void setPanty( String _pantyName )
    {
        if( _pantyName.equals( "rare" ) )
        {
            for( String pantyName : Consts.PANTIES )
            {
                sprite( pantyName + ".png" ).setVisible( false );
            }
            isRare = true;
        }
        else
        {
            for( int i = 0; i < Consts.PANTIES.length; i++ )
            {
                if( Consts.PANTIES[i].equals( _pantyName ) )
                {
                    sprite( Consts.PANTIES[i] + ".png" ).setVisible( true );
                    latestPantyIndex = i;
                }
                else
                {
                    sprite( Consts.PANTIES[i] + ".png" ).setVisible( false );
                }
            }
        }
    }

    /**
     * Shows only frame index and hides the rest: with five frames, setSkirtFrame(0) shows frame 0
     * and sets skirtFrameMax to 4; an index outside 0 to 4 hides all five.
     */
    private void setSkirtFrame( int index )
    {
        for( int i = 0; i < currentCostumeDef.skirtFrames.length; i++ )
        {
            String skirtFrame = currentCostumeDef.skirtFrames[i];
            sprite( skirtFrame ).setVisible( i == index );
        }
        skirtFrameMax = currentCostumeDef.skirtFrames.length - 1;
    }

    /**
     * Moves the flip scene up by 30% of AndEngineUtils.getCurrentYShift: a shift of 100 gives -30;
     * the back button is aligned top-left and lowered by 40.
     */
    private void flipViewItemPosInit()
    {
        if( !flipViewItemPosInited )
        {
            float yShift = AndEngineUtils.getCurrentYShift( renderView );
            yShift = ( float )( yShift * 0.3 );

            AndEngineUtils.setSpriteAlignTopLeft( sprite( "flip_button_back_to_top.png" ) );
            sprite( "flip_button_back_to_top.png" ).setY( sprite( "flip_button_back_to_top.png" ).getY() + 40.0f );

            // Set before the layer move so that a second entry, from setScene or a direct call,
            // never shifts the scene again.
            flipViewItemPosInited = true;

            getLayer( "sceneFlip" ).setY( -yShift );
        }
    }

    /**
     * Routes by currentSceneState and always returns false.
     */
    @Override
    public boolean onSceneTouchEvent( Scene pScene, TouchEvent pSceneTouchEvent )
    {
        switch( currentSceneState )
        {
        case SCENESTATE_TOP:
            onSceneTouchEvent_top( pScene, pSceneTouchEvent );
            break;
        case SCENESTATE_FLIP:
            onSceneTouchEvent_flip( pScene, pSceneTouchEvent );
            break;
        default:
            throw new IllegalStateException( "未定義のシーンステートが渡されました。currentSceneState=" + currentSceneState );
        }
        return false;
    }

    private void onSceneTouchEvent_top( Scene pScene, TouchEvent pSceneTouchEvent )
    {
        // Buttons take the touch first; voices play only for action-down touches that hit no
        // button.
        boolean buttonTapped = SpriteButton.dispatcher( getSpriteBank(), pSceneTouchEvent, topSceneSpriteButtons );
        
        if( !buttonTapped )
        {
            if( pSceneTouchEvent.isActionDown() )
            {
                final int x = (int)pSceneTouchEvent.getX();
                final int y = (int)pSceneTouchEvent.getY();

                // The titty rectangle is checked before the under rectangle, so a touch inside
                // both plays the titty set; a touch in neither plays the general set.
                if( sprite( "top_hitrect_titty.png" ).contains( x, y ) )
                {
                    playVoice( "TOP_TAP_SET_TITTY", Consts.TOP_TAP_SET_TITTY, Consts.TOP_TAP_SET_TITTY_RARE );
                }
                else if( sprite( "top_hitrect_under.png" ).contains( x, y ) )
                {
                    playVoice( "TOP_TAP_SET_UNDER", Consts.TOP_TAP_SET_UNDER, Consts.TOP_TAP_SET_UNDER_RARE );
                }
                else
                {
                    playVoice( "TOP_TAP_SET", Consts.TOP_TAP_SET, Consts.TOP_TAP_SET_RARE );
                }
            }
        }
    }

    /**
     * Swipe direction state: SKIRT_PRE_FLIP waits for an upward drag that raises the skirt, and
     * SKIRT_FLIPPED waits for a downward drag that lowers it.
     */
    private final int SKIRT_PRE_FLIP = 0;
    private final int SKIRT_FLIPPED  = 1;
    private int flipScene = SKIRT_PRE_FLIP;
    /**
     * True from an action-down that did not hit a button until the next action-up; while true,
     * flip-scene buttons are not dispatched.
     */
    private boolean dragged = false;

    private long latestflipTimeMillis = 0;

    private long latestTapMillis = 0;
    /**
     * Start point of the current drag, set on action-down; getDelta and getDragDegrees measure
     * from it.
     */
    int startX;
    int startY;
    /**
     * Becomes true after the first completed lowering and is not reset when scenes change; from
     * then on, taps and completed flips use the DOWN and REFLIP voice sets.
     */
    private boolean skirtFlipped = false;

    private void onSceneTouchEvent_flip( Scene pScene, TouchEvent pSceneTouchEvent )
    {
        boolean buttonTapped = false;

        // Skipping button dispatch mid-drag keeps a swipe that ends on the back button from also
        // pressing it.
        if( !dragged )
        {
            buttonTapped = SpriteButton.dispatcher( getSpriteBank(), pSceneTouchEvent, flipSceneSpriteButtons );
        }

        final int x = (int)pSceneTouchEvent.getX();
        final int y = (int)pSceneTouchEvent.getY();

        // 右上を2000ms以上長押しで開発用ダイアログ。
        long forDevelopMillisMargin = System.currentTimeMillis() - forDevelopLongTapMillis;
        // Top-right corner in camera units: x above 680 of 720 and y below 130.
        if( x > 680 && y < 130 )
        {
            if( pSceneTouchEvent.isActionDown() )
            {
                forDevelopLongTapMillis = System.currentTimeMillis();
                forDevelopLongTapped = true;
            }
            // Opens the dialog when a move or release in the corner comes more than 2000 ms after
            // the action-down there; for example a down at time 0 and a move at 2100 ms open it.
            if
            (
                forDevelopLongTapped
                && ( pSceneTouchEvent.isActionMove() || pSceneTouchEvent.isActionUp() )        
                && forDevelopMillisMargin > 2000
            )
            {
                forDevelopLongTapped = false;
                forDevelopLongTapMillis = 0;
                ActivityMain.this.runOnUiThread
                (
                    new Runnable()
                    {
                    public void run()
                    {
                        openDevelopDialog();
                    }    
                    }
                );
            }
        }
        else
        {
            // Any event outside the corner disarms the long press, so the finger must stay in the
            // corner for the whole 2000 ms.
            forDevelopLongTapped = false;
            forDevelopLongTapMillis = 0;
        }
        // Always runs, even when a button was tapped; buttonTapped only stops that touch from
        // starting a drag.
        skirtFlipSwipe( buttonTapped, pScene, pSceneTouchEvent );
    }

    /**
     * Handles one swipe step: action-down records the start, each move sets the skirt frame from
     * the distance dragged, and action-up classifies the gesture as a tap, a completed swipe or a
     * cancel.
     */
    private void skirtFlipSwipe( boolean buttonTapped, Scene pScene, TouchEvent pSceneTouchEvent )
    {
        // 移動量の上限
        final float targetWidth = mCamera.getWidth() / 4.0f;

        final int x = (int)pSceneTouchEvent.getX();
        final int y = (int)pSceneTouchEvent.getY();

        switch( flipScene )
        {
        // *** SKIRT_PRE_FLIP *** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***
        case SKIRT_PRE_FLIP:
            if( !buttonTapped )
            {
                if( pSceneTouchEvent.isActionDown() )
                {
                    startX = x;
                    startY = y;
                    latestTapMillis = System.currentTimeMillis();

                    dragged = true;
                }
            }
            if( dragged )
            {
                if( pSceneTouchEvent.isActionMove() )
                {
                    float delta = getDelta( x, y );

                    // break leaves the switch, so a move more than 70 degrees off the expected
                    // direction keeps the last frame shown.
                    if( !isValidDegree( x, y ) ) break;

                    float ratio = delta / targetWidth;
                    if( ratio > 1.0f ) ratio = 1.0f;
                    if( ratio < 0.0f ) ratio = 0.0f;

                    // Example with skirtFrameMax 4: a 90-unit drag gives ratio 0.5 and frame
                    // (int)(5 * 0.5) = 2; 180 or more gives ratio 1, frame 5, clamped to 4.
                    int currentImageLevel = (int)( ( skirtFrameMax + 1 ) * ratio );
                    if( currentImageLevel > skirtFrameMax ) currentImageLevel = skirtFrameMax;
                    if( currentImageLevel < 0 )             currentImageLevel = 0;
                    setSkirtFrame( currentImageLevel );

                    if( latestImageLevel != currentImageLevel )
                    {
                        latestImageLevel = currentImageLevel;
                    }
                }
                if( pSceneTouchEvent.isActionUp() )
                {
                    dragged = false;

                    float delta = getDelta( x, y );

                    // ほぼ動かさずに離した場合はタップ扱い。
                    if( delta < ( targetWidth / 5.0f ) )
                    {
                        if( skirtFlipped )
                        {
                            hit
                            (
                                x
                                ,y
                                ,"FLIP_DOWN_TAP"
                                ,Consts.FLIP_DOWN_TAP_TITTY
                                ,Consts.FLIP_DOWN_TAP_TITTY_RARE
                                ,Consts.FLIP_DOWN_TAP_UNDER
                                ,Consts.FLIP_DOWN_TAP_UNDER_RARE
                                ,Consts.FLIP_DOWN_TAP_OTHER
                                ,Consts.FLIP_DOWN_TAP_OTHER_RARE
                            );
                        }
                        else
                        {
                            hit
                            (
                                x
                                ,y
                                ,"FLIP_PRE_TAP"
                                ,Consts.FLIP_PRE_TAP_TITTY
                                ,Consts.FLIP_PRE_TAP_TITTY_RARE
                                ,Consts.FLIP_PRE_TAP_UNDER
                                ,Consts.FLIP_PRE_TAP_UNDER_RARE
                                ,Consts.FLIP_PRE_TAP_OTHER
                                ,Consts.FLIP_PRE_TAP_OTHER_RARE
                            );
                        }
                    }
                    else if( delta > targetWidth && isValidDegree( x, y ) )
                    {
                        // The state change runs on the UI thread, so touch events that arrive
                        // before it runs are still handled as SKIRT_PRE_FLIP.
                        runOnUiThread
                        (
                            new Runnable()
                            {
                            public void run()
                            {
                                if( skirtFlipped )
                                {
                                    EasyTracker.getTracker().sendEvent
                                    (
                                        "UIアクション"
                                        , "TOPページ"
                                        , "スカート再めくり完了"
                                        , 0L
                                    );

                                    playVoice
                                    (
                                        "REFLIP"
                                        ,Consts.REFLIP
                                        ,Consts.REFLIP_RARE
                                    );
                                }
                                else
                                {
                                    EasyTracker.getTracker().sendEvent
                                    (
                                        "UIアクション"
                                        , "TOPページ"
                                        , "スカートめくり完了"
                                        , 0L
                                    );

                                    playVoice
                                    (
                                        "FLIPPED"
                                        ,Consts.FLIPPED
                                        ,Consts.FLIPPED_RARE
                                    );
                                }

                                // ギャラリーのアンロックフラグを立てる。
                                String pantyName = "rare";
                                if( !isRare ) pantyName = Consts.PANTIES[latestPantyIndex];
                                int clothIndex = 1;
                                if( !selectedCostumeName.equals( "witch" ) ) clothIndex = 2;
                                String targetPanelId = "costume" + clothIndex + "_" + pantyName;
                                Utils.setPref( context, "achieves_costume_" + targetPanelId, true ); 

                                // 次はdown。
                                flipScene = SKIRT_FLIPPED;

                                // During the first-time guide the up guide gives way to the down
                                // guide after the first full flip.
                                if( needFirstGuide )
                                {
                                    sprite( "sm_guide_down.png" ).setVisible( true );
                                    sprite( "sm_guide_up.png" ).setVisible( false );
                                }    
                            }
                            }
                        );
                    }
                    else
                    {
                        // A drag between 36 and 180 units, or one ending at the wrong angle, snaps
                        // the skirt back to frame 0 and plays a cancel voice.
                        setSkirtFrame( 0 );
                        latestImageLevel = 0;

                        if( skirtFlipped )
                        {
                            playVoice
                            (
                                "REFLIP_CANCEL"
                                ,Consts.REFLIP_CANCEL
                                ,Consts.REFLIP_CANCEL_RARE
                            );
                        }
                        else
                        {
                            playVoice
                            (
                                "FLIP_CANCEL"
                                ,Consts.FLIP_CANCEL
                                ,Consts.FLIP_CANCEL_RARE
                            );
                        }
                    }
                }
            }
            break;    

        // *** SKIRT_FLIPPED *** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***
        case SKIRT_FLIPPED:
            // Same gesture handling as above in the opposite direction: only downward drags move
            // the frames, and a completed one lowers the skirt.
            if( !buttonTapped )
            {
                if( pSceneTouchEvent.isActionDown() )
                {
                    dragged = true;

                    startX = x;
                    startY = y;
                    latestTapMillis = System.currentTimeMillis();
                }
            }
            if( dragged )
            {
                if( pSceneTouchEvent.isActionMove() )
                {
                    float delta = getDelta( x, y );

                    // Moves more than 70 degrees away from straight toward larger y are ignored
                    // and keep the current frame.
                    if( !isValidDegreeInversed( x, y ) ) break;

                    float ratio = delta / targetWidth;
                    if( ratio > 1.0f ) ratio = 1.0f;
                    if( ratio < 0.0f ) ratio = 0.0f;

                    // Inverted mapping with skirtFrameMax 4: ratio 0 gives 5 - 0 = 5, clamped to
                    // 4; 0.5 gives 5 - 2 = 3; 1.0 gives 0, fully lowered.
                    int currentImageLevel = ( skirtFrameMax + 1 ) - (int)( ( skirtFrameMax + 1 ) * ratio );
                    if( currentImageLevel > skirtFrameMax ) currentImageLevel = skirtFrameMax;
                    if( currentImageLevel < 0 )             currentImageLevel = 0;
                    setSkirtFrame( currentImageLevel );

                    if( latestImageLevel != currentImageLevel )
                    {
                        latestImageLevel = currentImageLevel;
                    }
                }
                if( pSceneTouchEvent.isActionUp() )
                {
                    dragged = false;
                    float delta = getDelta( x, y );
                    
                    // ほぼ動かさずに離した場合はタップ扱い。
                    if( delta < ( targetWidth / 5.0f ) )
                    {
                        hit
                        (
                            x
                            ,y
                            ,"FLIP_DOWN_TAP"
                            ,Consts.FLIP_DOWN_TAP_TITTY
                            ,Consts.FLIP_DOWN_TAP_TITTY_RARE
                            ,Consts.FLIP_DOWN_TAP_UNDER
                            ,Consts.FLIP_DOWN_TAP_UNDER_RARE
                            ,Consts.FLIP_DOWN_TAP_OTHER
                            ,Consts.FLIP_DOWN_TAP_OTHER_RARE
                        );
                    }
                    else if( delta > targetWidth && isValidDegreeInversed( x, y ) )
                    {
                        runOnUiThread
                        (
                            new Runnable()
                            {
                                public void run()
                                {
                                    EasyTracker.getTracker().sendEvent
                                    (
                                        "UIアクション"
                                        , "TOPページ"
                                        , "スカートおろし完了"
                                        , 0L
                                    );

                                    playVoice
                                    (
                                        "FLIP_DOWN"
                                        ,Consts.FLIP_DOWN
                                        ,Consts.FLIP_DOWN_RARE
                                    );

                                    // Returning to SKIRT_PRE_FLIP with skirtFlipped set makes the
                                    // next completed flip play the REFLIP sets.
                                    flipScene = SKIRT_PRE_FLIP;
                                    skirtFlipped = true;

                                    // The first full flip-and-lower ends the guide: both guides
                                    // hide, the flag is saved as false and the blinking handler is
                                    // removed.
                                    if( needFirstGuide )
                                    {
                                        sprite( "sm_guide_down.png" ).setVisible( false );
                                        sprite( "sm_guide_up.png" ).setVisible( false );
                                        needFirstGuide = false;
                                        Utils.setPref( context, "needFirstGuide", needFirstGuide );
                                        mEngine.unregisterUpdateHandler( firstGuideHandler );
                                    }
                                }
                            }
                        );
                    }
                    else
                    {
                        // A cancelled lowering snaps back to the fully raised frame.
                        setSkirtFrame( skirtFrameMax );
                        latestImageLevel = skirtFrameMax;
                        playVoice
                        (
                            "FLIP_DOWN_CANCEL"
                            ,Consts.FLIP_DOWN_CANCEL
                            ,Consts.FLIP_DOWN_CANCEL_RARE
                        );
                    }
                }
            }
            break;    
        default:
            throw new IllegalStateException( "onSceneTouchEvent_skirtFlip - 未定義のflipSceneです。flipScene=" + flipScene );
        }
    } // swipeSkirt eof

    /**
     * Plays one of three voice pairs by which flip-scene hit rectangle contains the point, titty
     * checked before under, and appends "_TITTY", "_UNDER" or "_OTHER" to keyBase: "FLIP_PRE_TAP"
     * becomes "FLIP_PRE_TAP_UNDER" for an under hit.
     */
    private void hit
    (
        int x
        ,int y
        ,String keyBase
        ,FaceAnimManager.FaceAndVoiceSet[] tittyVS
        ,FaceAnimManager.FaceAndVoiceSet[] tittyRareVS
        ,FaceAnimManager.FaceAndVoiceSet[] underVS
        ,FaceAnimManager.FaceAndVoiceSet[] underRareVS
        ,FaceAnimManager.FaceAndVoiceSet[] otherVS
        ,FaceAnimManager.FaceAndVoiceSet[] otherRareVS
    )
    {
        if( sprite( "flip_hitrect_titty.png" ).contains( x, y ) )
        {
            playVoice
            (
                keyBase + "_TITTY"
                ,tittyVS
                ,tittyRareVS
            );
        }
        else if( sprite( "flip_hitrect_under.png" ).contains( x, y ) )
        {
            playVoice
            (
                keyBase + "_UNDER"
                ,underVS
                ,underRareVS
            );
        }
        else
        {
            playVoice
            (
                keyBase + "_OTHER"
                ,otherVS
                ,otherRareVS
            );
        }
    }

    /**
     * Straight-line distance from the drag start: a start of (100, 500) and a point of (100, 300)
     * give 200.
     */
    private float getDelta( int x, int y )
    {
        final double difx = startX - x;
        final double dify = startY - y;

        final float delta = (float)Math.sqrt
        (
            Math.pow( difx, 2 ) + Math.pow( dify, 2 )
        );
        return delta;
    }

    /**
     * Angle of the drag with start minus current as the vector, via atan2(dx, dy): straight toward
     * smaller y gives 0, toward larger y 180, toward larger x -90 and toward smaller x 90.
     */
    private float getDragDegrees( int x, int y )
    {
        final double difx = startX - x;
        final double dify = startY - y;
        float degree = (float)Math.toDegrees
        (
            Math.atan2
            (
                difx
                ,dify
            )
        );
        return degree;
    }

    /**
     * Accepts drags within 70 degrees of straight toward smaller y, the raising direction; a
     * sideways drag at -90 fails.
     */
    private boolean isValidDegree( int x, int y )
    {
        float degree = getDragDegrees( x, y );
        if( degree > -70.0f && degree < 70.0f ){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Accepts drags within 70 degrees of straight toward larger y, the lowering direction: 180
     * passes, 100 fails.
     */
    private boolean isValidDegreeInversed( int x, int y )
    {
        float degree = getDragDegrees( x, y );
        if( degree > 110.0f || degree < -110.0f ){
            return true;
        }else{
            return false;
        }
    }
}
