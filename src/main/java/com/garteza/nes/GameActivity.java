/*
 * Shows a fullscreen start menu whose buttons copy a bundled game file from assets to storage and
 * open it in EmulatorActivity, show a cheat text from assets, or fetch a remote XML catalog and
 * open it in OtherApkActivity. A points balance, held in the jifen field and the "jifen"
 * preferences file, decides whether the second game file can be launched and whether the cheat
 * text is cut short. When the balance is zero, the user is sent to AppConnect.showOffers and the
 * static isshowoffser flag is set. onResume then reads the points, spends the whole total, stores
 * it as the new balance and launches the second game. Game launches run on new threads after a 500
 * ms pause, while catalog fetches run in GetMoreGamesTask, whose results come back on the main
 * thread.
 */
package com.garteza.nes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garteza.nes.hall.BookInfo;
import com.garteza.nes.hall.BookItem;
import com.garteza.nes.hall.OtherApkActivity;
import com.mobile.baby.dialog.LoadingDialog;
import com.mobile.baby.dialog.TipDialog;
import com.mobile.baby.service.kxml.KXmlParser;
import com.mobile.baby.service.kxml.XmlPullParser;
import com.mobile.maoxiandao.AppConnect;
import com.mobile.maoxiandao.UpdatePointsNotifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GameActivity extends Activity 
{
	Button  start;
	Button  more;
	Button  success;
	Button  miji;
	/**
	 * Created by onShowMiji and dismissed by jifenlistener, so jifenlistener depends on onShowMiji
	 * having run first.
	 */
	PopupWindow popup;
	/**
	 * Static, so it outlives a single activity instance; it is set true wherever showOffers is
	 * called and is checked and cleared in onResume.
	 */
	static  boolean isshowoffser=false;
	/**
	 * Points balance, loaded in onCreate and updated in this class only by the spendPoints
	 * callback in loadPoints; a value of zero or less locks the second game and truncates the
	 * cheat text.
	 */
	int     jifen;
	private LoadingDialog loadingDialog;
	/**
	 * Runs on a new thread: it waits 500 ms, then release copies the first game file if needed and
	 * starts the emulator; any exception, interruption included, is dropped.
	 */
	private Runnable loadgame=new Runnable()
	{
		public void run() {		
			try {
				Thread.sleep(500);				 
			    release();
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Same as loadgame but for superGameName through releasesuccess; started after a successful
	 * spend or by successlistener.
	 */
	private Runnable loadsuccessgame= new Runnable()
	{
		public void run() {			 
			try {
				Thread.sleep(500);
			    releasesuccess();
			} catch (Exception e) {
			} 
		}
	};
	
	private Runnable loadmiji =new Runnable()
	{
		public void run() {		
			try {
				Thread.sleep(500);
				onShowMiji();
			} catch (Exception e) {
				e.printStackTrace();
			}
 
		}
	};
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // Makes the volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//隐藏标题和状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The title and fullscreen window requests above must come before setContentView, because
        // Android rejects window features once content is set.
        setContentView(R.layout.game);          
        
        this.start    = (Button)findViewById(R.id.startgame);
        this.start.setOnClickListener(new startlistener());
        
        this.more   = (Button)findViewById(R.id.moregame);
        this.more.setOnClickListener(new morelistener());
        
        this.success = (Button)findViewById(R.id.success);
        this.success.setOnClickListener(new successlistener());
        
        this.miji = (Button)findViewById(R.id.miji);
        this.miji.setOnClickListener(new mijilistener());
        
        // A balance that was never stored reads as 0, so a fresh install starts locked.
        SharedPreferences jifenprefs = this.getSharedPreferences("jifen", MODE_PRIVATE);	
  		jifen =jifenprefs.getInt("jifen", 0);
        
        if(loadingDialog==null)
        	loadingDialog=new LoadingDialog(this);
        
        // Must run before the channel check below, because loadWaps is what sets
        // MobileEduApplication.channelid.
        loadWaps();        
        
        // The config value is parsed as an int, so a non-numeric value throws
        // NumberFormatException out of onCreate; the result goes to the "isshowad" preferences
        // file.
        String isshowad=AppConnect.getInstance(this).getConfig("isshowad","15000");
        int wapv=Integer.parseInt(isshowad);
        SharedPreferences sharedpreferences = this.getSharedPreferences("isshowad", MODE_PRIVATE);
        sharedpreferences.edit().putInt("isshowad",wapv).commit();
        long curtime=System.currentTimeMillis();
        // Milliseconds since checkintime. For example, with checkintime 1000 and now 5000, elapsed
        // is 4000; while that is under CHECKIN_DATE and the channel id is one of the three listed,
        // three menu buttons are hidden.
        long elapsed=curtime-MobileEduApplication.checkintime;  
        if(elapsed<MobileEduApplication.CHECKIN_DATE&&(MobileEduApplication.channelid!=null))
        {
        	 if(MobileEduApplication.channelid.equals("goapk")||MobileEduApplication.channelid.equals("nduo")||MobileEduApplication.channelid.equals("gfan"))
        	 {
                 miji.setVisibility(View.GONE);
         		 success.setVisibility(View.GONE);	
         		 more.setVisibility(View.GONE);	
        	 }
        }      

	}
   
    private void  release()
    {
    	// The file is copied from assets only when it is missing at this path, so later launches
    	// reuse the stored copy.
    	String fullPath=MobileEduApplication.getInstance().getBookFullPath(MobileEduApplication.gameName);
		File file = new File(fullPath);
		Uri uri = Uri.fromFile(file);
		InputStream in=null;
		boolean flag=MobileEduApplication.getInstance().getFileAccessor().isExists(fullPath);
		if(!flag)
		{
			try{																			
				in=MobileEduApplication.getInstance().getResources().getAssets().open(MobileEduApplication.gameName); 
		        // A failed open or copy is swallowed, and onFileSelected still runs with the same
		        // path.
		        MobileEduApplication.getInstance().getFileAccessor().saveStreamFile(in, fullPath);		
		  	}catch(Exception e){}
			finally {
				// Closing in finally releases the asset stream whether the copy succeeded or
				// failed.
				if(in!=null)
					try {
						in.close();
					} catch (IOException e) {					 
						e.printStackTrace();
					}
		    }
		}
	    onFileSelected(uri);
    }
    
    private void  releasesuccess()
    {
    	// Mirrors release for superGameName; the only difference is that copy errors are printed
    	// instead of dropped.
    	String fullPath=MobileEduApplication.getInstance().getBookFullPath(MobileEduApplication.superGameName);
		File file = new File(fullPath);
		Uri uri = Uri.fromFile(file);
		InputStream in=null;
		boolean flag=MobileEduApplication.getInstance().getFileAccessor().isExists(fullPath);
		if(!flag)
		{
			try{																			
			in=MobileEduApplication.getInstance().getResources().getAssets().open(MobileEduApplication.superGameName); 
	        MobileEduApplication.getInstance().getFileAccessor().saveStreamFile(in, fullPath);		
	  		}catch(Exception e){
	  			e.printStackTrace();
	  		}
	  		finally {
				if(in!=null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    }
		}										
		onFileSelected(uri);                              	
    }
   
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
       
    
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();					   
		try{
			System.out.println("waps finalize-----------------------");
			// Called after super.onDestroy; any exception it throws is ignored.
			AppConnect.getInstance(this).finalize();
		}catch(Exception e){}	
	}
    
	@Override
	protected void onResume() 
	{
		super.onResume();	
		// The flag is true only after showOffers. It is cleared straight away, even though
		// loadPoints answers asynchronously, so later resumes skip the query until offers are
		// shown again.
		if(isshowoffser)
		{
			this.loadPoints();
			isshowoffser=false;
		}				                
	}
	
	private void loadPoints()
	{
		// Reads the total, then spends all of it. A total of zero or less does nothing, leaving
		// jifen and the stored balance unchanged.
		AppConnect.getInstance(this).getPoints(new UpdatePointsNotifier(){
			
			public void getUpdatePoints(String currencyName, int pointTotal) {							 
				   if(pointTotal>0)
				   {
					   // Captures the first callback's total, because the inner callback's own
					   // pointTotal parameter shadows it. For example, 30 points read means 30
					   // spent, then jifen becomes 30, which unlocks the second game and the full
					   // cheat text.
					   final int consume=pointTotal;
					   
					   AppConnect.getInstance(GameActivity.this).spendPoints(pointTotal, new UpdatePointsNotifier(){

						public void getUpdatePoints(String currencyName, int pointTotal) {
							System.out.println("getUpdatePoints-----------------------");
							SharedPreferences sharedpreferences = GameActivity.this.getSharedPreferences("jifen", MODE_PRIVATE);
							sharedpreferences.edit().putInt("jifen",consume).commit();
							GameActivity.this.jifen=consume;
							// The second game launches only once the spend is confirmed.
							new Thread(loadsuccessgame).start();
						}

						public void getUpdatePointsFailed(String error) {
							// The handler is built during construction on the main thread, so
							// posting through it shows the toast on that thread whichever thread
							// delivers the callback.
							handler.post(new Runnable(){

								public void run() {									
									Toast.makeText(GameActivity.this, "积分读取失败，请重试！", Toast.LENGTH_SHORT).show();									
								}
								
							});							
						}						 
						   
					   }
					    
					   );
				   }		
			}

			 

			public void getUpdatePointsFailed(String error) {
				 handler.post(new Runnable(){

					public void run() {									
						Toast.makeText(GameActivity.this, "积分读取失败，请重试！", Toast.LENGTH_SHORT).show();
					}
						
				  });
				 
				 System.out.println();
			}
			
		});
	}
	
	private void loadWaps()
	{
		// The channel id comes from the "WAPS_PID" metadata via getMeta. AppConnect is set up here
		// with Waps_PID and that id before the getInstance(this) calls that follow.
		MobileEduApplication.channelid = MobileEduApplication.getInstance().getMeta("WAPS_PID");
		AppConnect.getInstance(MobileEduApplication.Waps_PID,MobileEduApplication.channelid,this);	
		AppConnect.getInstance(this).setCrashReport(false);
		AppConnect.getInstance(this).setAdViewClassName("com.garteza.nes.CustomActivity");
		// Prepares the dialog that onWindowFocusChanged later fetches with getPopAdDialog.
		AppConnect.getInstance(this).initPopAd(this);			  	 
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		try{
	    // Runs on every focus change and replaces the cancel listener each time, so each cancel of
	    // the dialog starts loadgame only once.
	    Dialog adDialog = AppConnect.getInstance(this).getPopAdDialog();
	    if(adDialog != null){
	      if(adDialog.isShowing()){
	        Log.i("插屏广告正在显示","isShowing");
	      }
	      adDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        public void onCancel(DialogInterface dialog) {
	          Log.i("监听插屏广告关闭事件","onCancel");
	          
	          new Thread(loadgame).start(); 
	        }
	      });
	    }
		}catch(Exception e){
			e.printStackTrace();
		}
	  }
	

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		return super.onCreateDialog(id);
	}
		
	protected void onFileSelected(Uri uri) 
	{
		// An explicit intent aimed at EmulatorActivity, carrying the stored file's Uri as its
		// data, so no other activity is chosen.
		Intent gameintent = new Intent(Intent.ACTION_VIEW, uri, this,EmulatorActivity.class);
		startActivity(gameintent);	   
	}
	
	protected void showJifenDialogConfirm()
	{
		// The positive button opens offers after 200 ms and sets isshowoffser so that onResume
		// rechecks the points; the negative button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("温馨提示");
		builder.setMessage("您的积分为0，积分>0即可：1、激活无敌版2、查看秘籍3、去除广告！(只需免费获取一次积分)");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						new Handler().postDelayed(new Runnable(){
							public void run() {
								AppConnect.getInstance(GameActivity.this).showOffers(GameActivity.this);
								isshowoffser=true;
							}
						}, 200);
					} 
							  
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						
					}
				});
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
	}
	
	/**
	 * Builds a BookInfo from a <data> document. Its children linkcount, defaulturl, image, next,
	 * downtype and music are handled, and any other element is skipped as text. Throws on a wrong
	 * root, bad numbers or trailing content, and always closes the stream.
	 */
	private BookInfo parseNewBook(InputStream is) throws Exception
    {
    	try{    		
    		XmlPullParser xmlPullParser;
    		BookInfo bookInfo=new BookInfo();
    		// These values are read at the moment each item is built, so defaulturl, image and
    		// downtype only affect items if they appear before <music>.
    		String defaulturl="";
    		String imgbaseurl = "";
    		String downtype  = BookItem.DOWNTYPE_ZIP;
    		try{
    			 xmlPullParser = new KXmlParser();
    		}catch(Exception e)
    		{
    			e.printStackTrace();
        		throw e;
    		}
    		
    		try   
    		{
    			xmlPullParser.setInput(is, null);      
          
    	        xmlPullParser.nextTag();
        
    	        String rootName = xmlPullParser.getName();
    	        if(rootName == null || !rootName.equals("data"))
    	        {
    	        	throw new IllegalArgumentException(
    	        		"xml root node error.");
    	        }
    	        
    	        xmlPullParser.require(XmlPullParser.START_TAG, null, "data");
    	        
    	        // Walks the direct children of <data>; each branch must leave the parser on that
    	        // child's END_TAG so that nextTag reaches the next sibling.
    	        while(xmlPullParser.nextTag() != XmlPullParser.END_TAG)
    	        {
    	        	String eventName = xmlPullParser.getName();
    	        	if(eventName != null && eventName.equals("linkcount"))
    	        	{
    	        		xmlPullParser.require(XmlPullParser.START_TAG, null, "linkcount");
    	        		String sl = xmlPullParser.nextText();
    	        		// parsed only to reject a malformed count
    	        		Integer.parseInt(sl);
    	        		xmlPullParser.require(XmlPullParser.END_TAG, null, "linkcount");
    	        	}
    	        	else if(eventName != null && eventName.equals("defaulturl"))
    	        	{
    	        		xmlPullParser.require(XmlPullParser.START_TAG, null, "defaulturl");
    	        		defaulturl=xmlPullParser.nextText();
    	        		xmlPullParser.require(XmlPullParser.END_TAG, null, "defaulturl");
    	        		
    	        	}
    	        	else if(eventName != null && eventName.equals("image"))
    	        	{
    	        		xmlPullParser.require(XmlPullParser.START_TAG, null, "image");
    	        		imgbaseurl   = xmlPullParser.nextText();
    	        		xmlPullParser.require(XmlPullParser.END_TAG, null, "image");
    	        	}
    	        	else if(eventName != null && eventName.equals("next"))
    	        	{
    	        		xmlPullParser.require(XmlPullParser.START_TAG, null, "next");
    	        		// <next> carries only a url attribute; next() expects an empty element and
    	        		// moves onto its END_TAG.
    	        		String sl = xmlPullParser.getAttributeValue(null, "url");
    	        		bookInfo.setNextUrl(sl); 
    	        		xmlPullParser.next();
    	        	}
    	        	else if(eventName != null && eventName.equals("downtype"))
    	        	{
    	        		xmlPullParser.require(XmlPullParser.START_TAG, null, "downtype");
    	        		downtype   = xmlPullParser.nextText();
    	        		xmlPullParser.require(XmlPullParser.END_TAG, null, "downtype");
    	        	}    	        	
    	        	else if(eventName != null && eventName.equals("music"))
    	        	{
    	        		xmlPullParser.require(XmlPullParser.START_TAG, null, "music");
    	            
    	        		// Items are expected to be empty elements carrying only attributes, since
    	        		// a single next() is meant to move from each child's start tag to its
    	        		// END_TAG.
    	        		while(xmlPullParser.nextTag() != XmlPullParser.END_TAG)
    	        		{
    	        			BookItem item;
    	        			eventName = xmlPullParser.getName();
            			
    	        			if(eventName != null && eventName.equals("item"))
    	        			{
    	        				item = new BookItem();
    	        				String sl = xmlPullParser.getAttributeValue(null, "id");        			            			
    	        				item.setBookid(sl);        			            			
    	        				sl = xmlPullParser.getAttributeValue(null, "name");
    	        				item.setBookname(sl);        		
    	        				
    	        				sl = xmlPullParser.getAttributeValue(null, "url");      
    		        			if(sl!=null)
    		        			{
    		        				// A relative url gets defaulturl in front. For example,
    		        				// defaulturl "base/" and url "game.zip" give "base/game.zip".
    		        				// Absolute http or https values are kept, and an empty url
    		        				// still gets the prefix.
    		        				if(!sl.startsWith("http://")&&!sl.startsWith("https://"))
				        			{
    		        					sl=defaulturl + sl;
				        			}
    		        			}
    	        				item.setBookUrl(sl);        			            			
    	        				sl = xmlPullParser.getAttributeValue(null, "imgsrc");
                			
    	        				if(sl!=null)
    	        				{
                  			
				        			if(!sl.startsWith("http://")&&!sl.startsWith("https://"))
				        			{
				        				// Unlike the url, an empty imgsrc stays empty and a null
				        				// stays null; only non-empty relative values get
				        				// imgbaseurl in front.
				        				if(sl.length()>0)
				        				{
				        					sl=imgbaseurl + sl;
				        				}
				        			}
    	        				}
				        		item.setImgNetUrl(sl);
                			
				        		sl = xmlPullParser.getAttributeValue(null, "dirid");        			            			
				        		item.setDirid(sl);
				            			
				        		sl=xmlPullParser.getAttributeValue(null, "author");
				        		item.setAuthor(sl);
				        		sl = xmlPullParser.getAttributeValue(null, "size");
                               
				        		if(sl!=null)
				        		{
					        		// Size is parsed only when present and non-empty; a malformed
					        		// number throws NumberFormatException and aborts the whole
					        		// parse.
					        		if(sl.length()>0)
					        			item.setBookSize(Float.parseFloat(sl));
				        		}
				                    			
				        		sl=xmlPullParser.getAttributeValue(null, "f");
				        		item.setFee(sl);
				        		sl=xmlPullParser.getAttributeValue(null, "time");
				        		item.setShowTime(sl);

				        		sl = xmlPullParser.getAttributeValue(null, "tip");
				        		item.setBrief(sl);
				        		item.setBookType(BookItem.BOOKTYPE_NET);
				        		item.setDownType(downtype);
				        		// For example, a downtype of "apk" gives the prefix ".apk"; every
				        		// item takes the downtype last seen before <music>.
				        		item.setPrefix("."+downtype);
				        		bookInfo.addBookItem(item);                			
    	        			}
    	        			xmlPullParser.next();
    	        		}
    	        		xmlPullParser.require(XmlPullParser.END_TAG, null, "music");
    	        	}
    	        	else
    	        	{    	        		
    	        		// Skips an unhandled child; nextText requires that element to hold only
    	        		// text.
    	        		xmlPullParser.nextText();
    	        	}
    	        }
    	        // After </data> the document must end; anything after it makes require throw.
    	        xmlPullParser.require(XmlPullParser.END_TAG, null, "data");
    	        xmlPullParser.next();
    	        xmlPullParser.require(XmlPullParser.END_DOCUMENT, null, null);
    	              }
    		catch(Exception e)
    		{
    			e.printStackTrace();
        		// Errors are printed and rethrown, and doInBackground turns them into a null
        		// result.
        		throw e;
    		}
    		return bookInfo;
    	}
        finally
		{
			// The stream is closed here on success and on failure, so the caller gives up the
			// stream when it passes it in.
			if(is!=null)
				is.close();
		}		
	}
	
	/**
	 * Attached only to the button in the cheat popup, which is shown when the text was truncated.
	 */
	class  jifenlistener implements View.OnClickListener{

		public void onClick(View v) {	
			new Handler().postDelayed(new Runnable(){
                public void run() {       

			                //execute the task
                	            AppConnect.getInstance(GameActivity.this).showOffers(GameActivity.this);
                	            isshowoffser=true;
                	            // Dismisses the popup left by onShowMiji after the offers are
                	            // opened.
                	            popup.dismiss();
                		 
                        }
                 }, 200);
	       }			
          
		}
		
	
	
	class startlistener implements View.OnClickListener
	{
		
		public void onClick(View v) 
		{  
			 // Reads from the default preferences file, which is separate from the "isshowad" file
			 // written in onCreate; it is rewritten only when the latest config value differs.
			 SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(GameActivity.this);  
			 int isshowad=prefs.getInt("isshowad", 150000);  
			 String isshowad2=AppConnect.getInstance(GameActivity.this).getConfig("isshowad","150000");
         	 int wapv=Integer.parseInt(isshowad2);
         	 if(wapv!=isshowad)
         	 {
         		prefs.edit().putInt("isshowad",wapv).commit();	
         	 }			 	
			 if(jifen<=0)
			 {
				long time=System.currentTimeMillis(); 
	            if((time%2)==0)
	            {
	            	new Thread(loadgame).start();		            	 
	            }
	            else
	            {	            	
	            	new Thread(loadgame).start();
	            }
			 }
			 else{
				 new Thread(loadgame).start();
			 }    
			 
		}		
	}
	
	class  mijilistener implements View.OnClickListener {

		public void onClick(View v) {
			
			// Runs on the main thread here, so the asset read and popup setup happen
			// synchronously.
			onShowMiji();	
			
	}
 }
    int isCancelWaps=1;
	class  morelistener implements View.OnClickListener{

		public void onClick(View v) {
			GetMoreGamesTask moreGamesTask=new GetMoreGamesTask();
        	// The channel id picks the catalog endpoint. Comparing from the literal side keeps a
        	// null id from throwing, and a null or unknown id uses the default endpoint.
        	if("gfan".equals(MobileEduApplication.channelid))   
        	{
        		 moreGamesTask.execute("http://www.apps-portal.example/baby/gfanother.php");
        	}
        	else if("goapk".equals(MobileEduApplication.channelid))   
        	{
        		 moreGamesTask.execute("http://www.apps-portal.example/baby/goapkother.php");
        	}else if("nduo".equals(MobileEduApplication.channelid))   
        	{
        		moreGamesTask.execute("http://www.apps-portal.example/baby/nduoother.php");
        	}else if("lenovo".equals(MobileEduApplication.channelid))   
        	{
        		moreGamesTask.execute("http://www.apps-portal.example/baby/lenovoother.php");
        	}else if("QQ".equals(MobileEduApplication.channelid))   
        	{
        		moreGamesTask.execute("http://www.apps-portal.example/baby/qqother.php");
        	}
        	else
        	     moreGamesTask.execute("http://www.apps-portal.example/baby/other.php");
			
		}		
			
	}
	  
	class successlistener implements View.OnClickListener{

			public void onClick(View v) {
				// With zero points, the tip's pay button opens offers and sets the flag; otherwise
				// the second game starts on a new thread.
				if(jifen<=0)  		
			    {			    	
					showTip("温馨提示","您的积分为0，积分>0即可：1、激活无敌版2、查看秘籍3、去除广告！(只需免费获取一次积分)","",1);			        						        
			    }
				else
				{					
					new Thread(loadsuccessgame).start();  
				}
      }			
		
	}
	
	/**
	 * Based on Menu.FIRST so the two item ids stay distinct and non-zero.
	 */
	public static final int MENU_HELP=Menu.FIRST;
	public static final int MENU_MOREAPP=Menu.FIRST + 1;

	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {    	
        MenuItem help = menu.add(0, MENU_HELP, 1, "帮助");
        help.setIcon(R.drawable.menu_help);
        
        // Order 0 places this item before help (order 1), even though it is added second.
        MenuItem morea = menu.add(0, MENU_MOREAPP, 0, "更多");
        morea.setIcon(R.drawable.more);
       
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
       super.onOptionsItemSelected(item);
       switch(item.getItemId()){
          
          case MENU_HELP:
             showHelp();
             break;
          case MENU_MOREAPP:
        	  GetMoreGamesTask moreGamesTask=new GetMoreGamesTask();
              // The menu entry always uses the default endpoint, whatever the channel id.
              moreGamesTask.execute("http://www.apps-portal.example/baby/other.php");
        	 break;
          default:
             break;
       }
       
       // Always reports the item as handled, including unknown ids.
       return true;
    }
    
    String help="常见问题：\n1、虚拟按键问题： 【菜单-常规设置-输入设置-虚拟键盘设置】下：禁用斜向十字键（选中或取消可解决按键不灵）；十字键与A、B键布局（可设置虚拟键盘位置）\n2、屏幕方向问题：【菜单-常规设置-其它设置】下：屏幕方向";
    protected void showHelp() 
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("帮助");
		builder.setMessage(help);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						
					} 
							  
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						
					}
				});
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();	
	}
    
    /**
     * Counts back presses; nothing in this class resets it, so after the first press every later
     * back press exits.
     */
    int secondexit=0;
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	    	
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
    		            
    		        // The first press only shows a toast and consumes the key; a later press calls
    		        // finish and also passes the key on to super.
    		        if(secondexit<=0)
    		        {
    		        	secondexit++;
        				Toast.makeText(this, "再次按返回键退出", Toast.LENGTH_SHORT).show();
        				return true;
    		        }
    		        else
    		        {	    		 
    		             finish();
    		        } 		 
          }
    	 return super.onKeyDown(keyCode, event);
	}
    
    private void onShowMiji()
    {
    	String miji=null;
    	InputStream in=null;
		try{							
			// The asset is read byte by byte into a buffer and then decoded as GB2312.
			in=MobileEduApplication.getInstance().getResources().getAssets().open("miji.txt");
			byte[] arr=null;
		try{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
		    int ch;
		    while((ch=in.read())!=-1)
		    {
		       baos.write(ch);
		    }
		    arr=baos.toByteArray();
		    baos.close();
		}catch(Exception e){}
		
		miji=new String(arr,"gb2312"); 
			
		}catch(Exception e){e.printStackTrace();}
		finally{                                                 
			if(in!=null)
				try {
					in.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
	    }        
		
		// The display width is also stored on the application; the popup is sized to the full
		// display.
		int width   = getWindowManager().getDefaultDisplay().getWidth(); 
		MobileEduApplication.getInstance().setWidth(width);	
		int height = getWindowManager().getDefaultDisplay().getHeight();  
		LayoutInflater cur_inflater = LayoutInflater.from(this);
	    popup = new PopupWindow(this);		
		View cur_contentView = cur_inflater.inflate(R.layout.pageprogress_popwindow, null);
		popup.setContentView(cur_contentView);
				
		ViewFlipper viewFlipper=(ViewFlipper)cur_contentView.findViewById(R.id.viewFlipper);	
		popup.setAnimationStyle(R.style.PopupAnimation);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_enter));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.popup_exit));
		viewFlipper.setFlipInterval(600);		
		TextView txtview=(TextView)cur_contentView.findViewById(R.id.curchapter);
		
		 // Truncation example: if mijitiplen were 100 and the text had 250 characters, the first
		 // 100 characters are kept, then "...\n" and the notice, and the points button is shown.
		 if(jifen<=0)  		
		 {
			if(miji.length()>MobileEduApplication.mijitiplen)
			{
				miji=miji.substring(0, MobileEduApplication.mijitiplen);
				miji=miji+"...\n"+"您的积分为0，积分>0即可：1、查看全部秘籍2、去除广告3、激活无敌版！(只需免费获取一次积分)";		
				Button jifenButton=(Button)cur_contentView.findViewById(R.id.jifen);
				jifenButton.setVisibility(View.VISIBLE);
				jifenButton.setOnClickListener(new jifenlistener());
			}			
		 }
        
		txtview.setText(miji);		
		// Being focusable lets the popup receive touches and the back key ahead of the activity.
		popup.setFocusable(true);
		popup.setWidth(width);
		popup.setHeight(height);
		// An alpha of 233 out of 255 leaves the background slightly translucent.
		popup.getBackground().setAlpha(233);	
		RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
		// Centred over the cover view of the game layout.
		popup.showAtLocation(cover, Gravity.CENTER, 0, 0);
		
		
    }
    
    private void    setParams(android.view.ViewGroup.LayoutParams lay)
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);      
        Rect rect= new Rect(); 
        View view=this.getWindow().getDecorView(); //获得窗体对象
        view.getWindowVisibleDisplayFrame(rect);     
        // Takes the visible frame's top from the full height. For example, a 1920 px display with
        // a frame top of 75 gives 1845.
        lay.height = dm.heightPixels-rect.top;
        lay.width = dm.widthPixels;
	}
    TipDialog tipDialog;
   /**
    * Builds a TipDialog with pay and dismiss listeners, sizes its window with setParams, shows it
    * and then fills in its text; tipDialog is assigned before any click can reach the listeners.
    */
   private void showTip(final String title,final String content,final String notice,int paymoney)
   {		
		
		View.OnClickListener dis = new View.OnClickListener() {
			public void onClick(View v) {
				tipDialog.cancel();
			}
		};

		View.OnClickListener pay_click = new View.OnClickListener() {
			public void onClick(View v) {
				tipDialog.cancel();	
				AppConnect.getInstance(GameActivity.this).showOffers(GameActivity.this);
				isshowoffser=true;
			}
		};

		tipDialog = new TipDialog(this, R.style.PayDialog,pay_click,dis);
		android.view.ViewGroup.LayoutParams lay = tipDialog.getWindow().getAttributes();
		setParams(lay);
		tipDialog.show();		
		String tmptitle=title;
		// The title is capped at 11 characters and passed as both of the first two arguments.
		if(tmptitle.length()>11)
			tmptitle=tmptitle.substring(0, 11);
		tipDialog.setInfo(tmptitle,tmptitle,content);
		
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
			}
		});

	}
   
   protected Handler handler = new Handler();
   class GetMoreGamesTask extends AsyncTask<String, Integer, BookInfo>{
	   
		public GetMoreGamesTask()
		{
		}
		
		@Override
		protected void onPreExecute() { 
			// Runs on the main thread before the fetch starts; every path ends in hide.
			loadingDialog.show();
		}
		
		@Override
		protected void onCancelled(){
			loadingDialog.hide();
		}
		
		@Override
		protected BookInfo doInBackground(String... params) 
		{		
			 HttpURLConnection conn = null;
			 InputStream inputStream = null;
			 BookInfo bookInfo=null;
		     publishProgress(0);
		     try 
			 {   
				  URL url = new URL(params[0]);	
				  
				  conn = (HttpURLConnection) url.openConnection();
				  // 10 s to connect and 8 s per read; a timeout throws into the catch below.
				  conn.setConnectTimeout(10*1000);
				  conn.setReadTimeout(8*1000);
				  conn.setDoInput(true);
			      conn.setRequestMethod("GET");
			      conn.setRequestProperty("Content-Type", "text/html");
			      conn.setRequestProperty("Accept-Charset", "utf-8");
			      conn.setRequestProperty("contentType", "utf-8");
			      
			      inputStream = conn.getInputStream();
			      bookInfo = parseNewBook(inputStream);
			 }
			 catch(Exception e)
			 {
			    e.printStackTrace();
			    // On failure the dialog is hidden and a toast is shown on the main thread;
			    // bookInfo stays null, so onPostExecute opens nothing.
			    handler.post(new Runnable(){

					public void run() {
					    loadingDialog.hide();
					    Toast.makeText(GameActivity.this, "联网失败！", Toast.LENGTH_SHORT).show();
					}
					
			    });
			    Log.e("sjr","Network-error");
			 }
			 finally 
			 {
			 		try 
					{
			 			if (inputStream != null) 
			 			{
			 				inputStream.close();
			 			}
						if (conn != null) 
						{
							conn.disconnect();
						}

					} 
			 		catch (IOException e) 
					{
			 			e.printStackTrace();
						Log.e("sjr", "InvokeWebServiceHelper类中释放资源出错");
					}
			   } 
			   
			   // The 0 and 100 progress updates go to an empty onProgressUpdate.
			   publishProgress(100);			   
			   return bookInfo;			 
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(BookInfo result){
			if(result!=null)
			{
				// The parsed catalog is passed under "CourseInfo_Key" to OtherApkActivity.
				Intent intent=new Intent(GameActivity.this,OtherApkActivity.class);
				intent.putExtra("CourseInfo_Key", result);	 			
				startActivity(intent);
			}			
			// Hidden on both the success and failure paths.
			loadingDialog.hide();
		}
} 

}
