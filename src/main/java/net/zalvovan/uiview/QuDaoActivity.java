package net.zalvovan.uiview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Session;

import com.mobileapptracker.MobileAppTracker;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * Every method body here throws an Error before doing any work, so no field of this class is ever
 * read or written by the code shown.
 */
public class QuDaoActivity {
	/**
	 * This static field is never assigned by this class; it stays null until code elsewhere sets
	 * it.
	 */
	public static String QUDAO_NAME;
	
	private Bundle tBundle;
    private Session session;
    String  mAapplicationId;
    String mUserType;
    String  mFaceBookChannelId;           // 페이스북 채널 아이디.
    String  mGooglePlusChannelId;
    String  mKakaoChannelId;
    String  mEveryZalvovanChannelId;     // 게이트 채널 아이디.
    boolean m_bIAPCreateSuccess;
	private ImageView image1;
	     
	/**
	 * This static field is never assigned by this class; reading it yields null unless code
	 * elsewhere sets it.
	 */
	public static QuDaoActivity gameActive; 

    Vector<Session.ChannelConnectOption> mChannelConnectOptions;
    StoreType mStoreType;
    Session.ChannelConnectOptionType mSelectChannelConnectOptionType;
	
	String mLanguageCode;
	String mProductInfo;
	String CountryCode ;
	String mPId;
	String mToken;
	long mTransactionId;
	List<Purchase> mPurchases;
	StringBuffer buf;
	
    Session.SelectChannelConnectOptionListener m_SelectChannelConnectOptionListener;
    Session.SelectChannelConnectOptionListener m_SelectChannelConnectOptionListenerDuringGame;
    Session.ChannelConnectOption pCreateChannelConnectOption;
    Session.ChannelConnectOption pLoadChannelConnectOption;
    Session.ChannelConnectOption pCancelChannelConnectOption;
    AlertDialog dlg; 
    DialogInterface.OnClickListener listener;

    OnConsumeItemsListener mOnConsumeItemsListener;
    OnGetRemainTransactionsListener mOnGetRemainTransactionsListener;
    OnInitializeListener mOnInitializeListener;
    OnPurchaseListener mOnPurchaseListener;
	
    public MobileAppTracker mobileAppTracker ;

