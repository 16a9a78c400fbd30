/*
 * Shows a one-offer store screen for the deluxe pack and handles its purchase. onCreate picks the
 * analytics property, screen name, SKU and font from the build flags in Constants. It then sizes
 * and places the text and leaf images as fractions of the screen, and makes a tap anywhere on the
 * store layout start a billing flow through the helper held by InitialView.initialView. The
 * billing result comes back through onActivityResult to that helper, which calls
 * mPurchaseFinishedListener; consumable items pass through mConsumeFinishedListener before
 * InitialView records the purchase. Leaving through the menu button, back key or a dialog writes a
 * "State" int to the "AppData" preferences, chosen by "StoreFrom". isChangingScreen and
 * mustKillSound, set before any navigation or purchase, tell onPause whether to stop the music and
 * reset the initial-offer flag.
 */
package com.lorrolix.cockroachsmasher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrolix.cockroachsmasher.inapp.utils.IabHelper;
import com.lorrolix.cockroachsmasher.inapp.utils.IabResult;
import com.lorrolix.cockroachsmasher.inapp.utils.Inventory;
import com.lorrolix.cockroachsmasher.inapp.utils.Purchase;
import com.lorrolix.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StoreActivity extends Activity {
	
	/**
	 * Keys for the tracker cache; only APP_TRACKER is requested in this class.
	 */
	public enum TrackerName {
	    APP_TRACKER,
	    GLOBAL_TRACKER,
	    ECOMMERCE_TRACKER
	}
	/**
	 * Holds one tracker per key, filled lazily by getTracker, so each key maps to a single tracker
	 * for the life of the activity.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
	/**
	 * Set in onCreate from the build flags, and must be set before getTracker first runs, because
	 * the tracker is created with whatever value it holds at that moment.
	 */
	private String PROPERTY_ID;
	private String screenString ;
	/**
	 * On the first request for a key, creates a tracker for PROPERTY_ID with dry run off, so hits
	 * are really sent, and caches it. Later calls return the cached tracker even if PROPERTY_ID
	 * has changed since. Being synchronized keeps two first calls from creating two trackers for
	 * the same key.
	 */
	synchronized Tracker getTracker( TrackerName trackerId) {
	    if (!mTrackers.containsKey(trackerId)) {
	    	GoogleAnalytics analytics=GoogleAnalytics.getInstance(this);
	    	analytics.setDryRun(false);
			Tracker t = analytics.newTracker(PROPERTY_ID);
			mTrackers.put(trackerId, t);
	    }
	    return mTrackers.get(trackerId);
	}
	
	/**
	 * Ids that onCreateDialog switches on; any other id gives no dialog.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;	
	private static final int SUBSCRIPTION_PURCHASED_ID = 4;
	private static final int DIALOG_ALREADY_SUBSCRIBED_ID = 5;
	/**
	 * True when the activity is leaving on purpose, through quit or the purchase flow. onPause
	 * reads it to skip the leaving-the-app cleanup, then resets it to false.
	 */
	boolean isChangingScreen = false;
	/**
	 * Set when a purchase flow starts and never cleared in this class, so every later onPause of
	 * this instance stops the background music.
	 */
	boolean mustKillSound = false;
	private SharedPreferences settings;	
	private static final String DB_INITIALIZED = "db_initialized";	
	private Handler mHandler;	
	private String deluxePackSku;
	private String deluxePackPrice;
	boolean subscriptionBillingSupported;
	boolean iapBillingSupported;	
	/**
	 * Product labels indexed by product; index 8 is "Deluxe Pack", the index the store tap sets.
	 */
	public static String[] productName = {"Kids Game Mode","Fun Game Mode","No Ads","Increase Max Lifes from 3 to 4","Increase Max Lifes from 3 to 5","GameOver Protection","Increase Max Lifes from 4 to 5","Baby Mode","Deluxe Pack"}; 
	/**
	 * Static index into productName, set to 8 by the store tap; being static, it keeps its value
	 * across activity instances.
	 */
	static int product;
	/**
	 * Private and never reassigned here, so a successful purchase always goes straight to
	 * setPurchaseInMemory rather than being consumed.
	 */
	private boolean isConsumable = false;
	private boolean alreadyPurchased = false;
	/**
	 * Application context taken from Util in onCreate and used for button sounds; static, so it
	 * outlives this activity.
	 */
	static Context mContext;
	
	/**
	 * Picks the next "State" from where the store was opened: StoreFrom 14 gives 7, 11 gives 5 and
	 * also marks the shop as shown in the menu, and 16 gives 12. Any other value, including the
	 * default 0, leaves State unchanged. isChangingScreen is set first so the onPause that follows
	 * skips its cleanup.
	 */
	private void quit(){
		isChangingScreen = true;				
		SharedPreferences settings = getSharedPreferences("AppData", 0);  			
		SharedPreferences.Editor editor = getSharedPreferences("AppData", 0).edit();	
		SharedPreferences shopSettingsB = getSharedPreferences("AntSmasherShop", 0);   
		SharedPreferences.Editor editorB = shopSettingsB.edit();	
		int storeFrom = settings.getInt("StoreFrom", 0);
		switch (storeFrom){
		case 14:
			editor.putInt("State", 7);
			break;
		// The shop flag is committed here through its own editor; the State value is committed
		// after the switch.
		case 11:					
			editorB.putBoolean("shopShownInMenu", true);
			editorB.commit();
			editor.putInt("State", 5);
			break;	 
		case 16:
			editor.putInt("State", 12);
			break;
		default:
			break;
		}
				
		// Also runs when no case matched, and then commits no change.
		editor.commit();
	}
	
	static boolean alreadyDoneScreenFix = false;
	static String curPayKey;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {   
    	// Only antsmasher and antXmas get their own property; every other build, flysmasher
    	// included, takes the third branch.
    	if (Constants.antsmasher){
			PROPERTY_ID = "UA-00000000-1";
    		screenString = "Store.antSmasher";
    	}
		else if (Constants.antXmas) {
			PROPERTY_ID = "UA-00000000-2";
    		screenString = "Store.antXmas";
		}			
		else {
			PROPERTY_ID = "UA-00000000-3";
    		screenString = "Store.cockRoach";
		}
    	
    	// The screen view is sent only when Play services reports SUCCESS; otherwise no tracker is
    	// created at all.
    	if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
    		Tracker tracker = getTracker( TrackerName.APP_TRACKER);
    	    tracker.setScreenName(screenString);
    	    tracker.send(new HitBuilders.ScreenViewBuilder().build());
    	}
    	
    	// Util's context must be set before it is read back into mContext on the next line.
    	Util.setContext(getApplicationContext());
    	mContext = Util.getContext();
		
		StoreActivity.alreadyDoneScreenFix = false;
    	
        // setContentView has to run before any findViewById below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        Constants.currentActivity = 5;
        setContentView(R.layout.store);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
        findViewById(R.id.storeLayout).setVisibility(View.VISIBLE);
        
        // antsmasher and cockroach share one SKU. If no flag matches, deluxePackSku stays null and
        // the purchase launch gets a null SKU.
        if (Constants.antsmasher)
        	deluxePackSku = "com.lorrolix.cockroachsmasher.deluxepackv3inapp";
        else if (Constants.cockroach) 
        	deluxePackSku = "com.lorrolix.cockroachsmasher.deluxepackv3inapp";
        else if (Constants.antXmas) 
        	deluxePackSku = "com.lorrolix.cockroachsmasherxmas.deluxepackv3inapp";
        else if (Constants.flysmasher) 
        	deluxePackSku = "com.lorrolix.flysmasher.deluxepackinappv3";
                
        Button menuButton = (Button)findViewById(R.id.menuButton);
        // The whole store layout works as the buy button: a tap plays the sound, selects product 8
        // and starts the purchase flow.
        findViewById(R.id.storeLayout).setOnClickListener(new View.OnClickListener() {
	   	      	public void onClick(View view) {	   	      		
	   	      		InitialView.playButtonSound("In",mContext);
	   	      		 product = 8;
	   	      		showPaymentActivity();   
	   	      	}
	   	    });
        menuButton.setOnClickListener(new View.OnClickListener() {
	   	      	public void onClick(View view) {	   	      		
	   	      		InitialView.playButtonSound("Out",mContext);
	   	      		quit();
	   	      	}
	   	    });      
        
        // Purchase state read from the "AntSmasherShop" preferences; MaxLifes falls back to 3 when
        // nothing has been bought.
        boolean noAds = AdsUtils.noAds(this);
    	boolean funMode = getSharedPreferences("AntSmasherShop", 0).getBoolean("FunMode", false);
    	boolean kidsMode = getSharedPreferences("AntSmasherShop", 0).getBoolean("KidsMode", false);
    	boolean protection = getSharedPreferences("AntSmasherShop", 0).getBoolean("Protection", false);
    	boolean babyMode = getSharedPreferences("AntSmasherShop", 0).getBoolean("BabyMode", false);    	
    	int maxLifes = getSharedPreferences("AntSmasherShop", 0).getInt("MaxLifes", 3); 
    	boolean deluxePack = getSharedPreferences("AntSmasherShop", 0).getBoolean("DeluxePack", false);
    	
    	if (!deluxePack && maxLifes == 5 && noAds == true && funMode == true && kidsMode == true && protection == true && babyMode == true){
    	}
    	
    	// new Handler() binds to the looper of the calling thread, which is the main thread here
    	// because onCreate runs on it.
    	mHandler = new Handler();    			
    	
    	TextView thanksPhrase = (TextView) findViewById(R.id.thanksPhrase);
    	TextView subscribeOffer = (TextView) findViewById(R.id.subscribeOffer);
    	TextView noMoreAds = (TextView) findViewById(R.id.noMoreAds);
    	TextView subscribeExtra = (TextView) findViewById(R.id.subscribeExtra);
    	TextView hurryUp = (TextView) findViewById(R.id.hurryUp);
    	TextView clickToBuy = (TextView) findViewById(R.id.clickToBuy);
    	// Ant builds load a font from the assets, the cockroach build another; flysmasher and any
    	// other build keep the system default.
    	Typeface font = Typeface.DEFAULT;
    	if (Constants.antsmasher || Constants.antXmas){
    		font = Typeface.createFromAsset(getAssets(), "fonts/House-A-Rama-Kingpin.otf");
    	}
    	else if (Constants.cockroach){
    		font = Typeface.createFromAsset(getAssets(), "fonts/consolab.otf");
    	}
    	else if (Constants.flysmasher){
    		font = Typeface.DEFAULT;
    	}
    	thanksPhrase.setTypeface(font);
    	subscribeOffer.setTypeface(font);
    	noMoreAds.setTypeface(font);
    	subscribeExtra.setTypeface(font);
    	hurryUp.setTypeface(font);
    	clickToBuy.setTypeface(font);
    	
    	thanksPhrase.setTextColor(Color.parseColor("#F5F5F5"));
    	subscribeOffer.setTextColor(Color.parseColor("#5AD564"));
    	noMoreAds.setTextColor(Color.parseColor("#5AD564"));
    	subscribeExtra.setTextColor(Color.parseColor("#F5F5F5"));
    	hurryUp.setTextColor(Color.parseColor("#5AD564"));
    	clickToBuy.setTextColor(Color.parseColor("#F5F5F5"));
    	
    	// Positions are fractions of the screen size.
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceHeight = displayMetrics.heightPixels;
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thanksPhrase.getLayoutParams();
        // Each top margin is deviceHeight times a fraction, cut to an int; on an 800 px tall
        // screen, 800 * 0.104166665 = 83.33, so the margin is 83 px.
        params.topMargin = (int) (deviceHeight*0.104166665f);
        thanksPhrase.setLayoutParams(params);
        
        params = (RelativeLayout.LayoutParams) subscribeOffer.getLayoutParams();
        params.topMargin = (int) (deviceHeight*0.233333333333f);
        subscribeOffer.setLayoutParams(params);
        
        params = (RelativeLayout.LayoutParams) noMoreAds.getLayoutParams();
        params.topMargin = (int) (deviceHeight*0.289583333333f);
        noMoreAds.setLayoutParams(params);
        
        params = (RelativeLayout.LayoutParams) subscribeExtra.getLayoutParams();
        params.topMargin = (int) (deviceHeight*0.475f);
        subscribeExtra.setLayoutParams(params);
        
        params = (RelativeLayout.LayoutParams) hurryUp.getLayoutParams();
        params.topMargin = (int) (deviceHeight*0.754166666667f);
        hurryUp.setLayoutParams(params);
        
        params = (RelativeLayout.LayoutParams) clickToBuy.getLayoutParams();
        params.topMargin = (int) (deviceHeight*0.9f);
        clickToBuy.setLayoutParams(params);
    	
    	// Leaf sizes use the width and positions use both dimensions, so the layout scales with
    	// the screen instead of using fixed pixels.
    	int deviceWidth = displayMetrics.widthPixels;
    	
    	ImageView kidsLeaf = (ImageView) findViewById(R.id.kidsLeaf);
    	ImageView babyLeaf = (ImageView) findViewById(R.id.babyLeaf);
    	ImageView funLeaf = (ImageView) findViewById(R.id.funLeaf);
    	ImageView livesLeaf = (ImageView) findViewById(R.id.livesLeaf);
    	ImageView chancesLeaf = (ImageView) findViewById(R.id.chancesLeaf);
    	
    	// Height is derived from width, so each leaf keeps its aspect ratio. On a 480 px wide
    	// screen outside the Xmas build, width = 480 * 0.25 = 120 and height = (int)(120 *
    	// 0.589189) = 70. In the Xmas build, width = 480 * 0.34375 = 165 and height = (int)(165 *
    	// 0.6972973) = 115.
    	params = (RelativeLayout.LayoutParams) kidsLeaf.getLayoutParams();        
    	// The Xmas build uses wider leaves with a taller ratio and its own positions; every leaf
    	// below follows the same two-branch pattern.
    	if (Constants.antXmas){
	        params.width = (int) (deviceWidth*0.34375f);
	        params.height = (int) (params.width*0.6972973f);
	        params.topMargin = (int) (deviceHeight*0.502083333333f);
	        params.leftMargin = (int) (deviceWidth*0.0625f);
    	}
    	else{
	        params.width = (int) (deviceWidth*0.25f);
	        params.height = (int) (params.width*0.589189189189f);
	        params.topMargin = (int) (deviceHeight*0.5520833333333f);
	        params.leftMargin = (int) (deviceWidth*0.125f);
    	}
        kidsLeaf.setLayoutParams(params);
        
        
        params = (RelativeLayout.LayoutParams) babyLeaf.getLayoutParams(); 
        if (Constants.antXmas){
        	params.width = (int) (deviceWidth*0.353125f);
        	params.height = (int) (params.width*0.6972973f);
	        params.topMargin = (int) (deviceHeight*0.502083333333f);
	        params.leftMargin = (int) (deviceWidth*0.328125f);
        }
        else{
	        params.width = (int) (deviceWidth*0.259375f);
	        params.height = (int) (params.width*0.589189189189f);
	        params.topMargin = (int) (deviceHeight*0.55f);
	        params.leftMargin = (int) (deviceWidth*0.375f);
        }
        babyLeaf.setLayoutParams(params);
        
        params = (RelativeLayout.LayoutParams) funLeaf.getLayoutParams();
        if (Constants.antXmas){
        	params.width = (int) (deviceWidth*0.365625f);
    		params.height = (int) (params.width*0.6972973f);
	        params.topMargin = (int) (deviceHeight*0.502083333333f);
	        params.leftMargin = (int) (deviceWidth*0.578125f);
        }
        else{
	        params.width = (int) (deviceWidth*0.240625f);
	        params.height = (int) (params.width*0.589189189189f);
	        params.topMargin = (int) (deviceHeight*0.5541666666f);
	        params.leftMargin = (int) (deviceWidth*0.6375f);
        }
        funLeaf.setLayoutParams(params);
        
        params = (RelativeLayout.LayoutParams) livesLeaf.getLayoutParams();
        if (Constants.antXmas){
	        params.width = (int) (deviceWidth*0.359375f);
	        params.height = (int) (params.width*0.6972973f);
	        params.topMargin = (int) (deviceHeight*0.59375f);
	        params.leftMargin = (int) (deviceWidth*0.18125f);
        }
        else{
	        params.width = (int) (deviceWidth*0.265625f);
	        params.height = (int) (params.width*0.589189189189f);
	        params.topMargin = (int) (deviceHeight*0.625f);
	        params.leftMargin = (int) (deviceWidth*0.24375f);
        }
        livesLeaf.setLayoutParams(params);
        
        params = (RelativeLayout.LayoutParams) chancesLeaf.getLayoutParams();
        if (Constants.antXmas){
        	params.width = (int) (deviceWidth*0.36875f);
	        params.height = (int) (params.width*0.6972973f);
	        params.topMargin = (int) (deviceHeight*0.59375f);
	        params.leftMargin = (int) (deviceWidth*0.4375f);
        }
        else{
	        params.width = (int) (deviceWidth*0.253125f);
	        params.height = (int) (params.width*0.589189189189f);
	        params.topMargin = (int) (deviceHeight*0.62291666666f);
	        params.leftMargin = (int) (deviceWidth*0.540625f);
        }
        chancesLeaf.setLayoutParams(params);
              
    	
    	// The leaf labels take the same font as the headline texts.
    	TextView kidsLeafText = (TextView) findViewById(R.id.kidsLeafText);
    	TextView babyLeafText = (TextView) findViewById(R.id.babyLeafText);
    	TextView funLeafText = (TextView) findViewById(R.id.funLeafText);
    	TextView livesLeafText = (TextView) findViewById(R.id.livesLeafText);
    	TextView chancesLeafText = (TextView) findViewById(R.id.chancesLeafText);
    	
    	kidsLeafText.setTypeface(font);
    	babyLeafText.setTypeface(font);
    	funLeafText.setTypeface(font);
    	livesLeafText.setTypeface(font);
    	chancesLeafText.setTypeface(font);
    	
    	
    	
    }

    
    /**
     * Handles the end of the billing flow. It returns at once when there is no helper or the
     * response is -1005. On failure, an already-owned item is still recorded locally and a toast
     * is shown, so a returning buyer gets the content; any other failure returns silently. On
     * success, consumables are consumed first and everything else is recorded directly.
     */
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    @Override	   	    
	   	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {	    	
	       
	       // Respond to the purchase request action; -1005 means the user cancelled
	       if (InitialView.initialView.mHelper == null || result.getResponse() == -1005) return;
	       if (result.isFailure()) {
	           if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
	           	InitialView.initialView.showToastOfDeliveringProduct();
	           	InitialView.initialView.setPurchaseInMemory(); 
	           }
	           return;
	       }
	       if (isConsumable){
	           try {
	        	   // If another async helper operation is still running, the exception is only
	        	   // logged and this path records no purchase.
	        	   InitialView.initialView.mHelper.consumeAsync(purchase, mConsumeFinishedListener);	        	   
	    		} catch (IabHelper.IabAsyncInProgressException e) {
	    			Log.e("StoreActivity", "IabHelper Exception");
	    			e.printStackTrace();
	    		}
	       }
	       else {
	       	InitialView.initialView.setPurchaseInMemory();           
	       }    	   
	   	    }
   	};
   	
   	/**
   	 * Records the purchase only after a successful consume; a failed consume leaves the stored
   	 * state unchanged.
   	 */
   	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		   public void onConsumeFinished(Purchase purchase, IabResult result) {
		      if (result.isSuccess()) {
		    	  InitialView.initialView.setPurchaseInMemory();           
		    	  
		      }
		   }
		};
    
    /**
     * Sets both flags before launching, so the onPause caused by the billing screen stops the
     * music and skips the leaving-the-app cleanup. All four branches make the same call with
     * request code 1001, so the only effect of the branches is that no launch happens unless one
     * of these flags is set. Any exception is caught and ignored, which leaves the flags set.
     */
    void showPaymentActivity(){
    	try{
    	isChangingScreen = true; 
    	mustKillSound = true;
    	  if (Constants.cockroach){
    		  InitialView.initialView.mHelper.launchPurchaseFlow(this, deluxePackSku, 1001, mPurchaseFinishedListener);
    	  }
    	  else if (Constants.flysmasher){
    		  InitialView.initialView.mHelper.launchPurchaseFlow(this, deluxePackSku, 1001, mPurchaseFinishedListener);
    	  }
    	  else if (Constants.antXmas){
    		  InitialView.initialView.mHelper.launchPurchaseFlow(this, deluxePackSku, 1001, mPurchaseFinishedListener);
    	  }    	  
    	  else if (Constants.antsmasher){    		  
    		  InitialView.initialView.mHelper.launchPurchaseFlow(this, deluxePackSku, 1001, mPurchaseFinishedListener);
    	}
    	}catch(Exception e){}
    }
    
	/**
	 * With testVersion 0, back uses quit's StoreFrom mapping; otherwise it writes State 4. When
	 * InitialView.initialView is null, only the sound plays and the commit below writes nothing.
	 */
	@Override
    public void onBackPressed() {
		InitialView.playButtonSound("Out",mContext);
		SharedPreferences settings = getSharedPreferences("AppData", 0);
	    SharedPreferences.Editor editor = settings.edit();	   
	    if (InitialView.initialView != null){
	    	if (InitialView.initialView.testVersion == 0)
				quit();
			else
				editor.putInt("State", 4);
	    }
    	// quit commits through its own editor, so this commit carries only the State 4 written in
    	// the other branch.
    	editor.commit();
    }
	
    /**
     * Returns every shop purchase flag to its unbought default, including MaxLifes back to 3, in
     * one commit.
     */
    void unsetPurchaseInMemory(){
    	Util.DebugLog("unsetPurchaseInMemory");
        SharedPreferences settings = getSharedPreferences("AntSmasherShop",0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("KidsMode", false);
        editor.putBoolean("FunMode", false);
        editor.putBoolean("BabyMode", false);
        editor.putBoolean("NoAds", false);
        editor.putInt("MaxLifes", 3);
        editor.putBoolean("Protection", false);
        editor.putBoolean("DeluxePack", false);
        editor.commit();
    }
    
    /**
     * Registers this activity as the one on screen and prepares the music player for it.
     */
    @Override
    public void onStart() {
    	super.onStart();    	
    	InitialView.shownActivity = this;
    	InitialView.backgroundMusic.initializeMusicPlayer(this);
    }
    
	/**
	 * Prepares the music player again on every resume, and clears GamePaused so the shared state
	 * no longer reports a pause.
	 */
	@Override
	public void onResume(){    		
	    super.onResume();   
		InitialView.backgroundMusic.initializeMusicPlayer(this);
		SharedPreferences settings = getSharedPreferences("AppData", 0);
		SharedPreferences.Editor editor = settings.edit();	
		editor.putBoolean("GamePaused", false);       			
		editor.commit(); 
	}
	
	/**
	 * When isChangingScreen is false, the pause is taken as the user leaving the app: the music
	 * stops and the initial-offer flag is cleared so it can be offered again. Otherwise the flag
	 * is consumed here, so that the next pause without navigation counts as leaving. In both cases
	 * GamePaused is set to true.
	 */
	@Override
	protected void onPause() { 	
		if (mustKillSound)
			InitialView.backgroundMusic.stopBackgroundMusic();
		if (!isChangingScreen){
			InitialView.backgroundMusic.stopBackgroundMusic();			
			SharedPreferences shopSettingsB = getSharedPreferences("AntSmasherShop", 0);   
			SharedPreferences.Editor editorB = shopSettingsB.edit();
			editorB.putBoolean("InitialProductAlreadyOffered", false);
			editorB.commit();
		}
		else
			isChangingScreen = false;
		SharedPreferences settings = getSharedPreferences("AppData", 0);
	    SharedPreferences.Editor editor = settings.edit();	
	    editor.putBoolean("GamePaused", true);	   
	    editor.commit();   
	    
	super.onPause();    
	}
	
	@Override
	protected void onStop() {
	super.onStop();
	
	  }
	
	/**
	 * Thin wrapper over the shared music player's stop.
	 */
	private void stopBackgroundMusic() {         
		InitialView.backgroundMusic.stopBackgroundMusic();         
		}
	
	@Override
	protected void onDestroy() {
	super.onDestroy();
	}
	

	/**
	 * Builds the dialogs for the legacy showDialog ids. Each of the three known ids gets a dialog
	 * that cannot be cancelled and whose dismissal runs quit, so closing it always leaves the
	 * store; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	switch(id) {
	case SUBSCRIPTION_PURCHASED_ID:{
		dialog = createDialog("Congratulations!",
        		"You will never see ads anymore, and you will have full access to all the game modes, with 2 extra lives and an extra change in case you're about to lose the game. Have fun!");     
	
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				quit();
			}
		});
			return dialog;}
	case DIALOG_ALREADY_SUBSCRIBED_ID: {
		dialog = createDialog("Congratulations!",
        		"You are already subscribed. You have access to kids, fun and baby mode, as well as 2 extra lives and an extra chance. Also, you will never see ads again. Have fun!");     
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				quit();
			}
		});
		return dialog;}
	case DIALOG_CANNOT_CONNECT_ID: {
	dialog = createDialog("Can't connect to Google Play",
			"Update your Operating System version, or enable Google Play.");
	
	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			quit();
		}
	});
	return dialog;}
	default:
	return null;
	}
}

	/**
	 * The OK button has a null listener, so it only dismisses the dialog, which then fires
	 * whichever dismiss listener the caller set. setCancelable(false) blocks the back key, so OK
	 * is the only way out.
	 */
	private Dialog createDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setIcon(android.R.drawable.stat_sys_warning).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, null);

		return builder.create();
	}
	
	
	@SuppressWarnings("unused")
	private void restoreDatabase() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		
		
	}
	
	@SuppressWarnings("unused")
	private void saveCountPurchase(int numberProduct, String productName, String productPrice){
		SharedPreferences settings = getSharedPreferences("AppData", 0);  			
	    SharedPreferences.Editor editor = settings.edit();
		int daysPassed = 0;
		
		SharedPreferences settingsShop = getSharedPreferences("AntSmasherShop", 0);  			
	    SharedPreferences.Editor editorShop = settingsShop.edit();
	    float productPriceF = Float.parseFloat(productPrice);
	    float totalSpent = settingsShop.getFloat("UserSpent", 0f);
	    totalSpent += productPriceF;
	    editorShop.putFloat("UserSpent", totalSpent);
	    editorShop.commit();
	    
	    
		if (numberProduct == 1){
			 String firstDateOpenedApp = settings.getString("firstDateOpened","");
			 daysPassed = InitialView.initialView.compareDateWithCurrentDate(firstDateOpenedApp);
		}
		else if (numberProduct == 2)
		    daysPassed = InitialView.initialView.compareDateWithCurrentDate("20141201");

		String currentDate = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	    currentDate = sdf.format(new Date());
	    Map<String, String> parameters = new HashMap<String, String>();	    
		parameters.put("purchaseDate", String.valueOf(currentDate));
		parameters.put("daysPassed", String.valueOf(daysPassed));
		parameters.put("product", productName);
		parameters.put("scene", "store");
		parameters.put("testVersion", String.valueOf(InitialView.initialView.testVersion));
	    
	    
		
	}
	
	/**
	 * Builds the listener for an inventory query. On success it stores the localized price of the
	 * deluxe SKU in deluxePackPrice; on failure, or when there is no helper, it leaves the price
	 * as it was.
	 */
	private IabHelper.QueryInventoryFinishedListener iabInventoryListener(){
		return new IabHelper.QueryInventoryFinishedListener(){

			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				 if (InitialView.initialView.mHelper == null) return;
				 if (result.isSuccess()){
				       	deluxePackPrice = inventory.getSkuDetails(deluxePackSku).getPrice();
			        
			        }
				
			}								
			
		};
	}
	
	/**
	 * Passes the result to the billing helper, which returns true when it handled the request,
	 * such as the 1001 purchase, and then calls mPurchaseFinishedListener. Any exception, such as
	 * one from a missing helper, is caught and dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		try{		
			if (InitialView.initialView.mHelper.handleActivityResult(requestCode, resultCode, data)) {
				    super.onActivityResult(requestCode, resultCode, data);
			}
        }
		catch(Exception ex){
			
		}
	}

}