	/**
	 * This constructor always throws an Error, so no instance of this class can be created through
	 * it. Any caller that reaches it ends with that Error.
	 */
	public QuDaoActivity() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.zalvovan.wahu\" does not match the expected package \"net.zalvovan.uiview\"\n\tThe import net.zalvovan.m cannot be resolved\n\tThe import net.zalvovan.m cannot be resolved\n\tThe import net.zalvovan.m cannot be resolved\n\tThe import net.zalvovan.m cannot be resolved\n\tThe import net.zalvovan.m cannot be resolved\n\tThe import net.zalvovan.m cannot be resolved\n\tThe import net.zalvovan.m cannot be resolved\n\tThe import net.zalvovan.m cannot be resolved\n\tThe import com.igaworks cannot be resolved\n\tThe import com.igaworks cannot be resolved\n\tThe import com.mobileapptracker cannot be resolved\n\tThe import com.sqage cannot be resolved\n\tThe import com.sqage cannot be resolved\n\tThe public type QuDaoActivity must be defined in its own file\n\tOgreInstanceActivity cannot be resolved to a type\n\tMobileAppTracker cannot be resolved to a type\n\tOgreInstanceActivity cannot be resolved to a type\n\tThe method getApplicationContext() is undefined for the type new Runnable(){}\n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n\tmBackKeyHandler cannot be resolved\n\tinstance cannot be resolved\n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n\tDATATYPE_LOGIN cannot be resolved to a variable\n\tDATATYPE_LOGIN cannot be resolved to a variable\n\tOnConsumeItemsListener cannot be resolved to a type\n\tOnGetRemainTransactionsListener cannot be resolved to a type\n\tOnPurchaseListener cannot be resolved to a type\n\tString literal is not properly closed by a double-quote\n\tOnInitializeListener cannot be resolved to a type\n\tPurchase cannot be resolved to a type\n\tPurchase cannot be resolved to a type\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tIAP cannot be resolved\n\tStoreType cannot be resolved to a type\n\tStoreType cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tSyntax error, insert \"}\" to complete ClassBody\n\tSyntax error on tokens, delete these tokens\n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n\tmBackKeyHandler cannot be resolved\n\tmBackKeyHandler cannot be resolved\n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n\tmBackKeyHandler cannot be resolved\n\tmBackKeyHandler cannot be resolved\n\tmBackKeyHandler cannot be resolved\n\tIgawCommon cannot be resolved\n\tmBackKeyHandler cannot be resolved\n\tIgawAdbrix cannot be resolved\n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n\tstr cannot be resolved to a variable\n\tstr cannot be resolved to a variable\n\tSyntax error on token \"}\", delete this token\n\tThe method onKeyDown(int, KeyEvent) of type QuDaoActivity must override or implement a supertype method\n\tThe method createSession(Activity) in the type Session is not applicable for the arguments (QuDaoActivity)\n\tTAG cannot be resolved to a variable\n\tSyntax error, insert \"}\" to complete ClassBody\n\tDuplicate method onClick(DialogInterface, int) in type QuDaoActivity\n\tDuplicate field QuDaoActivity.dlg\n\tThe constructor AlertDialog.Builder(QuDaoActivity) is undefined\n\tDuplicate field QuDaoActivity.buf\n\tSyntax error on token \"}\", delete this token\n\tSyntax error, insert \"}\" to complete ClassBody\n\tDuplicate method onClick(DialogInterface, int) in type QuDaoActivity\n\tDuplicate field QuDaoActivity.dlg\n\tThe constructor AlertDialog.Builder(QuDaoActivity) is undefined\n\tDuplicate field QuDaoActivity.buf\n\tSyntax error on token \"}\", delete this token\n\tOgreInstanceActivity cannot be resolved to a type\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tDATATYPE_CLOSE_GAMEREVIEW cannot be resolved to a variable\n\tDATATYPE_OPEN_GAMEREVIEW cannot be resolved to a variable\n\tDATATYPE_CLOSE_GAMEREVIEW cannot be resolved to a variable\n\tDATATYPE_CLOSE_GAMEREVIEW cannot be resolved to a variable\n");
	}

	/**
	 * This lifecycle hook throws unconditionally, so no state is set up here for the later hooks
	 * to depend on.
	 */
	protected void onCreate(Bundle savedInstanceState)
    {
		throw new Error("Unresolved compilation problems: \n\tOgreInstanceActivity cannot be resolved to a type\n\tThe method getApplicationContext() is undefined for the type new Runnable(){}\n");
    }
    
	/**
	 * This always throws an Error, whatever the stream is, including null. The Exception in its
	 * signature is never thrown.
	 */
	static public byte[] readStream(InputStream inStream) throws Exception
	{
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * This throws an Error, not an Exception. A caller that wraps it in catch (Exception e) does
	 * not stop it, and the Error travels up the stack.
	 */
	public static Object getInstanceMe() {
		throw new Error("Unresolved compilation problem: \n");
    }
	
	public void openSDKLogin(){
		throw new Error("Unresolved compilation problem: \n\tmBackKeyHandler cannot be resolved\n");
	}

	public void DetectAppFalsification(){
		throw new Error("Unresolved compilation problem: \n");
	}

	public void onBackPressed() {
		throw new Error("Unresolved compilation problem: \n\tOgreInstanceActivity cannot be resolved to a type\n");
	}
	
	private void SecurityLoginGame(String loginId , String loginToken){
		throw new Error("Unresolved compilation problem: \n\tTAG cannot be resolved to a variable\n");
	}
	
	public void closeAllWebVeiw(){
		throw new Error("Unresolved compilation problems: \n\tmBackKeyHandler cannot be resolved\n\tinstance cannot be resolved\n");
	}

	public void AgreUsergruments(String str){
		throw new Error("Unresolved compilation problems: \n\tmBackKeyHandler cannot be resolved\n\tTAG cannot be resolved to a variable\n");
	}

    public void InviteFaceBook(){
    	throw new Error("Unresolved compilation problem: \n");
    }
    
   public void requestInviters(){
	   throw new Error("Unresolved compilation problem: \n");
   }
  
  public void deleteInviters(){
	  throw new Error("Unresolved compilation problem: \n");
  }

  public void postPhoto(){
	  throw new Error("Unresolved compilation problem: \n");
  }

    /**
     * This throws for every set of arguments, null or empty ones included.
     */
    public void postFeed(String name, String caption, String description, String appNames, String link, String pictureLink){
    	throw new Error("Unresolved compilation problem: \n");
    }
  
  public void postStory(){
	  throw new Error("Unresolved compilation problem: \n");
  }

  /**
   * No bitmap is ever returned; this throws for every asset name.
   */
  private Bitmap getBitmapFromAssets(String strName) {
	  throw new Error("Unresolved compilation problem: \n");
  }

    public void getExecuteUrl(){
    	throw new Error("Unresolved compilation problem: \n");
    }

    private void DisconnectFromChannel(Channel channel){
    	throw new Error("Unresolved compilation problem: \n");
    }
    
    /**
     * 游戏中连接渠道
     * @param channel
     */
    private void connectToChannelDuringGame(Channel channel){
    	throw new Error("Unresolved compilation problem: \n");
    }

  void onChanenelConnectSuccess(int channelType){
	  throw new Error("Unresolved compilation problem: \n");
  }

   /**
    * 渠道
    * @param channel
    */
    private void connectToChannel(Channel channel){
    	throw new Error("Unresolved compilation problem: \n");
    }

    public void setContext() {
    	throw new Error("Unresolved compilation problem: \n");
    }

    public void getSDKVersion() {
    	throw new Error("Unresolved compilation problem: \n");
    }

    public void getLanguage() {
    	throw new Error("Unresolved compilation problem: \n");
    }
    
    public void setLanguage(Configuration.Language language) {
    	throw new Error("Unresolved compilation problem: \n");
    }
    
	 /**
	  * Each get and set pair from here down throws an Error. None returns or stores a value,
	  * whatever the argument, including zero, negative counts or null strings.
	  */
	 public void getGameCode() {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void setGameCode(String str) {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void getZone() {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void setZone(String str) {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void getUseLog() {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void setUseLog(boolean useLog) {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void getHttpTimeOutSec() {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void setHttpTimeOutSec(int time) {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void isGlobalGame() {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void setGlobalGame(boolean isGloble) {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void getMaxGameLogDataCount() {
		 throw new Error("Unresolved compilation problem: \n");
	 }
	 
	 public void setMaxGameLogDataCount(int count) {
		 throw new Error("Unresolved compilation problem: \n");
	 }
	 
	 public void getSendGameLogDataIntervalMin() {
		 throw new Error("Unresolved compilation problem: \n");
	 }

	 public void setSendGameLogDataIntervalMin(int minutes) {
		 throw new Error("Unresolved compilation problem: \n");
	 }
	 
	private void setActivity() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	    /**
	     * This throws an Error rather than returning false, so a caller branching on its result
	     * never reaches either branch.
	     */
	    private boolean checkSession() {
	    	throw new Error("Unresolved compilation problem: \n\tThe method createSession(Activity) in the type Session is not applicable for the arguments (QuDaoActivity)\n");
	    }

	    private void signIn() {
	    	throw new Error("Unresolved compilation problem: \n\tTAG cannot be resolved to a variable\n");
	    }

	    /**
	     * This throws before any session or channel work is done.
	     */
	    public void GuestLogin(){
	    	throw new Error("Unresolved compilation problem: \n\tDATATYPE_LOGIN cannot be resolved to a variable\n");
	    }   

	/**
	 * This throws for every channel and option list, including an empty or null list, so no
	 * connect option is ever chosen.
	 */
	private void selectChannelConnectOption (Channel channel, List<Session.ChannelConnectOption> channelConnectOptions) {
		throw new Error("Unresolved compilation problem: \n\tSyntax error, insert \"}\" to complete ClassBody\n");
    }
    
    /**
     * This throws when invoked. A dialog that uses this class as its click listener would fail on
     * the first button press.
     */
    public void onClick(DialogInterface dialog, int which) {
    	throw new Error("Unresolved compilation problem: \n\tDuplicate method onClick(DialogInterface, int) in type QuDaoActivity\n");
	}
    
    /**
     * This is the in-game variant of the option selection above and throws in the same way.
     */
    private void selectChannelConnectOptionDuringGame (Channel channel, List<Session.ChannelConnectOption> channelConnectOptions){
    	throw new Error("Unresolved compilation problem: \n\tSyntax error, insert \"}\" to complete ClassBody\n");
    }

    /**
     * This throws for any log type and value, so nothing is queued or sent.
     */
    public void sendGameLog (int logType, int logValue){
    	throw new Error("Unresolved compilation problem: \n");
    }
    
    public void ConnectToChannelDuringGame(String tagStr)
    {
    	throw new Error("Unresolved compilation problem: \n\tmBackKeyHandler cannot be resolved\n");
    }
    
    public void SocialSuccessInvite(String inviterIds){
    	throw new Error("Unresolved compilation problem: \n\tTAG cannot be resolved to a variable\n");
    }
    
    /**
     * This throws before any session state changes.
     */
    public void ResetSessionLogin(){
    	throw new Error("Unresolved compilation problem: \n\tDATATYPE_LOGIN cannot be resolved to a variable\n");
    }
    
    /**
     * This throws whatever the user id is, so it does not log out.
     */
    public void LogOutDuringGame(String userId ){
    	throw new Error("Unresolved compilation problem: \n");
    }
    
    public void logOut(){
    	throw new Error("Unresolved compilation problem: \n");
    }
    
    /**
     * This throws for any title and message, null or empty included.
     */
    public void sendPushNotification(String title, String message){
    	throw new Error("Unresolved compilation problem: \n\tTAG cannot be resolved to a variable\n");
    }
    
	/**
	 * This throws for every view type and member flag.
	 */
	public void showNoticeView(int viewType, boolean isMemberOnly) {
		throw new Error("Unresolved compilation problems: \n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n");
	}	

	public void showPromotionView(int viewType, boolean isMemberOnly) {
		throw new Error("Unresolved compilation problems: \n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n");
	}

	public void showCustomerSupportView() {
		throw new Error("Unresolved compilation problems: \n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n\tTAG cannot be resolved to a variable\n");
	}

	public void showGameReviewView() {
		throw new Error("Unresolved compilation problems: \n\tDATATYPE_CLOSE_GAMEREVIEW cannot be resolved to a variable\n\tDATATYPE_OPEN_GAMEREVIEW cannot be resolved to a variable\n\tDATATYPE_CLOSE_GAMEREVIEW cannot be resolved to a variable\n\tDATATYPE_CLOSE_GAMEREVIEW cannot be resolved to a variable\n");
	}
	
	public void facebookRequestMyProfile()
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void requestFriends()
	{
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * No failure reason is recorded; this throws an Error for every input, null included.
	 */
	void onPayFail(String reason) {
		throw new Error("Unresolved compilation problem: \n\tTAG cannot be resolved to a variable\n");
	}

	/**
	 * For any price and product id, including zero, negative or null values, this throws an Error
	 * before any purchase starts. No purchase listener field is used.
	 */
	public void pay(float price, String productId) {
		throw new Error("Unresolved compilation problems: \n\tTAG cannot be resolved to a variable\n\tIAP cannot be resolved\n");
    }

    /**
     * This throws for every key and value, whatever the name suggests the int is stored as.
     */
    public void setStringValue(String key, int value){
    	throw new Error("Unresolved compilation problems: \n\tTAG cannot be resolved to a variable\n\tSyntax error, insert \"}\" to complete ClassBody\n");
    }

    /**
     * This throws on entry. Posting it to a thread or handler would fail on that thread rather
     * than on the caller's.
     */
    public void run() {
    	throw new Error("Unresolved compilation problem: \n\tSyntax error on tokens, delete these tokens\n");
    }

    /**
     * This throws for every key code, so it never returns true or false to report whether the key
     * was handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	throw new Error("Unresolved compilation problem: \n\tThe method onKeyDown(int, KeyEvent) of type QuDaoActivity must override or implement a supertype method\n");
    }

    public void getUserName(String userToken){
    	throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * This throws for any request code, result code or intent, null intent included.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	throw new Error("Unresolved compilation problem: \n");
    }

    protected void onResume(){
    	throw new Error("Unresolved compilation problem: \n");
    }

    protected void onPause(){
    	throw new Error("Unresolved compilation problem: \n");
    }

    protected void onStop(){
    	throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * This throws as well, so nothing acquired elsewhere is released here.
     */
    protected void onDestroy() {
    	throw new Error("Unresolved compilation problem: \n");
    }
}
